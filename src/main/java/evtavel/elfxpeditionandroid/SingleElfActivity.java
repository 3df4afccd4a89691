/*
 * Shows one elf's description, picture and title image, chosen by the "elf" intent extra. onCreate
 * finds the three views and then calls one loader per elf. Each loader sets the localized text.
 * Apart from loadChef, it also replaces the picture and rescales the title view's layout size for
 * its title drawable. The back button returns to DiscoverElfs and finishes this screen.
 */
package evtavel.elfxpeditionandroid;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class SingleElfActivity extends principale
{

	private TextView elf_text;
	private ImageView elf_image;
	private ImageView elf_title;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// musique
		initSound();

		setContentView(R.layout.single_elf);

		// The loaders write to these fields, so the lookups must come before the switch below.
		elf_text = (TextView)findViewById(R.id.single_elf_text);
		// Lets a long description scroll inside the TextView instead of being cut off.
		elf_text.setMovementMethod(new ScrollingMovementMethod());
		elf_image = (ImageView)findViewById(R.id.elf_image);
		elf_title = (ImageView)findViewById(R.id.elf_title);

		// Defaults to 1 (Chef) when the extra is missing; ids outside 1 to 10 also reach Chef
		// through the default case.
		int elf_id = this.getIntent().getIntExtra("elf", 1);

		switch (elf_id){
			case 1:
				loadChef();
				break;
			case 2:
				loadPixel();
				break;
			case 3:
				loadHop();
				break;
			case 4:
				loadSmarty();
				break;
			case 5:
				loadSherlock();
				break;
			case 6:
				loadMeg();
				break;
			case 7:
				loadTurbo();
				break;
			case 8:
				loadNeedle();
				break;
			case 9:
				loadStealth();
				break;
			case 10:
				loadZenith();
				break;
			default:
				loadChef();
				break;
		}
	}


	/**
	 * Returns to the elf list rather than the main menu, and finishes so this screen is not kept
	 * behind it.
	 */
	public void backToMenu(View v)
	{
		playBloop();
		Intent intent = new Intent(this, DiscoverElfs.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}



	/**
	 * Keeps the picture and title size from the layout; only the text and, in French, the title
	 * drawable change.
	 */
	private void loadChef(){
		String text = "";
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			text = getString(R.string.single_elf_chef_fr);
		}
		else
		{
			text = getString(R.string.single_elf_chef_en);
		}

		elf_text.setText(text);

		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			elf_title.setImageResource(R.drawable.chef_title_fr);
		}
		// sinon, c'est le titre en anglais de base
	}

	private void loadPixel(){
		String text = "";
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			text = getString(R.string.single_elf_pixel_fr);
		}
		else
		{
			text = getString(R.string.single_elf_pixel_en);
		}

		elf_text.setText(text);
		elf_image.setImageResource(R.drawable.pixel_image);

		// Scales whatever width the layout params hold, e.g. 200 px becomes round(224.0) = 224.
		// Each loader runs once per onCreate; running one twice on the same view would compound
		// the factor.
		elf_title.getLayoutParams().width = (int)Math.round(elf_title.getLayoutParams().width * 1.12);

		// One title drawable serves both languages for this elf.
		int resid = R.drawable.pixel_title_fr;
		elf_title.setImageResource(resid);
		// Requests a layout pass so the changed size is applied.
		elf_title.requestLayout();
	}

	private void loadHop(){
		String text = "";
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			text = getString(R.string.single_elf_hop_fr);
		}
		else
		{
			text = getString(R.string.single_elf_hop_en);
		}

		elf_text.setText(text);
		elf_image.setImageResource(R.drawable.hop_image);

		// A factor below 1 shrinks the title: 200 px becomes 176.
		elf_title.getLayoutParams().width = (int)Math.round(elf_title.getLayoutParams().width * 0.88);

		int resid = R.drawable.hop_title_fr;
		elf_title.setImageResource(resid);
		elf_title.requestLayout();
	}

	private void loadSmarty(){
		String text = "";
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			text = getString(R.string.single_elf_smarty_fr);
		}
		else
		{
			text = getString(R.string.single_elf_smarty_en);
		}

		elf_text.setText(text);
		elf_image.setImageResource(R.drawable.fute_image);

		int resid = 0;
		// Width factor and drawable depend on language: a 100 px width becomes 105 in French and
		// 140 in English, while height grows by 6% either way.
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			elf_title.getLayoutParams().width = (int)Math.round(elf_title.getLayoutParams().width * 1.05);
			elf_title.getLayoutParams().height = (int)Math.round(elf_title.getLayoutParams().height * 1.06);

			resid = R.drawable.fute_title_fr;
		}
		else
		{
			elf_title.getLayoutParams().width = (int)Math.round(elf_title.getLayoutParams().width * 1.4);
			elf_title.getLayoutParams().height = (int)Math.round(elf_title.getLayoutParams().height * 1.06);

			resid = R.drawable.fute_title_en;
		}

		elf_title.setImageResource(resid);
		elf_title.requestLayout();
	}

	private void loadSherlock(){
		String text = "";
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			text = getString(R.string.single_elf_sherlock_fr);
		}
		else
		{
			text = getString(R.string.single_elf_sherlock_en);
		}

		elf_text.setText(text);
		elf_image.setImageResource(R.drawable.sherlock_image);

		// Both dimensions scale here: 100 x 50 becomes 175 x 55.
		elf_title.getLayoutParams().width = (int)Math.round(elf_title.getLayoutParams().width * 1.75);
		elf_title.getLayoutParams().height = (int)Math.round(elf_title.getLayoutParams().height * 1.1);

		int resid = R.drawable.sherlock_title_fr;

		elf_title.setImageResource(resid);
		elf_title.requestLayout();
	}

	private void loadMeg(){
		String text = "";
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			text = getString(R.string.single_elf_meg_fr);
		}
		else
		{
			text = getString(R.string.single_elf_meg_en);
		}

		elf_text.setText(text);
		elf_image.setImageResource(R.drawable.meg_image);

		// Shrinks slightly: 200 x 100 becomes 190 x 98.
		elf_title.getLayoutParams().width = (int)Math.round(elf_title.getLayoutParams().width * 0.95);
		elf_title.getLayoutParams().height = (int)Math.round(elf_title.getLayoutParams().height * 0.98);

		int resid = R.drawable.meg_title_fr;

		elf_title.setImageResource(resid);
		elf_title.requestLayout();
	}

	private void loadTurbo(){
		String text = "";
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			text = getString(R.string.single_elf_turbo_fr);
		}
		else
		{
			text = getString(R.string.single_elf_turbo_en);
		}

		elf_text.setText(text);
		elf_image.setImageResource(R.drawable.turbo_image);

		// 200 x 100 becomes 256 x 102.
		elf_title.getLayoutParams().width = (int)Math.round(elf_title.getLayoutParams().width * 1.28);
		elf_title.getLayoutParams().height = (int)Math.round(elf_title.getLayoutParams().height * 1.02);

		int resid = R.drawable.turbo_title_fr;

		elf_title.setImageResource(resid);
		elf_title.requestLayout();
	}

	private void loadNeedle(){
		String text = "";
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			text = getString(R.string.single_elf_needle_fr);
		}
		else
		{
			text = getString(R.string.single_elf_needle_en);
		}

		elf_text.setText(text);
		elf_image.setImageResource(R.drawable.aiguille_image);


		int resid = 0;
		// French scales width by 1.51 and English by 1.33, so 100 px becomes 151 or 133; height
		// grows by 6% in both.
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			elf_title.getLayoutParams().width = (int)Math.round(elf_title.getLayoutParams().width * 1.51);
			elf_title.getLayoutParams().height = (int)Math.round(elf_title.getLayoutParams().height * 1.06);

			resid = R.drawable.aiguille_title_fr;
		}
		else
		{
			elf_title.getLayoutParams().width = (int)Math.round(elf_title.getLayoutParams().width * 1.33);
			elf_title.getLayoutParams().height = (int)Math.round(elf_title.getLayoutParams().height * 1.06);

			resid = R.drawable.aiguille_title_en;
		}

		elf_title.setImageResource(resid);
		elf_title.requestLayout();
	}

	private void loadStealth(){
		String text = "";
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			text = getString(R.string.single_elf_stealth_fr);
		}
		else
		{
			text = getString(R.string.single_elf_stealth_en);
		}

		elf_text.setText(text);
		elf_image.setImageResource(R.drawable.furtif_image);

		int resid = 0;
		// Here height also differs by language: 100 x 100 becomes 131 x 102 in French and 149 x
		// 109 in English.
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			elf_title.getLayoutParams().width = (int)Math.round(elf_title.getLayoutParams().width * 1.31);
			elf_title.getLayoutParams().height = (int)Math.round(elf_title.getLayoutParams().height * 1.02);

			resid = R.drawable.furtif_title_fr;
		}
		else
		{
			elf_title.getLayoutParams().width = (int)Math.round(elf_title.getLayoutParams().width * 1.49);
			elf_title.getLayoutParams().height = (int)Math.round(elf_title.getLayoutParams().height * 1.09);

			resid = R.drawable.furtif_title_en;
		}

		elf_title.setImageResource(resid);
		elf_title.requestLayout();
	}

	private void loadZenith(){
		String text = "";
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			text = getString(R.string.single_elf_zenith_fr);
		}
		else
		{
			text = getString(R.string.single_elf_zenith_en);
		}

		elf_text.setText(text);
		elf_image.setImageResource(R.drawable.zenith_image);

		// Scaling is the same in both languages; only the title drawable below depends on lang.
		elf_title.getLayoutParams().width = (int)Math.round(elf_title.getLayoutParams().width * 1.31);
		elf_title.getLayoutParams().height = (int)Math.round(elf_title.getLayoutParams().height * 1.06);

		int resid = 0;
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			resid = R.drawable.zenith_title_fr;
		}
		else
		{
			resid = R.drawable.zenith_title_en;
		}

		elf_title.setImageResource(resid);
		elf_title.requestLayout();
	}

}
