/*
 * Views arrive as the marker type MvpView, which declares no methods.
 */
package mvp;

/** A presenter bound to its view between attachView and detachView. */
public interface MvpPresenter {
    void attachView(MvpView view);

    void detachView();
}
