/*
 * Saves the bitmap as share.png in the high-score folder and opens a chooser for an ACTION_SEND
 * intent that carries the file and the text. The same text is also the chooser title.
 */
package com.quaravia.popstar.threes.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.quaravia.popstar.threes.HighScoreFragment;

public class ShareUtil {

	public static void openSharePicView(Activity activity, Bitmap bitmap, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(BitmapUtil.saveBitmap(bitmap, HighScoreFragment.folderName, "share.png")));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, text));
	}
}
