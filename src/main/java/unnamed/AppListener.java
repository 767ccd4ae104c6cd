package unnamed;

/** The MIDlet that the toolkit's screens belong to; no callback goes through it yet. */
public interface AppListener {
}
