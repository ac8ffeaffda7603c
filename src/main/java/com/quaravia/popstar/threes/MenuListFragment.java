/*
 * Builds the options menu page. Resume closes the host activity, and help opens the help screen
 * and then closes it. Rate opens the store listing for this package, and free coins opens the
 * offers wall. The rate and free-coins handlers use MainApplication.mainActivity, so they depend
 * on MainActivity.onCreate having run first.
 */
package com.quaravia.popstar.threes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import net.youmi.android.offers.OffersManager;

public final class MenuListFragment extends Fragment {
	private String mContent = "???";
	private static final String PackageName = "com.quaravia.popstar.threes";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_menu, container, false);
		Button resumeBtn = (Button) v.findViewById(R.id.btn_menu_resume);
		Button helpBtn = (Button) v.findViewById(R.id.btn_menu_help);
		Button rateBtn = (Button) v.findViewById(R.id.btn_menu_rate);
		Button freeCoinButton = (Button) v.findViewById(R.id.btn_menu_free_coins);
		
		resumeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finishing the host activity returns to whatever screen started it.
				getActivity().finish();
			}
			
		});
		
		helpBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
				getActivity().startActivity(helpIntent);
				// The menu is finished after starting help, so going back from help skips this
				// page.
				getActivity().finish();
			}
			
		});
		
		rateBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Any exception is swallowed, for example when no app can handle the store
					// link, and the click then does nothing.
					MainApplication.mainActivity.startActivity(new Intent(
							Intent.ACTION_VIEW, Uri
									.parse("market://details?id=" + PackageName)));
				} catch (Exception e) {
					
				}
			}
			
		});

		freeCoinButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The offers wall is opened with MainActivity as its context, not with this
				// fragment's activity.
				OffersManager offersManager = OffersManager.getInstance(MainApplication.mainActivity);
				offersManager.showOffersWall();
			}
		});
		
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
