package evtavel.elfxpeditionandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class IntroActivity extends principale {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Removes the title asociated with this activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
	    // Allow the app to be in fullscreen mode
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		// Must be assigned before initializePersistanceData and the language check below, which
		// both use vdom_globals.
		vdom_globals = Vdom_globals.INSTANCE;
		// Stored data is loaded before lang is read, so the layout choice reflects the saved
		// language.
		initializePersistanceData();

        initSound();
		
        if(vdom_globals.lang.equalsIgnoreCase("fr"))//add depending on language
        	setContentView(R.layout.intro_fr);
    	else
        	setContentView(R.layout.intro_en);
		

        playMenuMusic();

	}
	
	public void menu(View view)
	{
		//play bloop sound
		playBloop();
		//now launch the main menu
		Intent intent = new Intent(this, MenuActivity.class);
	    startActivity(intent);
	    finish();
	}
}
