// Stand-in for the youmi offers-wall SDK, which cannot be had here: the wall is a plain toast.
package net.youmi.android.offers;

import android.content.Context;
import android.widget.Toast;

public class OffersManager {
	private Context context;

	private OffersManager(Context context) {
		this.context = context;
	}

	public static OffersManager getInstance(Context context) {
		return new OffersManager(context);
	}

	public void onAppLaunch() {
	}

	public void showOffersWall() {
		Toast.makeText(context, "Offers wall (stand-in)", Toast.LENGTH_SHORT).show();
	}
}
