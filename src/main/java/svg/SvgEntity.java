/*
 * Holds one parsed picture for the colouring screen: its view box, flags, zoom numbers, the three
 * shape lists, the palette and the per-colour block counts. The setters copy the collections they
 * are given. The getters then hand out the live lists and map, so a change made through a getter,
 * and release, reach every holder of that list. setBlockPaths numbers the block shapes, and each
 * shape's blockIndex links it to the ColorPaletteItem with that colorId.
 */
package svg;

import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A parsed SVG picture: its viewBox, its block shapes (the areas to paint), line and decoration
 * shapes, and the palette: one ColorPaletteItem per fill colour or pattern, numbered from 1.
 * The setters copy the lists and the map, so the loader may reuse its own.
 */
public class SvgEntity {

    /**
     * These four are set through their own setters, but only left and top have getters of their
     * own; getWidth and getHeight read the other two.
     */
    private int viewLeft, viewTop, viewWidth, viewHeight;
    private boolean usePattern;
    private boolean textureMode;
    /**
     * Starts at 1, fully opaque, until setOpacity is called.
     */
    private float opacity = 1f;
    /**
     * Keyed by colorId; both count-map getters return this same map.
     */
    private HashMap<Integer, Integer> blockCounts = new HashMap<>();
    private ArrayList<ColorPaletteItem> colorPalette = new ArrayList<>();
    private ArrayList<SvgPathWrapper> blockPaths = new ArrayList<>();
    private ArrayList<SvgPathWrapper> linePaths = new ArrayList<>();
    private ArrayList<SvgPathWrapper> shadowPaths = new ArrayList<>();
    // zoom numbers of the screen, in units where 500 is the fitted size
    private float baseZoom = 500f;
    private float minZoom = 500f;
    private boolean freeMode;
    private String templateName;
    /**
     * SCREEN unless setBlendMode is called.
     */
    private PorterDuff.Mode blendMode = PorterDuff.Mode.SCREEN;
    private boolean hasColoringController;

    public int getViewLeft() { return viewLeft; }
    public void setViewLeft(int viewLeft) { this.viewLeft = viewLeft; }
    public int getViewTop() { return viewTop; }
    public void setViewTop(int viewTop) { this.viewTop = viewTop; }
    public void setViewWidth(int viewWidth) { this.viewWidth = viewWidth; }
    public void setViewHeight(int viewHeight) { this.viewHeight = viewHeight; }
    public int getWidth() { return viewWidth; }
    public int getHeight() { return viewHeight; }

    public boolean isPatternEnabled() { return usePattern; }
    public void setUsePattern(boolean usePattern) { this.usePattern = usePattern; }
    public boolean isTextureMode() { return textureMode; }
    public void setTextureMode(boolean textureMode) { this.textureMode = textureMode; }
    public float getOpacity() { return opacity; }
    public void setOpacity(float opacity) { this.opacity = opacity; }

    /** Palette number to the number of block shapes that carry it. */
    public HashMap<Integer, Integer> getColorCountMap() { return blockCounts; }
    public HashMap<Integer, Integer> getSvgWrapperCountMap() { return blockCounts; }
    /**
     * Copies the map, so later changes to the caller's map do not show here; a null map throws
     * NullPointerException.
     */
    public void setBlockCounts(HashMap<Integer, Integer> counts) { blockCounts = new HashMap<>(counts); }

    public ArrayList<ColorPaletteItem> getColors() { return colorPalette; }
    /**
     * Alias of getColors, returning the same live list.
     */
    public ArrayList<ColorPaletteItem> getSvgColorInfoList() { return colorPalette; }
    /**
     * Only the list is copied. Its items are shared, so custom colours and counts set on them are
     * seen by the caller too.
     */
    public void setColorPalette(List<ColorPaletteItem> palette) { colorPalette = new ArrayList<>(palette); }

    public ArrayList<SvgPathWrapper> getBlockPaths() { return blockPaths; }
    public ArrayList<SvgPathWrapper> getPaths() { return blockPaths; }
    public ArrayList<SvgPathWrapper> getSvgBlockPathWrapperList() { return blockPaths; }

    /** Block ids are the positions in the list, from 0. */
    public void setBlockPaths(List<SvgPathWrapper> paths) {
        blockPaths = new ArrayList<>(paths);
        // Ids are written into the wrapper objects themselves, so a wrapper placed in two entities
        // keeps the ids of the later call. With three paths the ids are 0, 1 and 2, matching their
        // positions in getBlockPaths.
        for (int i = 0; i < blockPaths.size(); i++) blockPaths.get(i).setId(i);
    }

