/*
 * User preferences persisted as a saved language and an enabled flag. The defaults, enabled with
 * no language, apply when nothing was stored.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Settings implements Persistable {

    private boolean enabled;
    public String savedLanguage;

    public Settings() {
        enabled = true;
        savedLanguage = null;
    }

    public final void readFrom(DataInputStream input) throws IOException {
        // Fields are read in the same order writeTo writes them.
        savedLanguage = (String) Serializer.read(input);
        enabled = input.readBoolean();
    }

    public final void writeTo(DataOutputStream output) throws IOException {
        Serializer.write(savedLanguage, output);
        output.writeBoolean(enabled);
    }
}
