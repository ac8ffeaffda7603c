/*
 * Supplies the pages of the options pager from a list fixed at construction. A high-score page
 * comes first only when a saved high-score image exists, followed by the menu and more-games
 * pages. That gives either 2 or 3 pages.
 */
package com.quaravia.popstar.threes;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quaravia.popstar.threes.util.BitmapUtil;

import java.util.ArrayList;

class OptionFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private int mCount;
	
	public OptionFragmentAdapter(FragmentManager fm) {
		super(fm);	
		if (BitmapUtil.isImageExist(HighScoreFragment.folderName, HighScoreFragment.fileName)) {
			fragmentList.add(new HighScoreFragment());
		}
		fragmentList.add(new MenuListFragment());
		fragmentList.add(new MoreGameFragment());

		// The count is fixed here, so an image saved after this adapter was built adds no page
		// until a new adapter is created.
		mCount = fragmentList.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = fragmentList.get(position);
		return f;
	}

	@Override
	public int getCount() {
		return mCount;
	}
	
    @Override
    public CharSequence getPageTitle(int position) {
        // Every page reports the same title.
        return "Options";
    }
}
