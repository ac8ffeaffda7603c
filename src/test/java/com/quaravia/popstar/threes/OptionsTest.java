/*
 * Drives the options and help screens through Robolectric. The first test taps the main header and
 * checks that it starts OptionsActivity with two pages. It then checks the rate, more-games,
 * offers and help buttons. After a high-score picture is saved, it checks that a fresh options
 * screen shows three pages with an image first. The second test checks the help pager's three
 * pages and that its play button closes the screen.
 */
package com.quaravia.popstar.threes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaravia.popstar.threes.util.BitmapUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OptionsTest extends AppCase {

	/**
	 * Both the options and the help screens keep their pager under R.id.pager.
	 */
	private static ViewPager pager(android.app.Activity activity) {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	@Test
	public void theHeaderOpensOptionsWhosePagesStartHelpRateMoreGamesAndOffers() {
		MainActivity main = startMain();
		View header = main.findViewById(R.id.main_header);
		// A down and an up at (10, 10) make a tap on the header, not a performClick.
		header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// Runs the work the tap posted, so the start of the next activity is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent options = shadowOf(main).getNextStartedActivity();
		assertEquals(OptionsActivity.class.getName(), options.getComponent().getClassName());
		// The intent recorded from the tap is what builds the options screen.
		OptionsActivity activity = Robolectric.buildActivity(OptionsActivity.class, options).setup().get();
		assertEquals(2, pager(activity).getAdapter().getCount());

		activity.findViewById(R.id.btn_menu_rate).performClick();
		assertEquals("market://details?id=com.quaravia.popstar.threes",
				shadowOf(main).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.btn_more_game).performClick();
		assertEquals("http://app-host.example/home", shadowOf(main).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.btn_menu_free_coins).performClick();
		// The offers wall is a toast here, so the test matches part of its text.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Offers wall"));
		activity.findViewById(R.id.btn_menu_help).performClick();
		assertEquals(HelpActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Opening help also finishes the options screen.
		assertTrue(activity.isFinishing());

		// With a picture under HighScoreFragment's folder and file names, the pager gains a page.
		BitmapUtil.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), HighScoreFragment.folderName,
				HighScoreFragment.fileName);
		// This screen is built without the intent from the main screen.
		activity = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		assertEquals(3, pager(activity).getAdapter().getCount());
		// The pager's first page is a ViewGroup whose first child is the ImageView showing the
		// picture.
		assertNotNull(((ImageView) ((ViewGroup) pager(activity).getChildAt(0)).getChildAt(0)).getDrawable());
	}

	@Test
	public void helpShowsThreePagesAndPlayCloses() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(3, pager(help).getAdapter().getCount());
		// The first help page shows the scroll-to-move tip and a picture.
		assertEquals(help.getString(R.string.help1_scroll_to_move),
				((TextView) help.findViewById(R.id.iv_help_tips)).getText().toString());
		assertNotNull(((ImageView) help.findViewById(R.id.iv_help_pic)).getDrawable());
		help.findViewById(R.id.btn_help_play).performClick();
		assertTrue(help.isFinishing());
	}
}
