package com.welrevo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.welrevo.utils.FontsHelper;
import com.welrevo.utils.StringUtils;

import org.holoeverywhere.widget.TextView;

/**
 * TextView that can take its font from the assets by name.
 */
public class AdvancedTextView extends TextView {

	public AdvancedTextView(Context context) {
		super(context);
	}

	public AdvancedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * defStyle is the style attribute the superclass applies when the layout sets none.
	 */
	public AdvancedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Loads assets/fonts/fontName; a blank name keeps the current font.
	 */
	public void setFontName(String fontName) {
		// FontsHelper is never reached with a null, empty or blank name.
		if (!StringUtils.isNullOrWhiteSpace(fontName))
			setTypeface(FontsHelper.loadFont(fontName));
	}
}
