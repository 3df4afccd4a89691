/*
 * Shows the wallpaper images one at a time with a position label. It reuses the coloring-page
 * layout and its view ids, but swaps the title button's background for a wallpapers title in the
 * current language. An Unlockables_catalogue is filled from the "wallpapers" set into the shared
 * image view. Each next or previous tap is followed by refreshLabels, so the number shown tracks
 * the image. Closing returns to the main menu.
 */
package evtavel.elfxpeditionandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class FondEcranActivity extends Vdom_ImageViewer {

	TextView tv_numero;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Removes the title asociated with this activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		// Allow the app to be in fullscreen mode
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		super.onCreate(savedInstanceState);
		if(vdom_globals.lang.equalsIgnoreCase("fr"))//add depending on language
			{
			setContentView(R.layout.dessins_colorier_fr);
            ((Button)findViewById(R.id.image_viewer_title)).setBackgroundResource(R.drawable.image_viewer_title_wallpapers_fr);
			}
        else
        	{
        	setContentView(R.layout.dessins_colorier_en);
        	((Button)findViewById(R.id.image_viewer_title)).setBackgroundResource(R.drawable.image_viewer_title_wallpapers_en);
        	}
		
		// These lookups must follow setContentView, because the catalogue below draws into the
		// image view found here.
		image =(ImageView)findViewById(R.id.image_dessins_fr);
		tv_numero = (TextView)findViewById(R.id.tv_numero_dessins_fr);
		catalogue=new Unlockables_catalogue(this);

     catalogue.prepareCatalogue("wallpapers", image);
		
		refreshLabels(tv_numero);
		initSound();		
	}
	
	public void close_image_viewer(View view){
		close();
	}
	
	public void clickSuivant(View view)
	{
		clickNext();
		refreshLabels(tv_numero);
	}

	public void clickPrecedent(View view)
	{
		clickPrev();
		refreshLabels(tv_numero);
	}
	
	/**
	 * The catalogue and image fields are cleared before MenuActivity starts and this screen
	 * finishes.
	 */
	public void close() {
		//play bloop sound
		playBloop();
		catalogue=null;
		image = null;
		//now launch the main menu
		Intent intent = new Intent(this, MenuActivity.class);
	    startActivity(intent);
	    finish();
	}
}
