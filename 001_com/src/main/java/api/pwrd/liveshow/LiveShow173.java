/*
 * Wraps the ShowHelper live-show SDK for the Unity game. Unity calls these static methods to start
 * or stop a room, list rooms, chat, send gifts or launch a companion app. Results return to Unity
 * through UnityMessenger with the 1001 to 1006 codes. They come from two sources: the per-request
 * HttpCallBackListener objects, and the global InfoListener installed by setInfoListener. The
 * InfoListener also records the login uuid and clears ON_PLAYING. Every SDK call is skipped while
 * IS_OPEN is false.
 */
package api.pwrd.liveshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import api.pwrd.messenger.UnityMessenger;

import com.unity3d.player.UnityPlayer;
import com.tortatix.show.sdk.InfoListener;
import com.tortatix.show.sdk.ShowHelper;
import com.tortatix.show.sdk.http.HttpCallBackListener;
import com.tortatix.show.sdk.model.LoginInfo;
import com.tortatix.show.sdk.model.Result;
import com.tortatix.show.sdk.model.RoomData;
import com.tortatix.show.sdk.model.Rooms;

import java.util.List;

/**
 * 173秀场
 *
 */
public class LiveShow173 {
//	游戏在后台的配置ID，用于区分游戏
	public static String GAMEID = "1124";
	
//	功能开关
	private static boolean IS_OPEN = true;
	
//	打印日志的开关
	private static boolean SHOW_LOG = true;
	
	/**
	 * Set true only when doStartByRoomId succeeds; set false on any start failure and on
	 * InfoListener events 1010 and 1011. This class only writes it.
	 */
	public static boolean ON_PLAYING = false;
	
//	登录成功后记录的uuid
	private static String mUUID;
	
	/**
	 * MSG_PLATFORM_ROOM_PLAY_FAILED is sent from two places: by the doStart failure callbacks with
	 * an empty payload, and by event 1011 with an error string.
	 */
	public static int MSG_PLATFORM_ROOM_PLAY_SUCCESS = 1001;	// 进房成功
	public static int MSG_PLATFORM_ROOM_PLAY_FAILED = 1002;		// 进房失败
	public static int MSG_PLATFORM_ROOM_PLAY_STOPED = 1003;		// 断开房间
	public static int MSG_PLATFORM_ROOM_INFO = 1004;
	public static int MSG_PLATFORM_CHAT_INFO = 1005;	// 发消息结果
	public static int MSG_PLATFORM_GIFT_INFO = 1006;	// 送礼物结果
	
	
	/**
	 * 获取统一标示符
	 * @return
	 */
	public static String getUuid() {
		// Null until the InfoListener reports login success as event 1002, and replaced by each
		// later login.
		return mUUID;
	}
	
	/**
	 * 启动房间
	 * 
	 * @param account
	 *            账号
	 * @param nick
	 *            昵称
	 * @param uuid
	 *            根据房间表里的uuid
	 */
	public static void doStart(String account, String nick, final String uuid) {
		p("doStart",account,nick,uuid);
		if (IS_OPEN) {
			// Without a uuid, the start-by-game path runs; only its failure reaches Unity.
			if (TextUtils.isEmpty(uuid)) {
				ShowHelper.getInstance(getContext()).doStart(GAMEID, account, nick, new HttpCallBackListener<String>() {
					@Override
					public void success(String data) {
						
					}
					
					@Override
					public void fail(int statusCode, Throwable error) {
						ON_PLAYING = false;
						UnityMessenger.SendMessage( MSG_PLATFORM_ROOM_PLAY_FAILED, "" );
					}
				});
			} else {
				ShowHelper.getInstance(getContext()).doStartByRoomId(uuid, new HttpCallBackListener<String>() {
					@Override
					public void success(String data) {
						ON_PLAYING = true;
						// The payload is the caller's own uuid argument, not a value returned by
						// the SDK.
						UnityMessenger.SendMessage( MSG_PLATFORM_ROOM_PLAY_SUCCESS, uuid );
					}

					@Override
					public void fail(int statusCode, Throwable error) {
						ON_PLAYING = false;
						UnityMessenger.SendMessage( MSG_PLATFORM_ROOM_PLAY_FAILED, "" );
					}
				});
			}
		}
	}

	/**
	 * 停止房间
	 */
	public static void doStop() {
		p("doStop");
		if (IS_OPEN) {
			ShowHelper.getInstance(getContext()).doStop();
		}
	}

