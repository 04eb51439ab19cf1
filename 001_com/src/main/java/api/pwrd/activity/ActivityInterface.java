/*
 * Bridges a web activity SDK and the Unity side. Init configures the SDK with a JS action
 * listener. Each JS call named getUserMes, share or custom is sent to Unity through UnityMessenger
 * with code 300, 301 or 302, and its ResultCallBack is kept in a static field. Unity answers later
 * through OnActivityMsgRes, which uses the message code to pick the stored callback and hands it
 * the JSON result. OpenURL relies on the Activity saved by Init, so Init must run first, and
 * Release shuts the SDK instance down.
 */
package api.pwrd.activity;

import android.app.Activity;
import android.util.Log;

import api.pwrd.messenger.UnityMessenger;

import com.unity3d.player.UnityPlayer;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.models.BaseInfo;

public class ActivityInterface {
	
	/**
	 * Message codes shared with Unity; Unity's reply must carry the same code that was sent with
	 * the request, or OnActivityMsgRes picks the wrong callback.
	 */
	private static final int MSG_PLATFORM_ACTIVITY_USER_INFO = 300;
	private static final int MSG_PLATFORM_ACTIVITY_SHARE = 301;
	private static final int MSG_PLATFORM_ACTIVITY_CUSTOM = 302;
	
	/**
	 * One pending callback per kind of JS request; a second request of the same kind overwrites
	 * the first, so only the latest caller can be answered.
	 */
	private static ResultCallBack UserInfoCallBack = null;
	private static ResultCallBack ShareCallBack = null;
	private static ResultCallBack CustomCallBack = null;
	/**
	 * Set by Init and used by OpenURL as the host of the web view; stays null until Init runs.
	 */
	private static Activity MainActivity = null;
	
	public static void Init( final Activity context )
	{
		MainActivity = context;
		
		// 配置
		ActivityConfig config = new ActivityConfig.Builder()
				// 设置JS调用Native的拦截器
		        .setOnJsActionListener( new ActivitySDK.OnJsActionListener() {
		            @Override
		            public void onJsAction(String content, ResultCallBack callBack ) 
		            {
		                Log.d( "activitySDK", "onJsAction: " + content );
		                // The content is parsed only to read the function name; Unity receives the
		                // untouched content string.
		                BaseInfo baseInfo = new BaseInfo( content );
		                // A function name other than getUserMes, share or custom falls through
		                // every branch, so nothing is sent to Unity and its callback is never
		                // stored.
		                if ( "getUserMes".equals( baseInfo.getFuncname() ) )
		                {
		                    // JS调用获取用户信息
		                	UnityMessenger.SendMessage( MSG_PLATFORM_ACTIVITY_USER_INFO, content );
		                	// The callback is stored only after the message is sent, and
		                	// OnActivityMsgRes reads it from this field when Unity replies.
		                	UserInfoCallBack = callBack;
		                }
		                else if ( "share".equals( baseInfo.getFuncname() ) )
		                {
		                    // JS调用获取分享
		                	 UnityMessenger.SendMessage( MSG_PLATFORM_ACTIVITY_SHARE, content );
		                	 ShareCallBack = callBack;
		                }
		                else if ( "custom".equals( baseInfo.getFuncname() ) )
		                {
		                	 UnityMessenger.SendMessage( MSG_PLATFORM_ACTIVITY_CUSTOM, content );
		                	 CustomCallBack = callBack;
		                }
		            }
		        })
		        // 监听网页关闭
		        .setOnWebCloseListener( new ActivitySDK.OnWebCloseListener() {
		            @Override
		            public void onWebClose() 
		            {
		                Log.d( "activitySDK", "onWebClose: " );
		            }
		        })
		        // sdk支持的活动站全站链接
		        .setWebSecurityDomains( new String[]{
		                "activity-one.example",
		                "activity-two.example",
		                "activity-three.example" } )
		        .setDebug( false )
		        .build();
		
		// 初始化
		ActivitySDK.getInstance().init( config );
	}
	
	/**
	 * Results are delivered on the UI thread. Any msgType other than 300 or 301 goes to the custom
	 * callback, not only 302. A kind with no stored callback drops the result. Callbacks are not
	 * cleared after use, so a repeated answer reaches the same callback again.
	 */
	public static void OnActivityMsgRes( final int msgType, final String jsonResult )
	{
		// 后台活动JS回调
		UnityPlayer.currentActivity.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
            	if( msgType == MSG_PLATFORM_ACTIVITY_USER_INFO )
            	{
            		if( UserInfoCallBack != null )
            		{
            			UserInfoCallBack.onResult( jsonResult );
            		}
            	}
            	else if( msgType == MSG_PLATFORM_ACTIVITY_SHARE )
            	{
            		if( ShareCallBack != null )
            		{
            			ShareCallBack.onResult( jsonResult );
            		}
            	}
            	else
            	{
            		if(  CustomCallBack != null )
            		{
            			CustomCallBack.onResult( jsonResult );
            		}
            	}
            }
        } );
	}
	
	public static void OpenURL( String url )
	{
		ActivitySDK.getInstance().showWMWebViewWithUrl(MainActivity, url);
	}
	
	public static void Release( )
	{
		ActivitySDK.getInstance().release();
	}
}
