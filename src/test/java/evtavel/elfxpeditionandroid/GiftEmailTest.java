/*
 * Tests the gift email screen against a local HTTP server: the JVM's proxy settings send the app's
 * plain HTTP requests to it, whatever host they name. The handler records each request's path and
 * query, waits on a latch that a test can hold closed, then replies with the chosen status and no
 * body. A gift is opened from the level menu, an address typed and OK tapped, and the title of the
 * dialog shown next is read.
 */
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

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static evtavel.elfxpeditionandroid.Screens.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftEmailTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled on the server's thread and read by the test after a dialog appears.
	 */
	private final List<String> requests = new ArrayList<String>();
	private HttpServer server;
	/**
	 * Read on the server's thread when it replies, so a change made by the test is seen there.
	 */
	private volatile int status = 200;
	/**
	 * A zero count lets the server reply at once; a test swaps in a count of one to hold the reply
	 * back.
	 */
	private volatile CountDownLatch answer = new CountDownLatch(0);
	private volatile boolean answered;

	/** Stands where the gift server's address leads: the app reaches it through the JVM's proxy settings. */
	@Before
	public void startServer() throws Exception {
		// Port 0 takes any free loopback port; the chosen one is read back for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			try {
				// Waits at most 10 seconds, then replies anyway.
				answer.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			answered = true;
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		// Clears the proxy so later tests in the same JVM are not routed to this server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private ValidateEmail openGift(String lang, int gift) {
		// Stars on levels 1 to 3 let their gifts be opened; the gift button is found by its
		// level_<n>_gift id.
		app.getSharedPreferences("ElfXpeditionSettings", 0).edit().putString("lang", lang)
				.putInt("level_1_stars", 2).putInt("level_2_stars", 1).putInt("level_3_stars", 2).commit();
		Robolectric.buildActivity(IntroActivity.class).setup();
		GameMenu menu = Robolectric.buildActivity(GameMenu.class).setup().get();
		menu.findViewById(app.getResources().getIdentifier("level_" + gift + "_gift", "id", app.getPackageName())).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(ValidateEmail.class, next).setup().get();
	}

	private void tapOk(ValidateEmail screen, String address) {
		((EditText) screen.findViewById(R.id.email_field)).setText(address);
		screen.findViewById(R.id.email_validation_ok_btn).performClick();
	}

	/** The title of the dialog that the screen shows next. */
	private String dialogAfter(AlertDialog before) throws InterruptedException {
		// Polls until a dialog other than before is the latest; null works when no dialog has been
		// shown yet.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private String send(ValidateEmail screen, String address) throws InterruptedException {
		// Taken before the tap, so the wait sees only the dialog this send brings up.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tapOk(screen, address);
		return dialogAfter(before);
	}

	@Test
	public void theGiftTappedIsAskedForAndMessageSentShows() throws Exception {
		ValidateEmail screen = openGift("fr", 3);
		answer = new CountDownLatch(1);
		tapOk(screen, "ada.lovelace@example.com");
		// The tap has returned while the server still holds its reply, so the request does not
		// block the UI thread.
		assertFalse("the screen waited for the server", answered);
		answer.countDown();
		assertEquals("Message envoy\u00e9", dialogAfter(null));
		assertEquals(1, requests.size());
		// The query carries the language, the address with @ encoded as %40, and the image of gift
		// 3.
		assertTrue(requests.get(0), requests.get(0).endsWith(
				"/send_image_by_mail.php?lang=fr&email=ada.lovelace%40example.com&image_name=unlock-3.png"));

		screen.findViewById(R.id.email_validation_cancel_btn).performClick();
		assertEquals(GameMenu.class.getName(), startedBy(screen));
	}

	@Test
	public void malformedAddressesShowTheWrongAddressDialogAndSendNothingAndAFailedRequestShowsTheConnectionError() throws Exception {
		ValidateEmail screen = openGift("en", 1);
		String wrongAddress = screen.getString(R.string.validate_email_failure_title_en);
		// Each address lacks a part, holds a space or ends in one letter; the address is the
		// assertion message, to show which one got through.
		for (String address : new String[] {"", "ada", "ada@", "ada@example", "@example.com", "ada lovelace@example.com", "ada@example.c"}) {
			assertEquals(address, wrongAddress, send(screen, address));
		}
		// The dialog's language follows the global, even on a screen opened in English.
		Vdom_globals.INSTANCE.lang = "fr";
		assertEquals(screen.getString(R.string.validate_email_failure_title_fr), send(screen, "ada@example"));
		// None of the rejected addresses reached the server.
		assertEquals(0, requests.size());

		// A 500 reply gives the generic error dialog, here in French.
		status = 500;
		assertEquals(screen.getString(R.string.validate_email_generic_error_title_fr), send(screen, "ada@example.com"));
	}
}
