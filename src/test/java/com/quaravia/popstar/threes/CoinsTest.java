/*
 * Checks the coin economy on a freshly launched MainActivity: the price list, buying no-ads,
 * earned points, the daily award from the version check, and the ledger's refusal of overdrafts
 * and altered stored values. Every test starts from the 3000 coins a first launch shows.
 */
package com.quaravia.popstar.threes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.quaravia.popstar.threes.qstarinterface.PayError;
import com.quaravia.popstar.threes.qstarinterface.QStarPayCallBack;
import com.quaravia.popstar.threes.qstarinterface.QstarOrder;
import com.quaravia.popstar.threes.qstarinterface.QstarPay;
import com.quaravia.popstar.threes.util.AdUtil;
import com.quaravia.popstar.threes.util.DataShared;
import com.quaravia.popstar.threes.util.ShortCut;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import net.umipay.android.UmipayOrderInfo;
import net.youmi.android.offers.EarnPointsOrderInfo;
import net.youmi.android.offers.EarnPointsOrderList;
import net.youmi.android.offers.PointsReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import webserver.WebServer;

public class CoinsTest extends AppCase {

	/**
	 * Returns the most recently shown dialog, cast so its buttons and list can be reached.
	 */
	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Presses the positive button of the latest dialog, then runs queued main-thread work so
	 * everything the click started has finished.
	 */
	private static void clickYes() {
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * With no network, item 1 of the 12-entry price list shows a message about the network. With a
	 * network, item 0 opens the offers wall and item 3 ends unpaid. A paid order at price 4 then
	 * raises 3000 to 11000: the 4 × rate bought coins plus the gift of 8000 − 4 × rate add up to
	 * exactly the promised 8000.
	 */
	@Test
	public void priceListOpensOffersWallOrPaymentAndAPaidOrderAddsGiftCoins() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connected network can be restored after the offline check.
		NetworkInfo mobile = connectivity.getActiveNetworkInfo();
		// Reports a disconnected mobile network, which isNetworkAvailable treats as no network.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		MainActivity main = startMain();
		main.findViewById(R.id.header_coins).performClick();
		assertEquals(12, latestDialog().getListView().getAdapter().getCount());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(latestMessage().contains("网络"));

		// Restores the original connected network.
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		main.findViewById(R.id.header_coins).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Offers wall"));
		main.findViewById(R.id.header_coins).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("not paid"));
		// Neither the offers wall nor the unpaid order changed the starting 3000.
		assertEquals("3000", coins(main));

