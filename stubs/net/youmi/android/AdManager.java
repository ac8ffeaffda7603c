// Stand-in for the youmi ad SDK, which cannot be had here: it shows no real advert.
package net.youmi.android;

import android.content.Context;
import android.widget.Toast;

public class AdManager {
	private Context context;

	private AdManager(Context context) {
		this.context = context;
	}

	public static AdManager getInstance(Context context) {
		return new AdManager(context);
	}

	public void init(String appId, String appSecret, boolean isTestModel) {
	}

	/** Shows the insert advert: here a plain toast in its place. */
	public void showInsertAd() {
		Toast.makeText(context, "Insert advert (stand-in)", Toast.LENGTH_SHORT).show();
	}
}
