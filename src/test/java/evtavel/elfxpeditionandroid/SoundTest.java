/*
 * Checks the menu music service and the sound switch under Robolectric. The media info registered
 * in setUp lets the MediaPlayer shadow prepare the menu track. Robolectric only records service
 * start requests, so each recorded intent is handed by hand to a MenuMusic built with
 * buildService. The sound flag lives on the Vdom_globals singleton and is persisted, so
 * IntroActivity restores it at the next start.
 */
package evtavel.elfxpeditionandroid;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The shadow plays only sources it has info for; MediaInfo gives this raw resource a 1000
		// ms duration and no preparation delay.
		Uri menuTrack = Uri.parse("android.resource://evtavel.elfxpeditionandroid/raw/menu");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, menuTrack), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private MenuMusic serviceFor(Intent intent) {
		assertEquals(MenuMusic.class.getName(), intent.getComponent().getClassName());
		MenuMusic music = Robolectric.buildService(MenuMusic.class, intent).create().get();
		// create() does not deliver the intent, so onStartCommand is called with it; later calls
		// use start ids 2 and 3.
		music.onStartCommand(intent, 0, 1);
		// Runs work posted to the main looper, such as the player's preparation, before the caller
		// checks isPlaying.
		ShadowLooper.idleMainLooper();
		return music;
	}

	@Test
	public void menuMusicLoopsWhileSoundIsOnAndStopsOnRequest() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// Setting up the intro requests the music service, and that request is read back here.
		MenuMusic music = serviceFor(shadowOf(app).getNextStartedService());
		assertTrue(music.menuPlayer.isPlaying());
		assertTrue(music.menuPlayer.isLooping());

		// The stop is sent as another start request, which onStartCommand turns into a stop.
		intro.stopMenuMusic();
		Intent stop = shadowOf(app).getNextStartedService();
		music.onStartCommand(stop, 0, 2);
		assertFalse(music.menuPlayer.isPlaying());

		// A plain intent with no extras makes the service play again.
		music.onStartCommand(new Intent(app, MenuMusic.class), 0, 3);
		ShadowLooper.idleMainLooper();
		// Kept so its state can still be checked after onDestroy has ended it.
		MediaPlayer player = music.menuPlayer;
		assertTrue(player.isPlaying());
		music.onDestroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		// With sound off, even a request carrying play=true leaves the service without a player.
		Vdom_globals.INSTANCE.sound_activated = false;
		assertNull(serviceFor(new Intent(app, MenuMusic.class).putExtra("play", true)).menuPlayer);
	}

	/** Taps the switch and checks the flag, the switch's image and what the music service is told. */
	private void tapSoundSwitch(Button son, boolean soundOn, int image) {
		// Clears earlier requests so getNextStartedService returns the one this tap caused.
		shadowOf(app).clearStartedServices();
		son.performClick();
		assertEquals(soundOn, Vdom_globals.INSTANCE.sound_activated);
		assertEquals(image, shadowOf(son.getBackground()).getCreatedFromResId());
		// The default is the opposite of soundOn, so a missing play extra fails the check.
		assertEquals(soundOn, shadowOf(app).getNextStartedService().getBooleanExtra("play", !soundOn));
	}

	@Test
	public void soundSwitchChangesFlagImageAndMusicAndIsRestoredAtNextStart() {
		Robolectric.buildActivity(IntroActivity.class).setup();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Button son = menu.findViewById(R.id.son_off);
		assertEquals(R.drawable.volume_unmute, shadowOf(son.getBackground()).getCreatedFromResId());

		tapSoundSwitch(son, false, R.drawable.volume_mute);

		// Set back to true by hand, so the next check passes only if IntroActivity restores the
		// saved off state.
		Vdom_globals.INSTANCE.sound_activated = true;
		Robolectric.buildActivity(IntroActivity.class).setup();
		assertFalse(Vdom_globals.INSTANCE.sound_activated);
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		son = menu.findViewById(R.id.son_off);
		assertEquals(R.drawable.volume_mute, shadowOf(son.getBackground()).getCreatedFromResId());

		tapSoundSwitch(son, true, R.drawable.volume_unmute);
	}
}
