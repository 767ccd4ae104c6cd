package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** An object that Serializer writes and reads back; it needs a public constructor without arguments. */
public interface Persistable {
    void readFrom(DataInputStream input) throws IOException;

    void writeTo(DataOutputStream output) throws IOException;
}
