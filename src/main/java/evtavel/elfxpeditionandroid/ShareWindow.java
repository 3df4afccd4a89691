/*
 * Shows a level-completion screen for level 5 or 10 and shares it on Facebook as a link post. The
 * level comes from the launching intent and is copied to vdom_globals.level_to_share, which the
 * login callback reads to choose share_level_5 or share_level_10. The OK button starts a Facebook
 * login, and onActivityResult must hand results to mCallbackManager for that login callback to
 * run. A successful share opens GameMenu through backToMenu and finishes this screen.
 */
package evtavel.elfxpeditionandroid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class ShareWindow extends principale
{

	int level_completed;
	CallbackManager mCallbackManager;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// musique
		initSound();

		if (vdom_globals.lang.equalsIgnoreCase("fr"))
		{
			setContentView(R.layout.share_window_fr);
		}
		else
		{
			setContentView(R.layout.share_window_en);
		}


		// Defaults to 5 when the launching intent carries no "level_to_share" extra.
		level_completed = this.getIntent().getIntExtra("level_to_share", 5);
		vdom_globals.level_to_share = level_completed;

		// Only 10 changes the star drawable; 5 and every other value keep the star the layout
		// already sets.
		switch(level_completed) {
			case 5:
			break;
			case 10:
			ImageView level_star = (ImageView)findViewById(R.id.share_level_star);
			level_star.setImageResource(R.drawable.share_level_10_star);
			break;
		}


		// The login callback registered on this manager fires only after onActivityResult forwards
		// the login activity's result to it.
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// The shares read the profile, which a first login loads after this callback.
				if(waitForProfile(this, loginResult))
					return;
				if(vdom_globals.level_to_share == 5)share_level_5();
				else if(vdom_globals.level_to_share == 10)share_level_10();
			}

			@Override
			public void onCancel() {
				Toast.makeText(ShareWindow.this, "Login Cancel", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(FacebookException exception) {
				Toast.makeText(ShareWindow.this, exception.getMessage(), Toast.LENGTH_LONG).show();
			}
		});

		Button btn_fb_login = (Button)findViewById(R.id.ok_btn);
		btn_fb_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only public_profile is requested; the share methods read nothing but the first
				// and last name from the resulting profile.
				LoginManager.getInstance().logInWithReadPermissions(ShareWindow.this, Arrays.asList("public_profile"));
			}
		});

		// musique
		playMenuMusic();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mCallbackManager.onActivityResult(requestCode, resultCode, data))return;
	}


	/**
	 * The View argument is never read, so the share callbacks can pass null.
	 */
	public void backToMenu(View v)
	{
		playBloop();
		Intent intent = new Intent(this, GameMenu.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Finishing removes this screen, so going back from GameMenu does not return here.
		finish();
	}


	/**
	 * Any level other than 10 falls back to the level 5 share.
	 */
	public void share_achievement(View v){
		if (level_completed == 10) {
			share_level_10();
		} else {
			share_level_5();
		}
	}


	public void share_level_5(){

			CallbackManager callbackManager = CallbackManager.Factory.create();
			ShareDialog shareDialog = new ShareDialog(this);
			// A successful share returns to GameMenu; cancel and error leave this screen open and
			// show nothing.
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					backToMenu(null);
				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onError(FacebookException error) {
				}
			});

			// When the dialog cannot show link content, nothing is posted and the player stays on
			// this screen.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				Profile profile = Profile.getCurrentProfile();
				String firstName = profile.getFirstName();
				String lastName = profile.getLastName();
				// The title is the player's name, a trailing space, then the localized text, e.g.
				// first name "A" and last name "B" give "A B " followed by the level 5 string.
				String nom = firstName + " " + lastName + " ";
				String title = "";
				if (vdom_globals.lang.equalsIgnoreCase("fr")) {
					title = nom + getString(R.string.share_level5_fr);
				} else {
					title = nom + getString(R.string.share_level5_en);
				}

				ShareLinkContent linkContent = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse("http://www.game-site.example"))
						.setContentTitle(title)
						.setImageUrl(Uri.parse("http://www.game-site.example/wp-content/uploads/unlocks/level5_facebook.png"))
						.build();

				shareDialog.show(linkContent);
			}
	}


	/**
	 * Same flow as share_level_5, with the level 10 title strings and image link.
	 */
	public void share_level_10(){

		CallbackManager callbackManager = CallbackManager.Factory.create();
		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				backToMenu(null);
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(FacebookException error) {

			}
		});

		if (ShareDialog.canShow(ShareLinkContent.class)) {

			Profile profile = Profile.getCurrentProfile();
			String firstName = profile.getFirstName();
			String lastName = profile.getLastName();
			String nom = firstName + " " + lastName + " ";
			String title = "";
			if (vdom_globals.lang.equalsIgnoreCase("fr")) {
				title = nom + getString(R.string.share_level10_fr);
			} else {
				title = nom + getString(R.string.share_level10_en);
			}

			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse("http://www.game-site.example"))
					.setContentTitle(title)
					.setImageUrl(Uri.parse("http://www.game-site.example/wp-content/uploads/unlocks/level10_facebook.png"))
					.build();

			shareDialog.show(linkContent);
		}
	}
}
