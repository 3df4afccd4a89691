package evtavel.elfxpeditionandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Image viewer for the "coloring_pages" catalogue. The next and previous buttons step through it,
 * and the number label is redrawn after every step.
 */
public class DessinsColorierActivity extends Vdom_ImageViewer {

	TextView tv_numero;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Removes the title asociated with this activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		// Allow the app to be in fullscreen mode
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// The no-title and fullscreen requests above must come before super.onCreate and
		// setContentView, because window features cannot be requested once content is added.
		super.onCreate(savedInstanceState);		
		if(vdom_globals.lang.equalsIgnoreCase("fr"))// add depending on language
			setContentView(R.layout.dessins_colorier_fr);
        else
        	setContentView(R.layout.dessins_colorier_en);
		
		// These ids end in "_fr" but are looked up after either layout loads, so the English
		// layout must define the same ids.
		image =(ImageView)findViewById(R.id.image_dessins_fr);			
		tv_numero = (TextView)findViewById(R.id.tv_numero_dessins_fr);		
		catalogue=new Unlockables_catalogue(this);	
		
		catalogue.prepareCatalogue("coloring_pages", image);		
		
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
		
	public void close() {
		//play bloop sound
		playBloop();
		// The references are dropped before leaving. Closing returns to the games and activities
		// screen, not the main menu.
		catalogue=null;
		image = null;
		//now go back to the games and activities screen
		Intent intent = new Intent(this, JeuxActivitesActivity.class);
	    startActivity(intent);
	    finish();
	}



}
