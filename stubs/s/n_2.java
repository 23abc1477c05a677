// Stand-in for androidx.core.app.RemoteInput (only the type is used).
package s;

public final class n_2 {
}
