/*
 * Draws clickable text spans underlined in the text_title color, which is read from application
 * resources on each draw-state update. Subclasses supply onClick.
 */
package com.drarorio.style.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.welrevo.app.BaseApplication;
import com.drarorio.R;

public abstract class MeldeniaClickableSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		int linkColor = BaseApplication.getContext().getResources().getColor(R.color.text_title);
		ds.setColor(linkColor);
		ds.setUnderlineText(true);
	}

}
