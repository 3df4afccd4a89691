/*
 * An activity where the player types an email address so that an unlocked image can be sent to it.
 * When EmailValidator accepts the text, validateEmailField builds a GET query from
 * vdom_globals.lang, the URL-encoded address and the image file name, then hands it to
 * UrlDataRetrieve. If the address is rejected, or building the request throws, it shows a
 * localized alert dialog instead and sends nothing. The language value picks both the layout and
 * the alert strings: "fr" in any case gives French, and every other value gives English.
 */
package evtavel.elfxpeditionandroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.net.URLEncoder;

public class ValidateEmail extends principale
{
	private int imageNumber;
	/**
	 * Base address with no query string, so validateEmailField must add the "?lang" parameter
	 * first and every later parameter with "&".
	 */
	private final String SERVER_SEND_GIFT_URL = "http://www.gamestudio.example/elf_xpedition_webservice/SECRET_PATH/send_image_by_mail.php";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is added, so this
		// must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Set the screen to be full
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		initSound();
		// Only "fr", compared ignoring case, selects the French layout; "FR" matches, while "de"
		// or any other value falls back to English.
		if (vdom_globals.lang.equalsIgnoreCase("fr"))
			setContentView(R.layout.validate_email_fr);
		else
			setContentView(R.layout.validate_email_en);
		
		// The image number comes from the launching intent; if the "image_number" extra is absent
		// it defaults to 1, which later yields "unlock-1.png".
		imageNumber = getIntent().getIntExtra("image_number", 1);
		
		// Must run after setContentView, because set_custom_fonts looks up the buttons by id in
		// the inflated layout.
		set_custom_fonts();
		
		playMenuMusic();
	}
	
    /**
     * The View parameter gives the signature Android needs for a layout onClick handler; finish()
     * closes this screen so Back does not return to it.
     */
    public void backToMenu(View v) {
        playBloop();
    	Intent retour_menu = new Intent(this, GameMenu.class);
        retour_menu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(retour_menu);
        finish();
    }
    
    //Validate the user email and ask the server to send the image to it
    public void validateEmailField(View v) {
    	
    	EmailValidator emailValidator = new EmailValidator();
    	EditText emailField = (EditText) findViewById(R.id.email_field);
    	String email = emailField.getText().toString();
    	
    	if (emailValidator.validate(email)) {
    		
    		try
    		{
	    	    	// Stores this activity in the shared vdom_globals state before the request
	    	    	// starts.
	    	    	vdom_globals.activeContext = this;
			
			    	String requestUrl = SERVER_SEND_GIFT_URL;
			    	String langParam = "?lang=" + vdom_globals.lang;
			    	String emailParam = "&email=" + URLEncoder.encode(email, "UTF-8");
			    	// Example: with imageNumber 3 this appends "&image_name=unlock-3.png".
			    	String imageParam = "&image_name=unlock-" + imageNumber + ".png";
			    	// The query always ends up in the order lang, email, image_name, for example
			    	// "?lang=fr&email=me%40x.com&image_name=unlock-3.png".
			    	requestUrl = requestUrl + langParam + emailParam + imageParam;
			    	    	
			    	UrlDataRetrieve data = new UrlDataRetrieve();
			    	// The request runs in the background, and the task shows how it went. An
			    	// exception from the encoding above reaches the catch and shows the connection error.
			    	data.execute(requestUrl);
    		} catch (Exception e)
    		{
    			showConnectionError();
    		}
    	} else
    	{
    		
    		// Reached only when the validator rejects the text; no request is built.
    		showWrongEmailError();
    	}
    }

    /**
     * Both buttons must exist in the French and the English layouts, because the findViewById
     * results are used without a null check.
     */
    public void set_custom_fonts() {
		// Define custom fonts
    	Typeface SF_Slapstick = Typeface.createFromAsset(getAssets(), "SF Slapstick Comic.ttf");
		
		Button cancelButton = (Button) findViewById(R.id.email_validation_cancel_btn);
		Button okButton = (Button) findViewById(R.id.email_validation_ok_btn);
		
		cancelButton.setTypeface(SF_Slapstick);
		okButton.setTypeface(SF_Slapstick);
	}
    
    /**
     * Chooses a French or English title and message from vdom_globals.lang, then shows a dark
     * alert whose single button only cancels the dialog.
     */
    void showConnectionError() {
	    //Show fail pop up message!
	    String alert_title = null;
	    String alert_message = null;
	    
	    if (vdom_globals.lang.equalsIgnoreCase("fr"))
	    {
	    	alert_title = getString(R.string.validate_email_generic_error_title_fr);
	    	alert_message = getString(R.string.validate_email_generic_error_text_fr);
	    } else
	    {
	    	alert_title = getString(R.string.validate_email_generic_error_title_en);
	    	alert_message = getString(R.string.validate_email_generic_error_text_en);
	    }
 
	    // Showing Alert Message
	    AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
	    alert.setTitle(alert_title);
	    alert.setMessage(alert_message);
	    alert.setPositiveButton(R.string.validate_email_ok_btn_en, new DialogInterface.OnClickListener()
        {
	        @Override
	        public void onClick(DialogInterface dialog,int which)
	        {
        		dialog.cancel();
	        }
        });
	    alert.setIcon(android.R.drawable.ic_dialog_alert);
	 
	    AlertDialog alertDialog = alert.create();
	    alertDialog.show();
	}
    
    /**
     * Built the same way as showConnectionError but with the failure strings, so it appears only
     * for a rejected address.
     */
    private void showWrongEmailError() {
	    //Show fail pop up message!
	    String alert_title = null;
	    String alert_message = null;
	    
	    if (vdom_globals.lang.equalsIgnoreCase("fr"))
	    {
	    	alert_title = getString(R.string.validate_email_failure_title_fr);
	    	alert_message = getString(R.string.validate_email_failure_text_fr);
	    } else
	    {
	    	alert_title = getString(R.string.validate_email_failure_title_en);
	    	alert_message = getString(R.string.validate_email_failure_text_en);
	    }
 
	    // Showing Alert Message
	    AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
	    alert.setTitle(alert_title);
	    alert.setMessage(alert_message);
	    alert.setPositiveButton(R.string.validate_email_ok_btn_en, new DialogInterface.OnClickListener()
        {
	        @Override
	        public void onClick(DialogInterface dialog,int which)
	        {
        		dialog.cancel();
	        }
        });
	    alert.setIcon(android.R.drawable.ic_dialog_alert);
	 
	    AlertDialog alertDialog = alert.create();
	    alertDialog.show();
	}

}
