/*
 * Collects several unrelated helpers: a network check, an order id built from the user id and the
 * current time, and the gift coins for a price. It also sends analytics events through
 * MobclickAgent, limits a coin award to once per day using DataShared, and encodes stored values
 * as Base64.
 */
package com.quaravia.popstar.threes.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.quaravia.popstar.threes.BaseActivity;
import com.quaravia.popstar.threes.MainApplication;
import com.quaravia.popstar.threes.notification.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShortCut {
	private static final String KEY_AWARD_DAY = "award_day";
	// R.array.coins_price 中每个价格(元)承诺的金币数
	private static final int[] PRICES = { 1, 2, 4, 8, 16, 30, 50, 100, 200, 500, 1000 };
	/**
	 * Matches PRICES by index: price PRICES[i] promises PROMISED_COINS[i] coins, so a price of 4
	 * promises 8000.
	 */
	private static final long[] PROMISED_COINS = { 1000, 3000, 8000, 20000, 50000, 100000,
			200000, 1000000, 3000000, 10000000, 20000000 };

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	public static String generateOrderId(Context context) {
		// The id is the user id, an underscore, then the current epoch time in milliseconds.
		return Utils.getUid(context) + "_" + System.currentTimeMillis();
	}

	/**
	 * 赠送的金币: 承诺的金币数减去按兑换比例换算的金币数
	 */
	public static long calGiftCoins(int money) {
		// Searches for the exact price. A price of 4 matches index 2 and gives 8000 − 4 ×
		// YoumiPayExchangesRate, with the cast keeping the product in long. Any amount not in
		// PRICES, including 0, gives 0.
		for (int i = 0; i < PRICES.length; i++) {
			if (PRICES[i] == money) {
				return PROMISED_COINS[i] - (long) money * BaseActivity.YoumiPayExchangesRate;
			}
		}
		return 0;
	}

	public static void onEvent(Context context, String event, int value) {
		// The value is sent as its decimal string.
		MobclickAgent.onEvent(context, event, String.valueOf(value));
	}

	/**
	 * 每个自然日只奖励一次
	 */
	public static boolean canAwardCoins() {
		DataShared data = new DataShared(MainApplication.mainActivity);
		// Formats the local calendar date as yyyyMMdd. Locale.US keeps the digits the same
		// whatever the device language, so stored dates compare equal.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		if (today.equals(data.read(KEY_AWARD_DAY))) {
			return false;
		}
		// The date is stored before returning true, so a second call on the same date returns
		// false. This relies on MainApplication.mainActivity being set.
		data.write(KEY_AWARD_DAY, today);
		return true;
	}

	public static String encrypt(String plain) {
		// Both directions use the platform default charset, so non-ASCII text only round-trips
		// when encoding and decoding run with the same charset.
		return Base64.encodeToString(plain.getBytes(), Base64.NO_WRAP);
	}

	public static String decrypt(String coded) {
		return new String(Base64.decode(coded, Base64.NO_WRAP));
	}
}
