/*
 * Shows a full-screen popup with a square card that holds a thumbnail and a watch-video button. A
 * tap on the video area goes to the listener given at construction, and the close icon dismisses
 * the popup. The view tree is built once in the constructor. After that, showWithTemplate or
 * showWithResource loads an image into the shared thumbnail view and centers the popup over the
 * anchor. The card size depends on whether the device counts as a tablet.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.glide.api.GlideContexts;

import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.painter.coloring.number.R;

public class RewardVideoPopup extends PopupWindow {

    private Context context;

    /**
     * Receives taps on the video area; it may be null, and then those taps do nothing.
     */
    private View.OnClickListener clickListener;

    private ImageView thumbnailView;

    private TemplateInfo templateInfo;

    private BeanResourceContentsDBM resourceContent;

    public RewardVideoPopup(Context context, View.OnClickListener listener) {
        this.context = context;
        this.clickListener = listener;
        setAnimationStyle(R.style.anim_popupWindow);
        // With clipping disabled the popup window may extend past the screen edges.
        setClippingEnabled(false);
        initView();
    }

    private void initView() {
        View rootView;
        int cardWidth;
        // Tablets use their own layout and subtract a fixed pixel amount from the screen width.
        // Phones subtract 92 dp, so the card stays that much narrower than the screen.
        if (CommonUtils.isTablet(context)) {
            cardWidth = CommonUtils.getScreenWidth(context) - 464;
            rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_template_reward_video_pad, null);
        } else {
            cardWidth = CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context, 92.0F);
            rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_tempalte_reward_video, null);
        }
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        CardView cardView = rootView.findViewById(R.id.id_card);
        ViewGroup.LayoutParams cardParams = cardView.getLayoutParams();
        // cardParams is the same params object, so these two lines make the card a square of side
        // cardWidth. The view is not laid out yet, so the new size applies on its first layout.
        cardView.getLayoutParams().height = cardWidth;
        cardParams.width = cardWidth;

        ImageView dismissButton = rootView.findViewById(R.id.id_pop_dismiss);
        ImageView isFreeView = rootView.findViewById(R.id.id_is_free);
        thumbnailView = rootView.findViewById(R.id.id_img);
        ProgressBar loadingBar = rootView.findViewById(R.id.id_template_video_loading_pb);
        TextView videoButton = rootView.findViewById(R.id.id_video_bt);
        TextView failedHint = rootView.findViewById(R.id.reward_failed_hint);

        dismissButton.setOnClickListener(this::onCloseClicked);

        LinearLayout videoLayout = rootView.findViewById(R.id.id_video_layout_ll);
        View videoParent = rootView.findViewById(R.id.id_video_layout);
        // The whole video container takes the tap and passes the tapped view on to the listener.
        videoParent.setOnClickListener(this::onVideoClicked);

        // These visibility states are set only here: the failure hint and spinner are hidden, and
        // the watch button, close icon and badge are shown.
        failedHint.setVisibility(View.GONE);
        videoButton.setText(context.getString(R.string.pop_button_watch));
        videoButton.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        dismissButton.setVisibility(View.VISIBLE);

        isFreeView.setVisibility(View.VISIBLE);
        isFreeView.setImageResource(R.drawable.finished_play);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onVideoClicked(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * The image loads only when the URL is non-empty. Otherwise the thumbnail view keeps any image
     * an earlier show put there.
     */
    public void showWithTemplate(View v, TemplateInfo templateInfo) {
        this.templateInfo = templateInfo;
        if (!TextUtils.isEmpty(templateInfo.getThumbnailUrl())) {
            GlideContexts.withContext(context)
                    .load(templateInfo.getThumbnailUrl())
                    .into(thumbnailView);
        }
        showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    public void showWithResource(View v, BeanResourceContentsDBM resourceContent) {
        this.resourceContent = resourceContent;
        // A null snapshot and an empty thumbnail both skip loading, with the same effect as above.
        if (resourceContent.getContentSnapshot() != null &&
                !TextUtils.isEmpty(resourceContent.getContentSnapshot().getThumbnail())) {
            GlideContexts.withContext(context)
                    .load(resourceContent.getContentSnapshot().getThumbnail())
                    .into(thumbnailView);
        }
        showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
