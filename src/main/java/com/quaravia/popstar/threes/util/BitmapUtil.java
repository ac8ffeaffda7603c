/*
 * Renders a view into a bitmap and stores bitmaps as PNG files in a named folder on external
 * storage. getFile builds the single path that saving, loading and existence checks all use.
 */
package com.quaravia.popstar.threes.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

	public static Bitmap getBitmapFromView(View view) {
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static File getFile(String folderName, String fileName) {
		return new File(new File(Environment.getExternalStorageDirectory(), folderName), fileName);
	}

	public static File saveBitmap(Bitmap bitmap, String folderName, String fileName) {
		File file = getFile(folderName, fileName);
		// Creates the folder on the first save. The result is ignored because mkdirs also returns
		// false when the folder already exists.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	public static boolean isImageExist(String folderName, String fileName) {
		return getFile(folderName, fileName).exists();
	}
}