	/**
	 * 获取房间列表
	 * 
	 * @param account
	 *            账号
	 * @param nick
	 * 			 昵称
	 */
	public static void getRoomList(String account,String nick) {
		p("getRoomList",account,nick);
		if (IS_OPEN) {
			ShowHelper.getInstance(getContext()).getRoomList(LiveShow173.GAMEID, account, nick, new HttpCallBackListener<Rooms>() {

				@Override
				public void success(Rooms rooms) {
					List<RoomData> roomList = rooms.getRooms();
					// An empty list sends nothing, so in that case Unity gets no
					// MSG_PLATFORM_ROOM_INFO reply at all.
					if (roomList.isEmpty()) {
						/********* 当前没有直播的主播 *********/
					} else {
						// Each room that has a uuid adds one line "uuid|roomid|nick\n". Rooms (u1,
						// 7, Ann) and ("", 8, Bob) give "u1|7|Ann\n". If every uuid is empty, an
						// empty string is still sent with RET_TRUE.
						String dataStr = new String();
						
						for (int i = 0; i < roomList.size(); i++) {
							RoomData room = roomList.get(i);
							if ( !TextUtils.isEmpty( room.getUuid() ) )
							{
								dataStr += String.format( "%s|%s|%s\n", room.getUuid(), room.getRoomid(), room.getNick() );
							}
						}
						UnityMessenger.SendMessage( MSG_PLATFORM_ROOM_INFO, UnityMessenger.RET_TRUE, dataStr );
					}
				}

				@Override
				public void fail(int statusCode, Throwable error) {
					// On failure the payload is the status code as text, so a status of 404 sends
					// "404".
					UnityMessenger.SendMessage( MSG_PLATFORM_ROOM_INFO, UnityMessenger.RET_FALSE, statusCode + "" );
				}
			});
		}
	}
	
	/**
	 * 发送聊天内容
	 *
	 * @param message
	 * 			 聊天消息
	 */
	public static void sendChat(String message) {
		p("sendChat",message);
		if (IS_OPEN) {
			// Both listener bodies are empty, and InfoListener events 1013 and 1014 only log, so
			// Unity hears nothing back about a chat message.
			ShowHelper.getInstance(getContext()).sendChat(message, new HttpCallBackListener<Result>() {

				@Override
				public void success(Result result) {
					
				}

				@Override
				public void fail(int statusCode, Throwable error) {
				}
			});
		}
	}
	
	/**
	 * 发送礼物
	 * 
	 * @param playerName
	 *            玩家名
	 * @param serverName
	 *            服务器名
	 * @param giftName
	 *            礼物名称
	 * @param giftId
	 *            礼物ID
	 * @param giftCount
	 *            礼物个数
	 * @param playerMessage
	 *            玩家留言
	 * @param token
	 *            令牌
	 */
	public static void sendGift(String playerName, String serverName, String giftName, String giftId, String giftCount,
			String playerMessage, String token) {
		// The token is left out of the log line.
		p("sendGift",playerName,serverName,giftName,giftId,giftCount,playerMessage);
		if (IS_OPEN) {
			String plat = "Android";
			// The SDK takes the arguments in a different order from this method's parameters:
			// playerName, giftName, giftCount, plat, serverName, playerMessage, giftId, token.
			// Gift results reach Unity through InfoListener events 1016 and 1017 rather than this
			// callback.
			ShowHelper.getInstance(getContext()).sendGift(playerName, giftName, giftCount, plat, serverName, playerMessage, giftId, token, new HttpCallBackListener<Result>() {

				@Override
				public void success(Result result) {
					
				}

				@Override
				public void fail(int statusCode, Throwable error) {
				}
			});
		}
	}
	
