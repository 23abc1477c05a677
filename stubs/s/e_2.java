// Stand-in for androidx.core.app.NotificationCompat.Builder (fields the callers read and set).
package s;

import android.app.Notification;
import android.app.Service;
import android.os.Bundle;
import java.util.ArrayList;

public class e_2 {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5120;

    public Service a;
    public ArrayList<d_2> b;
    public ArrayList<Object> c;
    public ArrayList<d_2> d;
    public CharSequence e;
    public CharSequence f;
    public int g;
    public boolean h;
    public String i;
    public Bundle j;
    public String k;
    public boolean l;
    public Notification m;
    public ArrayList<String> n;

    /**
     * Every list and the Notification stay null, whereas Builder's constructor creates them.
     */
    public e_2() {
    }

    /** limitCharSequenceLength. */
    public static CharSequence a(CharSequence cs) {
        if (cs == null) {
            return cs;
        }
        return cs.length() > MAX_CHARSEQUENCE_LENGTH ? cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH) : cs;
    }
}
