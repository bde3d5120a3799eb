/*
 * Check box usable from XML layouts; its constructor passes context and attributes to its parent.
 */
package com.welrevo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import org.holoeverywhere.widget.CheckBox;

public class AdvancedCheckBox extends CheckBox {

	public AdvancedCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
