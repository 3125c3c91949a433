/* Stand-in for the AMap SDK's marker AnimationSet (the SDK's native renderer and AMap's servers can't
 * be had here): animations played together; nothing renders them. */
package com.amap.api.maps.model.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {

	final boolean shareInterpolator;
	final List<Animation> animations = new ArrayList<Animation>();

	public AnimationSet(boolean shareInterpolator) {
		this.shareInterpolator = shareInterpolator;
	}

	public void addAnimation(Animation animation) {
		animations.add(animation);
	}
}
