/*
 * Serves two image requests from a page shown in a WebDialog: picking an image and returning it as
 * a string, and uploading an image to a server. Both flows first ask PermissionManager for
 * permissions and continue only when WRITE_EXTERNAL_STORAGE is granted. They then open a
 * camera/gallery chooser through the dialog, or for an upload with inline img data, build the file
 * directly. onActivityResult routes chooser results by request code: 10000 goes to encoding and
 * replying on resultCallback, 10001 goes to compressing and a multipart POST replying on
 * uploadCallback. The pending request's info, callbacks and the static cameraPhotoPath live in
 * fields between the request and the activity result. Heavy work runs on a one-off background
 * thread, and replies are posted to the UI thread.
 */
package com.tortatix.activity.jsaction;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.http.HttpCallback;
import com.tortatix.activity.http.HttpRequest;
import com.tortatix.activity.manager.ErrorMessages;
import com.tortatix.activity.manager.PermissionManager;
import com.tortatix.activity.manager.ResourceStrings;
import com.tortatix.activity.models.UploadInfo;
import com.tortatix.activity.util.ImageUtils;
import com.tortatix.activity.util.SignUtils;
import com.tortatix.activity.util.UriUtils;
import com.tortatix.activity.util.UrlUtils;
import com.tortatix.activity.web.PermissionDialog;
import com.tortatix.activity.web.WebDialog;
import com.tortatix.jsbridge.ResponseCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

final class ImageJsHandler extends BaseJsHandler {
    /**
     * Supplies the activity, the config (signature keys and headers) and startActivityForResult.
     * release() sets it to null, after which most paths only log and posted replies are dropped.
     */
    private WebDialog activityDialog;
    /**
     * Both flows assign this, so starting a pick while an upload is pending replaces the upload's
     * clip settings. Only finishUpload clears it.
     */
    private UploadInfo uploadInfo;
    private ResponseCallback uploadCallback;
    /**
     * Reply target for the pick flow. Unlike uploadCallback it is not cleared after use.
     */
    private ResponseCallback resultCallback;

    /**
     * Static, so it is shared by all instances. It holds the camera output file from the last
     * chooser launch and is the fallback path whenever a result carries no data. deleteTempFiles
     * removes the file but leaves this path set.
     */
    private static String cameraPhotoPath;

    ImageJsHandler(WebDialog dialog) {
        activityDialog = dialog;
    }

