/*
 * Defines the base each platform SDK adapter extends. Most public methods forward straight to a
 * matching abstract Do* method that the subclass must supply, so callers use the public names and
 * the subclass supplies the behaviour. The remaining public methods have empty or fixed default
 * bodies that a subclass may override. These include role reporting, user-info sync, friends, exit
 * handling and the Activity lifecycle hooks. The LOGIN_STATE_* integers give -1, 0 and 1 for the
 * not-logged-in, guest and logged-in states.
 */
package api.pwrd.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

abstract public class PlatformInterface {
	
	static public int LOGIN_STATE_NOTLOGIN = -1;
	static public int LOGIN_STATE_GUEST = 0;
	static public int LOGIN_STATE_LOGIN = 1;
	
	public void Init() 
	{
		DoInit();
	}
	
	public int GetSdkType()
	{
		return DoSdkType();
	}

	public String GetSdkName()
	{
		return DoSdkName();
	}
	
	public BaseType.PlatformUserInfo GetUserAccount()
	{
		return DoGetUserAccount();
	}
	
	public String GetUserID()
	{
		return DoGetUserID();
	}
	
	public String GetUserToken()
	{
		return DoGetUserToken();
	}
	
	public String GetDeviceToken()
	{
		// Not forwarded to the subclass; returns an empty string unless a subclass overrides it.
		return "";
	}
	
	public int GetLoginStatus()
	{
		return DoGetLoginStatus();
	}
	
	public void Login() 
	{
		DoLogin();
	}
	
	public void UploadGameServerLoginStatus( String ipPort, Boolean connectSuccess )
	{
		DoUploadGameServerLoginStatus( ipPort, connectSuccess );
	}
	
	public void Logout() 
	{
		DoLogout();	
	}
	
	public void ClickEvent( String clickSecID )
	{
		DoClickEvent( clickSecID );
	}
	
	public void ReportExcetion( String excetion )
	{
		DoException( excetion );
	}
	
	public void CheckGuestAccount()
	{
        DoCheckGuestAccount();
	}
	
	public void EnterAccountHome()
	{
        DoEnterAccountHome();
	}
	
	public void EnterAccountForum()
	{
        DoEnterAccountForum();
	}
	
	/**
	 * CreateRole and SetRoleLevel do nothing unless a subclass overrides them; no Do* hook sits
	 * behind them.
	 */
	public void CreateRole( long lZoneID, String roleID, long createTime, String roleTogo)
	{
		
	}
	public void SetRoleLevel( long lLevel, String roleID, int createTime)
	{
		
	}

    /**
     * Unlike the other Do* hooks this one is not abstract. It returns an empty string, which
     * GetExtString passes on unchanged, unless a subclass overrides it.
     */
    protected String DoGetExtString() 
    {         
    	return "";
    }
    
	// 提交支付订单
	public void PayOrder( String productID, int productNum, int serverid, int areaID, long roleID, long money, String uuidString, String productDesc, 
			String url, String platformAccountId, String orderParamSign )
	{
		// Passes every argument through in the same order, so the DoPayOrder parameter list has to
		// stay in step with this signature.
		this.DoPayOrder( productID, productNum, serverid, areaID, roleID, money, uuidString, productDesc, url, platformAccountId, orderParamSign );
	}
	
	/**
	 * Returns false by default; a subclass decides whether to report anything else.
	 */
	public boolean OnExit()
	{
		return false;
	}

	public void OnExited()
	{
		
	}
	
	public void showUser()
	{
		
	}
	
	public void shareGame()
	{
		
	}

	// 上报玩家个人信息
    public void SubmitUserInfo(int userInfoType, String roleId, String roleName, String level,
						  		int zoneId, String zoneName, String partyName, String balance,
						  			String vip, String roleCreateTime)
    {
    	
    }

    public void SyncUserInfo( String gameInfo, String friendListInfo )
    {
    	
    }

    /**
     * The abstract Do* methods below are what a concrete platform adapter must implement; each one
     * is called by its public wrapper above.
     */
    abstract protected void DoInit();

    abstract protected int DoSdkType();
    
    abstract protected String DoSdkName();
    
    abstract protected BaseType.PlatformUserInfo DoGetUserAccount();
    
    abstract protected String DoGetUserID();
    
    abstract protected String DoGetUserToken();
    
    abstract protected int DoGetLoginStatus();
    
    abstract protected void DoLogin();
    
    abstract protected void DoUploadGameServerLoginStatus( String ipPort, Boolean connectSuccess );
    
    abstract protected void DoLogout();
    
    abstract protected void DoClickEvent( String clickSecID );
    
    abstract protected void DoException( String excetion );
    
    abstract protected void DoCheckGuestAccount();
    
    abstract protected void DoEnterAccountHome();
    
    abstract protected void DoEnterAccountForum();
    
    abstract protected void DoPayOrder(
    		String productID, int productNum, 
    		int serverid, int areaID, long roleID, long money, String uuidString, String productDesc, 
    		String url, String platformAccountId, String orderParamSign);
	
	public String GetExtString()
	{
		return DoGetExtString( );
	}

	/** Activity生命週期 : onStart */
	public void onStart() {
	}

	/** Activity生命週期 : onRestart */
	public void onRestart() {
	}

	/** Activity生命週期 : onResume */
	public void onResume() {
	}

	/** Activity生命週期 : onPause */
	public void onPause() {
	}

	/** Activity生命週期 : onStop */
	public void onStop() {
	}

	/** Activity生命週期 : onDestroy */
	public void onDestroy() {
	}

	public void onAttachedToWindow() {

	}

	public void onDetachedFromWindow() {

	}

	public void onConfigurationChanged( Configuration newConfig )
	{
	}

	/** Activity生命週期 : onActivityResult */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Activity生命週期 : onNewIntent */
	public void onNewIntent(Intent intent) {
	}
	
	/** Activity onRestoreInstanceState */
	public void onRestoreInstanceState(Bundle savedInstanceState){
		
	}

	/**
	 * Abstract, so every subclass must implement it. The onConfigurationChanged hook above is
	 * empty and does not call it, so a subclass that wants it run has to call it itself.
	 */
	abstract protected void DoConfigurationChanged( Configuration newConfig );

	public void onSaveInstanceState(Bundle outState) {
	}

	/** Activity生命週期 : onCreate */
	public void setBundleOnCreate(Bundle savedInstanceState) {
	}

	public void setScreenFrameRateIfNeed(boolean isSingleNetWork) {
	}
	/** 获取平台好友列表 */	
	public void FetchPlatformFriendList(int dNum, int pageSize){}
	/** 获取玩过此游戏的好友列表 */
	public void GetPlatformPlayedFriendList(){}
	/** 给好友发送游戏消息 */
	public void SendMessageToPlatformFriend(String friendId, String msgText){}


	/**
	 * 按键事件
	 **/
	public void onKeyDown(int keyCode, KeyEvent keyEvent) {
	}

	/** 动态获得权限 */
	public void onRequestPermissionsResult(int dRequestCode, String[] strPermissions,
			int[] dGrantResults) {
	}

}
