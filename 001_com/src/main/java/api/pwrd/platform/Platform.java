/*
 * Wraps two PlatformInterface objects behind one facade for the host activity and the Unity side.
 * The main object (mPlatform) is loaded by reflection; mPlatformUM is always built directly, and
 * the constructor initialises both. Lifecycle callbacks, Login and Logout go to each object that
 * exists, main first. Payment, user, token, share and activity-result calls reach only mPlatform.
 * The getters return fixed defaults when mPlatform is null, so callers must accept an empty user
 * id or token. AddListenerGameObject registers the Unity receiver and tells it whether mPlatform
 * is present.
 */
package api.pwrd.platform;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import api.pwrd.base.BaseType;
import api.pwrd.base.PlatformInterface;
import api.pwrd.messenger.UnityMessenger;

import com.unity3d.player.UnityPlayer;

public class Platform {
    /**
     * Fully qualified class name of the main SDK object, loaded by reflection in the constructor;
     * an empty name skips loading.
     */
    private String platformObjectClassName = "";

    /**
     * Returned by GetAppID. It is replaced only when the class name matches the one checked in the
     * constructor.
     */
    private String mAppId = "1124";
    /**
     * Stays null if loading fails, so every method checks it before each use.
     */
    private PlatformInterface mPlatform;
    private PlatformInterface mPlatformUM;

    public Platform(Bundle savedInstanceState) {
        // This runs outside the try block, so an exception from this constructor or its Init
        // leaves the Platform constructor instead of being logged.
        mPlatformUM = new api.pwrd.sdk.um.PlatformObject();
        mPlatformUM.Init();
        try {
            platformObjectClassName = "api.pwrd.sdk.one.PlatformObjectBase";
            // Only this exact class name switches mAppId. With the name assigned just above, the
            // default id is kept.
            if(platformObjectClassName.equals("api.pwrd.sdk.us.PlatformObjectUS")) {
                //美国版本
                mAppId = "1001";
            }

            if (platformObjectClassName!=null && !platformObjectClassName.isEmpty()) {
                // Class.forName plus newInstance needs a public no-argument constructor. A missing
                // class, or one that is not a PlatformInterface, throws, is caught below, and
                // leaves mPlatform null.
                mPlatform = (PlatformInterface) Class.forName(platformObjectClassName).newInstance();
            }

            if (mPlatform != null){
                // The bundle is set before Init, so it is already in place when Init runs.
                mPlatform.setBundleOnCreate(savedInstanceState);
                mPlatform.Init();
            }
        }catch (Exception e){
            // Failures are only logged, so construction still completes. If loading failed,
            // mPlatform stays null; if Init failed, the loaded object is kept.
            Log.v("UnityInit", "", e);
        }
    }

    /**
     * Each lifecycle callback forwards to mPlatform first, then mPlatformUM, and skips whichever
     * is null.
     */
    public void onStart() {
        if (mPlatform != null)
            mPlatform.onStart();
        if(mPlatformUM != null)
            mPlatformUM.onStart();
    }

    public void onRestart() {
        if (mPlatform != null)
            mPlatform.onRestart();
        if(mPlatformUM != null)
            mPlatformUM.onRestart();
    }

    public void onResume() {
        if (mPlatform != null)
            mPlatform.onResume();
        if(mPlatformUM != null)
            mPlatformUM.onResume();
    }

    public void onPause() {
        if (mPlatform != null)
            mPlatform.onPause();
        if(mPlatformUM != null)
            mPlatformUM.onPause();
    }

    public void onStop() {
        if (mPlatform != null)
            mPlatform.onStop();
        if(mPlatformUM != null)
            mPlatformUM.onStop();
    }

    public void onDestroy() {
        if (mPlatform != null)
            mPlatform.onDestroy();
        if(mPlatformUM != null)
            mPlatformUM.onDestroy();
    }

