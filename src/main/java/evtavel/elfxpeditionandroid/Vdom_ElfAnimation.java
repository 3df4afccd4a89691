/*
 * A TranslateAnimation that can carry the Vdom_GameElf it moves, so code that receives the
 * animation can reach that elf; the reference stays null until setAnimatedElf is called.
 */
package evtavel.elfxpeditionandroid;

import android.view.animation.TranslateAnimation;

public class Vdom_ElfAnimation extends TranslateAnimation {

	private Vdom_GameElf animatedElf;
	
	public Vdom_ElfAnimation(float fromXDelta, float toXDelta, float fromYDelta,
			float toYDelta) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
	}
	
	public Vdom_GameElf getAnimatedElf() {
		return animatedElf;
	}

	public void setAnimatedElf(Vdom_GameElf animatedElf) {
		this.animatedElf = animatedElf;
	}
}
