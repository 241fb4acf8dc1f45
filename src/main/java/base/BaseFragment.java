/*
 * Gives every screen fragment one lifecycle path. onCreateView keeps or re-inflates rootView, and
 * onViewCreated runs the four init hooks and possibly initData. onResume and onPause switch
 * itemVisibilityTracker, and onStart sizes the dialog window. The initialized and dataLoaded flags
 * are both reset on a fresh inflation; they stop the hooks and initData from running twice for the
 * same view.
 */
package base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM;
import com.obtetro.coloringbynumber.fragment.itemUtils.ItemVisibilityTracker;

/**
 * Fragment base: inflates getLayoutId()/getLayoutResId() and runs the init hooks once per inflated
 * view (initData on first resume when lazy). Shown with show() it is a dialog sized by
 * getDialogWidth()/getDialogHeight() (fractions of the screen, or LayoutParams sizes) on getBgResId().
 */
public abstract class BaseFragment extends DialogFragment {
    /** The host, from onAttach to onDetach. */
    protected Context context;
    /**
     * Kept across onDestroyView, so a non-reloadable fragment shows the same view when it comes
     * back.
     */
    protected View rootView;
    /** Tracks item exposure while the fragment is resumed. */
    public ItemVisibilityTracker itemVisibilityTracker;
    /**
     * True once the hooks have run for the current rootView.
     */
    private boolean initialized;
    private boolean dataLoaded;

    public Context getMContext() {
        return context;
    }

    public View getMRootView() {
        return rootView;
    }

    public View getContentView() {
        return rootView;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return getLayoutId();
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void setupContent() {
    }

    protected void initData() {
    }

    /** Lazy fragments load their data on first resume instead of on view creation. */
    protected boolean isLazyLoad() {
        return false;
    }

    /** Reloadable fragments inflate and initialise a new view each time their view is created. */
    protected boolean isReloadable() {
        return false;
    }

    /** A template's state changed while this page was current. */
    public void bindTemplateInfo(BeanTemplateInfoDBM templateInfo) {
    }

    protected float getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected float getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getBgResId() {
        return 0;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only a fresh inflation clears initialized. A reused view may still sit in its old
        // parent, and a view that has a parent cannot be added to another, so it is detached
        // first.
        if (rootView == null || isReloadable()) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            initialized = false;
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (initialized) {
            return;
        }
        initialized = true;
        // Cleared so that a new view loads its data again, either now or on the next resume.
        dataLoaded = false;
        initView();
        initViews();
        initListeners();
        setupContent();
        if (!isLazyLoad()) {
            loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        // Only when shown as a dialog; an embedded fragment has no window to size.
        if (getShowsDialog() && window != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            window.setLayout(dialogSize(getDialogWidth(), dm.widthPixels), dialogSize(getDialogHeight(), dm.heightPixels));
            // 0 keeps the dialog theme's background.
            if (getBgResId() != 0) {
                window.setBackgroundDrawableResource(getBgResId());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // dataLoaded makes this call initData only on the first resume after the view was set up.
        if (isLazyLoad()) {
            loadData();
        }
        if (itemVisibilityTracker != null) {
            itemVisibilityTracker.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (itemVisibilityTracker != null) {
            itemVisibilityTracker.setEnabled(false);
        }
    }

    /**
     * Shared by the eager and the lazy path, so initData runs at most once per view.
     */
    private void loadData() {
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
    }

    /**
     * Values in (0, 1] are fractions: 0.8 on a 1080-pixel width gives 864. Anything else passes as
     * pixels, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay as they are, 320 means 320 pixels,
     * and 1 means the full side, not one pixel.
     */
    private static int dialogSize(float value, int screen) {
        return value > 0 && value <= 1 ? (int) (value * screen) : (int) value;
    }
}
