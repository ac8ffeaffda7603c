// Stand-in for the youmi offers SDK: the receiver of its earn-points and view-points broadcasts.
package net.youmi.android.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PointsReceiver extends BroadcastReceiver {
	public static final String ACTION_EARN_POINTS = "net.youmi.android.offers.EARN_POINTS";
	public static final String ACTION_VIEW_POINTS = "net.youmi.android.offers.VIEW_POINTS";
	/** The EarnPointsOrderList of an earn-points broadcast. */
	public static final String EXTRA_ORDERS = "orders";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_EARN_POINTS.equals(intent.getAction())) {
			EarnPointsOrderList orders = (EarnPointsOrderList) intent.getSerializableExtra(EXTRA_ORDERS);
			onEarnPoints(context, orders);
			int points = 0;
			for (int i = 0; orders != null && i < orders.size(); i++) {
				points += orders.get(i).getPoints();
			}
			PointsManager.getInstance(context).notifyPoints(points);
		} else if (ACTION_VIEW_POINTS.equals(intent.getAction())) {
			onViewPoints(context);
		}
	}

	protected abstract void onEarnPoints(Context context, EarnPointsOrderList pointsList);

	protected abstract void onViewPoints(Context context);
}
