// Stand-in for the youmi offers SDK: keeps the listeners that PointsReceiver tells of earned points.
package net.youmi.android.offers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PointsManager {
	private static final PointsManager instance = new PointsManager();
	private List<PointsChangeNotify> notifies = new ArrayList<PointsChangeNotify>();

	public static PointsManager getInstance(Context context) {
		return instance;
	}

	public void registerNotify(PointsChangeNotify notify) {
		notifies.add(notify);
	}

	public void unRegisterNotify(PointsChangeNotify notify) {
		notifies.remove(notify);
	}

	void notifyPoints(int points) {
		for (PointsChangeNotify notify : new ArrayList<PointsChangeNotify>(notifies)) {
			notify.onPointBalanceChange(points);
		}
	}
}
