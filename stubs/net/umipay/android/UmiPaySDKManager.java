// Stand-in for the umipay payment SDK, which cannot be had here: it takes no money and delivers no order.
package net.umipay.android;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import net.umipay.android.interfaces.InitCallbackListener;
import net.umipay.android.interfaces.OrderReceiverListener;

public class UmiPaySDKManager {
	public static void initSDK(Context context, GameParamInfo info, InitCallbackListener initListener,
			OrderReceiverListener orderReceiverListener) {
		initListener.onInitCallback(0, "init success");
	}

	/** The pay view: here a toast that says nothing is paid. */
	public static void showPayView(Activity activity, UmiPaymentInfo info) {
		Toast.makeText(activity, "Payment stand-in: " + info.amount + " coins not paid", Toast.LENGTH_SHORT).show();
	}

	/** No order is ever paid here, so none is handed to the listener. */
	public static void setOrderCallback(OrderReceiverListener orderReceiverListener) {
	}
}
