// Stands for shared_preferences' list object input stream: reads the serialized string list.
package r1;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class L_2 extends ObjectInputStream {
    public L_2(InputStream in) throws IOException {
        super(in);
    }
}
