/*
 * Drives the shooting-level activity under Robolectric through a whole level: the star screen,
 * camera preview, countdown, gyroscope-driven elf movement, captures, the win or fail screen, and
 * the intent that follows. Each level start first runs IntroActivity so saved preferences load,
 * then sets the level on the Vdom_globals singleton, then builds the game activity. The helpers
 * share the application and the gyroscope registered in setUp. Where timing is not under test,
 * countdown steps and ticks are called directly. Paths driven by the game's timer are awaited with
 * Wait.until.
 */
package evtavel.elfxpeditionandroid;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;
import java.time.Duration;

import static evtavel.elfxpeditionandroid.Screens.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShootGameTest {

	private Application app;
	/**
	 * Added to the shadow sensor manager before any activity is built; readings are later sent for
	 * this same Sensor object to the listeners the game registered.
	 */
	private Sensor gyroscope;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		sensors().addSensor(gyroscope);
	}

	private ShadowSensorManager sensors() {
		// The shadow of the application's SensorManager can add sensors and push events to
		// listeners, which the real service cannot do here.
		return shadowOf((SensorManager) app.getSystemService(Application.SENSOR_SERVICE));
	}

	/** Starts the app so that the saved settings load, then opens the given level. */
	private ActivityController<Vdom_ShootGame> startLevel(String lang, int level, int savedStars) {
		// commit() stores synchronously, so the values are in place before the intro reads them;
		// the stars key for level 1 is level_1_stars.
		app.getSharedPreferences("ElfXpeditionSettings", 0).edit().putString("lang", lang)
				.putInt("level_" + level + "_stars", savedStars).commit();
		Robolectric.buildActivity(IntroActivity.class).setup();
		// Must be set before the game activity is built, since the star screen shown during setup
		// already reflects this level.
		Vdom_globals.INSTANCE.level_to_load = level;
		return Robolectric.buildActivity(Vdom_ShootGame.class).setup();
	}

	private Vdom_ShootGame openLevel(String lang, int level, int savedStars) {
		return startLevel(lang, level, savedStars).get();
	}

	private void runCountdown(Vdom_ShootGame game) {
		// Calls count_one_down five times directly instead of waiting on the game's timer; callers
		// then generate elves and tick the game themselves.
		for (int i = 0; i < 5; i++) {
			game.count_one_down();
		}
	}

	private ViewGroup gameLayout(Vdom_ShootGame game) {
		// The game layout's id depends on the language held in Vdom_globals; fr gives
		// main_game_layout_fr, any other value the English one.
		return game.findViewById(Vdom_globals.INSTANCE.lang.equals("fr") ? R.id.main_game_layout_fr : R.id.main_game_layout_en);
	}

	private Vdom_GameElf anElf(Vdom_ShootGame game) {
		ViewGroup layout = gameLayout(game);
		// The layout also holds children that are not elves, so each child's type is checked
		// instead of trusting an index.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof Vdom_GameElf) {
				return (Vdom_GameElf) layout.getChildAt(i);
			}
		}
		throw new AssertionError("no elf on screen");
	}

	/** Brings an elf into the aim zone, taps, and lets the capture message play out. */
	private void catchOne(Vdom_ShootGame game) {
		game.generateElf();
		Vdom_GameElf elf = anElf(game);
		Point size = new Point();
		// Half the display width and height put the elf mid-screen; a 480 by 800 display gives
		// offsets 240 and 400.
		game.getWindowManager().getDefaultDisplay().getSize(size);
		elf.setOffsetX(size.x / 2f);
		elf.setOffsetY(size.y / 2f);
		// The capture handler is invoked directly with a null view, not through a click.
		game.capture(null);
		// Advances the main looper's clock by three seconds, running every post delayed within
		// that span, with no real sleep.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private String text(Vdom_ShootGame game, int id) {
		// The view with that id must be a TextView, or the cast throws ClassCastException.
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void wonGameInFrenchSavesStarsAndOpensTheAnimatedLevelMenu() throws Exception {
		Vdom_ShootGame game = openLevel("fr", 1, 0);
		// Level 1 asks for 2 catches, in French because the saved language was fr.
		assertEquals("Attrape 2 lutins !", text(game, R.id.star_screen_bg));
		CameraPreview preview = (CameraPreview) ((ViewGroup) game.findViewById(R.id.camera_preview)).getChildAt(0);
		// mCamera is private, so reflection reads the game's Camera to reach its shadow.
		Field cameraField = Vdom_ShootGame.class.getDeclaredField("mCamera");
		cameraField.setAccessible(true);
		ShadowCamera camera = shadowOf((Camera) cameraField.get(game));
		SurfaceHolder surface = preview.getHolder();
		// Robolectric creates no real surface, so each holder callback is fired by hand for the
		// preview to start the camera on it.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface);
		}
		assertTrue(camera.isPreviewing());
		assertEquals(surface, camera.getPreviewDisplay());

		// The tap starts the countdown; each step is awaited in turn because the game's timer
		// shows them from its own thread.
		game.findViewById(R.id.star_screen_bg).performClick();
		int[] steps = {R.id.countdown_3, R.id.countdown_2, R.id.countdown_1, R.id.countdown_go};
		for (int step : steps) {
			Wait.until(() -> game.findViewById(step).getVisibility() == View.VISIBLE);
		}
		Wait.until(() -> game.findViewById(R.id.star_screen_bg).getVisibility() == View.GONE);
		Wait.until(() -> gameLayout(game).getChildAt(1) instanceof Vdom_GameElf);
		Vdom_GameElf elf = anElf(game);
		// Each generated elf must come with a dot attached.
		assertNotEquals(null, elf.getAttachedDot());

		float before = elf.getOffsetX();
		// A gyroscope reading of 1 on the first axis is pushed to the listeners; after one tick
		// the elf must have moved by more than half a pixel.
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
				.setValues(new float[] {1f, 0f, 0f}).setTimestamp(1).build());
		game.gameUpdate();
		assertNotEquals(before, elf.getOffsetX(), 0.5f);

		catchOne(game);
		assertEquals("1", text(game, R.id.shoot_game_points));
		// The second catch meets the goal of 2 with no miss, so the win screen shows and 2 stars
		// are saved.
		catchOne(game);
		assertEquals(View.VISIBLE, game.findViewById(R.id.end_screen_win_bg).getVisibility());
		assertEquals("Niveau 1 réussi. Touche pour continuer.", text(game, R.id.end_game_win_text2));
		assertEquals(2, app.getSharedPreferences("ElfXpeditionSettings", 0).getInt("level_1_stars", 0));

		// Here the level had no saved stars before, and the menu is asked to play the unlock
		// animation.
		game.findViewById(R.id.end_screen_win_bg).performClick();
		Intent menu = shadowOf(game).getNextStartedActivity();
		assertEquals(GameMenu.class.getName(), menu.getComponent().getClassName());
		assertEquals(1, menu.getIntExtra("level_completed", 0));
		assertEquals(2, menu.getIntExtra("stars_won", 0));
		assertTrue(menu.getBooleanExtra("needs_unlock_animation", false));
	}

	@Test
	public void aTurnMovesEachStillElfByItsOwnScale() {
		// Kept as a controller so the activity can be paused at the end.
		ActivityController<Vdom_ShootGame> controller = startLevel("en", 3, 0);
		Vdom_ShootGame game = controller.get();
		runCountdown(game);
		game.generateElf();
		game.generateElf();
		ViewGroup layout = gameLayout(game);
		// Children 1 and 2 are the two elves just generated, in that order.
		Vdom_GameElf first = (Vdom_GameElf) layout.getChildAt(1);
		Vdom_GameElf second = (Vdom_GameElf) layout.getChildAt(2);
		// Each elf's move divided by its scale must match within 0.01; a move of 8 for the first
		// elf (8 / 0.8 = 10) means 15 for the second (15 / 1.5 = 10).
		first.setScale(0.8f);
		second.setScale(1.5f);
		float firstBefore = first.getOffsetX();
		float secondBefore = second.getOffsetX();
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
				.setValues(new float[] {1f, 0f, 0f}).setTimestamp(1).build());
		game.gameUpdate();
		float firstMove = first.getOffsetX() - firstBefore;
		assertNotEquals(0f, firstMove, 1f);
		assertEquals(firstMove / 0.8f, (second.getOffsetX() - secondBefore) / 1.5f, 0.01f);
		controller.pause();
	}

	@Test
	public void aPauseStopsTheCountdownAndEachResumeShowsOneCameraPreview() throws Exception {
		ActivityController<Vdom_ShootGame> controller = startLevel("en", 1, 0);
		Vdom_ShootGame game = controller.get();
		// The tap starts the countdown, and the immediate pause must stop it.
		game.findViewById(R.id.star_screen_bg).performClick();
		controller.pause();
		// The real sleep gives any timer thread still running time to post its steps, and idling
		// runs those posts; countdown_3 staying gone shows none arrived.
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, game.findViewById(R.id.countdown_3).getVisibility());

		controller.resume();
		// Exactly one preview child is expected after the resume, not one per resume.
		assertEquals(1, ((ViewGroup) game.findViewById(R.id.camera_preview)).getChildCount());
		game.findViewById(R.id.star_screen_bg).performClick();
		Wait.until(() -> game.findViewById(R.id.countdown_3).getVisibility() == View.VISIBLE);
		controller.pause();
	}

	@Test
	public void gameIsLostAfterSixtySecondsAndCanBeRetriedOrClosed() {
		Vdom_ShootGame game = openLevel("en", 2, 0);
		assertEquals("Catch 4 elves!", text(game, R.id.star_screen_bg));
		// Closing from the star screen must lead to GameMenu.
		game.close(null);
		assertEquals(GameMenu.class.getName(), startedBy(game));

		// A fresh activity, since the first one was closed.
		game = openLevel("en", 2, 0);
		runCountdown(game);
		// The loss must come on exactly the 910th tick; after 909 ticks the fail screen is still
		// gone.
		for (int tick = 0; tick < 909; tick++) {
			game.gameUpdate();
		}
		assertEquals(View.GONE, game.findViewById(R.id.end_screen_fail_bg).getVisibility());
		game.gameUpdate();
		assertEquals("0", text(game, R.id.shoot_game_countdown));
		assertEquals(View.VISIBLE, game.findViewById(R.id.end_screen_fail_bg).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.end_game_fail_text1).getVisibility());
		// A lost level saves no stars.
		assertEquals(0, app.getSharedPreferences("ElfXpeditionSettings", 0).getInt("level_2_stars", 0));

		// Tapping the fail screen finishes this activity and starts the game activity again for a
		// retry.
		game.findViewById(R.id.end_screen_fail_bg).performClick();
		assertTrue(game.isFinishing());
		assertEquals(Vdom_ShootGame.class.getName(), startedBy(game));
	}

	@Test
	public void aMissCostsTheSecondStarAndTheBestResultIsKept() {
		// Level 1 with 2 stars already saved from an earlier game.
		Vdom_ShootGame game = openLevel("en", 1, 2);
		runCountdown(game);
		// A capture before any elf exists counts as a miss.
		game.capture(null);
		catchOne(game);
		catchOne(game);
		assertEquals(View.VISIBLE, game.findViewById(R.id.end_screen_win_bg).getVisibility());
		// The saved value stays at 2 although this game earned only 1, so a worse result does not
		// lower the stored best.
		assertEquals(2, app.getSharedPreferences("ElfXpeditionSettings", 0).getInt("level_1_stars", 0));
		assertEquals(2, Vdom_globals.INSTANCE.getStarsForLevel(1));

		game.finishedLevel(null);
		Intent menu = shadowOf(game).getNextStartedActivity();
		// The intent carries this game's 1 star, not the saved best, and asks for no unlock
		// animation.
		assertEquals(1, menu.getIntExtra("stars_won", 0));
		assertTrue(!menu.getBooleanExtra("needs_unlock_animation", false));
	}
}
