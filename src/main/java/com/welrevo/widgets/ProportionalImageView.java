/*
 * An ImageView that sizes itself to the drawable's aspect ratio. It takes one dimension from the
 * parent's measure spec and derives the other. The fill mode, read from XML, picks which dimension
 * is fixed. On API 16 and above the result is then clamped to the view's maximum width and height.
 */
package com.welrevo.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welrevo.R;
import com.welrevo.utils.ApiVersionHelper;

public class ProportionalImageView extends ImageView {

	/**
	 * Values of the fill attribute: FILL_WIDTH fixes the width, FILL_HEIGHT fixes the height.
	 */
	public static final int FILL_WIDTH = 1;
	public static final int FILL_HEIGHT = 2;
	
	@SuppressWarnings("unused")
	private static final String tag = "ProportionalImageView";
	
    private int fill = FILL_WIDTH;
	
    /**
     * Built without attributes, the view keeps the FILL_WIDTH default.
     */
    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs){
    	// Load attributes
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProportionalImageView);
        // Defaults to FILL_WIDTH when the attribute is absent.
        fill = a.getInt(R.styleable.ProportionalImageView_fill, FILL_WIDTH);
        a.recycle();
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int width;
    	int height;
    	
    	if(fill == FILL_HEIGHT){
    		height = View.MeasureSpec.getSize(heightMeasureSpec);
        	// Integer math; for example a height of 300 and a 200x100 drawable give a width of
        	// 200*300/100 = 600. With no drawable both sizes become 0.
        	width = getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth() * height / getDrawable().getIntrinsicHeight();
    	} else {
    		width = View.MeasureSpec.getSize(widthMeasureSpec);
        	// For example a width of 480 and a 640x480 drawable give a height of 480*480/640 =
        	// 360, with any fraction truncated.
        	height = getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight() * width / getDrawable().getIntrinsicWidth();
    	}

        // getMaxWidth and getMaxHeight exist only from API 16, so older versions skip the clamp.
        if (ApiVersionHelper.isApiVersionSupported(Build.VERSION_CODES.JELLY_BEAN)) {
        	width = width > getMaxWidth() ? getMaxWidth() : width;
        	height = height > getMaxHeight() ? getMaxHeight() : height;
        }

        // Only the spec sizes are used; the spec modes are not consulted.
        setMeasuredDimension(width, height);
    }
}