    public ArrayList<SvgPathWrapper> getLinePaths() { return linePaths; }
    public void setLinePaths(List<SvgPathWrapper> paths) { linePaths = new ArrayList<>(paths); }
    /** Shapes of the "decoration" group, drawn over the blocks (with the texture in texture mode). */
    public ArrayList<SvgPathWrapper> getTexturePaths() { return shadowPaths; }
    public void setShadowPaths(List<SvgPathWrapper> paths) { shadowPaths = new ArrayList<>(paths); }

    public float getBaseZoom() { return baseZoom; }
    public void setBaseZoom(float baseZoom) { this.baseZoom = baseZoom; }
    public float getMinZoom() { return minZoom; }
    public void setMinZoom(float minZoom) { this.minZoom = minZoom; }
    public boolean getFreeMode() { return freeMode; }
    public void setFreeMode(boolean freeMode) { this.freeMode = freeMode; }
    public String getTemplateName() { return templateName; }
    public void setTemplateName(String templateName) { this.templateName = templateName; }
    public PorterDuff.Mode getBlendMode() { return blendMode; }
    public void setBlendMode(PorterDuff.Mode blendMode) { this.blendMode = blendMode; }
    public boolean getHasColoringController() { return hasColoringController; }
    public void setHasColoringController(boolean has) { hasColoringController = has; }

    /**
     * Empties the collections in place rather than replacing them, so lists already taken through
     * getters become empty as well; the Path objects themselves are not reset.
     */
    public void release() {
        blockPaths.clear();
        linePaths.clear();
        shadowPaths.clear();
        colorPalette.clear();
        blockCounts.clear();
    }

    /**
     * One palette entry: a fill colour or a pattern (image name), its number (colorId, from 1), how
     * many blocks carry it and how many are painted, and the custom colour or material the user chose.
     */
    public static class ColorPaletteItem {
        private final int colorId;
        private final int defaultColor;
        private final String imageName;
        /**
         * 0 means no custom colour, the state every new item starts in.
         */
        private int customColor;
        private String materialName;
        /**
         * totalCount and paintedCount are plain fields set from outside; nothing here keeps
         * paintedCount at or below totalCount.
         */
        private int totalCount;
        private int paintedCount;

        public ColorPaletteItem(int color, int colorId) {
            // A colour entry has a null imageName; a pattern entry, from the next constructor, has
            // defaultColor 0.
            this(color, null, colorId);
        }

        public ColorPaletteItem(String imageName, int colorId) {
            this(0, imageName, colorId);
        }

        private ColorPaletteItem(int color, String imageName, int colorId) {
            this.defaultColor = color;
            this.imageName = imageName;
            this.colorId = colorId;
        }

        public int getColorId() { return colorId; }
        public int getId() { return colorId; }
        public int getCircleId() { return colorId; }
        public int getPathId() { return colorId; }
        public int getOrder() { return colorId; }

        /** The parsed colour of the entry. */
        public int getDefaultColor() { return defaultColor; }
        public int getFallbackColor() { return defaultColor; }
        public int getColorValue() { return defaultColor; }
        public String getImageName() { return imageName; }

        /** The user's colour for this entry, 0 for none. */
        public int getCustomColor() { return customColor; }
        public void setCustomColor(int color) { customColor = color; }
        public int getColor() { return customColor; }
        public void setColor(int color) { customColor = color; }
        public void setValue(int color) { customColor = color; }
        /**
         * Returns the custom colour, not a count, exactly like getColor.
         */
        public int getColorCount() { return customColor; }

        /** The user's material as "name_modeOrdinal", or null. */
        public String getMaterialName() { return materialName; }
        /**
         * Any string is stored; getMode reads the number after its last underscore.
         */
        public void setMaterialName(String name) { materialName = name; }
        public String getMaterial() { return materialName; }
        public void setMaterial(String name) { materialName = name; }
        public String getColorName() { return materialName; }
        public void setColorName(String name) { materialName = name; }
        public void setLabel(String name) { materialName = name; }

        /** Ordinal of the material's PorterDuff mode, -1 without a material. */
        public int getMode() {
            // "silk_3" gives 3. "silk", "silk_" and "a_b" give -1, the last two through the caught
            // NumberFormatException.
            if (materialName == null || !materialName.contains("_")) return -1;
            try {
                return Integer.parseInt(materialName.substring(materialName.lastIndexOf('_') + 1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        public int getTotalCount() { return totalCount; }
        public void setTotalCount(int count) { totalCount = count; }
        public int getPaintedCount() { return paintedCount; }
        public void setPaintedCount(int count) { paintedCount = count; }
        public int getPaintCount() { return paintedCount; }
        public int getFinishedCount() { return paintedCount; }
        public void setFinishedCount(int count) { paintedCount = count; }

        // short names ColoringActivity.5 reads
        public int a() { return defaultColor; }
        public int b() { return colorId; }
        public int c() { return customColor; }
        public String d() { return materialName; }
    }
}
