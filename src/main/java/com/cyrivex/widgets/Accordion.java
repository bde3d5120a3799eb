/*
 * Builds a collapsible section from the widget_accordion layout. A click on the header row toggles
 * between show and hide, which rotate the arrow image and slide the content container in or out.
 * Title and content can be set before or after the child views are found. They are kept in fields
 * and applied in initializeLayout, or at once if the views already exist. The isHidden flag starts
 * true, records the state and keeps repeated show or hide calls from replaying the animations.
 */
package com.cyrivex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrevo.widgets.AdvancedTextView;
import com.welrevo.widgets.BaseXmlView;
import com.meldenia.resources.R;

import org.holoeverywhere.widget.FrameLayout;

/**
 * Collapsible section: a clickable header toggles a content area in and out, with an arrow that
 * rotates to show the state. The layout comes from layout_resource.
 */
public class Accordion extends BaseXmlView{

	private static final String tag = "Accordion";
	
	/**
	 * Each constructor hands this layout to the base view, and initializeLayout expects the five
	 * ids it looks up to be in it.
	 */
	public final static int layout_resource = R.layout.widget_accordion;
	public final static int image_resource_arrow_open = R.drawable.icon_arrow_open;
	public final static int image_resource_arrow_close = R.drawable.icon_arrow_close;
	
	private AdvancedTextView textview_Title;
	private FrameLayout frameLayout_ViewContainer;
	private ImageView imageview_Arrow;
	private RelativeLayout relativeLayout_Header;
	private FrameLayout frameLayout_ContentWrapper;
	
	/**
	 * Indicates if the content is hidden
	 */
	private boolean isHidden = true;
	
	/**
	 * The header title
	 */
	private String title;
	
	/**
	 * The content inside the accordion
	 */
	private View content;
	
	public Accordion(Context context) {
        super(context, layout_resource);
    }

    public Accordion(Context context, AttributeSet attrs) {
    	super(context, layout_resource, attrs);
    }

    public Accordion(Context context, AttributeSet attrs, int defStyle) {
    	super(context, layout_resource, attrs, defStyle);
    }
	
