/*
 * Runs a timed game over the back camera preview, in which elf sprites wander the screen and the
 * gyroscope's X and Y rates shift every resting elf on each tick, so turning the phone pans the
 * scene. onResume builds the preview and the sensor listener; onPause tears them down along with
 * all timers and elves, so each resume starts from a fresh setup. Tapping the start screen runs a
 * once-a-second countdown that ends in startGameTimers, which posts gameUpdate every refresh_rate
 * milliseconds and generateElf every second to the UI thread. Each elf alternates between resting
 * and an animated hop, and onAnimationEnd queues the next hop. A tap on capture takes the first
 * elf inside the aim circle. Reaching the level's target or using up 60 seconds ends the game
 * through showEndScreen.
 */
package evtavel.elfxpeditionandroid;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity for the game "Shoot the Elves"
 *
 */
public class Vdom_ShootGame extends principale implements SensorEventListener, Animation.AnimationListener 
{	
	/**
	 * Live elves. generateElf caps the list at five, capture removes hits, and onPause clears and
	 * nulls it, so timer callbacks check for null.
	 */
	private ArrayList<Vdom_GameElf> elves;
	/**
	 * Damps the gyroscope-driven shift computed in gameUpdate.
	 */
	private static final float SENSOR_ADJUST_SCALE = 0.7f;
	
	/**
	 * Pixels per radian of turn. screenWidth*2/π makes a half turn (π rad) move the scene two
	 * screen widths, and a full turn four widths, which is the width of the wrap band in
	 * updateElf. For a 1080-px screen it is about 687.5.
	 */
	private float radarRadius;
	
	private int screenWidth;
	private int screenHeight;
	
	private Timer gameTimer;
	private TimerTask gameTask;
	private Timer countdown_timer;
	private TimerTask countdown_task;
	private int countdown_number;
	
	private Timer addElvesTimer;
	private TimerTask addelfTimerTask;
	
	/**
	 * game_started keeps startCountdown from running twice and is cleared by initGame and
	 * showEndScreen. game_running enables capture only between startGameTimers and showEndScreen.
	 */
	private boolean game_started;
	private boolean game_running;
	/**
	 * Blocks further captures while the "gotcha" image animates; onAnimationEnd clears it.
	 */
	private boolean isCaptureAnimationActive;
	
	/**
	 * Counts every call to capture, even ignored ones; calculateNumberOfStarsWon compares it with
	 * the target.
	 */
	private int captures_attempted;
	private int elves_captured;
	private int number_of_elves_needed;
	private int time_played;
	private final int POINTS_PER_CAPTURE = 50;
	private final int POINTS_PER_UNLOCK = 1200;
	/**
	 * Seconds left as last displayed; gameUpdate rewrites the text only when the remaining whole
	 * seconds drop below it.
	 */
	private int time_played_for_display = 60;
	private final int MAX_TIME_PER_GAME = 60;
	/**
	 * Period of gameUpdate in milliseconds, set to 66 in onCreate (about 15 ticks a second), and
	 * also the amount added to time_played per tick.
	 */
	private long refresh_rate;
	
	/**
	 * Set by verifyWinCondition; close and showEndScreen choose the win or leave path from it.
	 */
	private boolean level_completed = true;
	/**
	 * Set when a better star count is saved, so finishedLevel asks the menu for its unlock
	 * animation.
	 */
	private boolean menu_needs_animation = false;
	/**
	 * Keeps attemptUnlock from opening a second alert until dismissAlert clears it.
	 */
	private boolean unlockWindowOpened;
	
	/**
	 * Latest gyroscope angular speeds about the device X and Y axes in rad/s, written by
	 * onSensorChanged and sampled by each gameUpdate.
	 */
	private float lastRegisteredX, lastRegisteredY;
	private SensorManager mSensorManager;
	
	//-------------- Camera Related --------------------------
	private Camera mCamera;
	/**
	 * Added to the camera_preview frame in initGame and removed in onPause.
	 */
	private CameraPreview mPreview;
	
	// ----------------------------------------------------------
    // -- Activity lifecycle methods
    // ----------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Window features must be requested before any content view is set, so these calls come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	    super.onCreate(savedInstanceState);
	    
	    // The same "fr" test picks the layout ids in gameLayout and the images in
	    // startCaptureAnimation.
	    if (vdom_globals.lang.equalsIgnoreCase("fr"))
	    {
	    	setContentView(R.layout.shoot_game_layout_fr);
	    }
	    else
	    	setContentView(R.layout.shoot_game_layout_en);
	    
	    //-----------------------------------------------------------------
	    // Initialize game values
	    //-----------------------------------------------------------------
	    number_of_elves_needed = (vdom_globals.level_to_load) * 2;
	    // The target was set just above as level_to_load*2; for example, level 3 needs 6 captures.
	    captures_attempted = 0;
	    elves_captured = 0;
	    time_played = 0;
	    countdown_number = 3;
	    game_running = false;
	    level_completed = false;
	    
	    // setCustomFonts writes number_of_elves_needed into the start text, so it must run after
	    // the target is set.
	    setCustomFonts();
	    initSound();
	    
	    // gameUpdate uses this period for its motion step and its clock, and startGameTimers uses
	    // it as the tick rate.
	    refresh_rate = 66;
	    
