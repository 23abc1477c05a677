// Stands for appcompat's MenuBuilder (androidx.appcompat.view.menu); no member is called.
package k;

public class j_2 {
}
