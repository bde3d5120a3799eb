/*
 * PagerTitleStrip whose constructors both apply one style from resources: a fixed text color, a
 * text size and centered gravity.
 */
package com.obrora;

import android.content.Context;
import android.support.v4.view.PagerTitleStrip;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.meldenia.R;

public class CustomPagerTitleStrip extends PagerTitleStrip{

	public CustomPagerTitleStrip(Context context) {
		super(context);
		init();
	}

	public CustomPagerTitleStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		this.setTextColor(getResources().getColor(R.color.base_white));
		// getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
		// a second time.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_medium));
		this.setGravity(Gravity.CENTER);
	}

}
