/*
 * Only onDestroy clears the presenter, so it survives detach and reattach; after onDestroy, a new
 * attach builds a new one.
 */
package base;

import android.content.Context;

import androidx.annotation.NonNull;

import mvp.MvpPresenter;
import mvp.MvpView;

/** Fragment base that creates its presenter on attach and detaches it when destroyed. */
public abstract class BaseMvpFragment<T extends MvpPresenter> extends BaseFragment implements MvpView {

    protected T presenter;

    protected abstract T createPresenter();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // createPresenter may return null, which leaves the fragment without a presenter; the next
        // attach tries again.
        if (presenter == null) {
            presenter = createPresenter();
            if (presenter != null) {
                presenter.attachView(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }
}
