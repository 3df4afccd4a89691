/*
 * Shows the language-specific screen of ten elf labels and sends a tap either to the single-elf
 * screen or back to the main menu. onCreate picks the French or English layout from
 * vdom_globals.lang and only then applies the comic font, because the label lookups need that
 * layout in place. Each elf view carries its number as a tag, which loadSingleElf forwards.
 */
package evtavel.elfxpeditionandroid;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class DiscoverElfs extends principale {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // Removes the title asociated with this activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
	    // Allow the app to be in fullscreen mode
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    super.onCreate(savedInstanceState);
		
	    initSound();
	    		
		if(vdom_globals.lang.equalsIgnoreCase("fr"))//add depending on language
			setContentView(R.layout.discover_elfs_fr);
    	else
    		setContentView(R.layout.discover_elfs_en);
	    	
		set_custom_fonts();
	}
	
	/**
	 * The tapped view's tag must hold an integer string. The number is handed on twice, in
	 * vdom_globals.elf_to_load and as the "elf" extra, and finish() removes this list so Back does
	 * not return to it.
	 */
	public void loadSingleElf(View view)
	{
		 int elf_tag = Integer.parseInt(view.getTag().toString());
		 vdom_globals.elf_to_load = elf_tag;
		 Intent intent = new Intent(this, SingleElfActivity.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 intent.putExtra("elf", elf_tag);
		 startActivity(intent);
		 finish();
	}
		
	/**
	 * After the bloop sound, starts the main menu with FLAG_ACTIVITY_NEW_TASK and finishes this
	 * screen.
	 */
	public void backToMenu(View view)
	{
		//play bloop sound
		playBloop();
	
		Intent intent = new Intent(this, MenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		finish();
	}
	
	/**
	 * All ten labels share one Typeface, so it is created once from the assets font file and then
	 * assigned to each label in turn.
	 */
	public void set_custom_fonts()
	{
		TextView chef_textview = (TextView) findViewById(R.id.chef_label);
		TextView pixel_textview = (TextView) findViewById(R.id.pixel_label);
		TextView hop_textview = (TextView) findViewById(R.id.hop_label);
		TextView fute_textview = (TextView) findViewById(R.id.fute_label);
		TextView sherlock_textview = (TextView) findViewById(R.id.sherlock_label);
		TextView meg_textview = (TextView) findViewById(R.id.meg_label);
		TextView turbo_textview = (TextView) findViewById(R.id.turbo_label);
		TextView aiguille_textview = (TextView) findViewById(R.id.aiguille_label);
		TextView furtif_textview = (TextView) findViewById(R.id.furtif_label);
		TextView zenith_textview = (TextView) findViewById(R.id.zenith_label);

		Typeface custom_font=Typeface.createFromAsset(getAssets(), "SF Slapstick Comic.ttf");
		
		chef_textview.setTypeface(custom_font);
		pixel_textview.setTypeface(custom_font);
		hop_textview.setTypeface(custom_font);
		fute_textview.setTypeface(custom_font);
		sherlock_textview.setTypeface(custom_font);
		meg_textview.setTypeface(custom_font);
		turbo_textview.setTypeface(custom_font);
		aiguille_textview.setTypeface(custom_font);
		furtif_textview.setTypeface(custom_font);
		zenith_textview.setTypeface(custom_font);

	}
	
}
