/*
 * Keeps the application's data as one serialized record in the "appdata" record store, and shows
 * screens through a DisplayController that it also stores in Ui.display. Loading and saving each
 * open the store, use record 1 and close the store again in a finally block; any exception is
 * printed and swallowed, so a failed load gives null and a failed save simply returns.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/** A MIDlet that keeps its data in a record store and shows Screens. */
public abstract class BaseMidlet extends MIDlet {
    private static final String STORE = "appdata";

    /** Reads what saveAppData kept, or gives null when nothing could be read. */
    protected final Persistable loadAppData() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                // An empty store means nothing was saved yet, which is answered with null just
                // like a read failure.
                if (store.getNumRecords() == 0) {
                    return null;
                }
                byte[] record = store.getRecord(1);
                return (Persistable) Serializer.read(new DataInputStream(new ByteArrayInputStream(record)));
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected final void saveAppData(Persistable data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Serializer.write(data, new DataOutputStream(bytes));
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                // The first save adds the record, which becomes record 1 of a new store; every
                // later save overwrites record 1.
                if (store.getNumRecords() == 0) {
                    store.addRecord(record, 0, record.length);
                } else {
                    store.setRecord(1, record, 0, record.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void backlightOn() {
        Display.getDisplay(this).flashBacklight(Integer.MAX_VALUE);
    }

    public final void setScreen(Screen screen) {
        // Ui.display is set again on each call, so other code that uses it, such as Screen's
        // ticker, reaches this MIDlet's display.
        Ui.display = DisplayController.get(this);
        Ui.display.setCurrent(screen);
    }
}
