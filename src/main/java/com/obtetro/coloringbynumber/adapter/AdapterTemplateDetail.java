/*
 * Binds the template grid cells, and only cells of view type 1 receive content. Each bound cell is
 * made square and gets badges for video unlock, new, finished and paint progress. The badges
 * follow the subscription status and the item's own fields. The thumbnail is loaded with Glide
 * from a locally saved painted image when that file exists, otherwise from the item's thumbnail
 * URL. A separate placeholder view is shown while that load runs.
 */
package com.obtetro.coloringbynumber.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.spf.AppInfoPrefs;
import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.painter.coloring.number.R;

import java.io.File;
import java.util.ArrayList;

import paytype.PayTypeCodes;
import app.glide.api.TemplateSizes;

/**
 * Items whose view type is not 1 fall to the default branch in convert and are left unbound.
 */
public class AdapterTemplateDetail extends BaseMultiItemQuickAdapter<TemplateInfo, BaseViewHolder> {

    /**
     * Built once in the constructor and shared by every thumbnail request, so each load uses the
     * same 12dp corner radius in pixels.
     */
    private RoundedCorners roundTransform;

    public AdapterTemplateDetail(ArrayList<TemplateInfo> dataList) {
        super(dataList);
        addItemType(1, R.layout.item_img);

        roundTransform =new RoundedCorners(CommonUtils.dpToPx(CommonUtils.getApplication(), 12.0F));
    }

    /**
     * Turns a 0..1 progress fraction into a whole percent, for example 0.456 becomes round(45.6) =
     * 46.
     */
    private int toPercent( Float scale) {
        return Math.round(scale * 100f);
    }


    private void loadThumbnail(TemplateInfo templateInfo, String url, ImageView img, ImageView holder, boolean needSignature){
        // The ObjectKey signature is part of Glide's cache key. When the item's signature value
        // changes, the cached bitmap is not reused and the image loads again.
        Glide.with(mContext)
                .load(url)
                .apply(RequestOptions.bitmapTransform(roundTransform))
                .signature(new ObjectKey(templateInfo.getSignature()))
                .into(new DrawableImageViewTarget(img) {
                    // 加载开始时显示占位图，加载成功后隐藏
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // The placeholder appears as soon as a load begins. It stays visible if
                        // the load fails, because onLoadFailed does not touch it.
                        holder.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        // The placeholder is hidden only once a drawable has been delivered.
                        holder.setVisibility(View.GONE);
                    }
                });
    }


    @Override
    protected void convert(BaseViewHolder helper, TemplateInfo item) {
        if(item == null) {
            return;
        }
        // The chained assignment sets the width first and then copies it to the height, giving a
        // square cell of templateWidth on each side.
        helper.getView(R.id.template_detail_rl).getLayoutParams().height = helper.getView(R.id.template_detail_rl).getLayoutParams().width = TemplateSizes.templateWidth;
        switch (helper.getItemViewType()){
            case 1:
                // With BaseViewHolder.setGone, true shows the view and false hides it. A
                // subscription status of 1 therefore always hides the video badge, whatever the
                // sale type.
                if(AppInfoPrefs.INSTANCE.getSubStatus() == 1){
                    helper.setGone(R.id.id_is_free, false);
                } else {
                    // Only these two sale types show the badge, and its image is set to the video
                    // icon.
                    if(item.getSaleType() == PayTypeCodes.VIDEO_UNLOCK || item.getSaleType() == PayTypeCodes.VIDEO_UNLOCK_ALT) {
                        helper.setGone(R.id.id_is_free, true);
                        helper.setImageResource(R.id.id_is_free, com.painter.coloring.number.R.drawable.category_video);
                    } else {
                        helper.setGone(R.id.id_is_free,false);
                    }
                }

                // A painted state of 2 shows the finished mark and hides the progress label.
                if(item.getIsPainted()==2){
                    helper.setGone(R.id.thumbnail_finish_mark_iv,true).setGone(R.id.user_work_progress,false);
                }else{
                    helper.setGone(R.id.thumbnail_finish_mark_iv,false);
                    if(item.getPaintProgress()>0){
                        helper.setGone(R.id.user_work_progress,true);
                        // A progress that rounds to 100 is shown as "99%", so an unfinished work
                        // never reads 100%. For example, 0.996 gives round(99.6) = 100 and
                        // displays "99%".
                        if(toPercent(item.getPaintProgress()) == 100){
                            ((TextView)helper.getView(R.id.user_work_progress)).setText("99%");
                        } else {
                            ((TextView)helper.getView(R.id.user_work_progress)).setText(toPercent(item.getPaintProgress())+"%");
                        }
                    } else {
                        helper.setGone(R.id.user_work_progress,false);
                    }
                }

                // The new badge is shown only when isNew is exactly 1.
                if(item.getIsNew() == 1) {
                    helper.setGone(R.id.id_is_new, true);
                } else {
                    helper.setGone(R.id.id_is_new, false);
                }

                String pngDir = mContext.getFilesDir().getAbsolutePath();
                // A saved painted thumbnail lives in the app files directory under the item name
                // plus "paint". When present, it is shown instead of the remote thumbnail.
                File savedThumbnail = new File(pngDir + "/" + item.getName() + "paint");
                if(savedThumbnail.exists()){
                    loadThumbnail(item, savedThumbnail.getAbsolutePath(), helper.getView(R.id.item_thumbnail_iv), helper.getView(R.id.place_holder_iv), false);
                } else {
                    loadThumbnail(item, item.getThumbnailUrl(), helper.getView(R.id.item_thumbnail_iv), helper.getView(R.id.place_holder_iv), true);
                }
                break;
            default:
                break;
        }
    }
}
