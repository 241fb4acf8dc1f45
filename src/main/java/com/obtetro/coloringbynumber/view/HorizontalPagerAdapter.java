/*
 * Pager adapter that shows one Glide-loaded thumbnail per TemplateInfo and opens one of two
 * activities on tap, chosen by the template's name. Because getItemPosition always answers
 * POSITION_NONE, notifyDataSetChanged discards and rebuilds every page.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.obtetro.coloringbynumber.activity.PathActivity;
import com.obtetro.coloringbynumber.activity.TexturePathActivity;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.painter.coloring.number.R;

import java.util.List;

public class HorizontalPagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private List<TemplateInfo> data;

    public HorizontalPagerAdapter(Context mContext, List<TemplateInfo> data) {
        this.mContext = mContext;
        this.data = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return data != null ? data.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated without attaching, so it joins the container only once, through the
        // explicit addView below.
        View convertView = mLayoutInflater.inflate(R.layout.item_hot_img, container, false);
        ImageView imageView = convertView.findViewById(R.id.img_item);
        Glide.with(mContext)
                .load(data.get(position).getThumbnailUrl())
                .dontAnimate()
                .skipMemoryCache(false)
                .into(imageView);
        container.addView(convertView);
        // The template is looked up again at click time using the captured position, so the list
        // must still hold that index when the page is tapped.
        imageView.setOnClickListener(v -> {
            TemplateInfo templateInfo = data.get(position);
            if (mContext == null || templateInfo == null) {
                return;
            }

            // Names starting with a lowercase "t" go to TexturePathActivity; every other name goes
            // to PathActivity.
            if (templateInfo.getName().startsWith("t")) {
                TexturePathActivity.launchWithReward(mContext, templateInfo.getName(), false);
            } else {
                PathActivity.launch(mContext, templateInfo.getName());
            }

        });
        return convertView;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its own root view, as returned by instantiateItem.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
