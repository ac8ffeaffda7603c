/*
 * Receives lists of earned-points orders from the offers SDK and credits each order's points as
 * coins through QstarPay, logging and recording an event for each one. Viewing points opens
 * WelcomeActivity.
 */
package com.quaravia.popstar.threes;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quaravia.popstar.threes.qstarinterface.PayError;
import com.quaravia.popstar.threes.qstarinterface.QStarPayCallBack;
import com.quaravia.popstar.threes.qstarinterface.QstarOrder;
import com.quaravia.popstar.threes.qstarinterface.QstarPay;
import com.quaravia.popstar.threes.util.ShortCut;

import net.youmi.android.offers.EarnPointsOrderInfo;
import net.youmi.android.offers.EarnPointsOrderList;
import net.youmi.android.offers.PointsReceiver;

public class YoumiPointsReceiver extends PointsReceiver {
	private String TAG = "YoumiPointsReceiver";
	@Override
	protected void onEarnPoints(Context context, EarnPointsOrderList pointsList) {
		Log.i(TAG, "onEarnPoints!!! ");
		try {
			if (pointsList != null) {
				for (int i = 0; i < pointsList.size(); i++) {
					EarnPointsOrderInfo temporder = pointsList.get(i);
					Log.i(TAG, "msg = " + temporder.getMessage());
					Log.i(TAG, "Channel = " + temporder.getChannelId());
					Log.i(TAG, "Status = " + temporder.getStatus());
					Log.i(TAG, "GET COINS: " + temporder.getPoints());

					// Each order is credited separately, and the result callbacks ignore both
					// success and error.
					final QstarOrder qstarorder = new QstarOrder(temporder.getPoints());
					QstarPay.getInstance(context).addCoins(qstarorder, new QStarPayCallBack() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onError(PayError error) {

						}
					});

					// This inner catch keeps a failed event report from stopping the remaining
					// orders. Any other exception ends the loop and is swallowed by the outer
					// catch.
					try {
						ShortCut.onEvent(context, "qstar_get_points", temporder.getPoints());
				    }catch(Exception e){

                     }

				}
			} else {
				Log.i(TAG, "onPullPoints:pointsList is null");
			}
		}catch(Exception e){

		}
	}

	@Override
	protected void onViewPoints(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, WelcomeActivity.class);
		// The context here may not be an activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
		// start an activity from such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
