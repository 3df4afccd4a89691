/*
 * Checks the main menu: the language window, the secondary menu and its links, and the Facebook
 * shares, each of which goes through a login first. openMenu saves a language and a star count for
 * all ten levels, runs IntroActivity, then builds the menu. For the shares, the login request is
 * answered through the shadow with a first and last name, and the share intent that follows is
 * read.
 */
package evtavel.elfxpeditionandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the app with the given language and stars on the first levels, and opens the menu. */
	private MenuActivity openMenu(String lang, int levelsWithStars) {
		// All ten keys are written, 1 star up to levelsWithStars and 0 after, so a second call in
		// the same test overwrites every level.
		SharedPreferences.Editor prefs = app.getSharedPreferences("ElfXpeditionSettings", 0).edit().putString("lang", lang);
		for (int level = 1; level <= 10; level++) {
			prefs.putInt("level_" + level + "_stars", level <= levelsWithStars ? 1 : 0);
		}
		prefs.commit();
		Robolectric.buildActivity(IntroActivity.class).setup();
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	private void assertVisible(Activity activity, int visibility, int... ids) {
		for (int id : ids) {
			assertEquals(visibility, activity.findViewById(id).getVisibility());
		}
	}

	@Test
	public void languageWindowCancelsOrSavesTheChoiceForTheMenuAndTheNextStart() {
		MenuActivity menu = openMenu("en", 0);
		menu.changer_lang_en(null);
		assertVisible(menu, View.VISIBLE, R.id.lang_window_overlay, R.id.lang_window_bg, R.id.english_btn, R.id.french_btn);
		// A tap on the overlay closes the window without changing the language.
		menu.findViewById(R.id.lang_window_overlay).performClick();
		assertVisible(menu, View.GONE, R.id.lang_window_overlay, R.id.lang_window_bg, R.id.english_btn, R.id.french_btn);

		menu.changer_lang_en(null);
		// Choosing French saves it, finishes this menu and starts a new one, which has the French
		// layout.
		menu.findViewById(R.id.french_btn).performClick();
		assertEquals("fr", app.getSharedPreferences("ElfXpeditionSettings", 0).getString("lang", ""));
		assertTrue(menu.isFinishing());
		Intent reopened = shadowOf(menu).getNextStartedActivity();
		MenuActivity french = Robolectric.buildActivity(MenuActivity.class, reopened).setup().get();
		assertNotNull(french.findViewById(R.id.lien_menu_fr));

		// The global is reset to English; IntroActivity then reads "fr" back from the settings and
		// shows its French start text.
		Vdom_globals.INSTANCE.lang = "en";
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertEquals("fr", Vdom_globals.INSTANCE.lang);
		// The intro's text is the second child of the first view under the content root.
		ViewGroup intro_fr = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Touche pour commencer", ((TextView) intro_fr.getChildAt(1)).getText().toString());
	}

	@Test
	public void secondaryMenuOpensClosesAndItsLinksOpenPages() {
		MenuActivity menu = openMenu("en", 0);
		menu.show_secondary_menu(null);
		// The language overlay also backs the secondary menu, and one tap on it hides all these
		// buttons; the language box itself stays hidden.
		int[] secondary = {R.id.lang_window_overlay, R.id.facebook_btn, R.id.share_facebook_btn, R.id.other_games_btn,
				R.id.website_btn, R.id.level_5_share_btn, R.id.level_10_share_btn};
		assertVisible(menu, View.VISIBLE, secondary);
		menu.findViewById(R.id.lang_window_overlay).performClick();
		assertVisible(menu, View.GONE, secondary);
		assertVisible(menu, View.GONE, R.id.lang_window_bg);

		// Each link opens a view intent on its web address.
		menu.findViewById(R.id.facebook_btn).performClick();
		assertViewed(menu, "https://www.facebook.com/studiogamepage");
		menu.findViewById(R.id.website_btn).performClick();
		assertViewed(menu, "http://www.studio-site.example");

		// From here a start that nothing resolves fails: the other-games button opens the web
		// store page while only that resolves, and the store app link once that resolves too.
		shadowOf(app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "a.browser";
		browser.activityInfo.name = "a.browser.Browser";
		String webStore = "https://play.google.com/store/apps/details?id=com.example.otherapp";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webStore)), browser);
		menu.findViewById(R.id.other_games_btn).performClick();
		assertViewed(menu, webStore);

		String store = "market://details?id=com.example.otherapp";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
		menu.findViewById(R.id.other_games_btn).performClick();
		assertViewed(menu, store);
	}

	private void assertViewed(Activity activity, String url) {
		Intent viewed = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewed.getAction());
		assertEquals(url, viewed.getDataString());
	}

	/**
	 * Takes the login request started for a result, clears the queue so only later starts remain,
	 * answers it with a name, and returns the share started after, or null if none.
	 */
	private Intent loginAndShare(MenuActivity menu, int button) {
		menu.findViewById(button).performClick();
		ShadowActivity shadow = shadowOf(menu);
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		shadow.clearNextStartedActivities();
		shadow.receiveResult(login.intent, Activity.RESULT_OK,
				new Intent().putExtra("first_name", "Ada").putExtra("last_name", "Lovelace"));
		return shadow.getNextStartedActivity();
	}

	@Test
	public void facebookSharesNeedTheLevelAndCarryThePlayersName() {
		MenuActivity menu = openMenu("en", 10);
		Button level5 = menu.findViewById(R.id.level_5_share_btn);
		Button level10 = menu.findViewById(R.id.level_10_share_btn);
		// With every level at one star, the level 5 button is fully opaque and level 10 is
		// enabled.
		assertEquals(255, level5.getBackground().getAlpha());
		assertTrue(level10.isEnabled());

		menu.findViewById(R.id.share_facebook_btn).performClick();
		Intent game = shadowOf(menu).getNextStartedActivity();
		// The game share carries the French game title as subject even in English, and the website
		// as text.
		assertEquals("La chasse aux lutins de No\u00ebl", game.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.studio-site.example", game.getStringExtra(Intent.EXTRA_TEXT));

		// No current profile, so each share button starts a login first.
		Profile.setCurrentProfile(null);
		Intent share = loginAndShare(menu, R.id.level_5_share_btn);
		// The subject puts the player's name before the level text.
		assertEquals("Ada Lovelace " + menu.getString(R.string.share_level5_en), share.getStringExtra(Intent.EXTRA_SUBJECT));
		share = loginAndShare(menu, R.id.level_10_share_btn);
		assertEquals("Ada Lovelace " + menu.getString(R.string.share_level10_en), share.getStringExtra(Intent.EXTRA_SUBJECT));

		menu = openMenu("fr", 0);
		level5 = menu.findViewById(R.id.level_5_share_btn);
		level10 = menu.findViewById(R.id.level_10_share_btn);
		// With no stars both share buttons are half transparent and level 10 is disabled; level 5
		// still starts the login but shares nothing after it.
		assertEquals(128, level5.getBackground().getAlpha());
		assertTrue(level5.isEnabled());
		assertEquals(128, level10.getBackground().getAlpha());
		assertFalse(level10.isEnabled());
		assertNull(loginAndShare(menu, R.id.level_5_share_btn));
	}
}
