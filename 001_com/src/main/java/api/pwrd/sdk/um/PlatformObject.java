/*
 * Adapts the Umeng game analytics agent to the PlatformInterface hooks, passing Unity's current
 * activity to each agent call. DoInit sets the agent's debug mode and then initialises it. The
 * resume and pause hooks report session state to the agent. Click events and exception text are
 * forwarded as agent events and error reports. The account, login and payment hooks and the other
 * lifecycle hooks are empty or return null, 0 or empty strings.
 */
package api.pwrd.sdk.um;

import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;

import api.pwrd.base.BaseType;
import api.pwrd.base.PlatformInterface;

import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

public class PlatformObject extends PlatformInterface {

    /**
     * Both agent calls read UnityPlayer.currentActivity, so a Unity activity must be current when
     * DoInit runs.
     */
    @Override
    protected void DoInit(){
        UMGameAgent.setDebugMode(false);//设置输出运行时日志
        UMGameAgent.init(UnityPlayer.currentActivity);
    }

    @Override
    public void onStart()
    {

    }


    @Override
    public void onRestart()
    {

    }


    /**
     * onResume and onPause must stay paired, because the agent tracks sessions from these two
     * calls.
     */
    @Override
    public void onResume()
    {
        UMGameAgent.onResume(UnityPlayer.currentActivity);
    }


    @Override
    public void onPause()
    {
        UMGameAgent.onPause(UnityPlayer.currentActivity);
    }


    @Override
    public void onStop()
    {

    }


    @Override
    public void onDestroy()
    {

    }


    @Override
    public void onKeyDown(int keyCode, KeyEvent event)
    {

    }


    @Override
    protected BaseType.PlatformUserInfo DoGetUserAccount() {
        // This platform supplies no account data, so callers get null here and must handle it.
        return null;
    }

    @Override
    protected int DoGetLoginStatus() {
        // A login status of 0 is returned whether or not DoLogin was ever called, since DoLogin
        // does nothing.
        return 0;
    }

    @Override
    protected void DoLogin() {

    }

    @Override
    protected void DoCheckGuestAccount() {

    }

    @Override
    protected void DoEnterAccountHome() {

    }

    @Override
    protected void DoEnterAccountForum() {

    }

    @Override
    protected void DoLogout() {

    }

    @Override
    protected void DoPayOrder(String productID, int productNum, int serverid, int areaID, long roleID, long money,
                              String uuidString, String productDesc, String url, String platformAccountId, String orderParamSign)
    {

    }

    @Override
    protected void DoClickEvent(String eventID) {
        Log.v( "MobclickEvent", eventID);
        UMGameAgent.onEvent(UnityPlayer.currentActivity, eventID);
    }

    protected void DoUploadGameServerLoginStatus(String ipPort, Boolean connectSuccess) {
        throw new AbstractMethodError();
    }

    @Override
    protected void DoException(String exception) {
        Log.d("umeng", "ReportExcpetion");
        UMGameAgent.reportError(UnityPlayer.currentActivity, exception);
    }

    @Override
    protected int DoSdkType() {
        return 0;
    }

    /**
     * Always returns the fixed name um, while DoSdkType reports 0.
     */
    @Override
    protected String DoSdkName() {
        return "um";
    }

    @Override
    protected String DoGetUserID() {
        return "";
    }

    @Override
    protected String DoGetUserToken() {
        return "";
    }

    @Override
    protected void DoConfigurationChanged(Configuration newConfig) {
    }
}