		UmipayOrderInfo paid = new UmipayOrderInfo("order", "role", 1, "card", 4 * BaseActivity.YoumiPayExchangesRate, 4, 0, "");
		// The receiver is expected to return the one order it handled.
		assertEquals(1, main.orderReceiverListener.onReceiveOrders(Arrays.asList(paid)).size());
		// Runs the posted header update before the balance is read.
		shadowOf(main.getMainLooper()).idle();
		assertEquals("11000", coins(main));
		// The confirmation is expected to mention the 8000 coins promised for price 4.
		assertTrue(latestMessage().contains("8000"));
	}

	/**
	 * Buying no-ads for 2000 coins takes 3000 down to 1000 and hides the button. A second try with
	 * only 1000 fails and shows the coins_empty message. Accepting that message leads to the
	 * 12-entry price list, and the balance stays unchanged.
	 */
	@Test
	public void payingForNoAdvertsHidesTheButtonOrAsksForMoreCoins() {
		MainActivity main = startMain();
		// A first launch is expected to show an insert advert, because ads stay on until the no-ad
		// flag is stored.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Insert advert"));
		View button = main.findViewById(R.id.btn_pay_for_no_ad);
		button.performClick();
		clickYes();
		assertEquals(View.GONE, button.getVisibility());
		assertFalse(AdUtil.isAdEnable(main));
		assertEquals("1000", coins(main));

		button.performClick();
		clickYes();
		// With 1000 left the payment fails, and the failure message is the newest dialog.
		assertEquals(main.getString(R.string.coins_empty), latestMessage());
		// Accepting the failure message opens the price list.
		clickYes();
		assertEquals(12, latestDialog().getListView().getAdapter().getCount());
		assertEquals("1000", coins(main));
	}

	/**
	 * A broadcast of 500 earned points raises 3000 to 3500. The view-points broadcast is expected
	 * to open WelcomeActivity.
	 */
	@Test
	public void earnedPointsReachTheReceiverAndTheHeader() {
		MainActivity main = startMain();
		EarnPointsOrderList orders = new EarnPointsOrderList();
		orders.add(new EarnPointsOrderInfo("task", "wall", 1, 500));
		main.sendBroadcast(new Intent(PointsReceiver.ACTION_EARN_POINTS).putExtra(PointsReceiver.EXTRA_ORDERS, orders));
		shadowOf(main.getMainLooper()).idle();
		assertEquals("3500", coins(main));

		main.sendBroadcast(new Intent(PointsReceiver.ACTION_VIEW_POINTS));
		shadowOf(main.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
	}

	/**
	 * A local server answers the version check with version 9.5, a download link, a promotion link
	 * and a final 0. The first launch stores both links, awards 50 coins once (3000 to 3050) and
	 * offers the update; accepting it opens the download link. A second launch on the same day
	 * shows the no-ad button hidden and gives no second award, because canAwardCoins allows one
	 * award per calendar day.
	 */
	@Test
	public void versionCheckStoresLinksGivesCoinsOnceADayAndOffersTheUpdate() throws Exception {
		File version = File.createTempFile("version", ".txt");
		Files.write(version.toPath(), "9.5,http://app-host.example/new.apk,http://app-host.example/promo,0".getBytes());
		HttpServer server = WebServer.start(version, version);
		try {
			MainActivity main = startMain();
			// The version check finishes in the background, so the main looper is pumped until its
			// dialog appears.
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			DataShared data = new DataShared(main);
			assertEquals("http://app-host.example/promo", data.read(MainActivity.KEY_PROMOTION_URL));
			assertEquals("http://app-host.example/new.apk", data.read(MainActivity.KEY_DOWNLOAD_URL));
			// 3000 starting coins plus the 50-coin award.
			assertEquals("3050", coins(main));
			assertEquals(main.getString(R.string.tips_award_coins) + 50 + main.getString(R.string.coins),
					ShadowToast.getTextOfLatestToast());
			clickYes();
			assertEquals("http://app-host.example/new.apk", shadowOf(main).getNextStartedActivity().getDataString());

			// Clears the recorded dialogs so the next wait sees only the second launch's dialog.
			ShadowAlertDialog.reset();
			MainActivity again = startMain();
			assertEquals(View.GONE, again.findViewById(R.id.btn_pay_for_no_ad).getVisibility());
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("3050", coins(again));

			// an answer that comes after the activity is gone (left or rotated) shows no dialog
			ShadowAlertDialog.reset();
			Robolectric.buildActivity(MainActivity.class).create().destroy();
			// Waits about two seconds in 50 ms steps, draining the looper each time, which gives a
			// late answer time to arrive.
			for (int i = 0; i < 40; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			// Stops the server even when an assertion fails.
			server.stop(0);
		}
	}

	/**
	 * Paying 3001 with 3000 owned calls only onError and leaves the balance at 3000. After the
	 * stored balance is overwritten with an encoded 99999, the next refresh shows 0 and the one
	 * after that shows 3000 again.
	 */
	@Test
	public void theLedgerRefusesOverdraftsAndRollsBackATamperedStore() {
		MainActivity main = startMain();
		// Index 0 records success and index 1 failure; an array lets the anonymous callback write
		// to them.
		final boolean[] paid = { false, false };
		QstarPay.getInstance(main).payCoins(new QstarOrder(3001), new QStarPayCallBack() {
			public void onSuccess() {
				paid[0] = true;
			}

			public void onError(PayError error) {
				paid[1] = true;
			}
		});
		assertFalse(paid[0]);
		assertTrue(paid[1]);
		assertEquals(3000, QstarPay.getInstance(main).getOwnedCoins());

		// Writes the value in the same encoded form the store uses, so only the number itself is
		// changed.
		new DataShared(main).write(QstarPay.KEY_OWNED_COINS, ShortCut.encrypt("99999"));
		main.refreshCoins();
		assertEquals("0", coins(main));
		main.refreshCoins();
		assertEquals("3000", coins(main));
	}
}
