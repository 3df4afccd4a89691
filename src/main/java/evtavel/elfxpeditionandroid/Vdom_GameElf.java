/*
 * An ImageView for one game elf that holds its movement state (last and offset positions, scale,
 * direction), its difficulty, a random type and a link to a Vdom_RadarDot. isCapturable tests
 * offsetX and offsetY against a zone centred on the screen, and the attached dot reads the elf's
 * offsetX and scale to place itself on the radar. The int setter overloads widen values to float,
 * and the Int getters round them back.
 */
package evtavel.elfxpeditionandroid;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class Vdom_GameElf extends ImageView {
	//Reference variables to change size accordingly!
	private int elfWidth;
	private int elfHeight;
	//Radar dot attached to this elf
	private Vdom_RadarDot attachedDot;
	//General config variables
	private int dificulty;
	private int type;
	//Movement variables
	private boolean isMoving;
	private int assignedTo;
	private float lastX;
	private float lastY;
	private float offsetX;
	private float offsetY;
	private float scale;
	private String direction;
	
	//Contructor
	public Vdom_GameElf(Context context) 
	{
		super(context);
		//Set default dificulty
		dificulty = 1;
		// floor(random*101) yields 0..100, so the values 51..100 (50 of 101) give type 1, a chance
		// of about 49.5%; the rest give type 0.
		if ((int) Math.floor(Math.random() * 101) > 50)
			type = 1;
		else
			type = 0; 
		
		isMoving = false;
		offsetX = 0;
		offsetY = 0;
		// A scale of 1 makes Vdom_RadarDot place the dot at half the radar radius, because it uses
		// 2 - scale.
		scale = 1;
		setDirection ("right");
	}
	
	//Contructor
	public Vdom_GameElf(int dif, Context context) 
	{
		// Same setup as the default constructor except that the given difficulty replaces 1.
		super(context);
		//Set the given dificulty
		dificulty = dif;
		if ((int) Math.floor(Math.random() * 101) > 50)
			type = 1;
		else
			type = 0;
		
		isMoving = false;
		offsetX = 0;
		offsetY = 0;
		scale = 1;
		setDirection ("right");
	}
		
	//GETTERS AND SETTERS:
	public int getDificulty() {
		return dificulty;
	}

	public void setDificulty(int dificulty) {
		this.dificulty = dificulty;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public boolean isMoving() {
		return isMoving;
	}

	public void setMoving(boolean isMoving) {
		this.isMoving = isMoving;
	}
	
	public int getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(int assignedTo) {
		this.assignedTo = assignedTo;
	}
	
	public float getLastX() {
		return lastX;
	}
	/**
	 * Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2.
	 */
	public int getLastXInt() {
		return Math.round(lastX);
	}

	public void setLastX(float lastX) {
		this.lastX = lastX;
	}
	/**
	 * The int is widened to float; values above 2^24 in magnitude can lose precision.
	 */
	public void setLastX(int lastX) {
		this.lastX = lastX;
	}

	public float getLastY() {
		return lastY;
	}
	public int getLastYInt() {
		return Math.round(lastY);
	}

	public void setLastY(float lastY) {
		this.lastY = lastY;
	}
	public void setLastY(int lastY) {
		this.lastY = lastY;
	}


	public float getOffsetX() {
		return offsetX;
	}
	public int getOffsetXInt() {
		return Math.round(offsetX);
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}
	public int getOffsetYInt() {
		return Math.round(offsetY);
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	

	public float getScale() {
		return scale;
	}
	public int getScaleInt() {
		return Math.round(scale);
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getDirection() {
		return direction;
	}

	/**
	 * Normalizes the input: "LEFT" is stored as "left", while null, "up" or any other value
	 * becomes "right", so the field is never null once constructed.
	 */
	public void setDirection(String direction) {
		if (direction == null)
			this.direction = "right";
		else if (direction.equalsIgnoreCase("left"))
			this.direction = "left";
		else
			this.direction = "right";
	}
	
	/**
	 * Since setDirection is the only writer of direction, exactly one of isFacingRight and
	 * isFacingLeft is true.
	 */
	public boolean isFacingRight() {
		boolean returnValue = false;
		
		if (direction != null)
			if (direction.equalsIgnoreCase("right"))
				returnValue = true;
		
		return returnValue;
	}

	public boolean isFacingLeft() {
		boolean returnValue = false;
		
		if (direction != null)
			if (direction.equalsIgnoreCase("left"))
				returnValue = true;
		
		return returnValue;
	}
	
	//Is the elf close enough to be captured?
	public boolean isCapturable (float zoneWidth, float zoneHeight, float screenWidth, float screenHeight) {
		boolean horizontalInRange = false;
		boolean verticalInRange = false;
		
		if (offsetX > (screenWidth/2 - zoneWidth/2) && offsetX < (screenWidth/2 + zoneWidth/2))
			horizontalInRange = true;
		if (offsetY > (screenHeight/2 - zoneHeight/2) && offsetY < (screenHeight/2 + zoneHeight/2))
			verticalInRange = true;
		
		//The elf is only capturable if it is in both zones at the same time
		return (horizontalInRange && verticalInRange);
	}
	
	
	public int getElfWidth() {
		return elfWidth;
	}
	public void setElfWidth(int elfWidth) {
		this.elfWidth = elfWidth;
	}


	public int getElfHeight() {
		return elfHeight;
	}
	public void setElfHeight(int elfHeight) {
		this.elfHeight = elfHeight;
	}
	
	/**
	 * Re-adding the elf at child index 1 puts it above child 0 and below every other child in
	 * drawing order; the parent needs at least one other child or addView's index check throws.
	 */
	public void sendElfToBack() {
		ViewGroup parent;		
		
		parent = (ViewGroup) this.getParent();
		if (parent != null) {
			parent.removeView(this);
			parent.addView(this,1);
		}
	}
	
	public Vdom_RadarDot getAttachedDot() {
		return attachedDot;
	}

	public void setAttachedDot(Vdom_RadarDot attachedDot) {
		this.attachedDot = attachedDot;
	}

	/**
	 * Requires a dot set through setAttachedDot; otherwise this throws NullPointerException.
	 */
	public void updateAttachedDot() {
		attachedDot.updateDot();
	}

	/**
	 * The field is cleared afterwards, so updateAttachedDot must not be called again until a new
	 * dot is attached.
	 */
	public void removeAttachedDot() {
		attachedDot.removeDot();
		attachedDot = null;
	}
}
