package evtavel.elfxpeditionandroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

  /**
   * Reads the page at url[0] in the background, then shows a "message sent" dialog, or the
   * connection error when the request failed.
   */
  public class UrlDataRetrieve extends AsyncTask<String, Void, Void> {

	private String pageContents;

	@Override
	protected Void doInBackground(String... url) {

		try {
			URL pageUrl = new URL(url[0]);

			BufferedReader in = new BufferedReader(new InputStreamReader(pageUrl.openStream()));

			String str;
			// Each line gets "\n" appended, so the contents end with a newline. The field is
			// null when the request fails.
			pageContents = "";
			while ((str = in.readLine()) != null) {
				pageContents = pageContents + str + "\n";
			}
			in.close();

		} catch (Exception e) {
			// A failed request leaves no contents, so onPostExecute shows the connection error.
			pageContents = null;
			System.out.println(e);
			e.printStackTrace();
		}

		return null;
	}


	public String getPageContents() {
		return this.pageContents;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);

		// The screen that sent the request; the player may have left it meanwhile.
		ValidateEmail screen = (ValidateEmail) Vdom_globals.INSTANCE.activeContext;
		if (screen.isFinishing())
			return;
		if (pageContents == null) {
			screen.showConnectionError();
			return;
		}

        String alert_title = "";
        if (Vdom_globals.INSTANCE.lang.equalsIgnoreCase("fr")) {
            alert_title = "Message envoy\u00e9" ;
        }
        else
        {
            alert_title = "Message sent";
        }

        // onPostExecute runs on the UI thread, and the dialog is attached to the globally stored
        // active context.
        AlertDialog.Builder alert = new AlertDialog.Builder(Vdom_globals.INSTANCE.activeContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        alert.setTitle(alert_title);

        alert.setPositiveButton(R.string.validate_email_ok_btn_en, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();


	}

}
