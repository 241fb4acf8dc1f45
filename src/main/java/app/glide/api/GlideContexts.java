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
     * The cast holds as Glide builds its managers through GlideRequestManager
     * (com.bumptech.glide.GeneratedAppGlideModuleImpl).
     */
    @NonNull
    public static GlideRequestManager withContext(@NonNull Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    /** The form callers use (GlideApp.with in the generated API); any Context, Activity included. */
    @NonNull
    public static GlideRequestManager with(@NonNull Context context) {
        return withContext(context);
    }

    @NonNull
    public static GlideRequestManager withActivity(@NonNull FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }
}
