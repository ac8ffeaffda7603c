/*
 * Serves the version and notice files from stubs/webserver on the local server, then opens the
 * package's launch activity. It follows the activity that this one starts, which it takes to be
 * MainActivity, and prints its coins and the latest toast. It then waits for an alert dialog, lets
 * a second of posted work run and draws the window into a PNG. Last it prints score, best score
 * and the dialog title.
 */
package com.quaravia.popstar.threes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.quaravia.popstar.threes.util.BitmapUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webserver.WebServer;

/**
 * Starts the app as a phone does, with the web-server stand-in serving stubs/webserver, saves what the
 * screen shows as target/start.png and prints it. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Loads the class named by the intent's component and runs its create, start and resume steps.
	 * A class that is missing or is not an Activity throws.
	 */
	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		// These paths are relative to the working directory, so the run must start from the
		// project root.
		HttpServer server = WebServer.start(new File("stubs/webserver/version.txt"), new File("stubs/webserver/notice.txt"));
		try {
			Context app = RuntimeEnvironment.getApplication();
			Activity welcome = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			// The cast fails if the launch screen started something other than MainActivity.
			MainActivity main = (MainActivity) start(shadowOf(welcome).getNextStartedActivity());
			System.out.println("started " + welcome.getLocalClassName() + " -> " + main.getLocalClassName());
			System.out.println("coins: " + AppCase.coins(main) + "; toast: " + ShadowToast.getTextOfLatestToast());
			// Runs queued work until any alert dialog has been shown; the title printed at the end
			// relies on it not being null.
			AppCase.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// Moves the looper clock on one second, so that work due within that time runs before
			// the screen is drawn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Bitmap screen = BitmapUtil.getBitmapFromView(main.getWindow().getDecorView());
			// The target directory must already exist, or the stream cannot be opened.
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				// PNG is lossless, so the quality value of 100 has no effect.
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("after the version check: coins " + AppCase.coins(main) + "; toast: "
					+ ShadowToast.getTextOfLatestToast());
			System.out.println("score " + main.gameView.game.score + ", best " + main.gameView.game.highScore
					+ "; dialog open: " + shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			System.out.println("screen saved as target/start.png");
		} finally {
			// The server is stopped even when a step above throws, which frees port 80.
			server.stop(0);
		}
	}
}