	    stopMenuMusic();
	}
	
	@Override
	protected void onResume() 
	{
		// Runs on the first resume too, and rebuilds what onPause released: camera, preview,
		// sensor listener and the elf list.
		initGame();
		super.onResume();
	}
	
	@Override
    protected void onPause() 
	{
		// Frees the camera while paused; initGame opens it again on resume.
		if (mCamera != null)
		{
			mCamera.release();
		}
		mCamera = null;
		
		if (mPreview != null)
		{
			// initGame adds a new preview on each resume.
			((FrameLayout) findViewById(R.id.camera_preview)).removeView(mPreview);
			mPreview = null;
		}
		
		if (countdown_timer != null)
		{
			// A countdown cut short starts again when the start screen is tapped after the resume.
			countdown_timer.cancel();
		}
		
		if (mSensorManager != null)
		{
	        mSensorManager.unregisterListener(this);
	    }
		mSensorManager = null;
		
		// Each elf is stopped, hidden and stripped of its radar dot before the list is dropped.
		if (elves != null)
		{
			for (int i = 0; i < elves.size(); i++)
			{
				Vdom_GameElf current_elf = elves.get(i);
				if (current_elf != null)
				{
					current_elf.clearAnimation();
					current_elf.setVisibility(View.GONE);
					current_elf.removeAttachedDot();
				}
				
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.main_game_layout);
				if (current_elf != null && rl != null)
					rl.removeView(current_elf);
			}
			elves.clear();
		}
		// Nulled so that timer or animation callbacks arriving after the pause find no list;
		// generateElf and gameUpdate test for null.
		elves = null;
		
		// Cancelling stops further gameUpdate and generateElf runs; after a resume nothing runs
		// until the start screen is tapped and the countdown ends.
		if (gameTimer != null)
		{
			gameTimer.cancel();
			gameTimer.purge();
		}
		gameTimer = null;
		
		if (gameTask != null)
		{
			gameTask.cancel();
		}
		gameTask = null;
		
		if (addElvesTimer != null)
		{
			addElvesTimer.cancel();
			addElvesTimer.purge();
		}
		addElvesTimer = null;
		
		if (addelfTimerTask != null)
		{
			addelfTimerTask.cancel();
		}
		addelfTimerTask = null;
		
		super.onPause();
    }	

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Releases the camera if it is still held at this point.
		if (mCamera != null)
		{
			mCamera.release();
		}
		mCamera = null;
		
		if (mPreview != null)
		{
			mPreview = null;
		}
	}
	
	private void initGame()
	{
		// Re-arms startCountdown so the start screen can be tapped again after a resume.
		game_started = false;
				
        mCamera = getCameraInstance(getCameraId());
		// If no camera could be opened, the game runs over the plain layout with no preview.
		if (mCamera != null)
		{
			// Create our Preview view and set it as the content of our activity.
			mPreview = new CameraPreview(this, mCamera);
			FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
			preview.addView(mPreview);
		}
		
		isCaptureAnimationActive = false;
		elves = new ArrayList<Vdom_GameElf>();
	    Display display = getWindowManager().getDefaultDisplay();
	    
	    Point size = new Point();
	    display.getSize(size);
	    screenWidth = size.x;
	    screenHeight = size.y;
	    radarRadius = (float) ((screenWidth * 2) / Math.PI);
	    
	    // Shows the captures still needed, which is the full target before any capture.
	    updateScoreboard();
	    
	    //Initialize Sensors
	    mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	    // Only gyroscope events are requested. onSensorChanged keeps just the newest values and
	    // gameUpdate samples them once per tick.
	    mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	//-------------------------------------------------------------
	// Game Logic
	//-------------------------------------------------------------
	/**
	 * Starts up the game countdown.
	 * 
	 * @param v
	 */
	public void startCountdown(View v)
	{
		// Only the first tap after initGame or an end screen starts a countdown.
		if (!game_started)
		{
			game_started = true;
			
			countdown_timer = new Timer ();
			countdown_task = new TimerTask() 
			{
				@Override
				public void run() 
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
				            count_one_down();
						}
					});
				}
			};
			// First tick after one second, then every second; each tick is posted to the UI thread
			// because the views can only be changed there.
			countdown_timer.scheduleAtFixedRate(countdown_task, 1000, 1000);
		}
	}
	
	/**
	 * Takes one away from the game countdown.
	 *
	 */
	public void count_one_down()
	{
		// Trace of the ticks: 3 shows "3", hides the start text and plays the sound; 2 and 1 swap
		// the digit; 0 shows GO; -1 hides GO and the start screen and starts the game; -2 lands
		// here, cancels the timer and resets. The game starts about five seconds after the tap.
		if (countdown_number < -1)
		{
			countdown_timer.cancel();
			countdown_timer.purge();
			countdown_timer = null;
			
			countdown_task.cancel();
			countdown_task = null;
			
			// Reset so that a later countdown begins at 3 again.
			countdown_number = 3;
		}
		else
		{
			switch (countdown_number)
			{
				case 0:
					ImageView countdown_1 = (ImageView) findViewById(R.id.countdown_1);
					countdown_1.setVisibility(View.GONE);
					
    				ImageView countdown_go = (ImageView) findViewById(R.id.countdown_go);
    				countdown_go.setVisibility(View.VISIBLE);
    				break;
    				
				case 1:
					ImageView countdown_2 = (ImageView) findViewById(R.id.countdown_2);
					countdown_2.setVisibility(View.GONE);
					
					ImageView countdown_1_1 = (ImageView) findViewById(R.id.countdown_1);
					countdown_1_1.setVisibility(View.VISIBLE);
    				break;
    				
				case 2:
					ImageView countdown_3 = (ImageView) findViewById(R.id.countdown_3);
					countdown_3.setVisibility(View.GONE);
					
					ImageView countdown_2_1 = (ImageView) findViewById(R.id.countdown_2);
					countdown_2_1.setVisibility(View.VISIBLE);
    				break;
    				
				case 3:
					Button start_countdown = (Button) findViewById(R.id.star_screen_bg);
					start_countdown.setText("");
					
					TextView second_text_line = (TextView) findViewById(R.id.star_screen_second_line_text);
					second_text_line.setVisibility(View.GONE);
					
    				ImageView countdown_3_1 = (ImageView) findViewById(R.id.countdown_3);
					countdown_3_1.setVisibility(View.VISIBLE);
					
					playGameCountdown();
    				break;
    				
				// Reached only at -1, since values below -1 take the cancel branch above.
				default:
    				ImageView countdown_go_1 = (ImageView) findViewById(R.id.countdown_go);
    				countdown_go_1.setVisibility(View.GONE);
    				
					Button start_countdown_1 = (Button) findViewById(R.id.star_screen_bg);
					start_countdown_1.setVisibility(View.GONE);
					
					stopGameCountdown();
					
					startGameTimers();
					break;
			}
			
			// Decrementing after the switch means each case number is the value handled on this
			// tick.
			countdown_number--;
		}
	}
	
	/**
	 * Initializes the game timers.
	 */
	public void startGameTimers()
	{	
		// Enables capture for this round.
		game_running = true;
		
		gameTimer = new Timer ();
        gameTask = new TimerTask() 
        {
			@Override
			public void run() 
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
			            gameUpdate();			            			            
					}
				});
			}
        };
        // First update after 500 ms, then every refresh_rate ms. Fixed-rate scheduling runs missed
        // ticks late rather than skipping them.
        gameTimer.scheduleAtFixedRate(gameTask, 500, refresh_rate);
        
        addElvesTimer = new Timer();
        addelfTimerTask = new TimerTask()
        {
			@Override
			public void run() 
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						generateElf();
					}
				});
			}
        };
        // One generateElf attempt per second from 1 s on; attempts made while five elves are out
        // add nothing.
        addElvesTimer.scheduleAtFixedRate(addelfTimerTask, 1000, 1000);
	}
	
	/**
	 * Capture an elf.
	 * 
	 * @param v
	 * 			The parent view.
	 */
	public void capture(View v)
	{
		// Counted before the guard, so taps made during the gotcha animation or outside a running
		// game still count against the star rating.
		captures_attempted++;
		
		if (!isCaptureAnimationActive && game_running)
		{
		    ImageView aimCircle = (ImageView) findViewById(R.id.zone_capture);
		    RelativeLayout.LayoutParams aimParams = (RelativeLayout.LayoutParams) aimCircle.getLayoutParams();
		    
		    // The aim circle's layout size and the screen size go to each elf's isCapturable,
		    // which does the hit test.
		    float width = aimParams.width;
		    float height = aimParams.height;
		    
		    boolean capturedElf = false;
			// Only the first capturable elf in list order is taken; once capturedElf is true,
			// later entries are skipped.
			for (int i = 0; i < elves.size(); i++)
			{
				if (capturedElf == false)
				{
					if (elves.get(i) != null)
					{
						Vdom_GameElf current_elf = elves.get(i);
						
						capturedElf = current_elf.isCapturable(width, height, screenWidth, screenHeight);
						if (capturedElf)
						{
							playCapture();
							elves_captured++;
							
							vdom_globals.highscore += POINTS_PER_CAPTURE;
							updateScoreboard();
							// Set before the animation starts; capture stays blocked until
							// onAnimationEnd sees the capture animation finish.
							isCaptureAnimationActive = true;
							
							startCaptureAnimation(current_elf.getType());
							
							current_elf.clearAnimation();
							current_elf.setVisibility(View.GONE);
							current_elf.removeAttachedDot();
							
							RelativeLayout rl = gameLayout();
		    				rl.removeView(current_elf);
							
							// Removing by index inside the loop is harmless here because
							// capturedElf is already true, so the shifted entries are never
							// examined.
							elves.remove(i);
							
							// Ends the game through showEndScreen once the target is reached.
							verifyWinCondition();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Starts the small animation that appears when an elf has been captured.
	 * 
	 * @param type
	 * 			The type of elf (red or green) that was captured.
	 */
	public void startCaptureAnimation(int type)
	{
		ImageView captureMessage = new ImageView(this);
		
		// The message spans the full screen height, and its width follows the image's proportions:
		// 1.26 for green and 1.55 for red. A 720-px-high screen gives 907 or 1116 px.
		int gotchaHeight = screenHeight;
		int gotchaWidth;
		
		// Type 0 is green and any other type is red. A language other than "fr" or "en" falls to
		// the last branch whatever the type.
		if (type == 0 && vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			captureMessage.setImageResource(R.drawable.capture_gotcha_green_fr);
			gotchaWidth = (int) Math.round(gotchaHeight * 1.26);
		}
		else if (type != 0 && vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			captureMessage.setImageResource(R.drawable.capture_gotcha_red_fr);
			gotchaWidth = (int) Math.round(gotchaHeight * 1.55);
		}
		else if (type == 0 && vdom_globals.lang.equalsIgnoreCase("en"))
		{
			captureMessage.setImageResource(R.drawable.gotcha_green_en);
			gotchaWidth = (int) Math.round(gotchaHeight * 1.26);
		}
		else 
		{
			captureMessage.setImageResource(R.drawable.gotcha_red_en);
			gotchaWidth = (int) Math.round(gotchaHeight * 1.55);
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gotchaWidth, gotchaHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		RelativeLayout rl = gameLayout();
		rl.addView(captureMessage, params);
				
		// The set keeps the image so onAnimationEnd can hide it.
		Vdom_CaptureAnimation animationSet = new Vdom_CaptureAnimation(true, captureMessage);
		
		// Timeline: over 0–700 ms the image grows from 10% and spins in from -180°. At 1200 ms it
		// flies up and right by one screen over 600 ms, while turning 90° about a point
		// (screenWidth, screenHeight) pixels from its own top-left, for about 1.9 s in all.
		ScaleAnimation animation = new ScaleAnimation(0.1f, 1f,0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, 
	            Animation.RELATIVE_TO_SELF, 0.5f);
	    animation.setFillAfter(true);
	    animation.setDuration(700);
	    
	    RotateAnimation r = new RotateAnimation(-180,0, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
	    r.setDuration(700);
	    
	    TranslateAnimation sendOut = new TranslateAnimation(0, screenWidth, 0, -screenHeight);
	    sendOut.setFillAfter(true);
	    sendOut.setDuration(600);
	    sendOut.setStartOffset(1200);
	    
	    RotateAnimation r2 = new RotateAnimation(0, 90, screenWidth, screenHeight);
	    r2.setFillAfter(true);
	    r2.setDuration(700);
	    r2.setStartOffset(1200);
	    
	    animationSet.addAnimation(animation);
	    animationSet.addAnimation(r);
	    animationSet.addAnimation(sendOut);
	    animationSet.addAnimation(r2);
	    // The listener is set on the whole set, so onAnimationEnd receives this
	    // Vdom_CaptureAnimation and clears isCaptureAnimationActive.
	    animationSet.setAnimationListener(this);
		captureMessage.startAnimation(animationSet);	
	}
	
	/**
	 * Closes the level and returns to the game menu.
	 * 
	 * @param v
	 * 			The parent view.
	 */
	public void close(View v)
	{
		// After a win, close shows the end screen again; otherwise it returns to GameMenu and ends
		// this activity.
		if (level_completed)
		{
			showEndScreen();
		}
		else
		{
			playBloop();
			
			Intent intent = new Intent(this, GameMenu.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * The layout that holds the elves and the capture message: the French or English game layout.
	 */
	private RelativeLayout gameLayout()
	{
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
			return (RelativeLayout)findViewById(R.id.main_game_layout_fr);
		else
			return (RelativeLayout)findViewById(R.id.main_game_layout_en);
	}
	
	/**
	 * Creates a new gameElf and adds it to the game. A gameElf can be red or green (diferent difficulties).
	 * 
	 * @return
	 * 		A boolean value indicating if the elf was sucessfuly added to the game.
	 */
	public boolean generateElf()
	{
		boolean elfAdded = false;
		
		// At most five elves are on screen at once.
		if (elves != null && elves.size() < 5)
		{
			Vdom_GameElf elf = new Vdom_GameElf(1, this);
			
			// Spawn point is a random position in the first half of each dimension plus 20%, so
			// between 20% and 70% of the screen; a 1080-px width gives x from 216 to 756.
			ArrayList<Float> coords = generateOnScreenCoords();
			elf.setOffsetX((float) (coords.get(0) + (screenWidth * 0.2)));
			elf.setOffsetY((float) (coords.get(1) + (screenHeight * 0.2)));
			
			if (elf.getType() == 0)
				elf.setImageResource(R.drawable.capture_sprite_green);
			else
				elf.setImageResource(R.drawable.capture_elf_sprite_red);
			
			// Size factor in [0.6, 1.6); it also scales the elf's hops and its gyroscope shift.
			float scale = (float) ((Math.random()) + 0.6f);
			elf.setScale(scale);
						
			// An x past 80% of the width is pulled back to 60%, and a negative x becomes 0.
			if (elf.getOffsetX() < 0)
				elf.setOffsetX(0);
			else if (elf.getOffsetX() > (screenWidth * 0.8))
				elf.setOffsetX((float) (screenWidth * 0.6));
			
			if (elf.getOffsetY() < 0)
				elf.setOffsetY(0);
			else if (elf.getOffsetY() > (screenHeight * 0.8))
				elf.setOffsetX((float) (screenHeight * 0.6));
			
			// Width is 15% of the screen width times the scale, and height is 70% of that. A
			// 1080-px screen at scale 1.0 gives 162 by 113.
			elf.setElfWidth((int) (screenWidth * 0.15 * elf.getScale()));
			elf.setElfHeight((int) (elf.getElfWidth() * 0.7));
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(elf.getElfWidth(), elf.getElfHeight());
			params.leftMargin = elf.getOffsetXInt();
			params.topMargin = elf.getOffsetYInt();
			
			RelativeLayout rl = gameLayout();
			
			rl.addView(elf, params);
			elves.add(elf);
			
			elf.sendElfToBack();
			
			ImageView radar = (ImageView) findViewById(R.id.shoot_game_radar_bg);
			RelativeLayout.LayoutParams radarLayout = (RelativeLayout.LayoutParams) radar.getLayoutParams();
			
			// The dot is built from the radar's half width, its margins, the screen width and the
			// game layout. The elf keeps it so updateElf, capture and onPause can move or remove
			// it.
			Vdom_RadarDot dot = new Vdom_RadarDot(this, elf, radar.getWidth() / 2, radarLayout.leftMargin, radarLayout.topMargin, screenWidth, rl);
			elf.setAttachedDot(dot);
			
			// The first hop uses a signed offset, so the elf can head in any direction.
			coords = generateOnScreenCoords(false);
			repositionElf(elf, coords.get(0), coords.get(1));
			
			elfAdded = true;
		}
		
		return elfAdded;
	}
	
	/**
	 * Send the given gameElf to a new random location on the screen.
	 * 
	 * @param elf
	 * 			The gameElf to send to the new location.
	 * @param destx
	 * 			The x-coordinate to send the elf to.
	 * @param desty
	 * 			The y-coordinate to send the elf to.
	 */
	public void repositionElf(Vdom_GameElf elf, float destx, float desty)
	{
		if (elf != null)
		{
			// Hidden elves, whether captured or paused, get no new hop.
			if (elf.getVisibility() == View.VISIBLE)
			{				
				final Vdom_GameElf final_elf = elf;
				
				// The destination is an offset from the current position, scaled by the elf's
				// size, so smaller elves hop shorter distances.
				final float final_destx = destx * elf.getScale();
				final float final_desty = desty * elf.getScale();
				
				// Each hop has its own one-shot Timer delayed by getDificulty() seconds; until it
				// fires, the elf rests and follows the gyroscope shift.
				Timer setMovingTimer = new Timer();
				Vdom_ShootGame game = this;
				
				TimerTask setMovingTask = new TimerTask()
				{
					@Override
					public void run() 
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// While moving is true, gameUpdate and updateElf leave this elf's
								// offsets alone; onAnimationEnd clears it.
								final_elf.setMoving(true);
								Vdom_ElfAnimation animation = new Vdom_ElfAnimation(0, final_destx, 0, final_desty);
								
								// Flips the sprite horizontally so it faces the direction of
								// travel.
								if (final_destx > 0)
								{
									if (final_elf.isFacingLeft())
									{
										//FLIP
										final_elf.setScaleX(1f);
										final_elf.setDirection("right");
									}
								}
								else
								{
									if (final_elf.isFacingRight())
									{
										//FLIP
										final_elf.setScaleX(-1f);
										final_elf.setDirection("left");
									}
								}
								
								animation.setDuration(1000);
								animation.setStartOffset(0);
								// Without fill-after, the view snaps back to its layout position
								// at the end, so onAnimationEnd applies the stored offset through
								// updateElf to keep the elf where the hop ended.
								animation.setFillAfter(false);
								animation.setAnimationListener(game);
								animation.setAnimatedElf(final_elf);
								final_elf.startAnimation(animation);
								
								// Stored as the pending move that updateElf adds to the offsets
								// once the animation ends.
								final_elf.setLastX(final_destx);
								final_elf.setLastY(final_desty);
							}
						});
					}			
				};
				setMovingTimer.schedule(setMovingTask, (elf.getDificulty() * 1000));
			}
		}
	}
	
	/**
	 * Updates a gameElf's position and checks if the gameElf is out of bounds. If the gameElf is out of bounds
	 * its position will be updated to reflect this.
	 * 
	 * @param elf
	 * 		The Vdom_GameElf that needs updating.
	 */
	public void updateElf(Vdom_GameElf elf)
	{
		// Nothing to apply when both pending deltas are zero.
		if (elf.getLastX() != 0 ||
			elf.getLastY() != 0)
		{
			// A moving elf's deltas are its hop target, applied only after the hop ends.
			if (elf.isMoving() == false)
			{
				//Note: last_x and last_y are relative to the elf's position. 
				
				elf.setOffsetX(elf.getOffsetX() + (elf.getLastX()));
				elf.setOffsetY(elf.getOffsetY() + (elf.getLastY()));
				
				elf.setLastX(0);
				elf.setLastY(0);
				
				// x wraps within a band from -1.5 to 2.5 screen widths, four widths wide, so an
				// elf pushed off one side comes back from the other. With width 1000, x = 2600
				// becomes 100 - 1500 = -1400.
				double maxX = (screenWidth * 2.5);
				double minX = 0 - (screenWidth * 1.5);
				
				if (elf.getOffsetX() > maxX)
				{
					double remainder = elf.getOffsetX() - maxX;
					elf.setOffsetX((float) (remainder + minX));
				}
				else if(elf.getOffsetX() < minX)
				{
					double remainder =  maxX - (Math.abs(elf.getOffsetX()) - (screenWidth * 1.5));
					elf.setOffsetX((float) (remainder));
				}
				
				// y wraps within -1 to 2 screen heights. With height 600, y = 1300 becomes 100 -
				// 600 = -500.
				double maxY = (screenHeight * 2);
				double minY = 0 - (screenHeight);
				if (elf.getOffsetY() > maxY)
				{
					double remainder = elf.getOffsetY() - maxY;
					elf.setOffsetY((float) (remainder + minY));
				}
	    		else if (elf.getOffsetY() < minY)
				{
					double remainder = maxY - (Math.abs(elf.getOffsetY()) - (screenHeight));
					elf.setOffsetY((float) remainder);
				}
				
				// The offsets become the left and top margins of fresh layout params, and the
				// radar dot is then moved to match.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams (elf.getWidth(), elf.getHeight());
				
				int margin_right = elf.getWidth() - elf.getOffsetXInt();
				int margin_bottom = elf.getHeight() - elf.getOffsetYInt();
				lp.setMargins(elf.getOffsetXInt(), elf.getOffsetYInt(), margin_right, margin_bottom);
				
				elf.setLayoutParams(lp);
				elf.updateAttachedDot();
			}
		}
	}
	
	/**
	 * The game update loop. Called periodically by the gameTimer to update all the elves positions and other
	 * game logic.
	 */
	public void gameUpdate()
	{	
		// Converts the tick period to seconds, 0.066 for 66 ms.
		double refresh_rate_seconds = refresh_rate / 1000.0;
		
		float newX = 0;
		float newY = 0;
		
		// Rates within ±0.01 rad/s count as zero, so a phone held still does not drift the scene.
		if (lastRegisteredX > 0.01 || lastRegisteredX < -0.01)
		{
			// Shift is rate × tick × radarRadius × 0.7. At 1 rad/s on a 1080-px screen that is 1 ×
			// 0.066 × 687.5 × 0.7 ≈ 31.8 px per tick.
			newX = (float) ((lastRegisteredX) * (refresh_rate_seconds) * radarRadius);
			newX *= SENSOR_ADJUST_SCALE;
		}
		
		if (lastRegisteredY > 0.01 || lastRegisteredY < -0.01)
		{
			// The Y shift is negated.
			newY = -(float) ((lastRegisteredY) * (refresh_rate_seconds) * radarRadius);
			newY *= SENSOR_ADJUST_SCALE;
		}
		
		if (elves != null)
		{
			for (int i = 0; i < elves.size(); i++)
			{
				Vdom_GameElf elf = elves.get(i);
				if (elf != null)
				{
					// Moving elves are skipped so their pending hop target is not overwritten.
					if(!elf.isMoving())
					{
						// Each elf moves by the turn times its own scale.
						elf.setLastX(newX * elf.getScale());
						elf.setLastY(newY * elf.getScale());
						
						updateElf(elf);
					}
				}
			}
		}
		
		// The clock advances by a fixed 66 ms per tick rather than measured time. Integer division
		// gives whole seconds: at 2046 ms the display shows 58.
		time_played += refresh_rate;
		int temp_time = (int) (MAX_TIME_PER_GAME - Math.floor(time_played / 1000));
		if (temp_time < time_played_for_display)
		{
			time_played_for_display = temp_time;
			
			TextView timerCountdown = (TextView) findViewById(R.id.shoot_game_countdown);
			timerCountdown.setText(Integer.toString(time_played_for_display));
		}
		
		// 60000 ms is reached on the 910th tick; level_completed is still false then, so the fail
		// screen shows.
		if (verifyFailCondition())
		{
			showEndScreen();
		}
		
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		// values[0] and values[1] are the angular speeds about the X and Y axes in rad/s.
		if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE)
        {
			lastRegisteredX = event.values[0];
			lastRegisteredY = event.values[1];
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{	
		
	}
	
	/**
	 * Displays the endscreen when the level has been either won or lost.
	 */
	public void showEndScreen()
	{
		// Stops captures right away.
		game_running = false;
		
		if (level_completed)
		{
			Button win_screen = (Button) findViewById(R.id.end_screen_win_bg);
	        TextView win_text1 = (TextView) findViewById(R.id.end_game_win_text1);
	        TextView win_text2 = (TextView) findViewById(R.id.end_game_win_text2);
	        
	        win_screen.setVisibility(View.VISIBLE);
	        win_text1.setVisibility(View.VISIBLE);
	        win_text2.setVisibility(View.VISIBLE);
			
			int stars = calculateNumberOfStarsWon();
			// Only a better star count is saved, under a key like "level_4_stars", and it is
			// mirrored in vdom_globals.
			if (vdom_globals.getStarsForLevel(vdom_globals.level_to_load) < stars)
			{
				String level_stars_key = "level_" + vdom_globals.level_to_load + "_stars";
		    	saveToPreferences(level_stars_key, stars);
		    	
		    	menu_needs_animation = true;
		    	
		    	vdom_globals.setStarsForLevel(vdom_globals.level_to_load, stars);
			}
			
			// Raises last_level_unlocked to this level if it was lower.
			if (vdom_globals.last_level_unlocked < vdom_globals.level_to_load)
			{
				vdom_globals.last_level_unlocked = vdom_globals.level_to_load;
			}
			
			playLevelCompleted();
		}
		else
		{
			Button fail_screen = (Button) findViewById(R.id.end_screen_fail_bg);
	        TextView fail_text1 = (TextView) findViewById(R.id.end_game_fail_text1);
	        TextView fail_text2 = (TextView) findViewById(R.id.end_game_fail_text2);
	        
	        fail_screen.setVisibility(View.VISIBLE);
	        fail_text1.setVisibility(View.VISIBLE);
	        fail_text2.setVisibility(View.VISIBLE);
	        
	        playLevelFailed();
		}
		
		// Timers are only cancelled here; onPause nulls them later.
		if (gameTimer != null)
		{
			gameTimer.cancel();
			gameTimer.purge();
		}
		
		if (addElvesTimer != null)
		{
			addElvesTimer.cancel();
			addElvesTimer.purge();
		}
		
		game_started = false;
	}
	
	/**
	 * Brings to player back to the game menu when he/she finished the level.
	 * 
	 * @param v
	 * 			The parent view.
	 */
	public void finishedLevel(View v)
	{
		playBloop();
		
		Intent intent = new Intent(this, GameMenu.class);
		// The extras carry the level, the stars won and, when a better score was saved, the
		// unlock-animation flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		int stars = calculateNumberOfStarsWon();
		intent.putExtra("level_completed", vdom_globals.level_to_load);
		intent.putExtra("stars_won", stars);
				
		if (menu_needs_animation)
			intent.putExtra("needs_unlock_animation", true);
		
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onAnimationEnd(Animation anim) 
	{
		if (anim != null)
		{
            // Capture messages and elf hops are told apart by type; any other animation reaches
            // the elf cast below, which throws, and the exception is caught without action.
            if (anim instanceof Vdom_CaptureAnimation)
            {
            	try
            	{
            		Vdom_CaptureAnimation capture_anim = (Vdom_CaptureAnimation) anim;
        			capture_anim.animatedImage.setVisibility(View.GONE);
        			capture_anim.animatedImage.clearAnimation();
        			
        			isCaptureAnimationActive = false;
        			
        			// The unlock is offered when the running score is an exact multiple of 1200,
        			// which is 24 captures at 50 points each.
        			if (vdom_globals.highscore % POINTS_PER_UNLOCK == 0)
    				{
    					attemptUnlock();
    				}
                }
                catch (Exception e)
                {
					
				}
            }
            else
            {
            	try
            	{
            		Vdom_ElfAnimation elfAnim = (Vdom_ElfAnimation) anim;
            		Vdom_GameElf current_elf = elfAnim.getAnimatedElf();
            		
            		// Clearing the moving flag first lets updateElf apply the finished hop. The
            		// next hop is then queued, so each visible elf keeps hopping until it is
            		// hidden.
            		current_elf.setMoving(false);
					current_elf.clearAnimation();
					updateElf(current_elf);
					
					ArrayList<Float> newCoords = generateOnScreenCoords(false);
					repositionElf(current_elf, newCoords.get(0), newCoords.get(1));
                }
                catch (Exception e)
                {
					
				}
            }
        }
	}
	
	private ArrayList<Float> generateOnScreenCoords(boolean positiveOnly)
	{
		float posx;
		float posy;
		
		// With positiveOnly, each value lies in the first half of its dimension. Otherwise the
		// values are signed offsets in [-half, half), and any value within 10% of zero is set to
		// +20%, so each hop covers some distance; with width 1000, x = -50 becomes 200.
		if (positiveOnly)
		{
			posx = (float) ((Math.random() * screenWidth) * 0.5);
			posy = (float) ((Math.random() * screenHeight) * 0.5);
		}
		else
		{
			posx = (float) (Math.random() * screenWidth);
			posx -=  (float) (screenWidth * 0.5);
			posy = (float) (Math.random() * screenHeight);
			posy -=  (float) (screenHeight * 0.5);

			if (Math.abs(posx) < (screenWidth * 0.1))
				posx = (float) (screenWidth * 0.2);
			
			if (Math.abs(posy) < (screenHeight * 0.1))
				posy =  (float) (screenHeight * 0.2);
		}

		ArrayList<Float> returnValues = new ArrayList<Float>();
   				
		returnValues.add(posx);
		returnValues.add(posy);
		
		return (returnValues);
	}
	
	/**
	 * Positive-only values, used for spawn points.
	 */
	private ArrayList<Float> generateOnScreenCoords()
	{
		return generateOnScreenCoords(true);
	}
	
	@Override
	public void onAnimationRepeat(Animation arg0) 
	{
		
	}

	@Override
	public void onAnimationStart(Animation arg0)
	{	
		
	}
	
	// ----------------------------------------------------------------
    // Other Methods
    // ----------------------------------------------------------------
	
	private void verifyWinCondition()
	{
		// Reset on every capture, so only a reached target sets it.
		level_completed = false;
		
		if (elves_captured >= number_of_elves_needed)
		{
			vdom_globals.stars_won_last_match = calculateNumberOfStarsWon();
			
			// Flags the next level for unlocking only when this level is the newest unlocked one
			// and is below 10.
			if (vdom_globals.last_level_unlocked == vdom_globals.level_to_load &&
				vdom_globals.last_level_unlocked < 10)
			{
				vdom_globals.next_level_needs_unlock = true;
			}
			
			// Compared before showEndScreen stores the new stars, since that store changes what
			// getStarsForLevel returns.
			if (vdom_globals.getStarsForLevel(vdom_globals.level_to_load) < vdom_globals.stars_won_last_match)
			{
				vdom_globals.stars_need_animation = true;
			}
			
			level_completed = true;
			showEndScreen();
		}
	}
	
	/**
	 * Returns a boolean indicating whether the player has run out of time.
	 * 
	 * @return
	 * 		A boolean value indicating if the player ran out of time (true) or not (false).
	 */
	public boolean verifyFailCondition()
	{
		// 60 seconds expressed in milliseconds, to match time_played.
		return (time_played >= MAX_TIME_PER_GAME * 1000);
	}
	
	/**
	 * Updates the game score display -based on elves captured.
	 */
	public void updateScoreboard()
	{
		TextView text_field = (TextView) findViewById(R.id.shoot_game_points);
		// Shows the captures still needed; for example, a target of 6 with 2 captured shows 4.
		String score = Integer.toString((number_of_elves_needed - elves_captured));
        
		text_field.setText(score);
	}
	
	/**
	 * Attempts to unlock a random image/puzzle if the player is able to.
	 */
	public void attemptUnlock()
	{
		if (unlockWindowOpened == false)
		{
			unlockWindowOpened = true;
			
			// Nothing opens when every item is already unlocked.
			if (!vdom_globals.areAllItemsUnlocked())
			{
				Drawable alertImage;
				if (vdom_globals.lang.equalsIgnoreCase("fr"))
					alertImage =  getResources().getDrawable(R.drawable.new_unlock_bg_fr);
				else
					alertImage =  getResources().getDrawable(R.drawable.new_unlock_bg_en);
				
				// The alert is 68% of the screen width, with height 52% of that; 1080 px gives 734
				// by 381 in integer math.
				int width = (screenWidth * 68) / 100;
				int height = (width * 52) / 100;
				
				clickToDismissAlert = true;
				createAlertWindow(alertImage, width, height, null, 0, 0); 			
			}
		}
	}
	
	/**
	 * Unlocks a random image/puzzle for the player and brings him/her to it's view.
	 * 
	 * @param v
	 * 			The parent view.
	 */
	@Override
	public void dismissAlert(View v)
	{
		super.dismissAlert(v);
		
		unlockWindowOpened = false;
		
		// Picks an item, stores it as unlocked under its name, reloads the unlockable list and
		// then opens the matching activity. Types other than coloring_pages and mazes open
		// TrouverErreursActivity.
		Vdom_unlockable new_unlock = vdom_globals.unlockRandomUnlockable();
		
		saveToPreferences(new_unlock.name, true);
		
		vdom_globals.populate_unlockables(this);
		
		Intent intent;
		if (new_unlock.type.equalsIgnoreCase("coloring_pages"))
		{
	        intent = new Intent(this, DessinsColorierActivity.class);
		}
    	else if (new_unlock.type.equalsIgnoreCase("mazes"))
		{
    		intent = new Intent(this, JeuxLabyrinthesActivity.class);
		}
    	else
		{
    		intent = new Intent(this, TrouverErreursActivity.class);
		}
		
		startActivity(intent);
		finish();
	}
	
	// ----------------------------------------------------------------
    // Camera methods
    // ----------------------------------------------------------------
	/** Returns the id of the back facing camera (or the only camera), or -1 if none is found */
	public int getCameraId()
	{
	    int cameraId = -1;

	    // Search for the back facing camera
	    int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) 
        {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            // Takes the first back-facing camera, or camera 0 when it is the only one; otherwise
            // the id stays -1.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK || numberOfCameras == 1) 
            {
                cameraId = i;
                break;
            }
        }

	    return cameraId;
	}

	public static Camera getCameraInstance(int cameraId)
	{
		Camera c = null;
		try 
		{
			c = Camera.open(cameraId); // attempt to get a Camera instance
			
			// If open throws, c stays null; if only getParameters throws, the opened camera is
			// still returned.
			c.getParameters();
		}
		catch (Exception e)
		{
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}
	
	public void setCustomFonts()
	{
		Typeface font = Typeface.createFromAsset(getAssets(), "SF Slapstick Comic.ttf" );
		
		TextView game_countdown = (TextView) findViewById(R.id.shoot_game_countdown);
		TextView game_points = (TextView) findViewById(R.id.shoot_game_points);
		Button star_screen_button = (Button) findViewById(R.id.star_screen_bg);
		TextView start_screen_message_2 = (TextView) findViewById(R.id.star_screen_second_line_text);
		TextView win_text_1 = (TextView) findViewById(R.id.end_game_win_text1);
		TextView win_text_2 = (TextView) findViewById(R.id.end_game_win_text2);
		TextView fail_text_1 = (TextView) findViewById(R.id.end_game_fail_text1);
		TextView fail_text_2 = (TextView) findViewById(R.id.end_game_fail_text2);
		
		game_countdown.setTypeface(font);
		game_points.setTypeface(font);
		star_screen_button.setTypeface(font);
		start_screen_message_2.setTypeface(font);
		win_text_1.setTypeface(font);
		win_text_2.setTypeface(font);
		fail_text_1.setTypeface(font);
		fail_text_2.setTypeface(font);
		
		// Fills the layout placeholders "%elves%" and "%level%" with the target and the level
		// number.
		String initial_text = star_screen_button.getText().toString();
		initial_text = initial_text.replace("%elves%", Integer.toString(number_of_elves_needed));
		star_screen_button.setText(initial_text);
		
		String win_text = win_text_2.getText().toString();
		win_text = win_text.replace("%level%", Integer.toString(vdom_globals.level_to_load));
		win_text_2.setText(win_text);
	}
	
	public void retryGame(View v)
	{
		// Restarts this activity with the same intent, so onCreate resets every counter.
		finish();
		startActivity(getIntent());
	}
	
	public int calculateNumberOfStarsWon()
	{
		// Winning gives one star, plus one if taps did not exceed the target; with a target of 6,
		// six taps give 2 stars and seven give 1.
		int stars = 1;
		
		if (captures_attempted <= number_of_elves_needed)
		{
			stars++;
		}
		
		return (stars);
	}

	
}
