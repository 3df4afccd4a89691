package evtavel.elfxpeditionandroid;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static evtavel.elfxpeditionandroid.Screens.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftEmailTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> requests = new ArrayList<String>();
	private HttpServer server;

	/** Stands where the gift server's address leads: the app reaches it through the JVM's proxy settings. */
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private ValidateEmail openGift(String lang, int gift) {
		app.getSharedPreferences("ElfXpeditionSettings", 0).edit().putString("lang", lang)
				.putInt("level_1_stars", 2).putInt("level_2_stars", 1).putInt("level_3_stars", 2).commit();
		Robolectric.buildActivity(IntroActivity.class).setup();
		GameMenu menu = Robolectric.buildActivity(GameMenu.class).setup().get();
		menu.findViewById(app.getResources().getIdentifier("level_" + gift + "_gift", "id", app.getPackageName())).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(ValidateEmail.class, next).setup().get();
	}

	private String send(ValidateEmail screen, String address) {
		((EditText) screen.findViewById(R.id.email_field)).setText(address);
		screen.findViewById(R.id.email_validation_ok_btn).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void theGiftTappedIsAskedForAndMessageSentShows() {
		ValidateEmail screen = openGift("fr", 3);
		assertEquals("Message envoy\u00e9", send(screen, "ada.lovelace@example.com"));
		assertEquals(1, requests.size());
		assertTrue(requests.get(0), requests.get(0).endsWith(
				"/send_image_by_mail.php?lang=fr&email=ada.lovelace%40example.com&image_name=unlock-3.png"));

		screen.findViewById(R.id.email_validation_cancel_btn).performClick();
		assertEquals(GameMenu.class.getName(), startedBy(screen));
	}

	@Test
	public void malformedAddressesShowTheWrongAddressDialogAndSendNothing() {
		ValidateEmail screen = openGift("en", 1);
		String wrongAddress = screen.getString(R.string.validate_email_failure_title_en);
		for (String address : new String[] {"", "ada", "ada@", "ada@example", "@example.com", "ada lovelace@example.com", "ada@example.c"}) {
			assertEquals(address, wrongAddress, send(screen, address));
		}
		Vdom_globals.INSTANCE.lang = "fr";
		assertEquals(screen.getString(R.string.validate_email_failure_title_fr), send(screen, "ada@example"));
		assertEquals(0, requests.size());
	}
}
