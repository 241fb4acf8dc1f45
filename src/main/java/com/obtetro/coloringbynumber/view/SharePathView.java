/*
 * Renders a colored SVG picture for sharing, both as an on-screen fill-in animation and as still
 * images and MP4 video. The entity from setSvgEntity supplies block, line and texture paths.
 * setNewTemplateInfo supplies per-block custom colors and material names, and setTextureBackground
 * an optional background image that replaces flat fills. On screen, startShareAnim queues block
 * ids in clickPathIds and a timer advances animIndex, so each onDraw paints one more block onto
 * the cached pathBitmap before copying it out. getTemplateBitmap and startVideoExport redraw the
 * blocks on their own canvases through drawPathWithColor and drawPathWithTexture, and
 * releaseResources frees the bitmaps and maps.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean;
import com.obtetro.coloringbynumber.bean.BeanPathViewBitmapShader;
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM;
import com.obtetro.coloringbynumber.tools.AppLogger;
import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.ImageStorageUtils;
import com.obtetro.coloringbynumber.tools.LogUtils;
import com.painter.coloring.number.R;

import svg.SvgEntity;
import svg.SvgPathWrapper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import videoencode.EncodeListener;
import videoencode.VideoEncoder;

/**
 * An image view whose own drawing covers the image content; it needs an SvgEntity and a laid-out
 * size before onDraw draws more than a white background.
 */
public class SharePathView extends AppCompatImageView {

    // 标识：是否使用纹理背景
    private boolean useTexture = false;
    /**
     * Background picture loaded by setTextureBackground; when present, it also sets the output
     * size of portrait stills in getTemplateBitmap and getCanvasSize.
     */
    private Bitmap textureBitmap;
    private String templateName;

    /**
     * When true, every block uses allMaterialName with materialMode instead of its entry in
     * materialNameMap.
     */
    private boolean applyToAllMaterial;
    private String allMaterialName;
    private PorterDuff.Mode materialMode = PorterDuff.Mode.SCREEN;
    /**
     * Cache of loaded material shaders, looked up by name only, so a later request for the same
     * name in another mode gets the entry loaded first; releaseResources recycles their bitmaps.
     */
    private ArrayList<BeanPathViewBitmapShader> materialShaders = new ArrayList<>();
    private Matrix textureLocalMatrix;

    // 记录 SVG 里每个 block 的自定义颜色
    private HashMap<Integer, Integer> customColorMap = new HashMap<>();
    /**
     * Block id to material name in the form "name_modeIndex", where modeIndex is an ordinal of
     * PorterDuff.Mode; entries of another shape give no material.
     */
    private HashMap<Integer, String> materialNameMap = new HashMap<>();

    private Paint texturePaint;
    private Matrix textureMatrix;
    private BitmapShader textureShader;

    /**
     * 绘制笔
     */
    private Paint bitmapPaint;
    /**
     * pathPaint paints the blocks; fillPaint paints the line and texture paths.
     */
    private Paint pathPaint = new Paint();
    private Paint fillPaint = new Paint();

    /**
     * 当前SVG的缩放比例
     */
    private float scale = 1.0f;


    /**
     * 图形对象
     */
    private SvgEntity svgEntity;

    /**
     * 绘制缓存
     */
    private Bitmap pathBitmap;

    /**
     * 绘制画布
     */
    private Canvas pathCanvas;

    /**
     * 缩放计算
     */
    private Matrix scaleMatrix;

    /**
     * 保存点击的区域
     */
    private List<Integer> clickPathIds;

    /**
     * Map方便查找
     */
    private SparseArray<SvgPathWrapper> pathWrapperMap;

    /**
     * 标识是否显示逐个填色动画
     */
    private boolean animRunning;

    private int animStep;

    /**
     * 动画
     */
    private Disposable timeDisposable;

    /**
     * 当前绘制索引
     */
    private int animIndex;

    /**
     * View的宽高
     */
    private int viewWidth;
    /**
     * Content size without padding, taken by onSizeChanged from the first non-zero measure and
     * kept afterwards.
     */
    private int viewHeight;

    public SharePathView(Context context) {
        this(context, null);
    }

    public SharePathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        fillPaint.setDither(true);
        fillPaint.setStrokeWidth(4);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        // 实例化绘制图片
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        // 初始化保存点击的区域
        clickPathIds = new ArrayList<>();
        // 保存点所有点击的区域
        pathWrapperMap = new SparseArray<>();

