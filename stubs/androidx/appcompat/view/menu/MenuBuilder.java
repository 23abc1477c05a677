// Stands for appcompat's MenuBuilder (androidx.appcompat.view.menu); no member is called.
package androidx.appcompat.view.menu;

public class MenuBuilder {
}
