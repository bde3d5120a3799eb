/*
 * Plays view animations loaded from anim resources through static helpers that share one loader.
 * Each public method picks a resource and passes it, with an optional listener, to the private
 * startAnimation. That method loads the animation with the application context and starts it on
 * the view.
 */
package com.welrevo.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welrevo.R;
import com.welrevo.app.BaseApplication;

public final class AnimationHelper {
	public static final int fadeAnimationResource = R.anim.anim_fade_in;
	public static final int hideAnimationResource = R.anim.anim_hide;
	public static final int slideInLeftAnimationResource = R.anim.slide_in_left;
	public static final int slideOutRightAnimationResource = R.anim.slide_out_right;

	private AnimationHelper(View view, Animation.AnimationListener listener) {
	}

	private static void startAnimation(int resource, View view) {
		startAnimation(resource, view, null);
	}

	/**
	 * Loads a fresh Animation on every call, so a listener never carries over from one run to the
	 * next. The application context must already be set, because loading goes through it.
	 */
	private static void startAnimation(int resource, View view, Animation.AnimationListener listener) {
		Animation anim = AnimationUtils.loadAnimation(BaseApplication.getContext(), resource);
		if (listener != null) {
			anim.setAnimationListener(listener);
		}
		view.startAnimation(anim);
	}

	public static void startFadeIn(View view) {
		startAnimation(fadeAnimationResource, view);
	}

	public static void startFadeIn(View view, Animation.AnimationListener listener) {
		startAnimation(fadeAnimationResource, view, listener);
	}

	public static void startHide(View view) {
		startAnimation(hideAnimationResource, view);
	}

	public static void startHide(View view, Animation.AnimationListener listener) {
		startAnimation(hideAnimationResource, view, listener);
	}
}