	@Override
	protected void initializeLayout(Context context) {
		super.initializeLayout(context);
		setClickable(true);
		setFocusable(true);
		
		textview_Title = findViewByIdCasted(R.id.widget_accordion_textview_title);
		frameLayout_ViewContainer = findViewByIdCasted(R.id.widget_accordion_frameLayout_content);
		imageview_Arrow = findViewByIdCasted(R.id.widget_accordion_imageview_arrow);
		relativeLayout_Header = findViewByIdCasted(R.id.widget_accordion_relativeLayout_header);
		frameLayout_ContentWrapper = findViewByIdCasted(R.id.widget_accordion_frameLayout_contentWrapper);
		
		// Applies a title or content given through setTitle or setContent before the child views
		// were found; until then those setters only store the values.
		textview_Title.setText(title);
		if(content != null)
			frameLayout_ViewContainer.addView(content);
		
		
		// Only the header row toggles, and the flag is read at click time, so each click does the
		// opposite of the current state.
		relativeLayout_Header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								
				if (isHidden)
					show();
				else
					hide();			
			}
		});
		
	}

	public void show() {
		// Does nothing before initializeLayout has found the arrow, or when already shown;
		// isHidden then stays unchanged.
		if(isHidden && imageview_Arrow != null){
			
			imageview_Arrow.startAnimation(getOpenArrowAnimation());			
			frameLayout_ViewContainer.startAnimation(getPrepareContentVisibleAnimation());	
			
			// The wrapper is made visible before the slide-in starts so the content can be seen
			// moving; hide sets it GONE again only after its slide-out ends.
			frameLayout_ContentWrapper.setVisibility(View.VISIBLE);
			
			frameLayout_ViewContainer.startAnimation(getContentVisibleAnimation());	
			
			
			isHidden = false;
		}
	}

	public void hide() {
		if(!isHidden && imageview_Arrow != null){
			
			imageview_Arrow.startAnimation(getCloseArrowAnimation());
			frameLayout_ViewContainer.startAnimation(getPrepareContentGoneAnimation());
			// The wrapper stays visible during this slide-out and is set GONE by the listener
			// attached in getContentGoneAnimation.
			frameLayout_ViewContainer.startAnimation(getContentGoneAnimation());
			
			isHidden = true;
		}
	}

	
	
	/**
	 * Turns the arrow 90 degrees around its centre in 500 ms; fillAfter keeps it turned after the
	 * animation ends, since the drawable itself is never swapped.
	 */
	private Animation getOpenArrowAnimation(){
		RotateAnimation animRotate = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
		animRotate.setDuration(500);
		animRotate.setFillAfter(true);
		
		return animRotate;
	}
	
	/**
	 * Runs from 90 back to 0 degrees, starting from the position that fillAfter left the arrow in
	 * after opening.
	 */
	private Animation getCloseArrowAnimation(){
		RotateAnimation animRotate = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
		animRotate.setDuration(500);
		animRotate.setFillAfter(true);
		
		return animRotate;
	}
	
	private Animation getContentVisibleAnimation(){		
		return AnimationUtils.loadAnimation(getContext(), R.anim.anim_left_to_right_slide);
	}
	
	private Animation getContentGoneAnimation(){		
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rigth_to_left_slide);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {				
				// Hiding the wrapper here rather than in hide lets the slide-out play on a visible
				// view until it finishes.
				frameLayout_ContentWrapper.setVisibility(View.GONE);
			}
		});
		
		return animation;
	}
	
	private Animation getPrepareContentVisibleAnimation(){
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_left_to_right_slide);
		// A zero duration makes this copy of the slide apply its transformation at once instead of
		// animating.
		animation.setDuration(0);
		
		return animation;
	}
	
	private Animation getPrepareContentGoneAnimation(){		
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rigth_to_left_slide);
		animation.setDuration(0);
		return animation;
	}
	
    public class BottomMarginScaler extends ScaleAnimation {
		
		private View mView;
		private android.widget.FrameLayout.LayoutParams mLayoutParams;
		private int mMarginBottomFromY;
		private int mMarginBottomToY;
		private boolean mVanishAfter = false;

		public BottomMarginScaler(float fromX, float toX, float fromY, float toY,
				int duration, View view, boolean vanishAfter) {
			super(fromX, toX, fromY, toY);
			setDuration(duration);
			mView = view;
			mVanishAfter = vanishAfter;
			mLayoutParams = (android.widget.FrameLayout.LayoutParams) view.getLayoutParams();
			
			final int height =  mView.getHeight();
			
			mMarginBottomFromY = (int) (height * fromY) + mLayoutParams.bottomMargin - height;
			mMarginBottomToY = (int) (0 - ((height * toY) + mLayoutParams.bottomMargin)) - height;					
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			
			if (interpolatedTime < 1.0f){

				int newMarginBottom = mMarginBottomFromY
						+ (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime);
					
				mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, 
						mLayoutParams.rightMargin, newMarginBottom);
				mView.getParent().requestLayout();

			} else if (mVanishAfter) {
				mView.setVisibility(View.GONE);
			}	
		}
	}
	
	/**
	 * Sets the title
	 * @param title
	 */
	public void setTitle(String title){
		// Stored so that initializeLayout can apply the title if the title view has not been found
		// yet.
		this.title = title;
		if(textview_Title != null)
			textview_Title.setText(title);
	}
	
	/**
	 * Sets the view inside the accordion
	 * @param content
	 */
	public void setContent(View content){
		this.content = content;
		
		if(frameLayout_ViewContainer != null){
			// Clears any earlier content so the container holds only one child; before layout the
			// view is only stored and is added in initializeLayout.
			frameLayout_ViewContainer.removeAllViews();
			frameLayout_ViewContainer.addView(content);
		}
		
	}
}
