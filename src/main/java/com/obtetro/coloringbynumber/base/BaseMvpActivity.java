/*
 * Base activity that gets its presenter from the subclass's createPresenter(), attaches itself as
 * the view during onCreate and detaches it during onDestroy.
 */
package com.obtetro.coloringbynumber.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obtetro.coloringbynumber.activity.BaseActivity;

import mvp.MvpPresenter;
import mvp.MvpView;

public abstract class BaseMvpActivity<T extends MvpPresenter> extends BaseActivity implements MvpView {

    protected T presenter;

    /**
     * May return null, in which case no attach or detach happens.
     */
    protected abstract T createPresenter();

    /**
     * 绑定view，一般在初始化中调用该方法
     */
    private void attachPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the presenter exists during the parent's setup.
        attachPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
