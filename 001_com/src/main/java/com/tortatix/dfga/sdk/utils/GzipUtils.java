/*
 * Gzip-compresses a string's bytes, encoded with the platform default charset, into a
 * GrowableByteBuffer. One method returns the compressed bytes and the other returns only their
 * length. Null or empty input short-circuits to an empty array or to zero.
 */
package com.tortatix.dfga.sdk.utils;

import android.text.TextUtils;

import com.tortatix.dfga.sdk.storage.GrowableByteBuffer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * 压缩
     *
     * @param data 待压缩数据
     * @return byte[] 压缩后的数据
     */
    public static byte[] compress(String data) {
        // output stays null if an IOException is caught, so callers get null in that case and an
        // empty array only for empty input.
        byte[] output = null;
        if (TextUtils.isEmpty(data)) {
            output = new byte[0];
            return output;
        }
        try {
            GrowableByteBuffer baos = new GrowableByteBuffer();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(baos);
            gzipOutputStream.write(data.getBytes());
            gzipOutputStream.flush();
            // Closing the gzip stream writes the last deflated data and the gzip trailer, which is
            // why the bytes are collected only after close.
            gzipOutputStream.close();
            output = baos.toByteArray();
            baos.flush();
            baos.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * @param data 待压缩数据
     * @return 压缩后的数据大小
     */
    public static int getCompressedSize(String data) {
        // The data is compressed in full just to measure the result, so this costs as much as
        // compress does; an IOException gives 0.
        int size = 0;
        if (TextUtils.isEmpty(data)) {
            return size;
        }
        try {
        	GrowableByteBuffer out = new GrowableByteBuffer();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data.getBytes());
            gzip.flush();
            gzip.close();
            size = out.toByteArray().length;
            out.flush();
            out.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            size = 0;
        }
        return size;
    }
}
