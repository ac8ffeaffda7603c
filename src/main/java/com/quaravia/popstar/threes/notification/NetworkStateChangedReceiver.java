/*
 * Reacts to each broadcast it receives by running the announcement check, which itself tests WiFi
 * and schedules the fetch.
 */
package com.quaravia.popstar.threes.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络状态变化监听
 * 
 */
public class NetworkStateChangedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.checkNotification(context);
	}
}
