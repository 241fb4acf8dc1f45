/*
 * Feeds the palette row of colour circles, showing each entry's total and painted counts plus its
 * fill. The constructors set shaderMode to 1, where the fill is the entry's custom or default
 * colour, optionally composed with a tiled material texture from internal storage. Mode 2 instead
 * fills the circle with a PNG from folderName, scaled to the circle size. Shaders are cached by
 * name as soft references, and decoded material bitmaps are collected so they can be recycled when
 * the adapter leaves its RecyclerView. selectedId enlarges one circle, and pendingId makes one
 * matching circle fade out once; clicks go through each holder to the listener.
 */
package com.obtetro.coloringbynumber.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.coloringbynumber.tools.AppLogger;
import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.ImageStorageUtils;
import com.obtetro.coloringbynumber.view.CircleImageView;
import com.painter.coloring.number.R;

import svg.SvgEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import listener.CircleAnimationListener;
import listener.OnColorSelectListener;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    private ArrayList<SvgEntity.ColorPaletteItem> items;
    private String        folderName;
    /**
     * Scale matrix for mode 2, built once from the first decoded image and reused for every later
     * image.
     */
    private Matrix        matrix;
    private int           selectedId;
    /**
     * -1 means no circle is waiting to be faded out and removed.
     */
    private int           pendingId  = -1;
    /**
     * Resting radius of 27dp in pixels. selectedRadius is 1.111 times larger; for example, 54px
     * becomes about 60px.
     */
    private float         radius;
    private float         selectedRadius;
    private boolean       animateSelection;
    private OnColorSelectListener listener;
    private CircleAnimationListener callback;
    private Context                 context;
    /**
     * Keyed by material name in mode 1 and image name in mode 2. Values may be cleared by the
     * garbage collector, so a lookup can yield null.
     */
    private HashMap<String, SoftReference<BitmapShader>> shaderCache;
    /**
     * Blend mode per material name, stored together with the shader; a cache hit requires both
     * maps to hold the key.
     */
    private HashMap<String, PorterDuff.Mode>             modeCache;
    /**
     * Material bitmaps decoded in mode 1, kept only so they can be recycled on detach.
     */
    private ArrayList<Bitmap>                            bitmaps;
    private int                                          lastIndex   = -1;
    private int                                          anchorIndex = -1;
    private int                                          shaderMode;

    public ColorAdapter(ArrayList<SvgEntity.ColorPaletteItem> items, String folderName, Context context) {
        this.items = items;
        this.folderName = folderName;
        this.context = context;
        this.shaderCache = new HashMap<>();
        this.modeCache = new HashMap<>();
        this.shaderMode = 1;
        this.bitmaps = new ArrayList<>();
        radius = CommonUtils.dpToPx(context, 27.0F);
        selectedRadius = radius * 1.111F;
    }


    public ColorAdapter(ArrayList<SvgEntity.ColorPaletteItem> items, Context context) {
        this.items = items;
        this.shaderMode = 1;
        this.context = context;
        this.shaderCache = new HashMap<>();
        this.modeCache = new HashMap<>();
        this.bitmaps = new ArrayList<>();
        radius = CommonUtils.dpToPx(context, 27.0F);
        selectedRadius = radius * 1.111F;
    }

    /** 材质文件在内部存储中的路径 */
    private String materialPath(String materialName) {
        // Builds the path from the internal "material" directory, the material name and a ".jpg"
        // suffix. For example, "wood" ends in "/wood.jpg".
        return ImageStorageUtils.getInternalPath(context,"material") + "/" + materialName + ".jpg";
    }

    /**
     * Drops every cached shader but keeps modeCache. The next bind of a material decodes its file
     * again, because a hit needs both keys.
     */
    public void clearShaderCache() {
        if (shaderCache != null) {
            Set<Map.Entry<String, SoftReference<BitmapShader>>> entries = shaderCache.entrySet();
            for (Map.Entry<String, SoftReference<BitmapShader>> entry : entries) {
                SoftReference<BitmapShader> reference = entry.getValue();
                if (reference != null && reference.get() != null) {
                    reference.clear();
                }
            }

            shaderCache.clear();
        }
    }

    public int getSelectedId() {
        return selectedId;
    }

    public ArrayList<SvgEntity.ColorPaletteItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.circleView.setTotalCount(items.get(position).getTotalCount());
        holder.circleView.setPaintCount(items.get(position).getPaintCount());
        holder.circleView.setCircleId(items.get(position).getId());
        int color = 0;
        BitmapShader selectBitmapShader = null;
        if (shaderMode == 1) {
            AppLogger.log("SvgColor","onBindViewHolder position = "+position+" materialName = "+items.get(position).getMaterialName());
            PorterDuff.Mode porterDuffMode = null;
            // A material name has the form "<texture>_<modeIndex>". "None", null and names without
            // an underscore give a plain colour. A name with more than one underscore splits into
            // more than two parts and is skipped.
            if (items.get(position).getMaterialName() != null && !items.get(position).getMaterialName().equals("None") && items.get(position).getMaterialName().contains("_")) {
                String[] mode = items.get(position).getMaterialName().split("_");
                if (mode.length == 2) {
                    FileInputStream materialInputStream = null;
                    try {
                        if (shaderCache.containsKey(mode[0]) && modeCache.containsKey(mode[0])) {
                            // The soft reference may already be cleared. The shader is then null
                            // and the circle falls back to the plain colour below.
                            selectBitmapShader = shaderCache.get(mode[0]).get();
                            porterDuffMode = modeCache.get(mode[0]);
                        } else {
                            materialInputStream = new FileInputStream(materialPath(mode[0]));
                            Bitmap selectBitmap = BitmapFactory.decodeStream(materialInputStream);
                            if (selectBitmap != null) {
                                selectBitmapShader = new BitmapShader(selectBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                // The number after the underscore indexes
                                // PorterDuff.Mode.values(). For example, "wood_3" decodes wood.jpg
                                // and uses the mode at index 3.
                                porterDuffMode = PorterDuff.Mode.values()[Integer.parseInt(mode[1])];
                                modeCache.put(mode[0], porterDuffMode);
                                shaderCache.put(mode[0], new SoftReference<BitmapShader>(selectBitmapShader));
                                // Kept so onDetachedFromRecyclerView can recycle it.
                                bitmaps.add(selectBitmap);
                            }
                        }
                    } catch (IOException e) {
                        AppLogger.log("Color","BitmapShader Create error = "+e.getMessage());
                    } finally {
                        CommonUtils.closeQuietly(materialInputStream);
                    }
                }
            }

            // A custom colour of 0 counts as unset, so the default colour is used.
            if(items.get(position).getCustomColor() != 0){
                color = items.get(position).getCustomColor();
            } else {
                color  = items.get(position).getDefaultColor();
            }

            AppLogger.log("SvgColor","onBindViewHolder selectBitmapShader= "+(selectBitmapShader == null)+"color = "+color+" defaultColor = "+items.get(position).getDefaultColor());
            if (selectBitmapShader != null) {
                // The gradient spans 2.4 times the circle radius, for example 129.6px for a 54px
                // radius. Its two stops use the same colour, so it is a solid layer that the
                // texture is blended onto with porterDuffMode.
                float length = holder.circleView.getCircleRadius() * 2 * 1.2f;
                LinearGradient shaderLg = new LinearGradient(0, 0, length, length,
                        color, color, Shader.TileMode.CLAMP);
                ComposeShader cs = new ComposeShader(shaderLg, selectBitmapShader, porterDuffMode);
                holder.circleView.setCircleColor(cs);
            } else {
                holder.circleView.setCircleColor(color);
            }
        } else if (shaderMode == 2) {
            BitmapShader shader = null;
            // A hit requires both the key and a still-live soft reference; otherwise the PNG is
            // decoded again.
            if (shaderCache.containsKey(items.get(position).getImageName()) && shaderCache.get(items.get(position).getImageName()).get() != null) {
                holder.circleView.setCircleColor(shaderCache.get(items.get(position).getImageName()).get());
            } else {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    // RGB_565 decoding stores no alpha and uses two bytes per pixel.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    FileInputStream input = new FileInputStream(context.getFilesDir() + File.separator + folderName + File.separator + items.get(position).getImageName() + ".png");
                    Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                    if (bitmap != null) {
                        if (matrix == null) {
                            float length = holder.circleView.getCircleRadius() * 2 * 1.2f;
                            matrix = new Matrix();
                            // The scale fits the first bitmap to the gradient length. For example,
                            // a length of 129.6 and a 64x64 image give about 2.025 on each axis.
                            // Later images of other sizes reuse this same scale.
                            matrix.setScale(length / bitmap.getWidth(), length / bitmap.getHeight());
                        }

                        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        shader.setLocalMatrix(matrix);
                        shaderCache.put(items.get(position).getImageName(), new SoftReference<BitmapShader>(shader));
                        holder.circleView.setCircleColor(shader);
                    }
                } catch (Exception e) {
                    // Any failure while opening or decoding leaves the circle with a null fill.
                    holder.circleView.setCircleColor(null);
                }
            }
        }

        if (selectedId == items.get(position).getId()) {
            holder.circleView.setSelected(true);
            // The grow animation runs for only one bind, and the flag resets so later rebinds set
            // selectedRadius directly.
            if (animateSelection) {
                animateSelection = false;
                holder.circleView.animateRadius(radius, selectedRadius);
            } else {
                holder.circleView.setCircleRadius(selectedRadius);
            }
        } else {
            holder.circleView.setSelected(false);
            holder.circleView.setCircleRadius(radius);
        }
        // With no pending removal, alpha and vertical offset go back to their resting values and
        // the paint icon follows the selection. While a removal is pending, circles with other ids
        // skip this step.
        if (pendingId == -1) {
            holder.circleView.setAlpha(1f);
            holder.circleView.setTranslationY(0);
            if (holder.circleView.isSelected()) {
                holder.paintIcon.setVisibility(View.VISIBLE);
            } else {
                holder.paintIcon.setVisibility(View.GONE);
            }
        } else if (pendingId == items.get(position).getId()) {
            // pendingId is cleared right after the fade-out starts, so the fade runs once even if
            // the item is bound again.
            holder.circleView.fadeOutAndRemove(position, callback);
            pendingId = -1;
        }
    }

    private void notifyColorClick(int position) {
        // The position comes from the circle's click callback and is passed on unchanged; nothing
        // happens without a listener.
        if (listener != null) listener.onColorSelected(position);
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_color, parent, false);
        if(childView.getParent() != null){
            ((ViewGroup)childView.getParent()).removeAllViews();
        }
        return new ColorViewHolder(childView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only stores the id; the caller must notify the adapter for circles to redraw.
     */
    public void setSelectedId(int id) {
        selectedId = id;
    }

    /**
     * Takes effect at the next bind of the circle whose id matches.
     */
    public void setPendingId(int id) {
        pendingId = id;
    }

    public void setCallback(CircleAnimationListener callback) {
        this.callback = callback;
    }

    public void setListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    public void setAnimateSelection(boolean animateSelection) {
        this.animateSelection = animateSelection;
    }

    /**
     * The parameter named position is compared with item ids, not list indexes. The matching entry
     * may get a new custom colour and material. Every other entry gets materialName when
     * canDrawOther is true, otherwise null, which means a plain colour. Every row is notified. For
     * example, with ids 1 to 3, target 2 and canDrawOther false, entries 1 and 3 lose their
     * material.
     */
    public void updateColors(int position, boolean needRevert, int color, boolean needMaterial, String materialName, boolean canDrawOther) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == position) {
                    if(needRevert){
                        items.get(i).setCustomColor(color);
                    }

                    if(needMaterial) {
                        items.get(i).setMaterialName(materialName);
                    }
                    notifyItemChanged(i);
                } else {
                    if (canDrawOther) {
                        items.get(i).setMaterialName(materialName);
                    } else {
                        items.get(i).setMaterialName(null);
                    }
                    notifyItemChanged(i);
                }
            }
        }
    }


    /**
     * Like updateColors, but it touches only the first entry whose id matches and stops there,
     * leaving the others unchanged.
     */
    public void updateCustomColor(int position, boolean needRevert, int color, boolean needMaterial, String materialName) {
        AppLogger.log("SvgColor","onBindViewHolder updateCustomColor");
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == position) {
                    if(needRevert){
                        items.get(i).setCustomColor(color);
                    }

                    if(needMaterial) {
                        items.get(i).setMaterialName(materialName);
                    }

                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Recycles each material bitmap decoded in mode 1 and empties the list. Entries still held in
     * shaderCache are not removed here.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (bitmaps != null && bitmaps.size() > 0) {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            bitmaps.clear();
        }
    }

    /**
     * Wires each circle's click callback to notifyColorClick, so a tap reaches the adapter's
     * listener.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleView;
        private ImageView       paintIcon;

        private ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.color_iv);
            circleView.setISvgColorClick(position -> notifyColorClick(position));
            paintIcon = itemView.findViewById(R.id.color_paint);
        }
    }
}
