/*
 * Checks that the manifest's launcher intent names IntroActivity, that tapping the intro's content
 * finishes it and starts MenuActivity, and that the English menu link is shown. Robolectric only
 * records the started activity, so the menu is built by hand from that recorded intent.
 */
package evtavel.elfxpeditionandroid;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsIntroAndATapOpensTheMenu() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("evtavel.elfxpeditionandroid");
		assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
		ViewGroup content = intro.findViewById(android.R.id.content);
		content.getChildAt(0).performClick();

		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
		Activity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
		assertTrue(menu.findViewById(R.id.lien_menu_en).isShown());
	}
}
