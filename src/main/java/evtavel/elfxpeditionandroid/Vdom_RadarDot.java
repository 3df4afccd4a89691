/*
 * An ImageView dot on a circular radar that tracks one elf. The constructor stores the radar
 * geometry and container, adds the dot at the radar centre, then calls updateDot. updateDot places
 * the dot by angle from the elf's horizontal offset and by distance from its scale. removeDot
 * hides the dot and detaches it from the container.
 */
package evtavel.elfxpeditionandroid;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Vdom_RadarDot extends ImageView {

	private Vdom_GameElf elf;
	private float radarRadius;
	private int dotWidth;
	private int dotHeight;
	private int offsetX;
	private int offsetY;
	private float screenWidth;
	private RelativeLayout container;
	
	public Vdom_RadarDot (Context context, Vdom_GameElf elf, float radarMaxRadius, int offsetX, int offsetY, float screenWidth, RelativeLayout container)
	{
		super(context);
		this.elf = elf;
		this.radarRadius = radarMaxRadius;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.screenWidth = screenWidth;
		this.container = container;
		
		placeDot();
	}

	private void placeDot() 
	{
		// The dot is one fifth of the radius, so a radius of 100 gives a 20x20 dot.
		dotWidth = Math.round(radarRadius / 5);
		dotHeight = dotWidth;
		
		//Set image for the dot to be displayed
		this.setImageResource(R.drawable.capture_radar_dot);
		
		//Add the dot to the radar
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dotWidth, dotHeight);
		// Centers the dot on the radar centre: with offsetX 100, radius 100 and dotWidth 20 the
		// margin is 190; dotWidth/2 uses integer division.
		layoutParams.leftMargin = Math.round(offsetX + radarRadius - dotWidth/2); 
		layoutParams.topMargin = Math.round(offsetY + radarRadius - dotHeight/2);
		//Add the layout parameters to the image
		container.addView(this, layoutParams);
		//Refresh dot position
		updateDot();
	}
	
	public void updateDot()
	{
		if (elf != null) {
			
			float centralPoint = screenWidth /2;
			float currentPoint = elf.getOffsetX() - centralPoint;
			
			//Map the horizontal offset from the screen center to an angle in radians
			float rotation =  (float) (currentPoint * 90 / screenWidth * Math.PI / 180);
	
			// The distance is radius/2*(2-scale): scale 1 gives radius/2, scale 0 the full radius
			// and scale 2 zero. With distance 50 at 45 degrees, x and y are both about 35.4, since
			// the square root yields the cosine part as a non-negative value.
			float x = (float) (Math.sin(rotation) * (radarRadius/2 * (2 - elf.getScale())));
			float y = (float) Math.sqrt((radarRadius/2 * (2 - elf.getScale())) * (radarRadius/2 * (2 - elf.getScale())) - x * x);
			// Beyond these limits |currentPoint| exceeds screenWidth and the angle passes 90
			// degrees, so y is negated to put the dot below the centre.
			if (elf.getOffsetX() > screenWidth * 1.5 || elf.getOffsetX() < -screenWidth *0.5)
				y = -y;
			
			//Move the dot accordingly
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dotWidth, dotHeight);
			lp.leftMargin = Math.round(offsetX + radarRadius - dotWidth/2 + x);
			// y is subtracted because screen y grows downward, so a positive y moves the dot up.
			lp.topMargin = Math.round(offsetY + radarRadius - dotWidth/2 - y);
			setLayoutParams(lp);
		}
	}
	
	public void removeDot ()
	{
		this.setVisibility(GONE);
		container.removeView(this);
	}
}
