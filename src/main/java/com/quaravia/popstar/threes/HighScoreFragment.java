/*
 * Shows the saved high-score picture, read from a fixed file in external storage, as the
 * fragment's whole view.
 */
package com.quaravia.popstar.threes;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaravia.popstar.threes.util.BitmapUtil;

public final class HighScoreFragment extends Fragment {
	/**
	 * ShareUtil also uses this folder and writes share.png into it.
	 */
	public static String folderName = "popstar_threes";
	public static String fileName = "high_score.png";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView highScorePic = new ImageView(getActivity());
		// decodeFile returns null when the file is missing or unreadable, and the view is then
		// left empty.
		highScorePic.setImageBitmap(BitmapFactory.decodeFile(BitmapUtil.getFile(folderName, fileName).getPath()));
		return highScorePic;
	}
}
