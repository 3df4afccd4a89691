/*
 * Drives the games hub, the four picture viewers and the wallpaper viewer's save and print actions
 * under Robolectric, mostly by calling the screens' click handlers directly with a null view.
 * Before each test the print recorder is emptied, English is saved as the language and
 * IntroActivity is run, so each test opens its screens from the same start. Each check then reads
 * either the next intent a screen started, through Screens.startedBy, or the drawable resource a
 * view was built from.
 */
package evtavel.elfxpeditionandroid;

import android.app.Application;
import android.content.ContentValues;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import static evtavel.elfxpeditionandroid.Screens.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode encodes bitmaps for real, which the JPEG header check below needs, and the
 * config sends every PrintManager.print call in this class to the recorder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ActivitiesTest.RecordingPrintManager.class)
public class ActivitiesTest {

	/** Robolectric has no shadow of PrintManager: this one records the jobs handed to the print service. */
	@Implements(PrintManager.class)
	public static class RecordingPrintManager {
		/**
		 * Static so the test can read what the shadow saw without holding the shadow itself; both
		 * lists grow by one per print call, in step, and are cleared before each test.
		 */
		static final List<String> jobNames = new ArrayList<>();
		static final List<PrintDocumentAdapter> adapters = new ArrayList<>();

		@Implementation
		protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
			jobNames.add(printJobName);
			adapters.add(documentAdapter);
			return null;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startApp() {
		RecordingPrintManager.jobNames.clear();
		RecordingPrintManager.adapters.clear();
		// IntroActivity reads the saved language into Vdom_globals when it starts, so saving "en"
		// first makes the hub's alert use its English background.
		app.getSharedPreferences("ElfXpeditionSettings", 0).edit().putString("lang", "en").commit();
		Robolectric.buildActivity(IntroActivity.class).setup();
	}

	@Test
	public void hubOpensEachKindShowsTheAlertForAnEmptyKindAndCloses() {
		// Each startedBy call takes the started intent off the queue, so the next assertion sees
		// only the next start.
		JeuxActivitesActivity hub = Robolectric.buildActivity(JeuxActivitesActivity.class).setup().get();
		hub.dessins_colorier_en(null);
		assertEquals(DessinsColorierActivity.class.getName(), startedBy(hub));
		hub.trouver_erreurs_en(null);
		assertEquals(TrouverErreursActivity.class.getName(), startedBy(hub));
		hub.jeux_labyrinthes_en(null);
		assertEquals(JeuxLabyrinthesActivity.class.getName(), startedBy(hub));

		hub = Robolectric.buildActivity(JeuxActivitesActivity.class).setup().get();
		// Locks every maze entry in the shared global list, so the mazes kind has nothing
		// unlocked: the hub then starts no viewer and shows the alert with the English empty-kind
		// background instead.
		for (Vdom_unlockable item : Vdom_globals.INSTANCE.getAllUnlockablesForType("mazes", true)) {
			item.unlocked = false;
		}
		hub.jeux_labyrinthes_en(null);
		assertNull(shadowOf(hub).getNextStartedActivity());
		ImageView alert = hub.findViewById(R.id.generic_alert_window);
		assertEquals(View.VISIBLE, alert.getVisibility());
		assertEquals(R.drawable.unlock_empty_bg_en, shadowOf(alert.getBackground()).getCreatedFromResId());
		// OK hides both the alert image and the backdrop behind it.
		hub.findViewById(R.id.generic_alert_ok_btn).performClick();
		assertEquals(View.GONE, alert.getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.generict_alert_bg).getVisibility());

		hub.jeux_en_close_btn(null);
		assertEquals(MenuActivity.class.getName(), startedBy(hub));
	}

