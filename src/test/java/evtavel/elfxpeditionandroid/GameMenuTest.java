/*
 * Checks the level menu: which levels show stars, labels, gifts and locks from the saved star
 * counts, which buttons start the game, and the timed sequence after a won level that shows the
 * new stars and gift, removes the next lock and opens the share window. Stars are saved per level
 * before IntroActivity runs, and a won game is mimicked by the extras levelWon puts on the menu's
 * intent. Timed steps are awaited by polling with Wait.until and by idling the main looper, and a
 * menu that was left is checked to start nothing more.
 */
package evtavel.elfxpeditionandroid;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static evtavel.elfxpeditionandroid.Screens.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * stars[0] goes to level 1, stars[1] to level 2 and so on; levels past the array get no key.
	 */
	private void startWithStars(int... stars) {
		SharedPreferences.Editor prefs = app.getSharedPreferences("ElfXpeditionSettings", 0).edit().putString("lang", "en");
		for (int level = 1; level <= stars.length; level++) {
			prefs.putInt("level_" + level + "_stars", stars[level - 1]);
		}
		prefs.commit();
		Robolectric.buildActivity(IntroActivity.class).setup();
	}

	/** What a won game hands the level menu when the stars beat the level's best. */
	private Intent levelWon(int level, int stars) {
		return new Intent(app, GameMenu.class).putExtra("level_completed", level).putExtra("stars_won", stars)
				.putExtra("needs_unlock_animation", true);
	}

	/**
	 * Gives the resource id that the view's background was built from.
	 */
	private int backgroundOf(GameMenu menu, int id) {
		return shadowOf(menu.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void levelMenuShowsSavedStarsAndStartsOnlyPlayableLevels() {
		// With 2 and 1 stars saved, levels 1 and 2 are done, level 3 is the one to play and level
		// 4 is still locked.
		startWithStars(2, 1);
		GameMenu menu = Robolectric.buildActivity(GameMenu.class).setup().get();

		assertEquals(R.drawable.game_menu_two_stars, backgroundOf(menu, R.id.level_1_stars));
		assertEquals(R.drawable.game_menu_one_stars, backgroundOf(menu, R.id.level_2_stars));
		assertEquals(View.GONE, menu.findViewById(R.id.level_1_capture).getVisibility());
		// Level 1 has stars, so its capture label is hidden and its gift shown.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.level_1_gift).getVisibility());

		assertEquals(R.drawable.select_level_btn_bg, backgroundOf(menu, R.id.level_3_btn));
		assertEquals(View.GONE, menu.findViewById(R.id.level_3_stars).getVisibility());
		// The playable level shows its goal instead of stars and has no gift yet.
		assertEquals("Catch 6 elves", ((TextView) menu.findViewById(R.id.level_3_capture)).getText().toString());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.level_3_label).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.level_3_gift).getVisibility());

		assertNotEquals(R.drawable.select_level_btn_bg, backgroundOf(menu, R.id.level_4_btn));
		assertEquals(View.GONE, menu.findViewById(R.id.level_4_label).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.level_4_gift).getVisibility());

		// A locked level's button starts nothing; the playable one starts the shooting game and
		// stores its number in the global level_to_load.
		menu.findViewById(R.id.level_4_btn).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		menu.findViewById(R.id.level_3_btn).performClick();
		assertEquals(Vdom_ShootGame.class.getName(), startedBy(menu));
		assertEquals(3, Vdom_globals.INSTANCE.level_to_load);

		// A new menu, since the first one's started intents were read; help's back returns to the
		// level menu and the menu's back to the main menu.
		menu = Robolectric.buildActivity(GameMenu.class).setup().get();
		menu.openMenuHelp(null);
		GameMenuHelp help = Robolectric.buildActivity(GameMenuHelp.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		help.backToMenu(null);
		assertEquals(GameMenu.class.getName(), startedBy(help));
		menu.backToMenu(null);
		assertEquals(MenuActivity.class.getName(), startedBy(menu));
	}

	@Test
	public void afterLevelFiveTheMenuAnimatesTheStarsUnlocksLevelSixAndOpensTheShareWindow() throws Exception {
		startWithStars(2, 2, 2, 2, 2);
		// Level 5 won with 2 stars on top of five two-star levels, with the unlock animation asked
		// for.
		Intent won = levelWon(5, 2);
		GameMenu menu = Robolectric.buildActivity(GameMenu.class, won).setup().get();
		// Right after setup the sequence has not run: level 5's stars are hidden and level 6 is
		// still locked.
		assertEquals(View.GONE, menu.findViewById(R.id.level_5_stars).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.level_6_lock_image).getVisibility());

		// Polls until the menu has started something, peeking so the intent stays queued for the
		// check below; by then the stars and gift are shown.
		Wait.until(() -> shadowOf(menu).peekNextStartedActivity() != null);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.level_5_stars).getVisibility());
		assertEquals(R.drawable.game_menu_two_stars, backgroundOf(menu, R.id.level_5_stars));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.level_5_gift).getVisibility());
		// One more second of looper time lets the step that removes level 6's lock run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, menu.findViewById(R.id.level_6_lock_image).getVisibility());

		Intent share = shadowOf(menu).getNextStartedActivity();
		assertEquals(ShareWindow.class.getName(), share.getComponent().getClassName());
		assertEquals(5, share.getIntExtra("level_to_share", 0));
	}

	@Test
	public void aLevelMenuThatWasLeftRunsNoMoreStepsOpensNoShareWindowAndStopsItsGiftBounces() throws Exception {
		startWithStars(2, 2, 2, 2, 2);
		Intent won = levelWon(5, 2);
		// The first menu is left at once and destroyed, then 1.5 s of real time pass and the
		// looper is idled, so any step it had scheduled comes due before the second menu is built.
		ActivityController<GameMenu> leftAtOnce = Robolectric.buildActivity(GameMenu.class, won).setup();
		leftAtOnce.get().onBackPressed();
		assertTrue(leftAtOnce.get().isFinishing());
		leftAtOnce.pause().stop().destroy();
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();

		ActivityController<GameMenu> controller = Robolectric.buildActivity(GameMenu.class, won).setup();
		GameMenu menu = controller.get();
		// Once the gift shows, the player leaves for level 1; after another 1.5 s the left menu
		// has started no share window.
		Wait.until(() -> menu.findViewById(R.id.level_5_gift).getVisibility() == View.VISIBLE);
		menu.findViewById(R.id.level_1_btn).performClick();
		assertEquals(Vdom_ShootGame.class.getName(), startedBy(menu));
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(menu).getNextStartedActivity());

		// After destroy and 2.5 s, the last gift holds no animation, so its bounces were stopped.
		controller.pause().stop().destroy();
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		View lastGift = menu.findViewById(R.id.level_10_gift);
		assertTrue(shadowOf(lastGift).getAnimations().isEmpty());
	}

	@Test
	public void afterLevelTenTheMenuOpensTheShareWindowOnceTheGiftShows() throws Exception {
		// Ten levels saved, the last with one star, and level 10 won with one star: the share
		// window for level 10 opens once the gift is shown.
		startWithStars(2, 2, 2, 2, 2, 2, 2, 2, 2, 1);
		Intent won = levelWon(10, 1);
		GameMenu menu = Robolectric.buildActivity(GameMenu.class, won).setup().get();
		Wait.until(() -> shadowOf(menu).peekNextStartedActivity() != null);
		assertEquals(R.drawable.game_menu_one_stars, backgroundOf(menu, R.id.level_10_stars));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.level_10_gift).getVisibility());
		Intent share = shadowOf(menu).getNextStartedActivity();
		assertEquals(ShareWindow.class.getName(), share.getComponent().getClassName());
		assertEquals(10, share.getIntExtra("level_to_share", 0));
	}
}
