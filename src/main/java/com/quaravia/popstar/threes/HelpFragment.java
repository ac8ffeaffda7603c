/*
 * Shows one page of the help pager: the position in its arguments picks a picture from helpPicId
 * and a tip from helpTips, and the play button finishes the host activity. Arguments must be set
 * from getBundle, because onCreateView reads the position from them.
 */
package com.quaravia.popstar.threes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class HelpFragment extends Fragment {
	public static int[] helpPicId = { R.drawable.help_1, R.drawable.help_2,
			R.drawable.help_3 };
	/**
	 * Static and filled from string resources in onCreate, which runs before onCreateView reads
	 * it; all instances share the same array.
	 */
	public static String[] helpTips = new String[3];

	private int pos = 0;

	private static final String KEY_POS = "postion";

	public static Bundle getBundle(int position) {
		Bundle b = new Bundle();
		b.putInt(KEY_POS, position);
		return b;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helpTips[0] = getString(R.string.help1_scroll_to_move);
		helpTips[1] = getString(R.string.help2_join_when_meet);
		helpTips[2] = getString(R.string.help3_go_for_2048);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The position must be 0 to 2 to index both three-entry arrays.
		pos = getArguments().getInt(KEY_POS);
		View v = inflater.inflate(R.layout.fragment_help, container,
				false);
		ImageView helpPic = (ImageView) v.findViewById(R.id.iv_help_pic);
		helpPic.setImageResource(helpPicId[pos]);
		TextView helpTipsView = (TextView) v.findViewById(R.id.iv_help_tips);
		helpTipsView.setText(helpTips[pos]);
		
		Button helpPlayBtn = (Button) v.findViewById(R.id.btn_help_play);
		helpPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}

		});
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
