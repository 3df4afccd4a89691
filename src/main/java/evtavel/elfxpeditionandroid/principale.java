/*
 * Base Activity that sets up a fullscreen window, records the screen size, plays eight sound
 * effects through a SoundPoolHelper and starts or stops the MenuMusic service. Every play method
 * checks the sound_activated flag in the Vdom_globals singleton first. It shows and hides one
 * generic alert built from views with fixed ids, which the activity's layout must contain.
 * initializePersistanceData copies saved preferences into the globals and works out per-level
 * stars and the last unlocked level, and typed helpers save and read keys in the same preferences
 * file. initSound must run before any play method, since those use mSoundPoolHelper without a null
 * check.
 */
package evtavel.elfxpeditionandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;

public class principale extends Activity {
	/**
	 * Null until initSound runs, and null again after onDestroy releases it.
	 */
	protected SoundPoolHelper mSoundPoolHelper;
	/**
	 * Ids returned by load belong to the pool that loaded them, so initSound reloads all eight
	 * whenever it builds a new pool.
	 */
	protected int bloopID;
	protected int woohooID;
	protected int spellSoundID;
	protected int gameCountdownID;
	protected int gameOverID;
	protected int starsID;
	protected int unlockID;
	protected int levelCompletedID;

	protected static final String TAG = "vdom debug";

	protected int screenWidth;
	protected int screenHeight;

    // Class with global variables
    protected Vdom_globals vdom_globals = Vdom_globals.INSTANCE;

	/**
	 * When false, tapping the alert does nothing, and only okAlert can close it.
	 */
	protected boolean clickToDismissAlert;

	// initialize sound pool
    public void initSound(){
		// Releasing the previous pool keeps a second call to initSound from leaving the old one
		// loaded.
		if(mSoundPoolHelper != null){
			mSoundPoolHelper.release();
		}
		mSoundPoolHelper = new SoundPoolHelper(8, this);
        bloopID = mSoundPoolHelper.load(this, R.raw.bloop, 1);
        woohooID = mSoundPoolHelper.load(this, R.raw.woohoo, 2);
        spellSoundID = mSoundPoolHelper.load(this, R.raw.spell, 3);
		gameCountdownID = mSoundPoolHelper.load(this, R.raw.game_start_countdown, 4);
		gameOverID = mSoundPoolHelper.load(this, R.raw.game_over, 5);
		starsID = mSoundPoolHelper.load(this, R.raw.stars, 6);
		unlockID = mSoundPoolHelper.load(this, R.raw.unlock, 7);
		levelCompletedID = mSoundPoolHelper.load(this, R.raw.level_completed, 8);
	}

	public void  playGameCountdown(){
		if(vdom_globals.sound_activated) {
			mSoundPoolHelper.play(gameCountdownID);
		}
	}

	public void  stopGameCountdown(){
		// Stops the helper's lastSoundPlaying rather than gameCountdownID, and unlike the play
		// methods it does not check sound_activated.
		mSoundPoolHelper.stop(mSoundPoolHelper.lastSoundPlaying);
	}

	public void  playStarWon(){
		if(vdom_globals.sound_activated) {
			mSoundPoolHelper.play(starsID);
		}
	}

	public void  playUnlockLevel(){
		if(vdom_globals.sound_activated) {
			mSoundPoolHelper.play(unlockID);
		}
	}

	public void  playLevelCompleted(){
		if(vdom_globals.sound_activated) {
			mSoundPoolHelper.play(levelCompletedID);
		}
	}

	public void  playLevelFailed(){
		if(vdom_globals.sound_activated) {
			mSoundPoolHelper.play(gameOverID);
		}
	}


    // Play bloop sound if sound is activated
    public void playBloop(){
		if(vdom_globals.sound_activated) {
			mSoundPoolHelper.play(bloopID);
		}
    }

    // Play woohoo and spell sounds if sound is activated
    public void playCapture(){
		if(vdom_globals.sound_activated) {
			mSoundPoolHelper.play(woohooID);
			mSoundPoolHelper.play(spellSoundID);
		}
    }

