/*
 * Reads and writes string values in the app's private SharedPreferences file named by
 * Utils.PREFERENCES_NAME. The preferences are fetched again on every call.
 */
package com.quaravia.popstar.threes.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaravia.popstar.threes.notification.Utils;

public class DataShared {
	private Context mContext;

	public DataShared(Context context) {
		mContext = context;
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public String read(String key) {
		// A key that was never written reads as the empty string, which callers compare against.
		return getPreferences().getString(key, "");
	}

	public void write(String key, String value) {
		// commit writes synchronously, so a read right afterwards sees the new value.
		getPreferences().edit().putString(key, value).commit();
	}
}
