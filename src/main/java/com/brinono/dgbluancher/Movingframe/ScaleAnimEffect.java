package com.brinono.dgbluancher.Movingframe;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Builds the zoom used on focus changes. setAttributes stores the scale range and duration, and
 * each createAnimation call makes a new animation from them about the view's centre that keeps
 * its end state.
 */
public class ScaleAnimEffect {

	private float fromXScale;
	private float toXScale;
	private float fromYScale;
	private float toYScale;
	private long duration;

	public void setAttributes(float fromXScale, float toXScale, float fromYScale,
			float toYScale, long duration) {
		this.fromXScale = fromXScale;
		this.toXScale = toXScale;
		this.fromYScale = fromYScale;
		this.toYScale = toYScale;
		this.duration = duration;
	}

	public Animation createAnimation() {
		ScaleAnimation anim = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setFillAfter(true);
		anim.setDuration(duration);
		return anim;
	}
}
