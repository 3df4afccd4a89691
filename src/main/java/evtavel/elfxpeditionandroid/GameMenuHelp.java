package evtavel.elfxpeditionandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Help screen for the level menu. Going back starts GameMenu with no extras, so no star animation
 * replays.
 */
public class GameMenuHelp extends principale {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Removes the title asociated with this activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
	    // Allow the app to be in fullscreen mode
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    super.onCreate(savedInstanceState);

        initSound();
	   				
		if(vdom_globals.lang.equalsIgnoreCase("fr"))//add depending on language
			setContentView(R.layout.game_menu_help_fr);
    	else
    		setContentView(R.layout.game_menu_help_en);

        playMenuMusic();

	}
		
	public void backToMenu(View view)
	{
		//play bloop sound
		playBloop();
		// The intent carries no "needs_unlock_animation" extra, so GameMenu falls back to false
		// and shows stars without animating.
		Intent intent = new Intent(this, GameMenu.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
		startActivity(intent);
		finish();
	}
}
