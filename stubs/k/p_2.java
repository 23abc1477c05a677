// Stands for appcompat's MenuPresenter.Callback (androidx.appcompat.view.menu).
package k;

public interface p_2 {
    void a(j_2 menu, boolean allMenusAreClosing);

    boolean c(j_2 menu);
}
