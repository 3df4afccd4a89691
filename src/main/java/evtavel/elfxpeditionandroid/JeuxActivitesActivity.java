/*
 * Hub screen for three activity categories. onCreate picks the French or English layout from
 * vdom_globals.lang, and each layout's buttons call a language-specific handler that forwards to
 * one shared method per category. A category method calls playBloop, then shows the empty-content
 * alert when vdom_globals reports nothing unlocked of that type, or otherwise opens that
 * category's viewer and finishes this screen. The close handlers return to MenuActivity in the
 * same way.
 */
package evtavel.elfxpeditionandroid;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class JeuxActivitesActivity extends MenuActivity {



	@Override
	protected void onCreate(Bundle savedInstanceState) {


		//Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		//Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// super.onCreate runs MenuActivity.onCreate, which inflates the menu layout and sets up
		// the login callback, the sound button and the music before the setContentView below
		// replaces the content.
		super.onCreate(savedInstanceState);
		if (vdom_globals.lang.equalsIgnoreCase("fr")) 
		{
			setContentView(R.layout.jeux_activites_fr);
		}
		else
		{
			setContentView(R.layout.jeux_activites_en);
		}

		initSound();
		
	}

	public void jeux_close_btn() 
	{
		playBloop();
		
		// GO BACK TO NEW MENU
		Intent intent = new Intent(this,MenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Finishing removes this screen, so it is not left under the menu that was just started.
		finish();
	}
	
	
	public void jeux_en_close_btn(View view){
		jeux_close_btn();
	}
	
	public void jeux_fr_close_btn(View view){
		jeux_close_btn();
	}


	public void close(View view) 
	{
		jeux_close_btn();
	}

	
	//AFFICHE L'ALERTE QUAND AUCUN CONTENU N'EST DEBLOQUE
	public void showUnlockableAlert() {
		Drawable alertImage;
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		alertImage = getResources().getDrawable(R.drawable.unlock_empty_bg_fr);
		else
		alertImage = getResources().getDrawable(R.drawable.unlock_empty_bg_en);	
		
		
		// Sizes are integer percentages, multiplied before dividing to keep precision. With
		// screenWidth 1000 the window is 680 by 272, okWidth is 100 and okHeight is 564 (83 * 680
		// / 100, truncated).
		int width = (68 * screenWidth) / 100;
		int height = (40 * width) / 100;

		Drawable okButton = getResources().getDrawable(R.drawable.ok);
		int okWidth = (10 * screenWidth) / 100; //10 percent of screen width
		int okHeight = (83 * width) / 100; // 83 percent of unlock window width

		createAlertWindow(alertImage,width,height,okButton,okWidth,okHeight);
	}

	
	
	//**************************************
	//FR: METHODE PAGE DESSINS COLORIER
	//**************************************

	public void dessins_colorier() 
	{
		playBloop();

		// When this type has nothing unlocked, the alert is shown instead of navigating, and this
		// screen stays open.
		if (vdom_globals.isTypeEmpty("coloring_pages"))
			showUnlockableAlert();
		else
		{
			Intent intent = new Intent(this,DessinsColorierActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	public void dessins_colorier_en(View view){
		dessins_colorier();
	}
	
	public void dessins_colorier_fr(View view){
		dessins_colorier();
	}
	
	
	
	//***************************
	//FR: METHODE PAGE DIFERENCES
	//***************************
	public void diferences() 
	{
		playBloop();

		if (vdom_globals.isTypeEmpty("diferences"))
			showUnlockableAlert();
		else
		{
			Intent intent = new Intent(this,TrouverErreursActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	public void trouver_erreurs_en(View view){
		diferences();
		
	}
	
	public void dif_fr(View view){
		diferences();
	}
	
	
	//PAGE MAZES
	public void maz() 
	{
		playBloop();

		if (vdom_globals.isTypeEmpty("mazes"))
			showUnlockableAlert();
		else
		{
			Intent intent = new Intent(this,JeuxLabyrinthesActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
    public void jeux_labyrinthes_en(View view) {
    	maz();
	}
    
    public void maz_fr(View view){
    	maz();
    }	
	
	

	@Override
	public void dismissAlert(View view) {
		super.dismissAlert(view);
	}

	@Override
	public void okAlert(View view) {
		super.okAlert(view);
	}
}
