/*
 * Button usable from XML layouts; its constructor passes context and attributes to its parent.
 */
package com.welrevo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import org.holoeverywhere.widget.Button;

public class AdvancedButton extends Button {

	public AdvancedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
