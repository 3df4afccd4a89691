package evtavel.elfxpeditionandroid;

import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

//Animation set that keeps a reference to its animated image,
//so the image can be hidden once the animation is over.
public class Vdom_CaptureAnimation extends AnimationSet {

	private boolean isCaptureAnimation = true;
	public ImageView animatedImage;
	
	public Vdom_CaptureAnimation(boolean shareInterpolator, ImageView animatedImage)
	{
		super(shareInterpolator);
		this.animatedImage = animatedImage;
	}
	
	/**
	 * GONE also frees the image's layout space. This does nothing when the set was built without
	 * an image.
	 */
	public void removeAnimatedView() {
		if (animatedImage != null)
			animatedImage.setVisibility(View.GONE);
	}
}