        // 实例化纹理
        texturePaint = new Paint();
        texturePaint.setStyle(Paint.Style.FILL);
        texturePaint.setFilterBitmap(true);
        texturePaint.setDither(true);
        texturePaint.setAntiAlias(true);
    }

    /**
     * Returns the cached shader with this name, or decodes material/name.jpg from internal storage
     * into a repeating BitmapShader, caches it and returns it. The local matrix stretches one tile
     * over the content area after the canvas multiplies by scale: with viewWidth 1000, a 500-pixel
     * texture and scale 2, the x factor is 1000 / 500 / 2 = 1, so one tile spans 500 SVG units,
     * which the canvas magnifies to 1000 pixels. Returns null for an empty name, or when the file
     * can't be read or decoded.
     */
    private BeanPathViewBitmapShader loadMaterialShader(String color,
                                                        PorterDuff.Mode materialMode) {
        if (color.isEmpty()) {
            return null;
        }
        boolean isHaveColor = false;
        BeanPathViewBitmapShader bitmapShader = null;
        // When no name matches, the loop leaves bitmapShader on the last entry, so only
        // isHaveColor decides whether a cached value is returned.
        if (materialShaders.size() > 0) {
            for (BeanPathViewBitmapShader temp : materialShaders) {
                bitmapShader = temp;
                if (temp.getName().equals(color)) {
                    isHaveColor = true;
                    break;
                }
            }
        }
        if (isHaveColor) {
            return bitmapShader;
        }
        FileInputStream fileInputStream = null;
        try {
            String pathColor = getMaterialPath(color);
            // 创建纹理
            fileInputStream = new FileInputStream(pathColor);
            Bitmap texture = BitmapFactory.decodeStream(fileInputStream);
            BitmapShader textureShader =
                    new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            if (textureLocalMatrix == null) {
                textureLocalMatrix = new Matrix();
            }
            textureLocalMatrix.setScale((float) viewWidth / texture.getWidth() / scale, (float) viewHeight / texture.getHeight() / scale);
            textureShader.setLocalMatrix(textureLocalMatrix);
            bitmapShader = new BeanPathViewBitmapShader(texture, textureShader, color, materialMode, textureShader, false);
            materialShaders.add(bitmapShader);
            return bitmapShader;
        } catch (Exception e) {
            AppLogger.log("PathView", "error create BitmapShader error msg = " + e.getMessage());
            return null;
        } finally {
            // The stream is closed whether loading succeeds or fails; the decoded bitmap stays
            // referenced by the cached bean until releaseResources.
            CommonUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * Chooses a block's material: the global material when applyToAllMaterial is set, otherwise
     * the block's "name_index" entry, e.g. "wood_2" loads material "wood" with
     * PorterDuff.Mode.values()[2]. A name with no underscore or more than one underscore, and a
     * block with no entry, give null, meaning no material. A non-numeric suffix or an index past
     * the enum throws to the caller.
     */
    private BeanPathViewBitmapShader getBlockShader(int blockId) {
        if (applyToAllMaterial) {
            return loadMaterialShader(allMaterialName, materialMode);
        } else if (materialNameMap.containsKey(blockId)) {
            String materialName = materialNameMap.get(blockId);
            if (materialName != null && materialName.contains("_")) {
                String[] nameList = materialName.split("_");
                if (nameList.length == 2) {
                    Integer modeIndex = Integer.parseInt(nameList[1]);
                    return loadMaterialShader(nameList[0], PorterDuff.Mode.values()[modeIndex]);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Draws the overlay paths with the given paint: line paths first, then texture paths, which
     * get textureShader while a texture background is active. Clearing the shader afterwards keeps
     * it out of later calls that reuse the same paint, such as fillPaint in onDraw.
     */
    private void drawAllPaths(Canvas canvas, Paint paint) {
        if (svgEntity.getLinePaths() != null) {
            for (int i = 0; i < svgEntity.getLinePaths().size(); i++) {
                canvas.drawPath(svgEntity.getLinePaths().get(i).getPath(), paint);
            }
        }

        if (svgEntity.getTexturePaths() != null) {
            if (useTexture && textureShader != null) {
                paint.setShader(textureShader);
            }
            for (int i = 0; i < svgEntity.getTexturePaths().size(); i++) {
                canvas.drawPath(svgEntity.getTexturePaths().get(i).getPath(), paint);
            }
            if (paint.getShader() != null) {
                paint.setShader(null);
            }
        }
    }

    /**
     * Renders a still without a texture: white background, then every block in its chosen color
     * under matrix, then the line and texture paths on top. With useTexture set it only saves,
     * sets the matrix and restores, drawing nothing.
     */
    private void drawTemplate(Canvas canvas, Matrix matrix) {
        if (useTexture) {
            canvas.save();
        } else {
            canvas.drawColor(Color.WHITE);
        }
        canvas.setMatrix(matrix);
        if (!useTexture && svgEntity.getBlockPaths() != null) {
            for (int i = 0; i < svgEntity.getBlockPaths().size(); i++) {
                SvgPathWrapper svgPathWrapper = svgEntity.getBlockPaths().get(i);
                drawPathWithColor(svgPathWrapper, pathPaint, canvas);
            }
        }
        if (useTexture) {
            canvas.restore();
        } else {
            drawAllPaths(canvas, fillPaint);
        }
    }

    /**
     * Draws watermarkBitmap in the bottom-right corner in canvas pixels after dropping the canvas
     * matrix, for users without a subscription. It reloads and rescales the watermark on each
     * call, and any exception is swallowed so the frame or image is still produced.
     */
    private void drawWatermark(Canvas canvas) {
        try {
            if (!userSubscription) {
                loadWatermark(canvas);
                canvas.setMatrix(null);
                canvas.drawBitmap(watermarkBitmap, canvas.getWidth() - watermarkBitmap.getWidth(), canvas.getHeight() - watermarkBitmap.getHeight(), null);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Material files are JPEGs named after the material, kept in the internal "material"
     * directory.
     */
    private String getMaterialPath(String color) {
        return ImageStorageUtils.getInternalPath(getContext(), "material") + "/" + color + ".jpg";
    }

    /**
     * Picks the mode that blends the background texture with a block's color, from the brightness
     * of that color: an HSV value above 0.6 gives DARKEN, otherwise SCREEN. White (value 1.0)
     * gives DARKEN; 0xFF333333 (value 0.2) gives SCREEN.
     */
    private PorterDuff.Mode getTextureMode(int colorAbout) {
        PorterDuff.Mode materialMode;
        float[] hsvColor = new float[3];
        Color.colorToHSV(colorAbout, hsvColor);
        if (hsvColor[2] > 0.6f) {
            materialMode = PorterDuff.Mode.DARKEN;
        } else {
            materialMode = PorterDuff.Mode.SCREEN;
        }
        return materialMode;
    }

    /**
     * Returns the custom color stored for the block id, or the given color when the id is absent
     * or mapped to null.
     */
    private int getCustomColor(int id, int color) {
        boolean isCustomColor = customColorMap.containsKey(id);
        if (isCustomColor) {
            Integer customColor = customColorMap.get(id);
            if (customColor != null) {
                return customColor;
            } else {
                return color;
            }
        } else {
            return color;
        }
    }

    /**
     * Both draw helpers go through here, so custom colors apply alike on screen, in stills and in
     * video.
     */
    private int getPathColor(SvgPathWrapper svgPathWrapper) {
        return getCustomColor(svgPathWrapper.getId(), svgPathWrapper.getColor());
    }

    /**
     * Creates an identity textureMatrix only when the content width and a texture with positive
     * width are known; onDraw then scales it to the SVG size. Otherwise textureMatrix stays null.
     */
    private void initTextureMatrix() {
        if (viewWidth > 0
                && this.textureBitmap != null
                && this.textureBitmap.getWidth() > 0) {
            textureMatrix = new Matrix();
        }
    }

    /**
     * 创建绘制位图
     */
    private void createPathBitmap() {
        // Skipped until onSizeChanged has set a non-zero content size; ARGB_4444 uses half the
        // memory of ARGB_8888 at a lower color depth.
        if (viewWidth != 0 && viewHeight != 0) {
            pathBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
            pathCanvas = new Canvas(pathBitmap);
        }
    }

    /**
     * 加载水印
     *
     * @param outCanvas 画布
     */
    private void loadWatermark(Canvas outCanvas) {
        // Scales the resource so that both of its sides become the outer canvas width times the
        // fixed factor, whatever the source's aspect ratio; on a 1024-wide canvas that is about
        // 212.7 pixels each way.
        Bitmap bitmap =
                BitmapFactory.decodeResource(
                        this.getResources(), R.drawable.ic_origin_watermark);
        int srcBitmapWidth = bitmap.getWidth();
        int srcBitmapHeight = bitmap.getHeight();
        float width = outCanvas.getWidth() * 0.20772947f;
        Matrix matrix = new Matrix();
        matrix.postScale(width / srcBitmapWidth, width / srcBitmapHeight);
        watermarkBitmap =
                Bitmap.createBitmap(
                        bitmap, 0, 0, srcBitmapWidth, srcBitmapHeight, matrix, true);
    }

    /**
     * 初始化路径列表
     */
    private void buildPathWrapperMap() {
        // Indexes the blocks by id so that clickPathIds entries can be looked up; a later block
        // with the same id replaces the earlier one. onDraw calls this only while the map is
        // empty, and setSvgEntity empties it.
        for (int i = 0; i < svgEntity.getBlockPaths().size(); i++) {
            SvgPathWrapper svgPathWrapper = svgEntity.getBlockPaths().get(i);
            pathWrapperMap.put(svgPathWrapper.getId(), svgPathWrapper);
        }
        AppLogger.log("SharePathView", "mSvgPathWrapperIdHashMap=" + pathWrapperMap.size());
    }

    /**
     * 初始化缩放Matrix
     */
    private void initScaleMatrix() {
        // Fits the SVG inside the content area: scale is the smaller of the width and height
        // ratios, e.g. content 1080 x 1200 and an SVG of 600 x 800 give min(1.8, 1.5) = 1.5.
        // Without a content width and an SVG width above zero, scaleMatrix stays null.
        if (viewWidth > 0 && svgEntity != null && svgEntity.getWidth() > 0) {
            scaleMatrix = new Matrix();
            scale = Math.min(viewWidth / (float) svgEntity.getWidth(), (float) viewHeight / svgEntity.getHeight());
            scaleMatrix.postScale(scale, scale);
        }
    }

    /**
     * Timer callback on a computation thread: each tick moves animIndex on by one and asks for a
     * redraw through postInvalidate, which may be called off the UI thread. Once animIndex passes
     * clickPathIds.size() it only clears animRunning; the interval keeps firing until
     * stopShareAnim disposes it.
     */
    private void onAnimTick(Long aLong) throws Exception {
        if (clickPathIds != null && clickPathIds.size() > 0) {
            if (animIndex <= clickPathIds.size()) {
                animIndex++;
                postInvalidate();
                return;
            }
            animRunning = false;
        }
    }

    /**
     * 绘制路径
     *
     * @param svgPathWrapper svgPathWrapper
     * @param paint          绘制的画笔
     */
    private synchronized void drawPathWithColor(SvgPathWrapper svgPathWrapper, Paint paint, Canvas canvas) {
        // Paints one block in its custom or original color on canvas, or on pathCanvas when canvas
        // is null. With a material, a LinearGradient whose two stops have the same color acts as a
        // solid-color shader, and ComposeShader merges it with the material in the path's own
        // mode. The shader is cleared afterwards so the shared paint draws plain colors again.
        // Synchronized on the view because onDraw and the video encoder's draw callback both come
        // here and reach materialShaders through getBlockShader.
        BeanPathViewBitmapShader tempShader = getBlockShader(svgPathWrapper.getId());
        int showColor = getPathColor(svgPathWrapper);
        AppLogger.log("SharePathView", "canvasPathAboutPaint bitmapShader == null ->" + (tempShader == null) + " showColor = " + showColor);
        try {
            if (tempShader != null) {
                LinearGradient linearGradient = new LinearGradient(0, 0, viewWidth, viewHeight, showColor, showColor, Shader.TileMode.REPEAT);
                PorterDuff.Mode tempMode = svgPathWrapper.getMode();
                paint.setShader(new ComposeShader(linearGradient, tempShader.getBitmapShader(), tempMode));
                AppLogger.log("SharePathView", "canvasPathAboutPaint svgPathWrapper path = " + (svgPathWrapper.getPath() != null));
                if (canvas != null) {
                    canvas.drawPath(svgPathWrapper.getPath(), paint);
                } else {
                    pathCanvas.drawPath(svgPathWrapper.getPath(), paint);
                }
                paint.setShader(null);
            } else {
                paint.setColor(showColor);
                if (canvas != null) {
                    canvas.drawPath(svgPathWrapper.getPath(), paint);
                } else {
                    pathCanvas.drawPath(svgPathWrapper.getPath(), paint);
                }
            }
        } catch (Exception e) {
            AppLogger.log("SharePathView", "canvasPathAboutPaint " + e.getMessage());
        }
    }

    /**
     * 绘制带纹理的路径
     *
     * @param svgPathWrapper 路径
     * @param paint          画笔
     */
    private synchronized void drawPathWithTexture(SvgPathWrapper svgPathWrapper, Paint paint, Canvas canvas) {
        // Paints one block over the texture background. The branch depends on whether the block
        // has a custom color entry and a material. With neither, it draws the plain background
        // texture. With both, the texture is blended with the color in the brightness mode and
        // then with the material in the material's mode. A material alone gives texture with
        // material, and a color alone gives texture blended with the color. Without textureShader
        // the texture layer is dropped. Unlike drawPathWithColor, a null canvas draws nothing.
        if (!useTexture) {
            return;
        }
        // 确定材质复合 Mode
        PorterDuff.Mode materialMode = getTextureMode(svgPathWrapper.getColor());
        BeanPathViewBitmapShader tempShader = getBlockShader(svgPathWrapper.getId());

        int showColor = getPathColor(svgPathWrapper);

        // Only the presence of the key counts, so an id mapped to null still takes a custom-color
        // branch, drawn in the original color returned by getPathColor.
        boolean isCustomColor = customColorMap.containsKey(svgPathWrapper.getId());
        AppLogger.log("SharePathView", "canvasTexturePathAboutPaint Texture = isCustomColor = " + isCustomColor + " bitmapShader == null = " + (tempShader == null));
        if (!isCustomColor && tempShader == null) {
            // 当前区域不存在定制信息
            if (textureShader != null) {
                paint.setShader(textureShader);
            }
            if (canvas != null) {
                canvas.drawPath(svgPathWrapper.getPath(), paint);
            }
            paint.setShader(null);
        } else if (tempShader != null && isCustomColor) {

            LinearGradient tempGrad = new LinearGradient(0, 0, viewWidth, viewHeight, showColor, showColor, Shader.TileMode.REPEAT);
            if (textureShader != null) {
                paint.setShader(new ComposeShader(new ComposeShader(textureShader, tempGrad, materialMode), tempShader.getBitmapShader(), tempShader.getMode()));
            } else {
                paint.setShader(new ComposeShader(tempGrad, tempShader.getBitmapShader(), tempShader.getMode()));
            }

            if (canvas != null) {
                canvas.drawPath(svgPathWrapper.getPath(), paint);
            }
            paint.setShader(null);

        } else if (tempShader != null) {
            if (textureShader != null) {
                paint.setShader(new ComposeShader(textureShader, tempShader.getBitmapShader(), tempShader.getMode()));
            } else {
                paint.setShader(tempShader.getBitmapShader());
            }
            if (canvas != null) {
                canvas.drawPath(svgPathWrapper.getPath(), paint);
            }
            paint.setShader(null);
        } else {
            LinearGradient tempGrad = new LinearGradient(0, 0, viewWidth, viewHeight, showColor, showColor, Shader.TileMode.REPEAT);
            if (textureShader != null) {
                paint.setShader(new ComposeShader(textureShader, tempGrad, materialMode));
            } else {
                paint.setShader(tempGrad);
            }
            if (canvas != null) {
                canvas.drawPath(svgPathWrapper.getPath(), paint);
            }
            paint.setShader(null);
        }
    }

    /**
     * Callbacks for startVideoExport, forwarded from the encoder's listener: progress as the
     * encoder reports it, success, or an error after the partial file has been deleted.
     */
    public interface ExportListener {
        void onProgress(int progress);

        void onSuccess();

        void onError();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Draws only white until an SVG is set, and nothing until onSizeChanged has given a
            // size.
            if (svgEntity == null) {
                canvas.drawColor(Color.WHITE);
                return;
            } else if (viewWidth == 0 || viewHeight == 0) {
                return;
            }

            canvas.drawColor(Color.WHITE);


            // Portrait pictures are centered horizontally: with content width 1080, SVG width 600
            // and scale 1.5, the offset is (1080 - 900) / 2 = 90 pixels. Landscape pictures stay
            // at the left edge.
            if (svgEntity.getWidth() < svgEntity.getHeight()) {
                canvas.translate((viewWidth - svgEntity.getWidth() * scale) / 2f, 0);
            }

            // The id map, the fit matrix and the cache bitmap are built lazily in this order,
            // because the matrix must exist before anything is drawn into pathBitmap.
            if (pathWrapperMap.size() <= 0) {
                buildPathWrapperMap();
            }

            if (scaleMatrix == null) {
                initScaleMatrix();
            }

            // The cache starts white with the line and texture paths drawn under scaleMatrix, and
            // pathCanvas keeps that matrix, so later blocks land in SVG units. Blocks stay in
            // pathBitmap between frames, which is how the picture builds up one block per tick.
            if (pathBitmap == null || pathBitmap.isRecycled()) {
                createPathBitmap();
                pathCanvas.drawColor(Color.WHITE);
                pathCanvas.setMatrix(scaleMatrix);
                drawAllPaths(pathCanvas, fillPaint);
            }

            // Only the on-screen canvas is shifted by padding; pathBitmap is sized to the content
            // area.
            canvas.translate(getPaddingStart(), getPaddingTop());

            if (useTexture && textureBitmap != null) {
                pathCanvas.save();
                // Maps the background texture once onto the SVG's own size, because pathCanvas
                // already applies scaleMatrix: a 500 x 500 texture under an 800 x 600 SVG gets an
                // x scale of 1.6 and a y scale of 1.2.
                if (textureMatrix == null) {
                    initTextureMatrix();
                    if (textureShader != null) {
                        float scale = (float) svgEntity.getWidth() / textureBitmap.getWidth();
                        float scaleY = (float) svgEntity.getHeight() / textureBitmap.getHeight();
                        textureMatrix.postScale(scale, scaleY);
                        AppLogger.log("SharePathView", "onDraw scale = " + scale + " scaleY = " + scaleY);
                        textureShader.setLocalMatrix(textureMatrix);
                    }
                }
                // Adds only the block at animIndex; when animIndex has reached the end of
                // clickPathIds, or names an id missing from the map, nothing is added and the
                // existing cache is shown again.
                if (animIndex >= clickPathIds.size() || pathWrapperMap.get(clickPathIds.get(animIndex)) == null) {
                    //do nothing
                } else {
                    AppLogger.log("SharePathView", "onDraw Texture");
                    drawPathWithTexture(pathWrapperMap.get(clickPathIds.get(animIndex)), pathPaint, pathCanvas);
                }
            } else {
                // The save here and the restore below bracket both branches, so the cache canvas's
                // state is the same after each frame.
                pathCanvas.save();
                AppLogger.log("SharePathView", "onDraw mAnimPathCount = " + animIndex + " clickPathIdsList = " + clickPathIds.size());
                if (animIndex >= clickPathIds.size() || pathWrapperMap.get(clickPathIds.get(animIndex)) == null) {
                    // do nothing
                } else {
                    AppLogger.log("SharePathView", "onDraw start");
                    drawPathWithColor(pathWrapperMap.get(clickPathIds.get(animIndex)), pathPaint, pathCanvas);
                }
            }

            AppLogger.log("SharePathView", "onDraw pathCanvas restore");
            pathCanvas.restore();

            // Copies the cache out at the padded origin; any exception above is swallowed by the
            // catch and the frame simply ends.
            canvas.drawBitmap(pathBitmap, 0, 0, bitmapPaint);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        AppLogger.log("PathView", "onSizeChanged = with = " + w + " height= " + h + " oldW = " + oldWidth + " OldH= " + oldHeight);

        super.onSizeChanged(w, h, oldWidth, oldHeight);

        // Stores only the first non-zero size minus padding; later resizes leave it unchanged, so
        // pathBitmap and scale keep matching the size they were built for.
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = w - this.getPaddingStart() - this.getPaddingEnd();
            viewHeight = h - this.getPaddingTop() - this.getPaddingBottom();
        }
        AppLogger.log("PathView", "pathCanvas width = " + viewWidth + "  height = " + viewHeight);
    }

    /**
     * Video frame size passed to the encoder: animSize is fixed at 1000, and animWidth holds 1000
     * times the SVG's height-to-width ratio, set in startVideoExport.
     */
    private int animSize;
    private int animWidth;
    private ExportListener exportListener;
    private Bitmap scaledTextureBitmap;
    private Bitmap watermarkBitmap;
    /**
     * How many more blocks each reveal frame shows; ExportThread sets it from the block count.
     */
    private int frameStep = 1;
    private String videoFileName = "colorByNumber";
    private VideoEncoder videoRecorder;
    private Paint animPaint;
    private Paint shareAnimPaint;
    private Matrix animMatrix;
    // 绘制的路径个数
    private int drawnCount = 0;
    // 分享动画帧
    private int shareFrameCount = 0;
    /**
     * When true, no watermark is drawn on stills or video frames.
     */
    private boolean userSubscription;
    /**
     * After startVideoExport this refers to the same SparseArray as pathWrapperMap, not to a copy.
     */
    private SparseArray<SvgPathWrapper> pathWrapperSnapshot;

    // 开始录制
    class ExportThread extends Thread {

        /**
         * Runs the export on its own thread: builds a VideoEncoder whose draw callback renders
         * each frame, deletes any earlier file of the same name, picks frameStep from the block
         * count and starts encoding into the movies folder.
         */
        @Override
        public void run() {
            super.run();

            String fileName = videoFileName + ".mp4";
            File mTempFile = new File(ImageStorageUtils.getMoviesFilesPath(getContext(), fileName));

            videoRecorder = new VideoEncoder(new EncodeListener() {
                @Override
                public void onProgress(int progress) {
                    if (exportListener != null) {
                        exportListener.onProgress(progress);
                    }
                }

                // Each frame is one of three kinds. The first 36 frames, counted by
                // shareFrameCount, show the finished picture with all queued blocks. Reveal frames
                // then show the first drawnCount blocks and advance drawnCount by frameStep. Once
                // drawnCount passes the block count, frames show the finished picture again. Each
                // kind starts from white, draws the overlay paths under animMatrix and adds the
                // watermark in frame pixels.
                @Override
                public void onDraw(Canvas outCanvas) {
                    if (svgEntity == null) {
                        return;
                    }
                    outCanvas.drawColor(Color.WHITE);
                    if (shareFrameCount < 36) {
                        outCanvas.save();
                        outCanvas.setMatrix(animMatrix);
                        drawAllPaths(outCanvas, shareAnimPaint);
                        // clickPathIds is filled by startShareAnim, so the video shows blocks in
                        // that order; ids missing from the snapshot are skipped.
                        for (int i = 0; i < clickPathIds.size(); i++) {
                            int pathId = clickPathIds.get(i);    // 获取pathId
                            if (pathWrapperSnapshot.get(pathId) == null) {
                                continue;
                            }
                            SvgPathWrapper svgPathWrapper = pathWrapperSnapshot.get(pathId);
                            if (svgPathWrapper != null) {
                                if (!useTexture) {
                                    drawPathWithColor(svgPathWrapper, animPaint, outCanvas);
                                } else {
                                    drawPathWithTexture(svgPathWrapper, animPaint, outCanvas);
                                }
                            }
                        }
                        shareFrameCount++;
                        outCanvas.restore();
                        drawWatermark(outCanvas);
                    } else if (drawnCount > clickPathIds.size()) {
                        outCanvas.save();
                        outCanvas.setMatrix(animMatrix);
                        drawAllPaths(outCanvas, shareAnimPaint);
                        for (int i = 0; i < clickPathIds.size(); i++) {
                            int pathId = clickPathIds.get(i);    // 获取pathId
                            if (pathWrapperSnapshot.get(pathId) == null) {
                                continue;
                            }
                            SvgPathWrapper svgPathWrapper = pathWrapperSnapshot.get(pathId);
                            if (svgPathWrapper != null) {
                                if (!useTexture) {
                                    drawPathWithColor(svgPathWrapper, animPaint, outCanvas);
                                } else {
                                    drawPathWithTexture(svgPathWrapper, animPaint, outCanvas);
                                }
                            }
                        }
                        outCanvas.restore();
                        drawWatermark(outCanvas);
                    } else {
                        outCanvas.save();
                        outCanvas.setMatrix(animMatrix);
                        drawAllPaths(outCanvas, shareAnimPaint);
                        // In this branch drawnCount is at most clickPathIds.size(), so each get(i)
                        // is in range.
                        for (int i = 0; i < drawnCount; i++) {
                            int pathId = clickPathIds.get(i);    // 获取pathId
                            if (pathWrapperSnapshot.get(pathId) == null) {
                                continue;
                            }
                            SvgPathWrapper svgPathWrapper = pathWrapperSnapshot.get(pathId);
                            if (svgPathWrapper != null) {
                                if (!useTexture) {
                                    drawPathWithColor(svgPathWrapper, animPaint, outCanvas);
                                } else {
                                    drawPathWithTexture(svgPathWrapper, animPaint, outCanvas);
                                }
                            }
                        }
                        outCanvas.restore();
                        drawWatermark(outCanvas);
                        // With 400 blocks and frameStep 3, reveal frames show 0, 3, …, 399 blocks;
                        // the next value, 402, exceeds 400, so the following frames show the whole
                        // picture.
                        drawnCount += frameStep;
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // Deletes the partial output before telling the listener, so a failed export
                    // leaves no incomplete file behind.
                    LogUtils.log("CJY==kouhong", "onError" + errorMessage);
                    File deleteFile = new File(ImageStorageUtils.getMoviesFilesPath(getContext(), fileName));
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }
                    if (exportListener != null) {
                        exportListener.onError();
                    }
                }

                @Override
                public void onSuccess() {
                    LogUtils.log("CJY==kouhong", "onSuccess");
                    if (exportListener != null) {
                        exportListener.onSuccess();
                    }
                }
            }, 2);

            // Removes an earlier export of the same name before encoding starts.
            if (mTempFile.exists()) {
                mTempFile.delete();
            }
            videoRecorder.setFrameRate(36);
            // numPer4s works out to the block count plus 108, and frameStep grows with it so that
            // larger pictures reveal more blocks per frame. For example, 400 blocks give 508,
            // which lies in the 300–600 band, so frameStep = round(2.54) = 3. 100 blocks give 208
            // and frameStep 1.
            float numPer4s = ((float) clickPathIds.size() / 36 + 3) * 36;

            if (numPer4s < 300) {
                frameStep = 1;
            } else if (numPer4s < 600) {
                frameStep = Math.round(numPer4s / 200);
            } else if (numPer4s < 2000) {
                frameStep = Math.round(numPer4s / 100);
            } else {
                frameStep = Math.round(numPer4s / 50);
            }

            // Reveal length in seconds at the rate of 36 set above, e.g. 400 / 3 / 36 ≈ 3.7.
            // Encoding is asked for two seconds more, here about 5.7, along with animSize and
            // animWidth.
            float animDuration = ((float) clickPathIds.size() / (float) frameStep) / 36f;
            videoRecorder.encode(animDuration + 2, animSize, animWidth, mTempFile.getAbsolutePath());
        }
    }


    /**
     * Asks the running encoder to stop; does nothing before an export has created one.
     */
    public void cancelRecording() {
        if (videoRecorder != null) {
            videoRecorder.stop();
        }
    }

    /**
     * Decodes the template's background at half resolution in RGB_565, e.g. a 2048 x 2048 file
     * becomes 1024 x 1024. Returns null when no file is found or decoding fails.
     */
    public Bitmap getBackgroundBitmap(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            FileInputStream inputStream = openBackgroundStream(context);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            AppLogger.log("SharePathView", "bitmap width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
            AppLogger.log("SharePathView", "PathView width = " + this.viewWidth + " height = " + this.viewHeight);
            return bitmap;
        } catch (Exception e) {
            AppLogger.log("SharePathView", "绘制一个彩色背景底图失败 " + e.getMessage());
            return null;
        }
    }

    /**
     * Renders the finished picture into a new RGB_565 bitmap. Portrait pictures with a texture
     * take the texture's size; all others are 1024 wide with height from the aspect ratio, e.g. an
     * 800 x 600 SVG gives 1024 x 768 and a drawing scale of 1.28. getCanvasSize applies the same
     * rule. Returns null without an SVG or with a zero SVG width.
     */
    public Bitmap getTemplateBitmap(ActWaterMaskInfoBean exclusiveBean) {
        if (svgEntity != null && svgEntity.getWidth() != 0) {
            float proportions = (float) svgEntity.getHeight() / (float) svgEntity.getWidth();
            Bitmap bitmap;

            if (proportions > 1 && useTexture && textureBitmap != null) {
                bitmap = Bitmap.createBitmap(textureBitmap.getWidth(), textureBitmap.getHeight(), Bitmap.Config.RGB_565);
            } else {
                bitmap = Bitmap.createBitmap(1024, (int) (1024 * proportions), Bitmap.Config.RGB_565);
            }

            Matrix scaleMatrix = new Matrix();
            float scale = (float) bitmap.getWidth() / (float) svgEntity.getWidth();
            AppLogger.log("SharePathView", "getTemplateBitmap scale = " + scale + " bitmap width = " + bitmap.getWidth() + "  height = " + bitmap.getHeight());
            scaleMatrix.postScale(scale, scale);

            Canvas tempCanvas = new Canvas(bitmap);

            // With a texture, blocks come from pathWrapperMap, which only onDraw fills, so a call
            // before the first draw after setSvgEntity produces no blocks. The line and texture
            // paths go on top.
            if (useTexture && textureBitmap != null) {
                if (!textureBitmap.isRecycled()) {
                    if (pathWrapperMap != null) {
                        tempCanvas.setMatrix(scaleMatrix);
                        for (int i = 0; i < pathWrapperMap.size(); i++) {
                            drawPathWithTexture(pathWrapperMap.valueAt(i), texturePaint, tempCanvas);
                        }
                    }

                    drawAllPaths(tempCanvas, fillPaint);
                }
            } else {
                drawTemplate(tempCanvas, scaleMatrix);
            }

            // The watermark is drawn in bitmap pixels; drawWatermark checks the flag again and
            // rescales the resource to this bitmap's width.
            if (!userSubscription) {
                if (watermarkBitmap == null) {
                    loadWatermark(tempCanvas);
                }
                tempCanvas.setMatrix(null);
                drawWatermark(tempCanvas);
            }

            // An optional overlay from exclusiveBean is stretched into its destination rectangle
            // in bitmap pixels, above everything else.
            if (exclusiveBean != null && exclusiveBean.getBitmap() != null && exclusiveBean.getDstRect() != null) {
                tempCanvas.setMatrix(null);
                tempCanvas.drawBitmap(exclusiveBean.getBitmap(), null, exclusiveBean.getDstRect(), null);
            }

            return bitmap;
        }
        return null;
    }

    /**
     * Looks for the background of templateName in the app's files directory in this order:
     * name/name.jpg, name.jpg, name/name.png, name.png. Returns a stream on the first file that
     * exists, or null; the caller owns the stream.
     */
    public FileInputStream openBackgroundStream(Context context) {
        try {   //根据当前模板名称读取图片数据
            File fileBg = new File(context.getFilesDir() + File.separator + templateName + File.separator + templateName + ".jpg");
            File fileBg02 = new File(context.getFilesDir() + File.separator + templateName + ".jpg");
            File fileBg03 = new File(context.getFilesDir() + File.separator + templateName + File.separator + templateName + ".png");
            File fileBg04 = new File(context.getFilesDir() + File.separator + templateName + ".png");
            if (fileBg.exists()) {
                return new FileInputStream(fileBg);
            } else if (fileBg02.exists()) {
                return new FileInputStream(fileBg02);
            } else if (fileBg03.exists()) {
                return new FileInputStream(fileBg03);
            } else if (fileBg04.exists()) {
                return new FileInputStream(fileBg04);
            } else {
                return null;
            }
        } catch (Exception e) {
            AppLogger.log("SharePathView", "查找底图失败");
            return null;
        }
    }

    public void startVideoExport(ExportListener listener) {

        // The paints are copies of the on-screen ones, so the export doesn't alter pathPaint or
        // fillPaint, and the counters are reset so that a second export starts from its first
        // frame. Without an SVG this returns before the thread starts, leaving the listener stored
        // but never called.
        exportListener = listener;
        animPaint = new Paint(pathPaint);
        shareAnimPaint = new Paint(fillPaint);

        pathWrapperSnapshot = new SparseArray<>();
        pathWrapperSnapshot = pathWrapperMap;
        drawnCount = 0;
        frameStep = 1;
        shareFrameCount = 0;

        // 设置大小
        animSize = 1000;
        if (this.svgEntity == null) {
            return;
        }
        // animWidth is 1000 times the aspect ratio, raised by one when odd: a 600 x 800 SVG gives
        // 1333, raised to 1334.
        float proportions = (float) svgEntity.getHeight() / (float) svgEntity.getWidth();
        animWidth = (int) (animSize * proportions);
        if (animWidth % 2 != 0) {
            animWidth += animWidth % 2;
        }

        if (animMatrix == null) {
            animMatrix = new Matrix();
        }

        // animMatrix maps SVG units onto the 1000-pixel frame width, e.g. a scale of 1000 / 600 ≈
        // 1.67 for a 600-wide SVG.
        animMatrix.reset();
        float scale = (float) animSize / (float) svgEntity.getWidth();
        animMatrix.postScale(scale, scale);

        // For textures, reset() first drops the settings copied from pathPaint. The background is
        // then resized to 1000 pixels wide, and its shader gets the inverse of animMatrix's scale.
        // Shapes are drawn in SVG units under animMatrix, so the two scales cancel and the texture
        // lines up with frame pixels.
        if (useTexture) {
            animPaint.reset();
            if (textureBitmap != null && !textureBitmap.isRecycled()) {
                Matrix scaleMatrix = new Matrix();
                float scaleBitmap = 1000f / (float) textureBitmap.getWidth();
                scaleMatrix.postScale(scaleBitmap, scaleBitmap);
                scaledTextureBitmap = Bitmap.createBitmap(textureBitmap, 0, 0, textureBitmap.getWidth(), textureBitmap.getHeight(), scaleMatrix, true);

                scaleMatrix.reset();
                float scaleInv = 1 / scale;
                scaleMatrix.postScale(scaleInv, scaleInv);
                BitmapShader textureShader = new BitmapShader(scaledTextureBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                textureShader.setLocalMatrix(scaleMatrix);
                animPaint.setShader(textureShader);
            }
        }

        new ExportThread().start();
    }

    public void releaseResources() {
        // Recycles the cache, background, scaled background, material and watermark bitmaps,
        // clears the color and material maps, releases the SVG entity and resets scale. The id
        // map, clickPathIds and scaleMatrix are left as they are, and drawing needs a new
        // setSvgEntity.
        if (pathBitmap != null && !pathBitmap.isRecycled()) {
            pathBitmap.recycle();
            pathBitmap = null;
        }

        if (textureBitmap != null) {
            textureBitmap.recycle();
            textureBitmap = null;
        }

        if (scaledTextureBitmap != null && !scaledTextureBitmap.isRecycled()) {
            scaledTextureBitmap.recycle();
            scaledTextureBitmap = null;
        }

        if (customColorMap != null) {
            customColorMap.clear();
        }

        if (materialNameMap != null) {
            materialNameMap.clear();
        }

        if (svgEntity != null) {
            svgEntity.release();
            svgEntity = null;
        }

        scale = 1f;

        if (materialShaders != null) {
            for (BeanPathViewBitmapShader beanPathViewBitmapShader : materialShaders) {
                Bitmap target = beanPathViewBitmapShader.getBitmap();
                if (target != null) {
                    target.recycle();
                    beanPathViewBitmapShader.setBitmap(null);
                }
            }
            materialShaders.clear();
        }

        if (textureMatrix != null) {
            textureMatrix = null;
        }
        if (watermarkBitmap != null) {
            watermarkBitmap.recycle();
            watermarkBitmap = null;
        }
    }

    public void setTextureBackground(boolean useTexture, Context context, String templateName) {
        // Stores the template name used to find the background file and, when useTexture is true,
        // loads the background into a repeating shader. If loading fails the flag stays set with
        // no bitmap, and onDraw falls back to flat colors.
        this.templateName = templateName;
        this.useTexture = useTexture;
        if (useTexture) {
            this.textureBitmap = getBackgroundBitmap(context);
            if (this.textureBitmap != null) {
                this.textureShader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    public void startShareAnim() {
        AppLogger.log("Complete", "mIsShowShareAnim = " + animRunning);
        // Starts the on-screen reveal: queues the block ids in SVG order, rewinds animIndex and
        // starts a timer that first ticks after 200 ms and then every 60 ms. Ignored without an
        // SVG or while a reveal is running. pathBitmap is not cleared here, so blocks already
        // drawn into it stay visible.
        if (svgEntity == null || animRunning) {
            return;
        }
        animRunning = true;
        clickPathIds.clear();
        for (int i = 0; i < svgEntity.getBlockPaths().size(); i++) {
            clickPathIds.add(svgEntity.getBlockPaths().get(i).getId());
        }

        animStep = 0;
        animIndex = 0;
        // A timer left over from an earlier run is reused, since only stopShareAnim disposes of
        // it.
        if (timeDisposable == null) {
            AppLogger.log("Complete", "mTimeDisposable = null");
            timeDisposable = Observable.interval(200, 60, TimeUnit.MILLISECONDS).
                    subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
                    .subscribe(this::onAnimTick);
        }
    }

    public void stopShareAnim() {
        // Stops and drops the timer and discards scaleMatrix, so the next onDraw or setSvgEntity
        // recomputes the fit.
        animRunning = false;
        if (timeDisposable != null) {
            timeDisposable.dispose();
        }
        timeDisposable = null;
        scaleMatrix = null;
    }

    public Pair<Integer, Integer> getCanvasSize() {
        // Same size rule as getTemplateBitmap; requires an SVG to be set.
        float proportions = (float) svgEntity.getHeight() / (float) svgEntity.getWidth();
        if (proportions > 1 && useTexture && textureBitmap != null) {
            return new Pair<>(textureBitmap.getWidth(), textureBitmap.getHeight());
        } else {
            return new Pair<>(1024, (int) (1024 * proportions));
        }
    }

    public SvgEntity getSvgEntity() {
        return svgEntity;
    }

    public Bitmap getTextureBgBitmap() {
        return textureBitmap;
    }

    public void setNewTemplateInfo(BeanTemplateInfoDBM infoDBM) {
        // Replaces the per-block custom colors and materials from JSON maps keyed by block id, and
        // reads the global material setting, whose mode is a PorterDuff.Mode ordinal. Both maps
        // are cleared first; a parse failure is logged and keeps whatever was loaded before it.
        // Shaders already in materialShaders stay cached; a null argument changes nothing.
        if (infoDBM != null) {
            try {
                customColorMap.clear();
                materialNameMap.clear();
                if (infoDBM.getBlockAboutCustomColor() != null) {
                    HashMap<Integer, Integer> customColorHashMap = new Gson().fromJson(
                            infoDBM.getBlockAboutCustomColor(), new TypeToken<HashMap<Integer, Integer>>() {
                            }.getType()
                    );
                    customColorMap.putAll(customColorHashMap);
                }
                AppLogger.log("SharePathView", "customColorAboutBlockHashMap = " + customColorMap.toString());
                if (infoDBM.getBlockAboutMaterialNameList() != null) {
                    HashMap<Integer, String> materialMap = new Gson().fromJson(
                            infoDBM.getBlockAboutMaterialNameList(), new TypeToken<HashMap<Integer, String>>() {
                            }.getType()
                    );
                    materialNameMap.putAll(materialMap);
                }
                AppLogger.log("SharePathView", "customMaterialAboutBlockHashMap = " + materialNameMap.toString());
                applyToAllMaterial = infoDBM.isApplyToAllMaterial();
                if (applyToAllMaterial) {
                    allMaterialName = infoDBM.getApplyToAllMaterialName();
                    materialMode = PorterDuff.Mode.values()[infoDBM.getApplyToAllMaterialMode()];
                }
            } catch (Exception e) {
                AppLogger.log("SharePathView", "error e = " + e.getMessage());
            }
        }
    }

    public void setSvgEntity(SvgEntity svgEntity) {
        // Fits the picture to the content area only when no fit matrix exists yet, so a matrix
        // from an earlier SVG is kept unless stopShareAnim cleared it. Clearing the id map makes
        // the next onDraw index the new entity's blocks.
        this.svgEntity = svgEntity;
        AppLogger.log("SharePathView", "mSvgEntity width = " + svgEntity.getWidth() + " height = " + svgEntity.getHeight());
        if (scaleMatrix == null) {
            initScaleMatrix();
        }
        if (pathWrapperMap != null) {
            pathWrapperMap.clear(); // 页面销毁 清空Map
        }
    }

    public void setUserSubscription(boolean userSubscription) {
        // Read by drawWatermark and getTemplateBitmap, so it must be set before a still or video
        // is produced.
        this.userSubscription = userSubscription;
    }

    public void setVideoFileName(String videoFileName) {
        // Base name without extension; ExportThread appends .mp4 and replaces any existing file of
        // that name.
        this.videoFileName = videoFileName;
    }

}
