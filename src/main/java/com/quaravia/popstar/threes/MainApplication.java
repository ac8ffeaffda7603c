/*
 * Holds the static MainActivity reference that the menu fragments use.
 */
package com.quaravia.popstar.threes;

import android.app.Application;

public class MainApplication extends Application {

	public static MainActivity mainActivity = null;
	
	public MainApplication() {
		
	}
}
