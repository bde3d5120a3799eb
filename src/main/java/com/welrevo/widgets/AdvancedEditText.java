/*
 * Text field usable from XML layouts; its constructor passes context and attributes to its parent.
 */
package com.welrevo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import org.holoeverywhere.widget.EditText;

public class AdvancedEditText extends EditText {

	public AdvancedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
