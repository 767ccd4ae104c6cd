/*
 * Receives a command fired from an item, together with that item.
 */
package unnamed;

public interface ItemCommandListener {
	void onCommand(Command cmd, ItemBase item);
}
