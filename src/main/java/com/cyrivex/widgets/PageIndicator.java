/*
 * Extends LinearLayout, adding only a context constructor and no behaviour.
 */
package com.cyrivex.widgets;

import android.content.Context;

import org.holoeverywhere.widget.LinearLayout;

public class PageIndicator extends LinearLayout{

	public PageIndicator(Context context) {
		super(context);
	}

}
