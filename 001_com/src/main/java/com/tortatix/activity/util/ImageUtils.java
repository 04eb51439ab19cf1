/*
 * Turns image bytes, from a file or from base64, into bytes within the limits through fit. The
 * result is then either written to a new temp file or returned as base64. fit first decodes only
 * the bounds to decide whether anything has to change, and only then decodes the full bitmap. Temp
 * files go to the external cache directory when there is one, else the internal one. The extension
 * follows the bytes: .png only for PNG data, .jpg otherwise.
 */
package com.tortatix.activity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.brimemex.tool.console.log.PLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * 功 能 : 图片工具类. width x height is the largest size in pixels and maxSize the largest file in
 * KB; -1 (any value below 1) means no limit. An image within the limits is kept as it is, a
 * larger one is scaled down and saved as JPEG, at falling quality until it fits maxSize.
 */
public class ImageUtils {

    /**
     * 拍照的输出文件; null when it can't be created.
     */
    public static File createTempImageFile(Context context) {
        try {
            // Creates an empty file with a unique name in the cache directory.
            return File.createTempFile("IMG_", ".jpg", cacheDir(context));
        } catch (IOException e) {
            PLog.e(e.toString());
            return null;
        }
    }

    /**
     * The image at path within the limits, in a new temp file; null on failure.
     */
    public static File compressImageFile(Context context, String path, int width, int height, int maxSize) {
        try {
            // Any failure gives null, including a missing file or bytes that are not an image.
            // createImageFile and compressImageToString throw instead.
            return write(context, fit(read(new FileInputStream(path)), width, height, maxSize));
        } catch (Exception e) {
            PLog.e(e.toString());
            return null;
        }
    }

    /**
     * The base64 image within the limits, in a new temp file.
     */
    public static File createImageFile(Context context, String base64, int width, int height, int maxSize) throws Exception {
        // Base64.decode throws IllegalArgumentException for text that is not valid base64.
        return write(context, fit(Base64.decode(base64, Base64.DEFAULT), width, height, maxSize));
    }

    /**
     * The image at path within the limits, as base64.
     */
    public static String compressImageToString(String path, int width, int height, int maxSize) throws Exception {
        // NO_WRAP returns the base64 text on one line with no line breaks.
        return Base64.encodeToString(fit(read(new FileInputStream(path)), width, height, maxSize), Base64.NO_WRAP);
    }

    private static byte[] fit(byte[] image, int width, int height, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the size and allocates no pixels. For bytes that are not
        // an image, outWidth and outHeight are -1, so tooLarge stays false.
        BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
        // The size limit applies only when both width and height are set; either one alone is
        // ignored. For example, a 4000x3000 image with limits 1920x1080 is too large.
        boolean tooLarge = width > 0 && height > 0 && (bounds.outWidth > width || bounds.outHeight > height);
        // maxSize is in KB, so 200 allows 204800 bytes.
        boolean tooHeavy = maxSize > 0 && image.length > maxSize * 1024;
        // Bytes within both limits are returned untouched. A PNG stays a PNG, and even non-image
        // bytes pass through when no limit applies.
        if (!tooLarge && !tooHeavy) {
            return image;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        if (tooLarge) {
            // The smaller ratio keeps the aspect ratio and fits both sides. For 4000x3000 into
            // 1920x1080, min(0.48, 0.36) = 0.36, which gives 1440x1080.
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            // Each side is at least one pixel, so a very thin image never scales to zero.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality starts at 90 and drops by 10 per pass. The loop ends once the size fits or after
        // the pass at 10, so the result can still exceed maxSize. Without maxSize only the pass at
        // 90 runs.
        int quality = 90;
        do {
            out.reset();
            // The output is always JPEG, so any transparency is lost and a too-heavy PNG comes
            // back as a JPEG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (maxSize > 0 && out.size() > maxSize * 1024 && quality > 0);
        return out.toByteArray();
    }

    private static File write(Context context, byte[] image) throws IOException {
        // Sniffs the leading bytes. Anything not recognised as PNG, including an unknown type,
        // gets .jpg.
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(image));
        File file = File.createTempFile("IMG_", "image/png".equals(type) ? ".png" : ".jpg", cacheDir(context));
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(image);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * All of the stream, which is closed.
     */
    public static byte[] read(InputStream in) throws IOException {
        try {
            // Reads in 8 KB chunks until the end of the stream, holding the whole content in
            // memory.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed in finally even on error, so callers must not use it
            // afterwards.
            in.close();
        }
    }

    private static File cacheDir(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, which is why the
        // internal cache is the fallback.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