	// start background music service (only if sound is activated)
	public void playMenuMusic() {
		if(vdom_globals.sound_activated) {
			// Music starts only when sound is on, but stopMenuMusic has no such check, so music
			// can still be stopped after the user turns sound off.
			Log.i(TAG, "starting intent to play menu music");
			Intent serviceIntent = new Intent(this, MenuMusic.class);
			serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Each startService call with the same class goes to the running service instance,
			// which tells play from stop through these extras.
			serviceIntent.putExtra("play", true);
			startService(serviceIntent);
		}
	}

	public void stopMenuMusic() {
		Log.i(TAG, "starting intent to stop menu music");
		Intent serviceIntent = new Intent(this, MenuMusic.class);
		serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		serviceIntent.putExtra("play", false);
		serviceIntent.putExtra("stop", true);
		startService(serviceIntent);
	}

    // Centers the generic alert and sets its size, shows the ok button if one is given
    public void createAlertWindow(Drawable alertResource, int alertWidth, int alertHeight, Drawable okButton, int btnWidth, int btnHeight){
        // Get reference to the alertWindow
        ImageView genericAlertWindow = (ImageView) findViewById(R.id.generic_alert_window);
        // The id is spelled "generict" and has to match the layout as written.
        ImageView genericAlertBG = (ImageView) findViewById(R.id.generict_alert_bg);

        genericAlertBG.setVisibility(View.VISIBLE);

        // Set background resource
        genericAlertWindow.setBackground(alertResource);
        // Make the alert visible
        genericAlertWindow.setVisibility(View.VISIBLE);


        // Sizes are in pixels. New params replace the old ones, so the alert is centred again on
        // every call, and CENTER_IN_PARENT only takes effect if the parent is a RelativeLayout.
        RelativeLayout.LayoutParams alertLayoutParams = new RelativeLayout.LayoutParams(alertWidth,
                alertHeight);
        // Center the alert in the parent
        alertLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        genericAlertWindow.setLayoutParams(alertLayoutParams);
        genericAlertWindow.requestLayout();

        // if the okButton resource has a resource available and if the width and heights are set
        if(okButton != null && btnWidth > 0 && btnHeight > 0){
            // get reference to btn
            Button btn = (Button) findViewById(R.id.generic_alert_ok_btn);
            // set background resource
            btn.setBackground(okButton);
            // With no button or a zero size, the button keeps its previous visibility;
            // dismissAlert is what hides it.
            btn.setVisibility(View.VISIBLE);
        }

    }

    // make the alert invisible if clickToDismissAlert is true
    public void dismissAlert(View view){
        if(clickToDismissAlert){
            // Get reference to the alertWindow
            ImageView genericAlertWindow = (ImageView) findViewById(R.id.generic_alert_window);
            ImageView genericAlertBG = (ImageView) findViewById(R.id.generict_alert_bg);
            Button okButton = (Button) findViewById(R.id.generic_alert_ok_btn);
            // Make the alert invisible
            genericAlertBG.setVisibility(View.GONE);
            genericAlertWindow.setVisibility(View.GONE);
            // Make the button invisible
            okButton.setVisibility(View.GONE);
        }
    }

