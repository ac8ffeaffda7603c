/*
 * Feeds the help pager with one page per helpPicId entry; each page is a new HelpFragment given
 * its position through HelpFragment.getBundle, and every page reports the same title.
 */
package com.quaravia.popstar.threes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class HelpFragmentAdapter extends FragmentPagerAdapter {
	private int mCount = HelpFragment.helpPicId.length;

	public HelpFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public Fragment getItem(int position) {
		Bundle b = HelpFragment.getBundle(position);
		HelpFragment f = new HelpFragment();
		f.setArguments(b);
		return f;
	}

	public int getCount() {
		return mCount;
	}

	public CharSequence getPageTitle(int position) {
		return "Options";
	}

}
