package com.welrevo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import org.holoeverywhere.widget.Button;

public class AdvancedButton extends Button {

	public AdvancedButton(Context context) {
		super(context);
	}

	public AdvancedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvancedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