    public void onKeyDown(int keyCode, KeyEvent event){
        if (mPlatform != null)
            mPlatform.onKeyDown(keyCode, event);
        if(mPlatformUM != null)
            mPlatformUM.onKeyDown(keyCode, event);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mPlatform != null)
            mPlatform.onConfigurationChanged(newConfig);
        if(mPlatformUM != null)
            mPlatformUM.onConfigurationChanged(newConfig);
    }

    public void AddListenerGameObject(String name) {
        // The receiver is registered first so the reply below has somewhere to go. The reply is
        // RET_TRUE only when the main object loaded.
        UnityMessenger.AddMessageCenter(name);

        if (mPlatform == null)
            UnityMessenger.SendMessage(UnityMessenger.MSG_UNITY_HAS_SDK, UnityMessenger.RET_FALSE, "0");
        else
            UnityMessenger.SendMessage(UnityMessenger.MSG_UNITY_HAS_SDK, UnityMessenger.RET_TRUE, "0");
    }

    private void InitSdkOnUiThread() {
        Log.v("sdk", "InitSdkOnUiThread");
        // The Runnable reads mPlatform when it runs on the UI thread, not when it is posted.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlatform != null)
                    mPlatform.Init();
            }
        });
    }

    public void Login() {
        if (mPlatform != null) {
            mPlatform.Login();
        }
        if(mPlatformUM != null)
            mPlatformUM.Login();
    }

    /**
     * Only mPlatform hears the connect result; mPlatformUM is not told.
     */
    public void UploadGameServerLoginStatus(String ipPort, Boolean connectSuccess) {
        if (mPlatform != null) {
            mPlatform.UploadGameServerLoginStatus(ipPort, connectSuccess);
        }
    }

    public void Logout() {
        if (mPlatform != null) {
            mPlatform.Logout();
        }
        if(mPlatformUM != null)
            mPlatformUM.Logout();
    }

    public void PayOrder(String productID, int productNum, int serverid, int areaID, long roleID, long money, String uuidString, String productDesc, String url, String platformAccountId, String orderParamSign) {
        Log.v("PayOrder", "PayOrder");
        // All eleven arguments are passed on unchanged. Without mPlatform the call is only logged.
        if (mPlatform != null) {
            mPlatform.PayOrder(productID, productNum, serverid, areaID, roleID, money, uuidString, productDesc, url, platformAccountId, orderParamSign);
        }
    }

    public void showUser() {
        if (mPlatform != null) {
            mPlatform.showUser();
        }
    }

    public void share() {
        if (mPlatform != null) {
            mPlatform.shareGame();
        }
    }

    public String GetAgentID() {
        return  "";
    }

    public String GetAppID() {
        return mAppId;
    }

    /**
     * Gives an empty string when mPlatform is null. A null returned by mPlatform is passed
     * straight through.
     */
    public String GetUserId() {

        String retString = "";

        if (mPlatform != null) {
            retString = mPlatform.GetUserID();
        }

        return retString;
    }

    public String GetUserToken() {

        String retString = "";

        if (mPlatform != null) {
            retString = mPlatform.GetUserToken();
        }

        return retString;
    }
    public String GetDeviceToken() {

        String retString = "";

        if (mPlatform != null) {
            retString = mPlatform.GetDeviceToken();
        }

        return retString;
    }
    public int GetSdkType() {
        // Default used when no main object was loaded.
        int ret = BaseType.SDK_ONE;

        if (mPlatform != null) {
            ret = mPlatform.GetSdkType();
        }

        return ret;
    }

    public String GetSdkName() {
        // Default name used when mPlatform is null.
        String ret = "360";

        if (mPlatform != null) {
            ret = mPlatform.GetSdkName();
        }

        return ret;
    }

    /**
     * Event ids go only to mPlatformUM.
     */
    public void MobclickEvent(String eventid) {
        if(mPlatformUM != null)
            mPlatformUM.ClickEvent(eventid);
    }

    public void reportCustomizedException(String message, String throwable) {

        if(mPlatformUM != null)
            mPlatformUM.ReportExcetion(throwable);
    }

    /**
     * Activity results, new intents and saved state go only to mPlatform.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (mPlatform != null)
            mPlatform.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        if (mPlatform != null)
            mPlatform.onNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mPlatform != null)
            mPlatform.onSaveInstanceState(outState);
    }

    /**
     * Exposes the main object directly; the result is null if loading failed.
     */
    public  PlatformInterface GetPlatformObject(){
        return mPlatform;
    }
}
