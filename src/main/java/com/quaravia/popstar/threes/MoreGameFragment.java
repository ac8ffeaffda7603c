/*
 * Builds the more-games page, whose single button opens a promotion URL in a viewer. It prefers
 * the URL that MainActivity stored from the version response and otherwise uses the built-in
 * default.
 */
package com.quaravia.popstar.threes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.quaravia.popstar.threes.util.DataShared;

public final class MoreGameFragment extends Fragment {
	private String mContent = "???";
	private static String DefaultZhPromotionUrl = "http://app-host.example/home";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_more_game, container, false);
		Button moreGameBtn = (Button) v.findViewById(R.id.btn_more_game);
		
		moreGameBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					String pUrl = DefaultZhPromotionUrl;	
					// This is the third field of the version response, written by
					// getNetworkVersion. When it is null or empty, the default URL is kept.
					String webPUrl = new DataShared(MainApplication.mainActivity).read(MainActivity.KEY_PROMOTION_URL);
					if (!TextUtils.isEmpty(webPUrl)) {
						pUrl = webPUrl;
					}
					// Parse or launch failures are caught below and swallowed, so the button then
					// has no effect.
					Uri uri = Uri.parse(pUrl);
					MainApplication.mainActivity.startActivity(new Intent(
							Intent.ACTION_VIEW, uri));
				} catch (Exception e) {
					
				}
			}
			
		});
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
}