    /**
     * A first login loads the profile after the login callback has heard of the success. Until it
     * is there, this hands the success to the callback again once it is, and returns true.
     */
    protected boolean waitForProfile(final FacebookCallback<LoginResult> loginCallback, final LoginResult loginResult) {
        // False means the profile is already loaded and the caller can go on with the login now.
        if(Profile.getCurrentProfile() != null)
            return false;
        // A ProfileTracker starts tracking when it is constructed, so no reference is kept.
        // stopTracking makes it fire only once, and it then reruns the caller's onSuccess, which
        // now finds the profile and gets false.
        new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                stopTracking();
                loginCallback.onSuccess(loginResult);
            }
        };
        return true;
    }

    // ok logic with sound
    public void okAlert(View v){
        playBloop();
        // The saved value is restored after the forced dismiss, so later taps on the alert behave
        // as before.
        boolean tmp = clickToDismissAlert;
        if(!clickToDismissAlert){
            // temporarily set dismiss to true and restore the previous value after call to dismiss
            clickToDismissAlert = true;
        }
        dismissAlert(v);
        clickToDismissAlert = tmp;
    }

	@Override
	protected void onDestroy() {
		// Setting the field to null after release lets initSound skip a second release.
		if(mSoundPoolHelper != null){
			mSoundPoolHelper.release();
			mSoundPoolHelper = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, which is why this
		// comes ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		// get the physical dimensions of the screen
		Display display = getWindowManager().getDefaultDisplay();
		Point screenSize = new Point();
		// The size is in pixels and is taken once here, so it is not updated if the display
		// changes later.
		display.getSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

	}

    public void initializePersistanceData(){
        // Restore SharedPreferences
        SharedPreferences settings = getSharedPreferences(Vdom_globals.PREFS_NAME, MODE_PRIVATE);
        // Defaults for a first run: English, highscore 0, sound on and an empty email.
        String language = settings.getString("lang", "en");
        int highscore = settings.getInt("highscore", 0);
        boolean sound_activated = settings.getBoolean("sound_activated", true);
        String userEmail = settings.getString("email", "");

        vdom_globals.lang = language;
        vdom_globals.highscore = highscore;
        vdom_globals.sound_activated = sound_activated;
        vdom_globals.email = userEmail;

        // A new array is built on each call. Index i-1 holds the stars of level i, read from key
        // "level_i_stars".
        vdom_globals.stars_won_per_level = new int[10];
        vdom_globals.last_level_unlocked = 0;
        String level_stars_ref;
        for(int i = 1; i <= 10; i++){
            level_stars_ref = "level_"+Integer.toString(i)+"_stars";
			int stars_won = settings.getInt(level_stars_ref, 0);
            vdom_globals.stars_won_per_level[i - 1] = stars_won;
            Log.i(TAG, level_stars_ref + " : " + Integer.toString(vdom_globals.stars_won_per_level[i - 1]));
			// first level with 0 star is the last level unlocked
			if(stars_won == 0 && vdom_globals.last_level_unlocked == 0){
				vdom_globals.last_level_unlocked = i;
			}
        }
		// If all ten levels have stars, nothing matched, so level 10 counts as the last one
		// unlocked.
		if( vdom_globals.last_level_unlocked == 0){
			vdom_globals.last_level_unlocked = 10;
		}

    }

    // /////////////////////////////////////// //
    // Save value to shared preferences
    public void saveToPreferences(String key, String value){
        SharedPreferences.Editor editor = getSharedEditor();
        editor.putString(key, value);
        // commit writes to disk on the calling thread before it returns, and its success flag is
        // ignored here.
        editor.commit();
    }

    public void saveToPreferences(String key, int value){
        SharedPreferences.Editor editor = getSharedEditor();
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveToPreferences(String key, boolean value){
        SharedPreferences.Editor editor = getSharedEditor();
        editor.putBoolean(key, value);
        editor.commit();
    }
    // /////////////////////////////////////// //

    // //////////////////////////// //
    // get shared editor
    private SharedPreferences.Editor getSharedEditor(){
        // Every helper uses the PREFS_NAME file, so keys saved here are the ones
        // initializePersistanceData and getPreferencesForKey read.
        SharedPreferences sharedPref = getSharedPreferences(Vdom_globals.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        return editor;
    }
    // //////////////////////////// //

    // Get value from shared Preferences
    public int getPreferencesForKey(String key, int defaultPreference){
        // Restore SharedPreferences
        SharedPreferences settings = getSharedPreferences(Vdom_globals.PREFS_NAME, MODE_PRIVATE);
        // getInt throws ClassCastException if the key was stored with another type.
        int value = settings.getInt(key, defaultPreference);
        return value;
    }

    public String getPreferencesForKey(String key, String defaultPreference){
        // Restore SharedPreferences
        SharedPreferences settings = getSharedPreferences(Vdom_globals.PREFS_NAME, MODE_PRIVATE);
        String value = settings.getString(key, defaultPreference);
        return value;
    }

    public boolean getPreferencesForKey(String key, boolean defaultPreference){
        // Restore SharedPreferences
        SharedPreferences settings = getSharedPreferences(Vdom_globals.PREFS_NAME, MODE_PRIVATE);
        boolean value = settings.getBoolean(key, defaultPreference);
        return value;
    }

	protected boolean isNetworkAvailable() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		// this returns null if you aren't connected
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// An active network can exist without being connected yet, so both checks are needed; true
		// means only that a link is up, not that the internet can be reached.
		if(mNetworkInfo != null && mNetworkInfo.isConnected()){
			return true;
		}
		return false;
	}

}
