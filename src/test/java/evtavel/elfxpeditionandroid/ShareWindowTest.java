/*
 * Opens the share window for level 10 in French and checks its star image, that OK with no current
 * Facebook profile first asks the login manager for a login, that the login's name leads to a send
 * intent whose subject starts with the player's name, and that back opens the level menu.
 */
package evtavel.elfxpeditionandroid;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Profile;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static evtavel.elfxpeditionandroid.Screens.startedBy;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareWindowTest {

	@Test
	public void okLogsInThenSharesTheLevelWithThePlayersNameAndBackOpensTheLevelMenu() {
		Vdom_globals.INSTANCE.lang = "fr";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareWindow.class).putExtra("level_to_share", 10);
		ShareWindow window = Robolectric.buildActivity(ShareWindow.class, open).setup().get();
		assertEquals(R.drawable.share_level_10_star,
				shadowOf(((android.widget.ImageView) window.findViewById(R.id.share_level_star)).getDrawable()).getCreatedFromResId());

		// Clearing the profile makes OK go through the login.
		Profile.setCurrentProfile(null);
		window.findViewById(R.id.ok_btn).performClick();
		ShadowActivity shadow = shadowOf(window);
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
		// The result stands for a finished login carrying the player's first and last name.
		shadow.receiveResult(login.intent, Activity.RESULT_OK,
				new Intent().putExtra("first_name", "Ada").putExtra("last_name", "Lovelace"));

		Intent share = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Ada Lovelace " + window.getString(R.string.share_level10_fr), share.getStringExtra(Intent.EXTRA_SUBJECT));

		// Back leaves the window for the level menu, not the main menu.
		window.backToMenu(null);
		assertEquals(GameMenu.class.getName(), startedBy(window));
	}
}
