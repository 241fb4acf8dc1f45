/*
 * Binds a list of palette items to circular swatches in a RecyclerView, showing each item's total
 * and painted counts, circle id and selection state. In mode 1 a swatch is filled with the item's
 * color, or with that color blended with a repeating texture decoded from a JPEG in the internal
 * material folder. In mode 2 it is filled with a PNG from the given folder, scaled to the circle.
 * Decoded shaders are cached by name in soft references across binds, and mode-1 bitmaps are kept
 * so they can be recycled on detach. Clicks go through the holder to the listener, and the update
 * methods change items in place, then request a rebind.
 */
package com.obtetro.coloringbynumber.adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.coloringbynumber.tools.AppLogger;
import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.ImageStorageUtils;
import com.obtetro.coloringbynumber.view.CircleImageView;
import com.painter.coloring.number.R;

import svg.SvgEntity;
import listener.OnColorSelectListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class PaintFinishColorAdapter extends RecyclerView.Adapter<PaintFinishColorAdapter.ColorViewHolder> {

    private int selectedIndex = -1;
    private ArrayList<SvgEntity.ColorPaletteItem> items;
    /**
     * Chooses the fill branch in onBindViewHolder: 1 for color plus optional material texture, 2
     * for a folder image; both constructors start at 1.
     */
    private int colorMode;
    private Context context;

    /**
     * Folder under the app files directory that holds the mode-2 PNGs; only the three-argument
     * constructor sets it.
     */
    private String folderName;

    /**
     * Built from the first mode-2 bitmap decoded and then reused for every later one, so later
     * images get the same scale factors whatever their own size.
     */
    private Matrix shaderMatrix;
    /**
     * Shaders keyed by material name in mode 1 or by image name in mode 2; the soft references let
     * the system reclaim them under memory pressure, after which get() returns null.
     */
    private HashMap<String, SoftReference<BitmapShader>> shaderCache;
    /**
     * Blend mode per cached material name, filled together with shaderCache so a cache hit can
     * return both.
     */
    private HashMap<String, PorterDuff.Mode> modeCache;
    /**
     * Every material bitmap decoded in mode 1, held so onDetachedFromRecyclerView can recycle
     * them.
     */
    private ArrayList<Bitmap> bitmaps;
    /**
     * Circle id drawn as selected, compared with each item's id on every bind; it starts at 0.
     */
    private int selectedCircleId;
    /**
     * Swatch radius in pixels, 27dp converted for the device density, pushed to every circle on
     * bind.
     */
    private float circleRadius;
    private OnColorSelectListener listener;

    /**
     * Mode-1 setup without an image folder, so folderName stays null.
     */
    public PaintFinishColorAdapter(ArrayList<SvgEntity.ColorPaletteItem> items, Context context) {
        this.items = items;
        colorMode = 1;
        this.context = context;
        shaderCache = new HashMap<>();
        modeCache = new HashMap<>();
        bitmaps = new ArrayList<>();
        circleRadius = CommonUtils.dpToPx(context, 27.0F);
    }

    /**
     * Same setup, also recording the folder that mode 2 reads its PNGs from.
     */
    public PaintFinishColorAdapter(ArrayList<SvgEntity.ColorPaletteItem> items, String folderName, Context context) {
        this.items = items;
        this.folderName = folderName;
        this.context = context;
        shaderCache = new HashMap<>();
        modeCache = new HashMap<>();
        bitmaps = new ArrayList<>();
        colorMode = 1;
        circleRadius = CommonUtils.dpToPx(context, 27.0F);
    }

    /**
     * Builds "<internal material dir>/<id>.jpg"; for id "wood" that is .../material/wood.jpg under
     * whatever directory ImageStorageUtils returns.
     */
    private String buildMaterialPath(String id) {
        String materialPath = ImageStorageUtils.getInternalPath(context, "material");
        materialPath = materialPath + "/" + id + ".jpg";
        return materialPath;
    }

    public ArrayList<SvgEntity.ColorPaletteItem> getItems() {
        return items;
    }

    /**
     * The radius is set before the fill branches, which size their shaders from getCircleRadius().
     */
    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder viewHolder, int position) {
        viewHolder.circleView.setTotalCount(items.get(position).getTotalCount());
        viewHolder.circleView.setPaintCount(items.get(position).getPaintCount());
        viewHolder.circleView.setCircleId(items.get(position).getCircleId());
        viewHolder.circleView.setCircleRadius(circleRadius);

        if (colorMode == 1) {
            Shader selectBitmapShader = null;
            PorterDuff.Mode selectMode = null;

            // A material is read as "<name>_<mode index>", e.g. "wood_3" loads material/wood.jpg
            // and uses PorterDuff.Mode.values()[3]; null, "None", a string with no underscore or
            // one that splits into anything but two parts leaves the plain color.
            if (items.get(position).getMaterial() != null && !items.get(position).getMaterial().equals("None") && items.get(position).getMaterial().contains("_")) {
                String[] array = items.get(position).getMaterial().split("_");
                if (array.length == 2) {
                    FileInputStream fileInputStream = null;
                    try {
                        // On a cache hit the file is not read again; if the soft reference was
                        // cleared the shader is null and the swatch uses the plain color below.
                        if (shaderCache.containsKey(array[0])) {
                            if (shaderCache.containsKey(array[0])) {
                                selectBitmapShader = shaderCache.get(array[0]).get();
                                selectMode = modeCache.get(array[0]);
                            }
                        } else {
                            // On a miss the JPEG is decoded and wrapped in a shader that tiles in
                            // both directions; a file that fails to decode leaves nothing cached,
                            // so the next bind tries again.
                            fileInputStream = new FileInputStream(buildMaterialPath(array[0]));
                            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                            if (bitmap != null) {
                                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                selectBitmapShader = shader;
                                // The second part picks a blend mode by its position in
                                // PorterDuff.Mode.values().
                                selectMode = PorterDuff.Mode.values()[Integer.parseInt(array[1])];
                                modeCache.put(array[0], selectMode);
                                shaderCache.put(array[0], new SoftReference<>(shader));
                                // Kept so the bitmap can be recycled when the adapter is detached.
                                bitmaps.add(bitmap);
                            }
                        }
                    } catch (IOException e) {
                        // A missing or unreadable file is only logged, and the swatch keeps the
                        // plain color.
                        AppLogger.log("Color", "BitmapShader Create error = " + e.getMessage());
                    } finally {
                        // Runs on every path, including cache hits where no stream was opened.
                        CommonUtils.closeQuietly(fileInputStream);
                    }
                }
            }

            int circleColor;
            // A color of 0 counts as unset, and the item's fallback color is used instead.
            if (items.get(position).getColor() != 0) {
                circleColor = items.get(position).getColor();
            } else {
                circleColor = items.get(position).getFallbackColor();
            }

            AppLogger.log("Color", "material selectBitmapShader == null "+ (selectBitmapShader == null));

            if (selectBitmapShader != null) {
                // ComposeShader needs two shaders, so the flat color becomes a LinearGradient with
                // the same color at both ends, then is blended with the texture using selectMode;
                // the end point at 2.4 times the radius, e.g. 194.4px for an 81px radius, spans
                // past the circle.
                float xPosition = viewHolder.circleView.getCircleRadius()*2f*1.2f;
                Shader shader = new LinearGradient(0, 0, xPosition, xPosition, circleColor, circleColor, Shader.TileMode.CLAMP);
                Shader composeShader = new ComposeShader(shader, selectBitmapShader, selectMode);
                viewHolder.circleView.setCircleColor(composeShader);
            } else {
                viewHolder.circleView.setCircleColor(circleColor);
            }
        } else if (colorMode == 2) {
            // Decodes when the name is not cached or its soft reference was cleared; RGB_565
            // stores two bytes per pixel with no alpha, and inSampleSize 1 keeps full resolution.
            if (!shaderCache.containsKey(items.get(position).getImageName()) || shaderCache.get(items.get(position).getImageName()).get() == null) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(context.getFilesDir() + File.separator + folderName + File.separator + items.get(position).getImageName() + ".png"), null, options);
                    if (bitmap != null) {
                        // The scale maps the bitmap onto the circle's diameter, e.g. a 162px
                        // diameter and a 324×324 bitmap give 0.5 on each axis; CLAMP stretches
                        // edge pixels instead of tiling.
                        if (shaderMatrix == null) {
                            float radius = viewHolder.circleView.getCircleRadius() * 2f;
                            shaderMatrix = new Matrix();
                            shaderMatrix.setScale(radius / (float) bitmap.getWidth(), radius / (float) bitmap.getHeight());
                        }
                        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        shader.setLocalMatrix(shaderMatrix);
                        shaderCache.put(items.get(position).getImageName(), new SoftReference<>(shader));
                        viewHolder.circleView.setCircleColor(shader);
                    }
                } catch (Exception e) {
                    // Any failure, including a missing file, clears the fill to null.
                    viewHolder.circleView.setCircleColor(null);
                }
            } else {
                // The reference was checked non-null just above, so the cached shader is reused as
                // is.
                viewHolder.circleView.setCircleColor(shaderCache.get(items.get(position).getImageName()).get());
            }
        }

        // Selection is recomputed on every bind because a holder may last have shown a different
        // item.
        if (selectedCircleId == items.get(position).getCircleId()) {
            viewHolder.circleView.setSelected(true);
        } else {
            viewHolder.circleView.setSelected(false);
        }

        viewHolder.circleView.invalidate();

    }

    @Override
    @NonNull
    public PaintFinishColorAdapter.ColorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.adapter_paint_finish_color, viewGroup, false);
        if (itemView.getParent() != null) {
            ((ViewGroup) itemView.getParent()).removeAllViews();
        }
        return new PaintFinishColorAdapter.ColorViewHolder(itemView);
    }

    public void setListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list and rebinds every row; the list itself is held, not copied, so the
     * caller's later changes to it appear on the next bind.
     */
    public void setItems(ArrayList<SvgEntity.ColorPaletteItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets color and material on each item whose circle id matches, as the flags allow, and
     * notifies every position, so one call rebinds the whole list; a null or empty list does
     * nothing.
     */
    public void updateItems(int circleId, boolean isSetColor, int color, boolean isSetMaterial, String material) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getCircleId() == circleId) {
                    if (isSetColor) {
                        items.get(i).setColor(color);
                    }
                    if (isSetMaterial) {
                        items.get(i).setMaterial(material);
                    }
                    notifyItemChanged(i);
                } else {
                    // every other item takes the given material as well
                    items.get(i).setMaterial(material);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Same update for the first matching item only, so later duplicates keep their values; if no
     * id matches, no row is notified.
     */
    public void updateFirstItem(int circleId, boolean isSetColor, int color, boolean isSetMaterial, String material) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getCircleId() == circleId) {
                    if (isSetColor) {
                        items.get(i).setColor(color);
                    }
                    if (isSetMaterial) {
                        items.get(i).setMaterial(material);
                    }
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Recycles each material bitmap once, skipping those already recycled, then empties the list.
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
     * Inner class so the click callback reads the adapter's current listener.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView circleView;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.paint_finish_color);
            // The circle reports its color id on click, and the id is passed on unchanged.
            circleView.setISvgColorClick(colorId -> onColorClick(colorId));
        }

        private void onColorClick(int colorId) {
            // Clicks before setListener is called are dropped.
            if (listener != null) {
                listener.onColorSelected(colorId);
            }
        }
    }
}
