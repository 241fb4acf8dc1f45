/*
 * The cast to V is unchecked, so a view of the wrong type fails only where view is used.
 */
package base;

import mvp.MvpPresenter;
import mvp.MvpView;

/** Keeps the attached view while it is attached. */
public class BasePresenter<V> implements MvpPresenter {
    protected V view;

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(MvpView view) {
        this.view = (V) view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
