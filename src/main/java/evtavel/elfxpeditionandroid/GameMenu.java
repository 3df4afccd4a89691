/*
 * Builds the level-select screen for ten levels. It lays out each level's stars, lock, label and
 * gift from the saved star counts, and makes the gift buttons bounce on repeating timers. When
 * started after a finished level, it plays a timed reveal of the stars won, the gift and the next
 * level's lock. The animating flag is set for that reveal and blocks the tap handlers until the
 * gift step clears it. Every Timer is kept in timers so onDestroy can cancel it, and timer tasks
 * change views only through runOnUiThread.
 */
package evtavel.elfxpeditionandroid;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GameMenu extends principale {
    /**
     * True from the start of a star reveal until its gift step. While it is true, backToMenu,
     * openMenuHelp, startGame, sendGift and showShareWindow do nothing.
     */
    private boolean animating;
    // The gift bounces and the star-won steps; a menu that is destroyed runs none of them.
    private final ArrayList<Timer> timers = new ArrayList<Timer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Removes the title asociated with this activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
	    // Allow the app to be in fullscreen mode
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    super.onCreate(savedInstanceState);
		initSound();
		
		// The layout must be set before set_custom_fonts and updateStarsShowing run, because both
		// look up its views.
		if(vdom_globals.lang.equalsIgnoreCase("fr"))//add depending on language
			setContentView(R.layout.game_menu_fr);
    	else
    		setContentView(R.layout.game_menu_en);
		
		animating = false;
		set_custom_fonts();
        
        // Runs before animateStarsWon because it makes the next level's lock visible so the reveal
        // can fade it, and it may raise vdom_globals.last_level_unlocked.
        updateStarsShowing();

        playMenuMusic();

        // Also sets vdom_globals.activeActivity to this menu; the reveal's timer tasks play their
        // sounds through Vdom_globals.INSTANCE.activeActivity.
        startUpGiftAnimations();
		
		// The reveal runs only when the starting intent sets needs_unlock_animation. If the level
		// or star extras are missing, both fall back to 1 here.
		boolean play_win_animation = getIntent().getBooleanExtra("needs_unlock_animation", false);
		if(play_win_animation)
			{
			int level_completed = getIntent().getIntExtra("level_completed", 1);
			int stars_won = getIntent().getIntExtra("stars_won", 1);
			animateStarsWon(level_completed, stars_won);
			}
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancelling drops pending reveal steps and further bounces. A task that is already
		// running is not interrupted by cancel.
		for (Timer timer : timers)
			timer.cancel();
		super.onDestroy();
	}

	/**
	 * Ignored while animating; otherwise goes to the main menu in a new task and finishes this
	 * screen.
	 */
	public void backToMenu(View view)
	{
        if(!animating)
        	{
			//play bloop sound
			playBloop();
			Intent intent = new Intent(this, MenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
        	}
	}

    public void openMenuHelp(View view)
    {   //play bloop sound
        if(!animating)
        	{
        	playBloop();
	        Intent intent = new Intent(this, GameMenuHelp.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	        finish();
        	}
    }
	
	/**
	 * The reveal's timer tasks call this with 10 or 5. The level is passed to ShareWindow as
	 * level_to_share.
	 */
	public void showShareWindow(int level)
	{
        // A menu that has already been left opens no share window over the next screen.
        if(!animating && !isFinishing())
        	{
			//play bloop sound
			playBloop();
			Intent intent = new Intent(this, ShareWindow.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("level_to_share", level);
			startActivity(intent);
			finish();
	        }
	}

	/**
	 * A tap on a locked level still plays the bloop but starts nothing. A level starts only when
	 * its number is at most vdom_globals.last_level_unlocked.
	 */
	public void startGame(View view)
	{   
        if(!animating)
        	{
	        playBloop();
	        // The button tag must be a decimal level number such as "3"; Integer.valueOf throws
	        // NumberFormatException on anything else.
	        String level_id_str = (String) view.getTag();
	        int level_id = Integer.valueOf(level_id_str).intValue();
	        if(level_id <= vdom_globals.last_level_unlocked)
	        	{
		        // The chosen level is handed over only through vdom_globals.level_to_load; the
		        // intent carries no extra.
		        vdom_globals.level_to_load = level_id;
				Intent intent = new Intent(this, Vdom_ShootGame.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
	        	}
        	}
	}

	/**
	 * The gift button's tag is parsed as an integer and passed to ValidateEmail as image_number,
	 * so every gift tag must be a number string.
	 */
	public void sendGift(View view)
	{   
        if(!animating)
        	{
	        playBloop();
	        String gift_id_str = (String) view.getTag();//the name of the image which acts as the gift
	        Intent intent = new Intent(this, ValidateEmail.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("image_number", Integer.valueOf(gift_id_str).intValue());
			startActivity(intent);
			finish();
        	}
	}

    /**
     * Gives each of the ten gifts its own fixed-rate Timer. The first bounce comes at 4000 + i*250
     * ms and later ones every 3000 ms, so level 1 starts at 4250 ms and level 10 at 6500 ms,
     * staggering the bounces.
     */
    public void startUpGiftAnimations()
    {
        vdom_globals.activeActivity =  this;
        Button gift;
        //starts the animation for the corresponding images
        for(int i = 1; i <= 10; i++)
        {
            // For i = 3 this builds "level_3_gift", which getIdentifier resolves by name as an id
            // in this package.
            String gift_id = "level_" + i + "_gift";
            gift = (Button) findViewById(getResources().getIdentifier(gift_id, "id", "evtavel.elfxpeditionandroid"));

            Timer bounce_timer = new Timer();
            timers.add(bounce_timer);
            TimerTask bounce_task = createAnimationTask(gift);

            // The longest reveal schedules its last step at 4000 ms (one star at 1000, two stars
            // at 2000, gift at 3000, lock at 4000), so bouncing starts after it.
            bounce_timer.scheduleAtFixedRate(bounce_task, 1000*4 + i*250, 3000); //delay longer than play star won animation
        }
    }

    /**
     * Both animations are loaded once per gift and reused by every run of the returned task.
     */
    public TimerTask createAnimationTask(final View gift)
    {
		final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        TimerTask bounce = new TimerTask()
        {
            public void run() {
                // TimerTask.run executes on the Timer's background thread, so starting the
                // animation is posted to the UI thread.
                runOnUiThread(new Runnable(){
                    public void run()
                    {
                        if(gift != null)
                        {
                            // The listener chains the slide down onto the end of the slide up,
                            // making one bounce. Setting it again on each run replaces the
                            // previous listener.
                            slideUp.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    gift.startAnimation(slideDown);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            gift.startAnimation(slideUp);
                        }
                    }
                });
            }
        };
        return bounce;
    }

	/**
	 * Levels outside 1..10 are ignored. Example with level 3 and two stars: one star at 1000 ms,
	 * two stars at 2000 ms, gift at 3000 ms, and level 4's lock fades at 4000 ms. With one star,
	 * every later step moves one second earlier.
	 */
	public void animateStarsWon(final int level, int stars_won)
	{
        if((level >=1) && (10 >= level))
        	{
	        animating = true;
	        String stars_id_str = "level_" + level + "_stars";
	        String gift_id_str = "level_" + level + "_gift";
	        final Button stars;
	        final Button gift;
	        int completed_level = level;
	        // Stays -1 for level 10, which has no next level; the lock step is then never
	        // scheduled, so the lock looked up below goes unused.
	        int unlock_level = -1;
	        if(completed_level < 10)
	        	unlock_level = completed_level + 1;
	        stars = (Button) findViewById(getResources().getIdentifier(stars_id_str, "id", "evtavel.elfxpeditionandroid"));
	        gift = (Button) findViewById(getResources().getIdentifier(gift_id_str, "id", "evtavel.elfxpeditionandroid"));

	        String lock_id_str = "level_" + unlock_level + "_lock_image";
	    	final ImageView lock = (ImageView) findViewById(getResources().getIdentifier(lock_id_str, "id", "evtavel.elfxpeditionandroid"));

	    	final Animation fade_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);	    	

	    	// Hidden at once so the timed steps can reveal them; updateStarsShowing has already
	    	// set the star image from the saved count.
	    	stars.setVisibility(View.GONE);
	    	gift.setVisibility(View.GONE);

	    	int delay = 1000;
            Timer one_star_timer = new Timer();
            timers.add(one_star_timer);
            TimerTask one_star_task = new TimerTask()
            	{
                public void run() {
                    runOnUiThread(new Runnable(){
                    public void run() {
                    	stars.setVisibility(View.VISIBLE);
                        stars.setBackground(getResources().getDrawable(R.drawable.game_menu_one_stars));
			        	Vdom_globals.INSTANCE.activeActivity.playStarWon();    	                   
                        }
	                	});
	            	}
	        	};
            one_star_timer.schedule(one_star_task, delay);

            // Any count of two or more shows the two-star image; there is no step for a third
            // star.
            if(2 <= stars_won)
            	{
            	delay += 1000;
            	Timer two_star_timer = new Timer();
            	timers.add(two_star_timer);
	            TimerTask two_star_task = new TimerTask()
	            	{
	                public void run() {
	                    runOnUiThread(new Runnable(){
	                    public void run() {
	                        // Replaces the single-star background set by the first step.
	                        stars.setBackground(getResources().getDrawable(R.drawable.game_menu_two_stars));	                    	
	        	        	Vdom_globals.INSTANCE.activeActivity.playStarWon();    	        	        		                   
	                        }
	                    });
	                }
	            };
	            two_star_timer.schedule(two_star_task, delay);    		
            	}

            // The gift step always comes one second after the last star step, at 2000 or 3000 ms.
            delay += 1000;
            Timer gift_timer = new Timer();
            timers.add(gift_timer);
            TimerTask gift_task = new TimerTask()
            	{
                public void run() {
                	// Buttons accept taps again from this point, one second before the lock fade,
                	// and showShareWindow relies on this flag being false.
                	GameMenu.this.animating = false;
                    runOnUiThread(new Runnable(){
                    public void run() {
	                    	gift.setVisibility(View.VISIBLE);
                        }
                    	});
	    	        // Unlike the view changes, the sound and the share call run on the timer
	    	        // thread, outside runOnUiThread.
	    	        Vdom_globals.INSTANCE.activeActivity.playStarWon();    	     	   
	                // Only the final level opens sharing at the gift step; level 5 opens it later,
	                // in the lock step.
	                if(completed_level == 10)
	                	{//the share window covers the entire screen, so it opens once the animation is done
	    	     	     showShareWindow(10);
	                	}
                	}
        	};
            gift_timer.schedule(gift_task, delay);            
	
	        // True only when unlock_level was set, that is for completed levels 1 to 9.
	        if((0 < unlock_level) && (unlock_level <= 10))
	        	{
	        	delay += 1000;
	        	Timer lock_timer = new Timer();
	        	timers.add(lock_timer);
	        	TimerTask lock_task = new TimerTask()
	        		{
		            public void run() {
		                runOnUiThread(new Runnable(){
		                public void run() {	                    	
		                    // The fade runs only if the lock view was found. Either way, the
		                    // unlock sound plays and the level 5 share check follows.
		                    if(lock != null)
		                    	{		                    	
		                    	fade_out.setAnimationListener(new Animation.AnimationListener()
		                    	{
	                                @Override
	                                public void onAnimationStart(Animation animation) {
	                                }
	
	                                @Override
	                                public void onAnimationEnd(Animation animation)
	                                {
	                                	// The lock is hidden only once the fade ends, so it stays
	                                	// on screen while fading.
	                                	lock.setVisibility(View.GONE);

	                                }
	
	                                @Override
	                                public void onAnimationRepeat(Animation animation) {
	                                }
	                    	    });
		                    	lock.startAnimation(fade_out);
		                    	}
		                    }
		                });

			        	Vdom_globals.INSTANCE.activeActivity.playUnlockLevel();
			        	// Runs after the gift task has cleared animating, so showShareWindow is
			        	// not blocked.
			        	if (completed_level == 5)
		                    showShareWindow(5);

		            }
	        	};
	        	lock_timer.schedule(lock_task, delay);
	        	}
        	}
	}

	/**
	 * Sets each level's views from its saved star count. One or two stars show the star image and
	 * the unlocked button; any other count hides the stars. The loop raises
	 * vdom_globals.last_level_unlocked to one past each level with stars, and later levels see the
	 * raised value. Example: stars on levels 1 and 2, with last_level_unlocked at 1, give 2 after
	 * i=1 and 3 after i=2, so level 3 shows as unlocked with its gift hidden.
	 */
	public void updateStarsShowing()
	{
		if(vdom_globals.stars_won_per_level == null)//shared preferences has been reset, so set it to default
			initializePersistanceData();

       	Intent intent = getIntent();
		boolean animation_pending = intent.getBooleanExtra("needs_unlock_animation", false);
		// The fallback here is -1, unlike onCreate; the lock check below applies only when
		// needs_unlock_animation is set.
		int animated_level = getIntent().getIntExtra("level_completed", -1);
		for(int i = 1; i <= 10; i++)
    		{			
			int stars = vdom_globals.getStarsForLevel(i);
			
			//get all the views associated with the button for this level
			String capture_id_str = "level_" + Integer.toString(i) + "_capture";
			String stars_id_str = "level_" + Integer.toString(i) + "_stars";
			String level_id_str = "level_" + Integer.toString(i) + "_btn";
			String label_id_str = "level_" + Integer.toString(i) + "_label";
			String gift_id_str = "level_" + Integer.toString(i) + "_gift";
			
			// Each id is resolved by name in this package, so all five views per level must exist
			// in both language layouts for the lookups to find them.
			int cap_id = getResources().getIdentifier(capture_id_str, "id", "evtavel.elfxpeditionandroid");
			int stars_id = getResources().getIdentifier(stars_id_str, "id", "evtavel.elfxpeditionandroid");
			int level_id = getResources().getIdentifier(level_id_str, "id", "evtavel.elfxpeditionandroid");
			int label_id = getResources().getIdentifier(label_id_str, "id", "evtavel.elfxpeditionandroid");
			int gift_id = getResources().getIdentifier(gift_id_str, "id", "evtavel.elfxpeditionandroid");

			TextView capture_text = (TextView)findViewById(cap_id);
			Button stars_button = (Button)findViewById(stars_id);
			Button level_button = (Button)findViewById(level_id);
			TextView label_text = (TextView)findViewById(label_id);
			Button gift = (Button)findViewById(gift_id);	 
				
	        // Only the lock of the level after the completed one shows: completing level 3 shows
	        // level 4's lock, which animateStarsWon then fades.
	        if(animation_pending && ((animated_level + 1) == i))
	        {
	        	// animated_level becomes i, the next level, and clearing animation_pending makes
	        	// this happen once. For level 10 no i equals 11, so no lock is shown.
	        	animated_level++;
	        	animation_pending = false;
				String lock_id_str = "level_" + Integer.toString(animated_level) + "_lock_image";
		    	final ImageView lock = (ImageView) findViewById(getResources().getIdentifier(lock_id_str, "id", "evtavel.elfxpeditionandroid"));
	        	lock.setVisibility(View.VISIBLE);	
	        }			
			
			// Star counts other than 1 and 2, such as 0, fall to default.
			switch(stars)
			{
			case 1:
				capture_text.setVisibility(View.GONE);
				stars_button.setBackgroundResource(R.drawable.game_menu_one_stars);
				level_button.setBackgroundResource(R.drawable.select_level_btn_bg);
				label_text.setVisibility(View.VISIBLE);
				// Raising only when the value is at most i leaves a higher stored value unchanged.
				if(vdom_globals.last_level_unlocked <= i)
					vdom_globals.last_level_unlocked = i + 1;
				break;
			case 2:
				capture_text.setVisibility(View.GONE);
				stars_button.setBackgroundResource(R.drawable.game_menu_two_stars);
				level_button.setBackgroundResource(R.drawable.select_level_btn_bg);
				label_text.setVisibility(View.VISIBLE);
				if(vdom_globals.last_level_unlocked <= i)
					vdom_globals.last_level_unlocked = i + 1;
				break;
			default://no stars won for this level yet
				capture_text.setVisibility(View.VISIBLE);
				stars_button.setVisibility(View.GONE);
				// A level with no stars is still shown as playable when its number is within
				// last_level_unlocked.
				if(vdom_globals.last_level_unlocked >= i)
				{
					level_button.setBackgroundResource(R.drawable.select_level_btn_bg);
					label_text.setVisibility(View.VISIBLE);
					// With last_level_unlocked at 1, level 1 matches too. A gift not hidden here
					// keeps whatever visibility the layout gives it.
					if(vdom_globals.last_level_unlocked <= 1 || vdom_globals.last_level_unlocked == i)
						gift.setVisibility(View.GONE);//the gift of the newest unlocked level stays hidden
				}
				else
				{
					// Locked levels never show a gift.
					gift.setVisibility(View.GONE);
				}
				break;
			}
    		}
	}
	
	/**
	 * Thirty text views (the capture, number and label of each of the ten levels) share one
	 * Typeface created once from the assets font file.
	 */
	public void set_custom_fonts()
	{
		TextView level_1_capture = (TextView) findViewById(R.id.level_1_capture);
		TextView level_1_number = (TextView) findViewById(R.id.level_1_number);
		TextView level_1_label = (TextView) findViewById(R.id.level_1_label);

		TextView level_2_capture = (TextView) findViewById(R.id.level_2_capture);
		TextView level_2_number = (TextView) findViewById(R.id.level_2_number);
		TextView level_2_label = (TextView) findViewById(R.id.level_2_label);

		TextView level_3_capture = (TextView) findViewById(R.id.level_3_capture);
		TextView level_3_number = (TextView) findViewById(R.id.level_3_number);
		TextView level_3_label = (TextView) findViewById(R.id.level_3_label);

		TextView level_4_capture = (TextView) findViewById(R.id.level_4_capture);
		TextView level_4_number = (TextView) findViewById(R.id.level_4_number);
		TextView level_4_label = (TextView) findViewById(R.id.level_4_label);

		TextView level_5_capture = (TextView) findViewById(R.id.level_5_capture);
		TextView level_5_number = (TextView) findViewById(R.id.level_5_number);
		TextView level_5_label = (TextView) findViewById(R.id.level_5_label);
		
		TextView level_6_capture = (TextView) findViewById(R.id.level_6_capture);
		TextView level_6_number = (TextView) findViewById(R.id.level_6_number);
		TextView level_6_label = (TextView) findViewById(R.id.level_6_label);

		TextView level_7_capture = (TextView) findViewById(R.id.level_7_capture);
		TextView level_7_number = (TextView) findViewById(R.id.level_7_number);
		TextView level_7_label = (TextView) findViewById(R.id.level_7_label);

		TextView level_8_capture = (TextView) findViewById(R.id.level_8_capture);
		TextView level_8_number = (TextView) findViewById(R.id.level_8_number);
		TextView level_8_label = (TextView) findViewById(R.id.level_8_label);

		TextView level_9_capture = (TextView) findViewById(R.id.level_9_capture);
		TextView level_9_number = (TextView) findViewById(R.id.level_9_number);
		TextView level_9_label = (TextView) findViewById(R.id.level_9_label);

		TextView level_10_capture = (TextView) findViewById(R.id.level_10_capture);
		TextView level_10_number = (TextView) findViewById(R.id.level_10_number);
		TextView level_10_label = (TextView) findViewById(R.id.level_10_label);
		
		Typeface custom_font=Typeface.createFromAsset(getAssets(), "SF Slapstick Comic.ttf");

		level_1_capture.setTypeface(custom_font);
		level_1_number.setTypeface(custom_font);
		level_1_label.setTypeface(custom_font);
		
		level_2_capture.setTypeface(custom_font);
		level_2_number.setTypeface(custom_font);
		level_2_label.setTypeface(custom_font);

		level_3_capture.setTypeface(custom_font);
		level_3_number.setTypeface(custom_font);
		level_3_label.setTypeface(custom_font);
		
		level_4_capture.setTypeface(custom_font);
		level_4_number.setTypeface(custom_font);
		level_4_label.setTypeface(custom_font);

		level_5_capture.setTypeface(custom_font);
		level_5_number.setTypeface(custom_font);
		level_5_label.setTypeface(custom_font);		
		
		level_6_capture.setTypeface(custom_font);
		level_6_number.setTypeface(custom_font);
		level_6_label.setTypeface(custom_font);

		level_7_capture.setTypeface(custom_font);
		level_7_number.setTypeface(custom_font);
		level_7_label.setTypeface(custom_font);
		
		level_8_capture.setTypeface(custom_font);
		level_8_number.setTypeface(custom_font);
		level_8_label.setTypeface(custom_font);

		level_9_capture.setTypeface(custom_font);
		level_9_number.setTypeface(custom_font);
		level_9_label.setTypeface(custom_font);

		level_10_capture.setTypeface(custom_font);
		level_10_number.setTypeface(custom_font);
		level_10_label.setTypeface(custom_font);
	}
}
