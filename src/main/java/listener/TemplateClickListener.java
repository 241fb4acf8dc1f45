/*
 * Each default method only forwards its argument, so an implementer supplies the three onResource
 * methods, and the kind of tap is decided by which on...Click name the caller uses, not by
 * anything in the resource.
 */
package listener;

import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM;

/**
 * A tap on a picture of a template list: free, unlocked by a reward video, or for subscribers.
 * The list reports under the on...Click names, screens listen under the onResource... names.
 */
public interface TemplateClickListener {

    void onResourceTap(BeanResourceContentsDBM resource);

    void onResourceRequest(BeanResourceContentsDBM resource);

    void onResourcePayRequired(BeanResourceContentsDBM resource);

    default void onNormalClick(BeanResourceContentsDBM resource) { onResourceTap(resource); }

    default void onVideoClick(BeanResourceContentsDBM resource) { onResourceRequest(resource); }

    default void onVipClick(BeanResourceContentsDBM resource) { onResourcePayRequired(resource); }
}
