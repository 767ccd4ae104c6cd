/*
 * Stores one value on a data stream as a one-byte tag followed by its body: no body for null,
 * modified UTF-8 for a String, and for anything else the class name followed by whatever the
 * object writes itself. read undoes write, so values must be read back in the order they were
 * written. A Persistable is rebuilt by creating its class by name and then letting the new object
 * read its own fields from the same stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Writes null, a String or a Persistable with a type tag, and reads it back. */
public final class Serializer {
    /**
     * These tag values are written to the stream, so changing them makes data stored earlier
     * unreadable.
     */
    private static final int NULL = 0;
    private static final int STRING = 1;
    private static final int PERSISTABLE = 2;

    public static Object read(DataInputStream input) throws IOException {
        int type = input.readByte();
        if (type == NULL) {
            return null;
        }
        if (type == STRING) {
            return input.readUTF();
        }
        if (type != PERSISTABLE) {
            throw new IOException("unknown type " + type);
        }
        String className = input.readUTF();
        Persistable object;
        try {
            // The class is found by the name written before it and needs a public no-argument
            // constructor; a failure to find, create or cast it becomes an IOException that names
            // the class.
            object = (Persistable) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IOException("cannot create " + className);
        }
        // The object reads its fields directly after the class name, so its readFrom must consume
        // exactly what its writeTo produced.
        object.readFrom(input);
        return object;
    }

    public static void write(Object object, DataOutputStream output) throws IOException {
        if (object == null) {
            output.writeByte(NULL);
        } else if (object instanceof String) {
            output.writeByte(STRING);
            output.writeUTF((String) object);
        } else {
            output.writeByte(PERSISTABLE);
            // Any value that is neither null nor a String is cast to Persistable, and the stored
            // name is what read later passes to Class.forName.
            output.writeUTF(object.getClass().getName());
            ((Persistable) object).writeTo(output);
        }
    }
}