	public static void callApp()
	{
		try
		{
			Context context = getContext();
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher activity. The NullPointerException on the next line then lands in the
			// catch, which shows the not-installed dialog.
			Intent intent =  context.getPackageManager().getLaunchIntentForPackage("com.tortatix.show.fans");
			intent.setPackage(null);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
		}
		catch(Exception e)
		{
			// 未安装时提示
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity).create();
					dialog.setTitle("提示");
					dialog.setMessage("您还没有安装“艺气山”App");
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							dialogInterface.dismiss();
						}
					});
					dialog.show();
				}
			});
		}						
	}
	

	/**
	 * 设置监听器
	 * 
	 * @param context
	 */
	public static void setInfoListener(Activity context) {
		if (IS_OPEN) {
			// Most events only build a log string. Just 1002 (store the uuid), 1010, 1011, 1016
			// and 1017 change state or message Unity, and an unknown code logs an empty string.
			ShowHelper.getInstance(context).setInfoListener(new InfoListener() {
				
				@Override
				public void onInfo(int what, Object... objs) {
					String log = "";
					switch (what) {
					case 1000:		// 开始登录
						log = "开始登录";
						break;
					case 1001:	// 参数错误
						log = "参数错误";
						break;
					case 1002: // 登录成功
					{
						LoginInfo info = (LoginInfo) objs[0];
						mUUID = info.getUuid();
						log = "登录成功\n";
					}
						break;
					case 1003:// 登录失败
					{	
						log = "登录失败";
						break;
					}
					case 1004:	// 开始获取艺人信息
					{
						log = "开始获取艺人信息";
						break;
					}
					case 1005:	// 获取艺人成功
					{
						log = "获取艺人成功";
						break;
					}
					case 1006:	// 获取艺人失败
					{
						log = "获取艺人失败";
						break;
					}
					case 1007:			// 此房间没有艺人
					{	
						log = "此房间没有艺人";
						break;
					}
					case 1008:	// 请求播放
					{
						log = "请求播放\n";
						if (objs != null && objs.length > 0) {
							String playUrl = (String) objs[0];
							log += playUrl;
						}
						break;
					}
					case 1009:		// 播放开始
					{
						log = "播放开始\n";
						break;
					}	
					case 1010:		// 播放停止
					{
						ON_PLAYING = false;
						log = "播放停止";
						// The payload sent to Unity is the log text itself.
						UnityMessenger.SendMessage( MSG_PLATFORM_ROOM_PLAY_STOPED, log );
						break;
					}
					case 1011:			// 播放失败
					{
						ON_PLAYING = false;
						log = "播放失败";
						// Falls back to "failed" when the SDK passes no argument; otherwise the
						// first argument is sent as the error.
						String errParam = "failed";
						if (objs != null && objs.length > 0) {
							errParam = (String) objs[0];
						}
						UnityMessenger.SendMessage( MSG_PLATFORM_ROOM_PLAY_FAILED, errParam );
						break;
					}
					case 1012:	// 发送消息
					{	
						log = "发送消息";
						break;
					}
					case 1013:	// 发送消息成功
					{
						log = "发送消息成功";
						break;
					}
					case 1014:	// 发送消息失败
					{
						log = "发送消息失败";
						break;
					}
					case 1015:		// 发送礼物
					{	
						log = "发送礼物";
						break;
					}
					case 1016:		// 发送礼物成功
					{
						log = "发送礼物成功";
						// Gift outcomes go to Unity as RET_TRUE or RET_FALSE plus a text payload,
						// the same shape getRoomList uses for room info.
						UnityMessenger.SendMessage( MSG_PLATFORM_GIFT_INFO, UnityMessenger.RET_TRUE, log );
						break;
					}
					case 1017:	// 发送礼物失败
					{
						log = "发送礼物失败";
						String errParam = "failed";
						if (objs != null && objs.length > 0) {
							errParam = (String) objs[0];
						}
						UnityMessenger.SendMessage( MSG_PLATFORM_GIFT_INFO, UnityMessenger.RET_FALSE, errParam );
						break;
					}
					case 1019:	// 获取消息失败
					{	
						log = "获取消息失败";
						break;
					}
					case 1020:	// 开始获取房间列表
					{
						log = "开始获取房间列表";
						break;
					}
					case 1022:	// 获取房间列表失败
					{	
						log = "获取房间列表失败";
						break;
					}
					case 1023:		// 开始获取艺人排班表
					{
						log = "开始获取艺人排班表";
						break;
					}
					case 1025:	// 获取艺人排班失败
					{
						log = "获取艺人排班失败";
						break;
					}
					case 2000:	// 请求一次心跳
					{
						log = "请求一次心跳";
						break;
					}
					case 2001:	// 请求一次心跳成功
					{
						log = "请求一次心跳成功";
						break;
					}
					case 2002:	// 请求一次心跳失败
					{
						log = "请求一次心跳失败";
						break;
					}
					case 2003:	// 请求自动心跳
					{
						log = "请求自动心跳";
						break;
					}
					case 2004:	// 心跳失败超过最大次数
					{
						log = "心跳失败超过最大次数";
						break;
					}
					case 3000:
					{
						log = "视频源重新加载";
						break;
					}
					case 3001:
					{
						log = "视频源重新加载失败次数太多";
						break;
					}
					case 4001:
					{
						log = "流文件已播放结束eof";
						break;
					}
					case 4002:
					{
						log = "播放器缓冲开始";
						break;
					}
					case 4003:
					{
						log = "播放器缓冲结束";
						break;
					}
					case 4004:
					{
						log = "播放器音频渲染开始";
						break;
					}
					case 4005:
					{
						log = "房间主播改变";
						break;
					}
					case 4006:
					{
						log = "房间主播下麦";
						break;
					}
					case 4007:
					{
						log = "房间主播检测停止";
						break;
					}
					case 5000:	// 加载so包出错
					{
						log = "加载so包出错";
						break;
					}
					default:
						break;
					}	
					p(log);
				}
			});
			ShowHelper.getInstance(context).setDebugMode(false);
		}
	}
	
	private static Context getContext() {
		// Every SDK call except setInfoListener gets its context here, so those calls follow
		// whichever Activity Unity currently holds.
		return UnityPlayer.currentActivity;
	}
	
	/**
	 * Joins the arguments with commas. p("doStop") logs "doStop", and
	 * p("getRoomList","acc","nick") logs "getRoomList,acc,nick". With no arguments it logs an
	 * empty string.
	 */
	private static void p( String... msg )
	{
		if( SHOW_LOG )
		{
			String param = "";
			for( int i = 0, len = msg.length; i < len; i++ )
			{
				if( i == 0 )
				{
					param = msg[i];
				}
				else
				{
					param += ("," + msg[i]);
				}
			}
			Log.i("liveshow", param);
		}
	}
}
