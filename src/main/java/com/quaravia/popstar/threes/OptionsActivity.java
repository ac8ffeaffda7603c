/*
 * Shows the options pages in a ViewPager from the shared pager layout. The pages come from
 * OptionFragmentAdapter through the support fragment manager.
 */
package com.quaravia.popstar.threes;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

public class OptionsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new OptionFragmentAdapter(getSupportFragmentManager()));
	}
}
