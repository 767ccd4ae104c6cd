/*
 * Wraps a public Vector of items with no behaviour of its own.
 */
package unnamed;

import java.util.Vector;

public final class ItemList2 {

	public final Vector items = new Vector();

	public ItemList2() {
	}

}
