/*
 * Fetches an announcement from a server over HTTP while WiFi is connected, and shows it as a
 * system notification with download and detail actions. checkNotification arms one static Timer
 * that, after a fixed delay, calls getNotification. getNotification builds its query from
 * getParams: the language, a persisted random device id, the last announcement version and the
 * manifest channel. The reply is a record split on '##'; its first field is stored back as the
 * version, so the next request reports it. The delayed work runs on the Timer's own thread, so the
 * blocking request never runs on the caller's thread.
 */
package com.quaravia.popstar.threes.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.quaravia.popstar.threes.MainActivity;
import com.quaravia.popstar.threes.R;
import com.quaravia.popstar.threes.util.DataShared;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Utils {
	/**
	 * Preferences file holding the last announcement version; getParams reads the same file, so a
	 * stored value feeds the next request.
	 */
	public static final String PREFERENCES_NAME = "2048_shared_preference";
	/**
	 * The query string from getParams is appended directly after the trailing '?'.
	 */
	private static final String NOTIFICATION_URL = "http://notice-host.example/2048/test_getnotification.php?";
	/**
	 * 15 * 10 * 1000 = 150000 ms, so the fetch runs 150 seconds after WiFi is seen connected.
	 */
	private static final int DELAY = 15 * 10 * 1000; // 检测公告的延迟
	private static final String KEY_CURRENT_VERSION = "current_version"; // 当前保存的版本号
	private static final String KEY_DEVICE_ID = "deviceId";
	/**
	 * Shared by every call; a newer connected-WiFi check cancels this timer's pending fetch and
	 * replaces it.
	 */
	private static Timer mTimer;

	/**
	 * 检查是有有推送
	 * 
	 * @param context
	 */
	public static void checkNotification(final Context context) {
		// 判断WiFi是否已连接
		NetworkInfo wifi = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State state = wifi == null ? null : wifi.getState(); // 没有WiFi的设备为null
		// WiFi已连接,开始检测并推送公告
		if (NetworkInfo.State.CONNECTED == state) {
			// 取消之前的任务
			if (mTimer != null)
				mTimer.cancel();
			// A cancelled java.util.Timer cannot be scheduled again, so a fresh one is created
			// each time.
			mTimer = new Timer();
			// Runs once after DELAY; if the request fails or the reply is malformed, it returns
			// without showing anything.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Both actions default to opening the main activity; each is replaced below
					// only when the server sends an http(s) link.
					Intent downloadIntent = new Intent(context, MainActivity.class);
					Intent viewIntent = new Intent(context, MainActivity.class);
					String resultStr = getNotification(context);
					// An empty string means the request threw or the status was not 200.
					if (TextUtils.isEmpty(resultStr)) {
						return;
					}
					String[] result = resultStr.split("##");
					// Fewer than six fields counts as no announcement; for example
					// 'v2##Hi##Sub##a;b##x##y' splits into six fields and goes on.
					if (result == null || result.length < 6) {
						return;
					}
					String version = result[0]; // 版本号
					String title = result[1]; // 标题
					String subTitle = result[2]; // 普通文本推送的小标题
					String details = result[3]; // 大文本推送的详细信息
					String downloadLink = result[4];
					String detailLink = result[5];
					MobclickAgent.onEvent(context, "notification", version);

					// Saved before the notification is built, so the next getParams reports this
					// version even if display fails later.
					writeNotificationVersion(context, version);

					Uri downloadUri = null;
					Uri viewDetailUri = null;
					try {
						downloadUri = Uri.parse(downloadLink);
						viewDetailUri = Uri.parse(detailLink);
					} catch (Exception e) {
					}

					// 只打开http(s)链接
					if (downloadUri != null && downloadLink.matches("https?://.+")) {
						downloadIntent = new Intent(Intent.ACTION_VIEW, downloadUri);
					}

					if (viewDetailUri != null && detailLink.matches("https?://.+")) {
						viewIntent = new Intent(Intent.ACTION_VIEW, viewDetailUri);
					}

					PendingIntent downloadPendingIntent = PendingIntent.getActivity(context, 0, downloadIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					PendingIntent viewPendingIntent = PendingIntent.getActivity(context, 0, viewIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					// 设置普通推送
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(subTitle)
							.setAutoCancel(true)
							.addAction(R.drawable.action_download, context.getString(R.string.download), downloadPendingIntent)
							.addAction(R.drawable.action_view, context.getString(R.string.view_detail), viewPendingIntent);
					// 大文本
					NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
					// Each ';'-separated piece of the details field becomes one line of the
					// expanded inbox view; 'a;b' gives two lines.
					String[] events = details.split(";");
					inboxStyle.setBigContentTitle(title);
					for (int i = 0; i < events.length; i++) {
						inboxStyle.addLine(events[i]);
					}
					mBuilder.setStyle(inboxStyle);

					// 普通点击事件
					TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
					// Adds MainActivity's parent activities declared in the manifest, then
					// viewIntent on top, so tapping the body opens the same target as the detail
					// action with back navigation.
					stackBuilder.addParentStack(MainActivity.class);
					stackBuilder.addNextIntent(viewIntent);
					PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(resultPendingIntent);

					NotificationManager mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
					// The literal 001 is octal and equals 1; with a fixed id, a new announcement
					// replaces the shown one instead of adding another.
					int mId = 001;
					Notification notification = mBuilder.build();
					// The sound flag is OR-ed in after build, so it adds to the builder's defaults
					// instead of replacing them.
					notification.defaults |= Notification.DEFAULT_SOUND;
					mNotificationManager.notify(mId, notification);
				}
			}, DELAY);
		}
	}

	/**
	 * 带参数Get请求,返回推送信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getNotification(Context context) {
		// Returns the body on HTTP 200 and an empty string otherwise, exceptions included; the
		// call blocks, which is why checkNotification runs it on the Timer thread.
		HttpGet httpGet = new HttpGet(NOTIFICATION_URL + getParams(context));
		httpGet.setHeader("connection", "Keep-Alive");
		httpGet.setHeader("Accept-Language", "zh-cn,zh;q=0.5");
		httpGet.setHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727)");

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on every path, including both returns, so the client's connections are
			// released.
			httpClient.getConnectionManager().shutdown();
		}
		return "";
	}

	/**
	 * 保存版本号到本地
	 * 
	 * @param context
	 * @param version
	 */
	private static void writeNotificationVersion(Context context, String version) {
		// commit() writes synchronously, so the version is on disk before the notification is
		// posted.
		SharedPreferences prs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prs.edit();
		editor.putString(KEY_CURRENT_VERSION, version);
		editor.commit();
	}

	/**
	 * 获取get请求的参数
	 * 
	 * @param context
	 * @return
	 */
	public static String getParams(Context context) {
		// On a first run 'ver' is '0', the default used when no version has been stored yet.
		String params = "lan=%s&uid=%s&ver=%s&cha=%s";
		DataShared dataShared = new DataShared(context);
		// 取系统默认语言的前两位
		String lan = Locale.getDefault().getLanguage().substring(0, 2);
		// 如果读取不到uid,则生成一个uid,并保存到本地
		String uid = dataShared.read(KEY_DEVICE_ID);
		// Generated once and persisted, so later requests reuse the same id; getUid applies the
		// same rule to the same key.
		if (TextUtils.isEmpty(uid)) {
			uid = UUID.randomUUID().toString();
			dataShared.write(KEY_DEVICE_ID, uid);
		}
		// 读取最后一次获得公告的ver
		String ver = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(
				KEY_CURRENT_VERSION, "0");
		String cha = getChannel(context); // 读取Manifest中的UMENG_CHANNEL字段
		String param = String.format(params, lan, uid, ver, cha);
		return param;
	}

	/**
	 * 返回本地保存的deviceId,如果不存在,则生成一个并保存到本地
	 * 
	 * @param context
	 * @return
	 */
	public static String getUid(Context context) {
		// Uses the same key as getParams, so both return the same id once one exists.
		DataShared dataShared = new DataShared(context);
		String uid = dataShared.read(KEY_DEVICE_ID);
		if (TextUtils.isEmpty(uid)) {
			uid = UUID.randomUUID().toString();
			dataShared.write(KEY_DEVICE_ID, uid);
		}
		return uid;
	}

	/**
	 * 读取Manifest中的UMENG_CHANNEL字段
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getChannel(Context mContext) {
		// 'Unknown' is kept only when the package lookup throws NameNotFoundException; otherwise
		// the meta-data value is returned as read.
		String msg = "Unknown";
		try {
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
