/*
 * Static helpers that configure the Umeng PushAgent bound to the Unity player's current activity.
 * Each method looks the agent up again from that context rather than keeping one. CreatPushAgent
 * enables push with fixed defaults, and SetLocalMessage replaces every scheduled local
 * notification with entries parsed from a JSON string.
 */
package com.velvelio;

import android.content.Context;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.local.UmengLocalNotification;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmengMessage{
	
	public static Context getContext(){
		return UnityPlayer.currentActivity;
	}
	
	// 打开或关闭UmengMessage日志
	public static void SetDebugMode(boolean isDebug){
		final PushAgent mPushAgent = PushAgent.getInstance( getContext() );
		mPushAgent.setDebugMode( isDebug );
	}
	
	// 设置应用在前台时是否显示通知
	public static void SetNotificaitonOnForeground(boolean isShow){
		final PushAgent mPushAgent = PushAgent.getInstance( getContext() );
		mPushAgent.setNotificaitonOnForeground( isShow );
	}
	
	// 获取PushAgent并开启推送
	public static void CreatPushAgent(){
		Log.d( "umengmessage", "CreatPushAgent" );
		final PushAgent mPushAgent = PushAgent.getInstance( getContext() );
		// Foreground display is forced off here, so call SetNotificaitonOnForeground after
		// CreatPushAgent, not before, to turn it on.
		mPushAgent.setNotificaitonOnForeground(false);
		mPushAgent.enable();
		mPushAgent.setMergeNotificaiton(false);
		mPushAgent.setLocalNotificationIntervalLimit( false );
	}
	
	// 设置umeng本地消息：String为包含umenglocal数组的JSON
	public static void SetLocalMessage( String umengLocalJsonString ){
		try {
			final PushAgent mPushAgent = PushAgent.getInstance( getContext() );
			// Clearing happens before parsing, so malformed JSON still leaves no local
			// notifications scheduled.
			mPushAgent.clearLocalNotifications();
			JSONObject obj = new JSONObject( umengLocalJsonString );
			// Expected shape is
			// {"umenglocal":[{"title","content","dateTime","repeatingNum","repeatingInterval","repeatingUnit"},
			// ...]}, and every key is required.
			JSONArray umenglocal = obj.getJSONArray("umenglocal");
			int size = umenglocal.length();
			for(int i = 0; i < size; i++)
			{
				JSONObject info = umenglocal.getJSONObject(i);
				UmengLocalNotification localMessage = new UmengLocalNotification();
				
				// 设置标题
				localMessage.setTitle( info.getString("title") );
				// 设置内容
				localMessage.setContent( info.getString("content") );
				// 设置时间
				localMessage.setDateTime( info.getString("dateTime") );
				// 设置重复次数
				localMessage.setRepeatingNum( info.getInt("repeatingNum") );
				// 设置重复间隔
				localMessage.setRepeatingInterval( info.getInt("repeatingInterval") );
				// 设置重复间隔单位
				localMessage.setRepeatingUnit( info.getInt("repeatingUnit") );
				
				mPushAgent.addLocalNotification( localMessage );
			}

		} catch (JSONException e) {
			// A bad entry ends the loop, so earlier entries stay added and later ones are skipped.
			e.printStackTrace();
		}
	}
}
