/*
 * Decides whether adverts show and sells their removal for coins. The flag stored under
 * KEY_IS_AD_ENABLE turns ads off when it holds "0". The confirmation dialog spends NO_AD_PRICE
 * coins through QstarPay, writes that flag on success and reports back through the caller's
 * callback.
 */
package com.quaravia.popstar.threes.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quaravia.popstar.threes.MainActivity;
import com.quaravia.popstar.threes.MainApplication;
import com.quaravia.popstar.threes.R;
import com.quaravia.popstar.threes.qstarinterface.AdPaidCallBack;
import com.quaravia.popstar.threes.qstarinterface.PayError;
import com.quaravia.popstar.threes.qstarinterface.QStarPayCallBack;
import com.quaravia.popstar.threes.qstarinterface.QstarOrder;
import com.quaravia.popstar.threes.qstarinterface.QstarPay;

public class AdUtil {
	public static final String KEY_IS_AD_ENABLE = "is_ad_enable";
	private static final int NO_AD_PRICE = 2000;

	public static boolean isAdEnable(Context context) {
		// Only the exact string "0" turns ads off. An unset key reads as "", which leaves ads on.
		return !"0".equals(new DataShared(context).read(KEY_IS_AD_ENABLE));
	}

	public static void showPayForNoAdDialog(final AdPaidCallBack callBack) {
		// Uses MainApplication.mainActivity instead of a passed context, so that field must hold a
		// live activity when the dialog is shown.
		final MainActivity activity = MainApplication.mainActivity;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.tips);
		// The price fills the placeholder in the tips text.
		builder.setMessage(activity.getString(R.string.pay_for_no_ad_tips, NO_AD_PRICE));
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				QstarPay.getInstance(activity).payCoins(new QstarOrder(NO_AD_PRICE), new QStarPayCallBack() {
					@Override
					public void onSuccess() {
						// The flag is written before the callbacks, so isAdEnable already reports
						// false when callBack.onSuccess runs. refreshCoins then shows the reduced
						// balance.
						new DataShared(activity).write(KEY_IS_AD_ENABLE, "0");
						activity.refreshCoins();
						callBack.onSuccess();
					}

					@Override
					public void onError(PayError error) {
						// The caller hears about the failure first, then the shortfall dialog is
						// offered. A purchase made from that dialog only refreshes the balance and
						// does not retry the no-ad payment.
						callBack.onError(activity.getString(R.string.coins_empty));
						activity.showCoinsUnenoughDialog(new QStarPayCallBack() {
							@Override
							public void onSuccess() {
								activity.refreshCoins();
							}

							@Override
							public void onError(PayError error) {
							}
						});
					}
				});
			}
		});
		// With a null listener, the no button just closes the dialog.
		builder.setNegativeButton(R.string.no, null);
		builder.create().show();
	}
}
