package com.welrevo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import org.holoeverywhere.widget.EditText;

public class AdvancedEditText extends EditText {

	public AdvancedEditText(Context context) {
		super(context);
	}

	public AdvancedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvancedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
