/*
 * Loads an animation resource found by name among the anim resources and overrides its duration.
 * When no duration is given it uses 300 ms.
 */
package com.calrolin.android.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimUtil {
	private static final long DEFAULT_DURATIONMILLIS = 300;
	public static Animation getAnim(Context c, String animname, Long durationMillis){
		Animation anim = AnimationUtils.loadAnimation(c, ClassUtil.getIDfromR(c,"anim",animname));
		// durationMillis must not be null, because it is unboxed here for setDuration.
		anim.setDuration(durationMillis);
		return anim;
	}
	public static Animation getAnim(Context c, String animname){
		return getAnim(c, animname,DEFAULT_DURATIONMILLIS);
	}
}
