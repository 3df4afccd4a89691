package evtavel.elfxpeditionandroid;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The game's java.util.Timer tasks run on real threads and post to the main looper: this runs what they posted until a condition holds. */
final class Wait {

	static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
