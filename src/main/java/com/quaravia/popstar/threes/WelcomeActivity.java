/*
 * Launch entry that starts MainActivity at once and finishes itself, so pressing back from the
 * game does not return here.
 */
package com.quaravia.popstar.threes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