	/**
	 * A page shows the drawable named by prefix and number, such as maz_10, and a French label
	 * such as "10 de 10"; ids are looked up by name, so a missing drawable gives 0 and fails the
	 * check.
	 */
	private void assertPage(Vdom_ImageViewer viewer, String kind, int page, String label) {
		ImageView image = viewer.findViewById(R.id.image_dessins_fr);
		int expected = app.getResources().getIdentifier(kind + "_" + page, "drawable", app.getPackageName());
		assertEquals(expected, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(label, ((TextView) viewer.findViewById(R.id.tv_numero_dessins_fr)).getText().toString());
	}

	@Test
	public void viewersPageAroundEachKindWithItsTitleAndCloseWhereTheyCameFrom() throws Exception {
		// Rows hold the viewer class, the drawable prefix, the page count, the expected title
		// drawable (0 where the title is not checked) and the screen its close button starts.
		Object[][] viewers = {
				{DessinsColorierActivity.class, "col", 26, 0, JeuxActivitesActivity.class},
				{JeuxLabyrinthesActivity.class, "maz", 10, R.drawable.image_viewer_title_mazes_fr, JeuxActivitesActivity.class},
				{TrouverErreursActivity.class, "dif", 7, R.drawable.image_viewer_title_diferences_fr, JeuxActivitesActivity.class},
				{FondEcranActivity.class, "wal", 4, R.drawable.image_viewer_title_wallpapers_fr, MenuActivity.class}};
		// French is set on the global directly, so the page labels read "n de total".
		Vdom_globals.INSTANCE.lang = "fr";
		for (Object[] kind : viewers) {
			@SuppressWarnings("unchecked")
			Vdom_ImageViewer viewer = Robolectric.buildActivity((Class<Vdom_ImageViewer>) kind[0]).setup().get();
			String name = (String) kind[1];
			int total = (Integer) kind[2];
			if ((Integer) kind[3] != 0) {
				assertEquals((int) (Integer) kind[3], shadowOf(viewer.findViewById(R.id.image_viewer_title).getBackground()).getCreatedFromResId());
			}
			assertPage(viewer, name, 1, "1 de " + total);
			// Handlers are looked up by name on each viewer's own class, so one loop serves all
			// four. Paging wraps both ways: from page 1, back goes to the last page (26 for col),
			// and from there two steps forward go to 1 and then 2.
			viewer.getClass().getMethod("clickPrecedent", View.class).invoke(viewer, (View) null);
			assertPage(viewer, name, total, total + " de " + total);
			viewer.getClass().getMethod("clickSuivant", View.class).invoke(viewer, (View) null);
			viewer.getClass().getMethod("clickSuivant", View.class).invoke(viewer, (View) null);
			assertPage(viewer, name, 2, "2 de " + total);
			viewer.getClass().getMethod("close_image_viewer", View.class).invoke(viewer, (View) null);
			assertEquals(((Class<?>) kind[4]).getName(), startedBy(viewer));
		}
	}

	@Test
	public void theShownImageIsSavedAsAJpegAndCanBePrinted() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.fond_ecran_en(null);
		assertEquals(FondEcranActivity.class.getName(), startedBy(menu));
		// Robolectric records the start but does not launch it, so the viewer is built here; one
		// step forward shows wal_2.
		FondEcranActivity viewer = Robolectric.buildActivity(FondEcranActivity.class).setup().get();
		viewer.clickSuivant(null);

		viewer.downloadImage(null);
		// The file is named after the shown drawable and written to an Elfxpedition folder in
		// external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "Elfxpedition/wal_2.jpg");
		assertTrue(saved.isFile());
		try (FileInputStream in = new FileInputStream(saved)) {
			// A JPEG file begins with the bytes FF D8, its start-of-image marker.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		// The saved file is also inserted into the media store with its path and JPEG type.
		ContentValues gallery = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(saved.getAbsolutePath(), gallery.getAsString(MediaStore.MediaColumns.DATA));
		assertEquals("image/jpeg", gallery.getAsString(MediaStore.Images.Media.MIME_TYPE));
		assertEquals("The image has been succesfully saved!", ShadowToast.getTextOfLatestToast());
		viewer.clickSuivant(null);
		// A directory named wal_3.jpg takes the place of the next file, so that save fails: the
		// counts below stay at one toast and one media insert, so a failed save adds neither.
		assertTrue(new File(saved.getParentFile(), "wal_3.jpg").mkdir());
		viewer.downloadImage(null);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
		viewer.clickPrecedent(null);

		// The email button prints rather than sends: it hands one job, named after the shown image
		// wal_2, to the print service.
		viewer.send_image_by_email(null);
		assertEquals(1, RecordingPrintManager.jobNames.size());
		assertEquals("Elfxpedition - wal_2", RecordingPrintManager.jobNames.get(0));
		assertNotNull(RecordingPrintManager.adapters.get(0));
	}
}
