/*
 * Image viewer for unlocked mazes. onCreate reuses the coloring-page layout for the current
 * language, swaps its title button to the mazes artwork, then builds an Unlockables_catalogue for
 * the "mazes" type bound to the image view. The next and previous buttons call the inherited
 * clickNext or clickPrev and then refreshLabels to update the number text. close returns to
 * JeuxActivitesActivity.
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

public class JeuxLabyrinthesActivity extends Vdom_ImageViewer {
	
	TextView tv_numero;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//Remove title bar
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);

				//Remove notification bar
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				super.onCreate(savedInstanceState);
				
				
				if (vdom_globals.lang.equalsIgnoreCase("fr")) 
				{
					setContentView(R.layout.dessins_colorier_fr);
					
					//Change button background
					Button title = (Button) findViewById(R.id.image_viewer_title);
					title.setBackgroundResource(R.drawable.image_viewer_title_mazes_fr);

				}
				else
				{
					setContentView(R.layout.dessins_colorier_en);
					
					//Change button background
					Button title = (Button) findViewById(R.id.image_viewer_title);
					title.setBackgroundResource(R.drawable.image_viewer_title_mazes_en);

				}
				
				
		// Both language layouts are looked up with the same _fr ids, so each layout needs
		// image_dessins_fr and tv_numero_dessins_fr for these casts to find views.
		image = (ImageView) findViewById(R.id.image_dessins_fr);
		tv_numero = (TextView) findViewById(R.id.tv_numero_dessins_fr);
		catalogue = new Unlockables_catalogue(this);
		catalogue.prepareCatalogue("mazes",image);
		refreshLabels(tv_numero);
		initSound();

	}
	
	public void close_image_viewer(View view) {
		close();
	}
	
    public void clickSuivant(View view) {

    	clickNext();
    	// The label is refreshed after every move, so the number shown follows the catalogue
    	// position.
    	refreshLabels(tv_numero);  	
	}
    
    public void clickPrecedent(View view) {

    	clickPrev();
    	refreshLabels(tv_numero);

    }
    
	public void close() 
	{
		playBloop();
		catalogue = null;
		image = null;

		// GO BACK TO NEW MENU
		Intent intent = new Intent(this,JeuxActivitesActivity.class);
		startActivity(intent);
		finish();
	}
	
}
