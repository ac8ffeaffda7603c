/*
 * Thin wrapper that shows a Youmi interstitial advert for a context. getInstance builds a new
 * wrapper on every call rather than reusing one.
 */
package com.quaravia.popstar.threes.util;

import android.content.Context;

import net.youmi.android.AdManager;

public class InsertAdsManager {
	private Context mContext;

	private InsertAdsManager(Context context) {
		mContext = context;
	}

	public static InsertAdsManager getInstance(Context context) {
		return new InsertAdsManager(context);
	}

	public void show() {
		AdManager.getInstance(mContext).showInsertAd();
	}
}
