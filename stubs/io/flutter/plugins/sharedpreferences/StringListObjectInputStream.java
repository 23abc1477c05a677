// Stand-in for shared_preferences' StringListObjectInputStream: reads the serialized string list.
package io.flutter.plugins.sharedpreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class StringListObjectInputStream extends ObjectInputStream {
    public StringListObjectInputStream(InputStream in) throws IOException {
        super(in);
    }
}
