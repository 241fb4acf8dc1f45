package app.glide.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * @disc 给GlideRequest 创建GlideRequestManager的静态方法
 */
public final class GlideContexts {
    /**
     * The cast holds only when Glide's manager for this context is a GlideRequestManager;
     * otherwise it throws ClassCastException.
     */
    @NonNull
    public static GlideRequestManager withContext(@NonNull Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    @NonNull
    public static GlideRequestManager withActivity(@NonNull FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }
}
