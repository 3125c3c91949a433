/* Stand-in for the AMap SDK's marker Animation (the SDK's native renderer and AMap's servers can't be
 * had here): keeps a duration and an interpolator; nothing renders it. */
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

	long duration;
	Interpolator interpolator;

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}
}
