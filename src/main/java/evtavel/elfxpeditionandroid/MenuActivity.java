/*
 * Main menu. onCreate picks the language layout, initializes the Facebook SDK, registers a login
 * callback, wires the two level-share buttons, sets the sound icon, fills the unlockables through
 * vdom_globals and starts the menu music. Sharing a level takes two steps: a share button stores 5
 * or 10 in vdom_globals.level_to_share and starts a login, then the result comes back through
 * onActivityResult to mCallbackManager, and onSuccess calls the matching share method, which
 * checks progress before opening a share dialog. Other handlers open sibling screens, external
 * links, a language window and a secondary menu that shares the same overlay view.
 * JeuxActivitesActivity inherits this onCreate.
 */
package evtavel.elfxpeditionandroid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class MenuActivity extends principale {

	/**
	 * Receives the login result; that result only reaches the callback because onActivityResult
	 * forwards each activity result to it.
	 */
	CallbackManager mCallbackManager;
	/**
	 * True while the secondary menu is shown. cancelLangChange reads it to decide which views to
	 * hide, because both menus use lang_window_overlay.
	 */
	boolean secondary_menu_open;
	Button son;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Window features are requested before super.onCreate and setContentView, because
		// requestWindowFeature has to run before any content is added.
		super.onCreate(savedInstanceState);
		
		// The SDK is initialized before the layout is set and before LoginManager is used below.
		FacebookSdk.sdkInitialize(getApplicationContext());

		
		
		
		if (vdom_globals.lang.equalsIgnoreCase("fr")) {
			setContentView(R.layout.menu_fr);
		} else {
			setContentView(R.layout.menu_en);
		}

			// The callback is registered once per onCreate and handles logins started by either
			// share button below.
			mCallbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
	        @Override
	        public void onSuccess(LoginResult loginResult) {
	        	// The shares read the profile, which a first login loads after this callback.
	        	if(waitForProfile(this, loginResult))
	        		return;
	        	// level_to_share was set by the button that started this login; any value other
	        	// than 5 or 10 produces no share.
	        	if(vdom_globals.level_to_share == 5)
	        		share_level_5_completed(null);
	        	else if(vdom_globals.level_to_share == 10)
	        		share_game_completed(null);
	        }

	        @Override
	        public void onCancel() {
	            Toast.makeText(MenuActivity.this, "Login Cancel", Toast.LENGTH_LONG).show();
	        }

	        @Override
	        public void onError(FacebookException exception) {
	            // An error shows the exception message as a long toast, and a cancelled login
	            // shows a fixed toast.
	            Toast.makeText(MenuActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
	        }
	        	});
						
							Button btn_fb_login = (Button) findViewById(R.id.level_5_share_btn);
							btn_fb_login.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) 
								{
									// The level is stored before login, since this is how the
									// login callback knows which share to run.
									vdom_globals.level_to_share = 5;
									LoginManager.getInstance().logInWithReadPermissions(MenuActivity.this, Arrays.asList("public_profile"));
								}
							});
							
							
							Button btn_fb_login_10 = (Button) findViewById(R.id.level_10_share_btn);
							btn_fb_login_10.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) 
								{
									vdom_globals.level_to_share = 10;
									LoginManager.getInstance().logInWithReadPermissions(MenuActivity.this, Arrays.asList("public_profile"));

								}
							});

		// son is looked up once here. onResume, onStart and son_off all set its background, so it
		// has to be assigned before they run.
		son = (Button) findViewById(R.id.son_off);
		
		initSound();
		secondary_menu_open = false;
		
		vdom_globals.populate_unlockables(this);
		
		set_custom_fonts();
		
		//Play menu music
		playMenuMusic();
		
		if(vdom_globals.sound_activated)
			son.setBackgroundResource(R.drawable.volume_unmute);
		else  	
			son.setBackgroundResource(R.drawable.volume_mute);
		
		setSecondaryMenuShareStates();             
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
	         super.onActivityResult(requestCode, resultCode, data);
	        
	         // Forwarding lets the Facebook SDK deliver the login result to the callback
	         // registered in onCreate; the boolean it returns is not used.
	         if (mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
	          // do nothing
	         }
	}

	@Override
    public void onResume(){
    	super.onResume();
		// The icon is read again from the shared vdom_globals.sound_activated each time the
		// activity resumes.
		if(vdom_globals.sound_activated)
			son.setBackgroundResource(R.drawable.volume_unmute);
		else  	
			son.setBackgroundResource(R.drawable.volume_mute);
    }

	@Override
	protected void onStart() {
		super.onStart();
		
		if(vdom_globals.sound_activated)
			son.setBackgroundResource(R.drawable.volume_mute);

		else  	
			son.setBackgroundResource(R.drawable.volume_unmute);
	}

	@Override
	protected void onDestroy() {
		son = null;
		super.onDestroy();
	}
	
	public void son_off(View view)
    {
    	// Each tap flips vdom_globals.sound_activated. True becomes false with the mute icon and
    	// the music stopped; false becomes true with the unmute icon and the music started. Either
    	// way the new value is saved under "sound_activated".
    	if (vdom_globals.sound_activated == true)
    	{
    		son.setBackgroundResource(R.drawable.volume_mute);
        	vdom_globals.sound_activated = false;
        	
        	//Stop menu music if sound off
        	stopMenuMusic();
    	}
    	else
    	{
    		son.setBackgroundResource(R.drawable.volume_unmute);
        	vdom_globals.sound_activated = true;
        	
        	//Start menu music if sound on
        	playMenuMusic();
    	}
    	
    	saveToPreferences("sound_activated", vdom_globals.sound_activated);
    }
	
	
	public void setSecondaryMenuShareStates()
	{
		// A level with zero or fewer stars counts as not completed, and its share button is drawn
		// at alpha 128 of 255, about half opacity.
		if(vdom_globals.getStarsForLevel(5) <= 0)
		{
			Button level_5 = (Button) findViewById(R.id.level_5_share_btn);
			level_5.getBackground().setAlpha(128);
		}
		
		if(vdom_globals.getStarsForLevel(10) <= 0)
		{
			Button level_10 = (Button) findViewById(R.id.level_10_share_btn);
			// The level 10 button is also disabled, so its click listener, which starts a login,
			// does not fire.
			level_10.setEnabled(false);
			level_10.getBackground().setAlpha(128);
		}
	}
	
	@Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
    }
	
	public void jeux_activites_fr(View view) {

		// Both language handlers pass null, because jeux_activites does not read its view.
		jeux_activites(null);
	}

	
	public void jeux_activites_en(View view) {

		jeux_activites(null);
	}

	public void jeux_activites(View view) {
		playBloop();
		Intent intent = new Intent(this, JeuxActivitesActivity.class);
		// Each navigation handler starts its target with FLAG_ACTIVITY_NEW_TASK and finishes the
		// menu, so the menu is not left under the new screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();		
	}
	
	//**********************
	//fond d' ecran
	//**********************
	public void fond_ecran_fr(View view){
		fond_ecran();
		
	}
	
	
	public void fond_ecran_en(View view){
		fond_ecran();
	}
	
	public void fond_ecran(){
		playBloop();
		Intent intent = new Intent(this,FondEcranActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
		
	}
	
	
	/**
	 * capture_ecran and its alias capture open GameMenu in the same way as the other navigation
	 * handlers.
	 */
	public void capture_ecran(View view) {
		
		//GameMenu
		playBloop();
		Intent intent = new Intent(this,GameMenu.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();	
		
		
	}
	
	public void capture(View view){
		capture_ecran(view);
	}
		
		//Plus de lutins
		public void discover_elfs(View view) {
			
			playBloop();
			Intent intent = new Intent(this,DiscoverElfs.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();	
	
	}
		
		
		    public void changeLang(String def_lang) 
			{
				
				// Any value other than "fr", in any case, becomes "en", so only two languages ever
				// reach vdom_globals.lang.
				vdom_globals.lang = def_lang.equalsIgnoreCase("fr") ? "fr" : "en";
				saveToPreferences("lang",vdom_globals.lang);
				// Hides the language window before the restart; passing null works because
				// cancelLangChange does not read its view.
				cancelLangChange(null);
				
				// Finishing and restarting with the same intent runs onCreate again, which
				// inflates the layout for the new language.
				finish();
				startActivity(getIntent());
			
			}

			public void setFr(View view) {

				changeLang("fr");
				
			}

			public void setEn(View view) {

				changeLang("en");
			}
			
			
			
			
			public void cancelLangChange(View view) 
			{
				// The secondary menu and the language window share lang_window_overlay, so while
				// the secondary menu is open a tap here closes it instead of the language window.
				if(secondary_menu_open)
					hide_secondary_menu(null);
				else
				{
					ImageView changeLangOverlay = (ImageView) findViewById(R.id.lang_window_overlay);
					ImageView changeLangBg = (ImageView) findViewById(R.id.lang_window_bg);
					Button englishBtn = (Button) findViewById(R.id.english_btn);
					Button frenchBtn = (Button) findViewById(R.id.french_btn);
					
					changeLangOverlay.setVisibility(View.GONE);
					changeLangBg.setVisibility(View.GONE);
					englishBtn.setVisibility(View.GONE);
					frenchBtn.setVisibility(View.GONE);
				}
			}

			public void changer_lang_fr(View view) {
				changer_lang(view);

			}

			public void changer_lang_en(View view) {
				changer_lang(view);

			}

			/**
			 * changer_lang_fr and changer_lang_en both land here; playBloop runs before the window
			 * appears.
			 */
			public void changer_lang(View view) 
			{
				playBloop();
				ImageView changeLangOverlay = (ImageView) findViewById(R.id.lang_window_overlay);
				ImageView changeLangBg = (ImageView) findViewById(R.id.lang_window_bg);
				Button englishBtn = (Button) findViewById(R.id.english_btn);
				Button frenchBtn = (Button) findViewById(R.id.french_btn);
				
				// The overlay, window background and both language buttons become visible
				// together, and setFr, setEn or cancelLangChange hide them again.
				changeLangOverlay.setVisibility(View.VISIBLE);
				changeLangBg.setVisibility(View.VISIBLE);
				englishBtn.setVisibility(View.VISIBLE);
				frenchBtn.setVisibility(View.VISIBLE);
			}
			

			/////////////////////////////////////////////
			//SECONDAY MENU
			////////////////////////////////////////////
			
			public void show_secondary_menu(View view) 
			{
				// Shows the shared overlay plus six buttons; hide_secondary_menu hides the same
				// views to undo it.
				playBloop();
				ImageView changeLangOverlay = (ImageView) findViewById(R.id.lang_window_overlay);
				Button facebookBtn = (Button) findViewById(R.id.facebook_btn);
				Button shareBtn = (Button) findViewById(R.id.share_facebook_btn);
				Button otherGamesBtn = (Button) findViewById(R.id.other_games_btn);
				Button websiteBtn = (Button) findViewById(R.id.website_btn);
				Button level5Btn = (Button) findViewById(R.id.level_5_share_btn);
				Button level10Btn = (Button) findViewById(R.id.level_10_share_btn);
				
				changeLangOverlay.setVisibility(View.VISIBLE);
				facebookBtn.setVisibility(View.VISIBLE);
				shareBtn.setVisibility(View.VISIBLE);
				otherGamesBtn.setVisibility(View.VISIBLE);
				websiteBtn.setVisibility(View.VISIBLE);
				level5Btn.setVisibility(View.VISIBLE);
				level10Btn.setVisibility(View.VISIBLE);
				// Setting the flag makes cancelLangChange send a tap on the shared overlay to
				// hide_secondary_menu.
				secondary_menu_open = true;
			}
			
			public void hide_secondary_menu(View view) 
			{
				// Cleared first, so a later cancelLangChange hides the language window views
				// instead.
				secondary_menu_open = false;
				playBloop();
				ImageView changeLangOverlay = (ImageView) findViewById(R.id.lang_window_overlay);
				Button facebookBtn = (Button) findViewById(R.id.facebook_btn);
				Button shareBtn = (Button) findViewById(R.id.share_facebook_btn);
				Button otherGamesBtn = (Button) findViewById(R.id.other_games_btn);
				Button websiteBtn = (Button) findViewById(R.id.website_btn);
				Button level5Btn = (Button) findViewById(R.id.level_5_share_btn);
				Button level10Btn = (Button) findViewById(R.id.level_10_share_btn);
				
				
				changeLangOverlay.setVisibility(View.GONE);
				facebookBtn.setVisibility(View.GONE);
				shareBtn.setVisibility(View.GONE);
				otherGamesBtn.setVisibility(View.GONE);
				websiteBtn.setVisibility(View.GONE);
				level5Btn.setVisibility(View.GONE);
				level10Btn.setVisibility(View.GONE);
			}
			
			public void set_custom_fonts()
			{
				Button facebookBtn = (Button) findViewById(R.id.facebook_btn);
				Button shareBtn = (Button) findViewById(R.id.share_facebook_btn);
				Button otherGamesBtn = (Button) findViewById(R.id.other_games_btn);
				Button websiteBtn = (Button) findViewById(R.id.website_btn);
				Button level5Btn = (Button) findViewById(R.id.level_5_share_btn);
				Button level10Btn = (Button) findViewById(R.id.level_10_share_btn);
				
				// One typeface is loaded from the app assets on each call and applied to all six
				// secondary-menu buttons.
				Typeface font = Typeface.createFromAsset(getAssets(),"SF Slapstick Comic.ttf");
				facebookBtn.setTypeface(font);
				shareBtn.setTypeface(font);
				otherGamesBtn.setTypeface(font);
				websiteBtn.setTypeface(font);
				level5Btn.setTypeface(font);
				level10Btn.setTypeface(font);
			
			}
			
			public void follow_us_on_facebook(View view) 
			{
				String url = "https://www.facebook.com/studiogamepage";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
			
			public void share_elfxpedition(View view) 
			{
				CallbackManager callbackManager = CallbackManager.Factory.create();
				// A new CallbackManager and dialog are created on each call, and the registered
				// callback does nothing for success, cancel or error.
				ShareDialog shareDialog = new ShareDialog(this);
				        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				            @Override
				            public void onSuccess(Sharer.Result result) {
				            }

				            @Override
				            public void onCancel() {
				            }

				            @Override
				            public void onError(FacebookException error) {
				            }
				        });
				        
				        // The dialog opens only when the SDK reports it can show link content;
				        // otherwise the call does nothing.
				        if (ShareDialog.canShow(ShareLinkContent.class)) 
				        {
				        	String title = "La chasse aux lutins de No\u00ebl";
				        	if(vdom_globals.lang.equalsIgnoreCase("fr"))
				        		title = "La chasse aux lutins de No\u00ebl";
				            ShareLinkContent content = new ShareLinkContent.Builder()
				                        .setContentUrl(Uri.parse("http://www.studio-site.example"))
				                        .setContentTitle(title)
				                        .setImageUrl(Uri.parse("http://www.studio-site.example/wp-content/uploads/unlocks/game_icone_facebook.png"))
				                        .build();
				            
				            
				            shareDialog.show(content);
				        }
			}
			
			public void other_available_games(View view) 
			{
				// Tries the store app first with a market: URI. If no activity handles it,
				// ActivityNotFoundException sends the same listing to a browser through the web
				// store address.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id="
									+ "com.example.otherapp")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
											+ "com.example.otherapp")));
				}
			}
			
			public void visit_website(View view)
			{
				String url = "http://www.studio-site.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
			
			
			public void share_level_5_completed(View view) 
			{
				// Requires last_level_unlocked above 5: with a value of 5 nothing happens, and
				// with 6 the dialog is offered.
				if(vdom_globals.last_level_unlocked > 5)
				{
					
					CallbackManager callbackManager = CallbackManager.Factory.create();
					ShareDialog shareDialog = new ShareDialog(this);
				        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				            @Override
				            public void onSuccess(Sharer.Result result) {
				            }

				            @Override
				            public void onCancel() {
				            }

				            @Override
				            public void onError(FacebookException error) {
				            }
				        });
				        
				        if (ShareDialog.canShow(ShareLinkContent.class)) 
				        {
				        			// The title is the current profile's first name, a space, the
				        			// last name and a space, followed by share_level5_fr when lang
				        			// is "fr" and share_level5_en otherwise.
				        			Profile profile = Profile.getCurrentProfile();
				        			String firstName = profile.getFirstName();
				     		        String lastName = profile.getLastName();
					        	    String nom = firstName+" "+lastName+" ";
					        	    String title = nom +getString(R.string.share_level5_en);
					        	    if(vdom_globals.lang.equalsIgnoreCase("fr"))
					        	    	title = nom +getString(R.string.share_level5_fr);
					            ShareLinkContent content = new ShareLinkContent.Builder()
					                        .setContentUrl(Uri.parse("http://www.studio-site.example"))
					                        .setContentTitle(title)
					                        .setImageUrl(Uri.parse("http://www.studio-site.example/wp-content/uploads/unlocks/game_level5_facebook.png"))
					                        .build();
					            
					            
					            shareDialog.show(content);
				        }
				        
				}
			}
			
			public void share_game_completed(View view) 
			{
				// Needs last_level_unlocked of at least 10 and at least one star on level 10, the
				// same star check that disables the level 10 button.
				if(vdom_globals.last_level_unlocked >= 10)
				{
					if(vdom_globals.getStarsForLevel(10) > 0)
					{
						CallbackManager callbackManager = CallbackManager.Factory.create();
						ShareDialog shareDialog = new ShareDialog(this);
					        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
					            @Override
					            public void onSuccess(Sharer.Result result) {
					            }

					            @Override
					            public void onCancel() {
					            }

					            @Override
					            public void onError(FacebookException error) {
					            }
					        });
					        
					        if (ShareDialog.canShow(ShareLinkContent.class)) 
					        {
					        	// The title follows the same name-then-string layout as the level
					        	// 5 share, using the level 10 strings.
					        	Profile profile = Profile.getCurrentProfile();
			        			String firstName = profile.getFirstName();
			     		        String lastName = profile.getLastName();
					        	String nom = firstName+" "+lastName+" ";
					        	String title = nom +getString(R.string.share_level10_en);
					        	    if(vdom_globals.lang.equalsIgnoreCase("fr"))
					        	    	title = nom +getString(R.string.share_level10_fr);
					        	    
					            ShareLinkContent content = new ShareLinkContent.Builder()
					                        .setContentUrl(Uri.parse("http://www.studio-site.example"))
					                        .setContentTitle(title)
					                        .setImageUrl(Uri.parse("http://www.studio-site.example/wp-content/uploads/unlocks/game_level10_facebook.png"))
					                        .build();
					            
					            
					            shareDialog.show(content);
					        }
					}
				}
			}
		}
