/*
 * Checks that a notice served over HTTP reaches the notification shade once Wi-Fi comes up. The
 * test serves a temporary notice file through the local web server and reports Wi-Fi as absent,
 * then as connected, with a connectivity broadcast after each. It then waits out the fetch delay
 * and reads the one posted notification: its title, its two actions and the activity the first
 * action starts.
 */
package com.quaravia.popstar.threes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import webserver.WebServer;

public class NoticeTest extends AppCase {

	@Test
	public void aConnectedWifiFetchesTheNoticeAfterTheDelayAndPostsIt() throws Exception {
		File notice = File.createTempFile("notice", ".txt");
		// Fields are split by "##". The second field, 标题, is what the title assertion expects, and
		// an empty field sits before the URL.
		Files.write(notice.toPath(), "3##标题##小标题##第一行;第二行####http://app-host.example/a".getBytes("UTF-8"));
		// The same file answers both the version path and the notice path, so a version request
		// also gets the notice text.
		HttpServer server = WebServer.start(notice, notice);
		try {
			Context app = RuntimeEnvironment.getApplication();
			// a device without Wi-Fi has no Wi-Fi network info
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
					ConnectivityManager.TYPE_WIFI, null);
			// This broadcast goes out while Wi-Fi is absent, and the looper is idled before Wi-Fi
			// is set up. That way the disconnected state is handled before the change to
			// connected.
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
					ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
							ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// the code waits 150 s before it fetches the notice
			Thread.sleep(150000);
			// Runs queued work until the manager holds exactly one notification.
			idleUntil(() -> shadowOf(manager).size() == 1);
			Notification notification = shadowOf(manager).getAllNotifications().get(0);
			assertEquals("标题", notification.extras.getString(Notification.EXTRA_TITLE));
			assertEquals(2, notification.actions.length);
			assertEquals(app.getString(R.string.download), notification.actions[0].title.toString());
			// no download link: the action opens the game
			assertEquals(MainActivity.class.getName(),
					shadowOf(notification.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
		} finally {
			server.stop(0);
		}
	}
}
