/*
 * Checks that Vdom_unlockable.equals compares id, type and name by content. The helper builds each
 * string anew with a StringBuilder or concatenation, so equal items never share a string instance.
 */
package evtavel.elfxpeditionandroid;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UnlockableTest {

	private Vdom_unlockable item(int id, String type, int page) {
		Vdom_unlockable item = new Vdom_unlockable(id);
		item.type = new StringBuilder(type).toString();
		item.name = "maz_" + Integer.toString(page);
		return item;
	}

	@Test
	public void itemsAreEqualByIdTypeAndNameHoweverTheirTextWasBuilt() {
		assertTrue(item(7, "mazes", 3).equals(item(7, "mazes", 3)));
		assertFalse(item(7, "mazes", 3).equals(item(7, "mazes", 4)));
		assertFalse(item(7, "mazes", 3).equals(item(7, "diferences", 3)));
		assertFalse(item(7, "mazes", 3).equals(item(8, "mazes", 3)));
	}
}