    /**
     * Returns "" on any failure, including a null dialog, because every exception is caught.
     */
    private String getLocalizedString(String key) {
        String result = "";
        try {
            result = ResourceStrings.getString(activityDialog.getActivity().getApplicationContext(),
                    key);
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());
        }
        return result;
    }

    /**
     * Example: img "abc" gives {"code":0,"message":<success text>,"result":{"img":"abc"}}. An
     * empty img with errMsg "E" gives code -1, the failure text and result.img "E". A
     * JSONException is only logged and the partly filled object is returned.
     */
    private JSONObject buildResult(String imgBase64, String errMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", TextUtils.isEmpty(imgBase64) ? -1 : 0);
            jsonObject.put("message", TextUtils.isEmpty(imgBase64) ?
                    getLocalizedString("pw_act_img_js_failed") :
                    getLocalizedString("pw_act_img_js_success"));

            JSONObject result = new JSONObject();
            result.put("img", TextUtils.isEmpty(imgBase64) ? errMsg : imgBase64);
            jsonObject.putOpt("result", result);
        } catch (JSONException e) {
            PLog.e(e.toString());
        }
        return jsonObject;
    }


    /**
     * The request code passed here decides which branch onActivityResult takes. If no temp file
     * can be created, the camera option is dropped and only the content picker is offered.
     */
    private void startImageChooser(int requestCode) {
        if (activityDialog == null) {
            PLog.e("activityDialog is null!!!");
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(activityDialog.getActivity().getPackageManager()) != null) {
                File photoFile = ImageUtils.createTempImageFile(activityDialog.getActivity().getApplicationContext());
                takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                if (photoFile != null) {
                    cameraPhotoPath = photoFile.getAbsolutePath();
                    // The camera writes its image to this file, so the returned intent may carry
                    // no data. Downstream code then falls back to cameraPhotoPath.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            PLog.d("mCameraPhotoPath = " + cameraPhotoPath);
            PLog.w("takePictureIntent " + (takePictureIntent == null ? "= null" : "!= null"));

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            // The gallery picker is the chooser's main intent, and the camera, when kept, is added
            // as an extra initial choice.
            Intent[] intentArray = takePictureIntent != null ? new Intent[]{takePictureIntent} : new Intent[0];

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, getLocalizedString("pw_act_img_select"));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            if (activityDialog != null) {
                activityDialog.startActivityForResult(chooserIntent, requestCode);
            }
        }
    }

    /**
     * The info and callback are stored before the asynchronous permission request so that the
     * later activity result can find them. A denial gets the code -6 message directly, without the
     * UI-thread hop.
     */
    private void requestPickImage(final UploadInfo info, final ResponseCallback callback) {
        uploadInfo = info;
        resultCallback = callback;
        PermissionManager.getInstance().requestPermissions(activityDialog,
                new PermissionDialog.ResultListener() {
                    @Override
                    public void onPermissionResult(List<String> granted, List<String> denied, List<String> foreverDenied) {
                        if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // 注意：这里的10000一定要不一样
                            startImageChooser(10000);
                        } else {
                            callback.onCallBack(ErrorMessages.getInstance()
                                    .getMessage(-6));
                        }

                    }
                });
    }

    /**
     * Shadows the base class's private helper. Callers here may run on a background thread or an
     * HTTP callback, so the reply is posted to the UI thread. With a null dialog, runOnUi drops
     * it.
     */
    private void sendResult(final ResponseCallback callback, final String result) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onCallBack(result);
            }
        });
    }

    /**
     * Checks the network before falling back to cameraPhotoPath. A missing path, missing
     * uploadInfo, non-http URL or empty imgKey gets the code -2 message, sent directly rather than
     * posted. Both HTTP outcomes end in finishUpload, which replies and removes the temporary
     * files.
     */
    private void uploadFile(final File file) {

        final String[] imagePath = new String[]{""};
        if (file != null) {
            imagePath[0] = file.getAbsolutePath();
        }

        PLog.v("path = " + imagePath[0]);

        if (!UrlUtils.isNetworkAvailable(activityDialog.getActivity())) {
            if (uploadCallback != null)
                sendResult(uploadCallback,
                        ErrorMessages.getInstance().getMessage(-3));
            return;
        }

        if (TextUtils.isEmpty(imagePath[0])) {
            imagePath[0] = cameraPhotoPath;
        }

        PLog.d("path = " + imagePath[0]);

        if (TextUtils.isEmpty(imagePath[0])
                || uploadInfo == null
                || !UrlUtils.isHttpUrl(uploadInfo.getUrl())
                || TextUtils.isEmpty(uploadInfo.getImgKey())) {
            if (uploadCallback != null)
                uploadCallback.onCallBack(ErrorMessages.getInstance()
                        .getMessage(-2));
            return;
        }

        String signature = "";
        HashMap<String, String> paramMap = null;
        String key = "";

        if (activityDialog != null && activityDialog.getConfig() != null) {
            // Looks up a key by the signature name the page supplied. An unknown name yields null,
            // which TextUtils.isEmpty treats as empty, so the upload goes unsigned.
            key = activityDialog.getConfig().mSignatureInfo.get(uploadInfo.getSignature());
        }
        PLog.d("key = " + key);
        // Only appId and t are signed here, unlike handleRequest, which signs every parameter.
        // Those two fields plus sign go as multipart fields next to the file part named by imgKey.
        if (!TextUtils.isEmpty(key)) {
            paramMap = new HashMap<>();
            paramMap.put("appId", uploadInfo.getAppId());
            paramMap.put("t", String.valueOf(System.currentTimeMillis()));

            signature = SignUtils.sign(paramMap, key);
        }

        HttpRequest uploadRequest = new HttpRequest(uploadInfo.getUrl(), HttpRequest.Method.POST);
        if (!TextUtils.isEmpty(signature) && paramMap != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                uploadRequest.addMultipartParam(entry.getKey(), entry.getValue());
            }
            uploadRequest.addMultipartParam("sign", signature);
        }
        uploadRequest.addFile(uploadInfo.getImgKey(), imagePath[0]);

        // Every header from the dialog config is added to the upload request.
        if (activityDialog != null && activityDialog.getConfig() != null && activityDialog.getConfig().mHeaderInfo != null
                && activityDialog.getConfig().mHeaderInfo.size() > 0) {
            for (Map.Entry<String, String> entry : activityDialog.getConfig().mHeaderInfo.entrySet()) {
                uploadRequest.addHeader(entry.getKey(), entry.getValue());
            }
        }


        uploadRequest.execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                PLog.d("result" + result);
                finishUpload(result, file);
            }

            @Override
            public void onFailure(Throwable e) {
                PLog.e(e.toString());
                finishUpload(e.toString(), file);
            }
        });
    }

    /**
     * Does nothing when the dialog has been released, so any reply posted through it is silently
     * dropped.
     */
    private void runOnUi(final Runnable runnable) {
        if (activityDialog != null) {
            activityDialog.getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * The reply is only posted here, so it runs after the cleanup below. Clearing uploadInfo and
     * uploadCallback lets the next upload start from empty state.
     */
    private void finishUpload(final String result, File image) {
        PLog.w("mUploadCallback " + (uploadCallback == null ? "= null" : "!= null"));
        if (uploadCallback != null) {
            sendResult(uploadCallback, result);
        }

        PLog.e(result);

        deleteTempFiles(image);

        uploadInfo = null;
        uploadCallback = null;
    }

    /**
     * A cancelled chooser gets the code -5 message through finishUpload, which also resets the
     * upload state. Otherwise compression runs off the UI thread, and the upload or the "img is
     * null" reply happens back on it.
     */
    private void processPickedImage(String imgPath, boolean result) {
        if (!result) {
            finishUpload(ErrorMessages.getInstance().getMessage(-5),
                    null);
        } else {
            if (TextUtils.isEmpty(imgPath)) {
                imgPath = cameraPhotoPath;
            }

            PLog.v("path = " + imgPath);

            final String path = imgPath;
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    int width, height, maxSize;
                    // Missing uploadInfo or unparsable values give -1 for width, height and
                    // maxSize, and these are passed to ImageUtils as they are.
                    width = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getClipWidth());
                    height = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getClipHeight());
                    maxSize = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getMaxSize());
                    if (activityDialog == null) {
                        PLog.e("activity dialog is null, can't create temp picture");
                    } else {

                        final File file = ImageUtils.compressImageFile(activityDialog.getActivity(),
                                path, width, height, maxSize);

                        PLog.d("compressImgPath: " + ((file == null) ? "null" : file.getAbsolutePath()));

                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (file != null) {
                                    uploadFile(file);
                                } else if (uploadCallback != null) {
                                    sendResult(uploadCallback, "img is null");
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Examples: "640" gives 640, while null, "" or "12px" give -1 after logging the exception. A
     * literal "-1" also parses to -1.
     */
    private int parseIntSafe(String str) {
        int result = -1;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            PLog.e(e.toString());
        }
        return result;
    }

    /**
     * Requires an http URL and an imgKey. Only funcname "uploadImg" also demands inline img data;
     * other funcnames with empty img open the chooser under code 10001.
     */
    private void requestUpload(final UploadInfo info, final ResponseCallback callback) {
        if (!UrlUtils.isHttpUrl(info.getUrl())
                || TextUtils.isEmpty(info.getImgKey())
                || (TextUtils.isEmpty(info.getImg()) && "uploadImg".equals(info.getFuncname()))) {
            callback.onCallBack(ErrorMessages.getInstance().getMessage(-2));
            return;
        }

        // With no dialog the request is only logged and the callback is never answered.
        if (activityDialog == null) {
            PLog.e("activity dialog is null, can't create temp picture");
        } else {
            uploadCallback = callback;
            uploadInfo = info;
            PermissionManager.getInstance().requestPermissions(activityDialog,
                    new PermissionDialog.ResultListener() {
                        @Override
                        public void onPermissionResult(List<String> granted, List<String> denied, List<String> foreverDenied) {
                            if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                if (TextUtils.isEmpty(info.getImg())) {
                                    startImageChooser(10001);
                                } else {
                                    File image = null;
                                    int width, height, maxSize;
                                    width = parseIntSafe(info.getClipWidth());
                                    height = parseIntSafe(info.getClipHeight());
                                    maxSize = parseIntSafe(info.getMaxSize());
                                    try {
                                        // Builds the file synchronously inside the permission
                                        // callback from the inline img data. Any exception is
                                        // replied as its toString() and uploadCallback stays set.
                                        image = ImageUtils.createImageFile(activityDialog.getActivity(), info.getImg(), width, height, maxSize);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PLog.e(e.toString());
                                        sendResult(callback, e.toString());
                                        return;
                                    }

                                    PLog.e("image = " + ((image == null) ? "null" : image.getAbsolutePath()));

                                    if (image != null) {
                                        uploadFile(image);
                                    } else {
                                        sendResult(callback, "image is null");
                                    }
                                }
                            } else {
                                sendResult(callback, ErrorMessages.getInstance()
                                        .getMessage(-6));
                            }
                        }
                    });
        }
    }

    /**
     * Deletes the compressed upload file, if given, and the camera temp file. The static path is
     * not reset, so a later fallback may point to a file that no longer exists.
     */
    private void deleteTempFiles(File compressedImg) {
        if (compressedImg != null) {
            PLog.v("delete = " + compressedImg.delete());
        }

        if (!TextUtils.isEmpty(cameraPhotoPath)) {
            PLog.v("delete = " + new File(cameraPhotoPath).delete());
        }
    }

    /**
     * A fresh single-thread executor per task. shutdown() right after execute still lets the
     * submitted task finish, and then the thread ends instead of lingering.
     */
    private void runInBackground(Runnable runnable) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(runnable);
        executor.shutdown();
    }

    /**
     * Encodes off the UI thread and delivers on it. resultCallback is read at delivery time, not
     * when the work started.
     */
    private void encodeAndCallback(final String path, final boolean result) {
        runInBackground(new Runnable() {
            @Override
            public void run() {

                final String encoded = encodeImage(path, result);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onCallBack(encoded);
                        }
                    }
                });
            }
        });
    }


    /**
     * Uses the clip settings of whichever uploadInfo is current, which requestPickImage set for
     * this flow. A cancelled chooser yields the code -5 message. A non-empty path deletes only the
     * camera temp file, never a picked gallery file.
     */
    private String encodeImage(String path, boolean result) {
        String ret;
        if (result) {
            if (TextUtils.isEmpty(path)) {
                path = cameraPhotoPath;
            }

            int width, height, maxSize;
            width = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getClipWidth());
            height = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getClipHeight());
            maxSize = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getMaxSize());

            String img = "";
            String errorMsg = "";
            try {
                img = ImageUtils.compressImageToString(path, width, height, maxSize);
                PLog.e("img = " + img);
            } catch (Exception e) {
                PLog.e(e.toString());
                errorMsg = e.toString();
            }
            JSONObject jsonObject = buildResult(img, errorMsg);
            ret = jsonObject.toString();
        } else {
            ret = ErrorMessages.getInstance().getMessage(-5);
        }

        if (!TextUtils.isEmpty(path)) {
            deleteTempFiles(null);
        }
        PLog.d("result = " + ret);
        return ret;
    }

    /**
     * Dismisses the dialog only if it is showing, then drops the reference so later UI posts and
     * chooser launches become no-ops.
     */
    @Override
    public void release() {
        if (activityDialog != null) {
            if (activityDialog.isDialogShowing()) {
                activityDialog.dismiss();
            }
            activityDialog = null;
        }
    }

    /**
     * Turns the returned content URI into a file path through UriUtils. No data leaves imgPath
     * empty, and downstream code falls back to cameraPhotoPath. Request codes other than 10000 and
     * 10001 are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PLog.v("resultCode = " + resultCode + ", requestCode = " + requestCode
                + ", data = " + (data == null ? "null" : data.getDataString()));
        String imgPath = "";
        if (data != null && !TextUtils.isEmpty(data.getDataString())) {
            if (activityDialog != null) {
                imgPath = UriUtils.getPath(activityDialog.getActivity(),
                        Uri.parse(data.getDataString()));
            }
        }

        PLog.d("imgPath = " + imgPath);

        if (requestCode == 10000) {
            encodeAndCallback(imgPath, resultCode == Activity.RESULT_OK);
        } else if (requestCode == 10001) {
            processPickedImage(imgPath, resultCode == Activity.RESULT_OK);
        }
    }

    /**
     * The context argument is not used; the dialog's activity is used throughout.
     */
    @Override
    public void handlePickImage(Context context, UploadInfo uploadInfo, ResponseCallback callback) {
        PLog.d("mActivityDialog " + (activityDialog == null ? "= null" : "!= null"));
        requestPickImage(uploadInfo, callback);

    }

    /**
     * Calls close() and keeps the reference, unlike release(), which dismisses and drops it.
     */
    @Override
    public void onHide() {
        if (activityDialog != null) {
            activityDialog.close();
        }
    }

    /**
     * The context argument is not used; validation and state setup happen in requestUpload.
     */
    @Override
    public void handleUploadImage(Context context, UploadInfo uploadInfo, ResponseCallback callback) {
        PLog.d("mActivityDialog " + (activityDialog == null ? "= null" : "!= null"));
        requestUpload(uploadInfo, callback);
    }
}
