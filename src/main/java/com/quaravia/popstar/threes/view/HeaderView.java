/*
 * Top bar whose coin text and coin click both go through the header_coins child, which is looked
 * up again on every call.
 */
package com.quaravia.popstar.threes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaravia.popstar.threes.R;

/**
 * 顶部栏: 菜单图标和金币数, 金币数的布局在 R.layout.main 中
 */
public class HeaderView extends LinearLayout {

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Works only once the layout holds a header_coins child that is a TextView; otherwise the
	 * lookup or the cast fails.
	 */
	public void setCoinsText(String coins) {
		((TextView) findViewById(R.id.header_coins)).setText(coins);
	}

	public void setOnCoinClickListener(OnClickListener listener) {
		findViewById(R.id.header_coins).setOnClickListener(listener);
	}
}
