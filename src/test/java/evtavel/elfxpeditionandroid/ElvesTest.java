/*
 * Opens each of the ten elves from the elf list in English and in French and checks the page it
 * leads to: its text, portrait and title image, then that back goes to the list and the list's
 * back goes to the main menu. The three arrays are indexed by elf number minus one.
 */
package evtavel.elfxpeditionandroid;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static evtavel.elfxpeditionandroid.Screens.startedBy;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ElvesTest {

	/**
	 * Text keys and image names differ for elves 4, 8 and 9, so the string and drawable names come
	 * from separate arrays.
	 */
	private static final String[] TEXTS = {"chef", "pixel", "hop", "smarty", "sherlock", "meg", "turbo", "needle", "stealth", "zenith"};
	private static final String[] IMAGES = {"chef", "pixel", "hop", "fute", "sherlock", "meg", "turbo", "aiguille", "furtif", "zenith"};
	/**
	 * False marks elves that have only a French title image, used in both languages: elf 2 in
	 * English expects pixel_title_fr.
	 */
	private static final boolean[] TITLE_BY_LANGUAGE = {true, false, false, true, false, false, false, true, true, true};

	private final Application app = RuntimeEnvironment.getApplication();

	private int id(String name, String type) {
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	/**
	 * List entries carry their elf number as a string tag, "1" to "10".
	 */
	private View viewTagged(DiscoverElfs list, int tag) {
		return ((ViewGroup) list.findViewById(android.R.id.content)).findViewWithTag(Integer.toString(tag));
	}

	@Test
	public void eachElfOpensItsPageInTheLanguageAndBackReturnsToTheListThenTheMenu() {
		for (String lang : new String[] {"en", "fr"}) {
			Vdom_globals.INSTANCE.lang = lang;
			for (int elf = 1; elf <= 10; elf++) {
				// A fresh list per elf, since reading its started intent takes it off the queue.
				DiscoverElfs list = Robolectric.buildActivity(DiscoverElfs.class).setup().get();
				viewTagged(list, elf).performClick();
				Intent page = shadowOf(list).getNextStartedActivity();
				SingleElfActivity single = Robolectric.buildActivity(SingleElfActivity.class, page).setup().get();

				String name = IMAGES[elf - 1];
				assertEquals(single.getString(id("single_elf_" + TEXTS[elf - 1] + "_" + lang, "string")),
						((TextView) single.findViewById(R.id.single_elf_text)).getText().toString());
				ImageView portrait = single.findViewById(R.id.elf_image);
				assertEquals(id(name + "_image", "drawable"), shadowOf(portrait.getDrawable()).getCreatedFromResId());
				String title = name + "_title_" + (TITLE_BY_LANGUAGE[elf - 1] ? lang : "fr");
				ImageView titleImage = single.findViewById(R.id.elf_title);
				// The title name is the failure message, to tell which drawable was wrong.
				assertEquals(title, id(title, "drawable"), shadowOf(titleImage.getDrawable()).getCreatedFromResId());

				single.backToMenu(null);
				assertEquals(DiscoverElfs.class.getName(), startedBy(single));
				list.backToMenu(null);
				assertEquals(MenuActivity.class.getName(), startedBy(list));
			}
		}
	}
}
