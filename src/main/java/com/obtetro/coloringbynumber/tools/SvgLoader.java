/*
 * Parses an SVG stream into an SvgEntity for a coloring picture. Shapes in the block group get a
 * 1-based palette index, keyed by fill color or pattern name, and are counted; line and decoration
 * groups collect outline and shadow shapes. parseSvg resets and then fills static palette
 * collections that both addBlock helpers share, and it is synchronized so only one parse uses them
 * at a time. openStream picks where a picture's SVG is read from, parse runs parseSvg on it as the
 * block source and closes it, and setting the public parsing flag to false stops a running parse
 * early.
 */
package com.obtetro.coloringbynumber.tools;

import android.content.Context;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import svg.PathBuilder;
import svg.PathDataParser;
import svg.SvgEntity;
import svg.SvgEntity.ColorPaletteItem;
import svg.SvgPathWrapper;

public class SvgLoader {

    /**
     * Palette built during one parse; each item's index equals its 1-based position in this list.
     */
    private static ArrayList<ColorPaletteItem> blockEntries = new ArrayList<>();

    /**
     * Colors already given a palette slot, and the slot for each; only addBlockById uses these
     * two.
     */
    private static ArrayList<Integer> blockIdList = new ArrayList<>();
    private static HashMap<Integer, Integer> blockIdIndex = new HashMap<>();

    /**
     * Number of block shapes per palette index; e.g. three block shapes filled with one color
     * leave that color's index mapped to 3.
     */
    private static HashMap<Integer, Integer> blockCounts = new HashMap<>();

    /**
     * Pattern names already given a palette slot, and the slot for each; only addBlockByName uses
     * these two.
     */
    private static ArrayList<String> blockNameList = new ArrayList<>();
    private static HashMap<String, Integer> blockNameIndex = new HashMap<>();

    /**
     * Stop flag read by the parse loop. parse sets it back to true first; a false value written
     * from elsewhere ends the loop at its next check and leaves the entity without paths or
     * palette.
     */
    public static boolean parsing = true;

    /**
     * Routes a path whose style gave no fill color. In the block group, and only when isFromBg and
     * isPattern both hold, its pattern name gets a palette slot, the shape takes that slot as
     * block index and the slot's count rises by one. Shapes in the line or shadow group are listed
     * there whatever the flags, while a block shape with isPattern false lands in no list.
     */
    private static void addBlockByName(List<SvgPathWrapper> linePaths, List<SvgPathWrapper> blockPaths, SvgPathWrapper svgPathWrapper,
                                       boolean isFromBg, String group, String patternName,
                                       HashMap<Integer, Integer> blockCounts, ArrayList<ColorPaletteItem> blockEntries, boolean isPattern, List<SvgPathWrapper> shadowPaths) {
        if (isFromBg && ("block".equalsIgnoreCase(group) && isPattern)) {
            if (!blockNameList.contains(patternName)) {
                blockNameList.add(patternName);
                // The new item's index and its map entry are the same number, the list size after
                // adding: the first name gets 1, the second 2, and a repeated name keeps its first
                // slot.
                blockEntries.add(new ColorPaletteItem(patternName, blockEntries.size() + 1));
                blockNameIndex.put(patternName, blockEntries.size());
            }
            if (blockNameIndex.containsKey(patternName)) {
                int index = blockNameIndex.get(patternName);
                svgPathWrapper.setBlockIndex(index);
                if (blockCounts.get(index) == null) {
                    blockCounts.put(index, 1);
                } else {
                    blockCounts.put(index, blockCounts.get(index) + 1);
                }
            }
            blockPaths.add(svgPathWrapper);
        }
        if ("line".equalsIgnoreCase(group)) linePaths.add(svgPathWrapper);
        if ("shadow".equalsIgnoreCase(group)) shadowPaths.add(svgPathWrapper);
    }

    /**
     * Same routing as addBlockByName but keyed by fill color, so all block shapes of equal color
     * share one slot, with no pattern check. A polygon, circle or rect without a style arrives
     * with color -1, which is opaque white (0xFFFFFFFF), so it shares a slot with white-filled
     * shapes.
     */
    private static void addBlockById(List<SvgPathWrapper> linePaths, List<SvgPathWrapper> blockPaths, SvgPathWrapper svgPathWrapper,
                                     boolean isFromBg, String group,
                                     ArrayList<Integer> blockIdList, HashMap<Integer, Integer> blockIdIndex, int color,
                                     HashMap<Integer, Integer> blockCounts, ArrayList<ColorPaletteItem> blockEntries, List<SvgPathWrapper> shadowPaths) {
        if (isFromBg && "block".equalsIgnoreCase(group)) {
            if (!blockIdList.contains(color)) {
                blockIdList.add(color);
                blockEntries.add(new ColorPaletteItem(color, blockEntries.size() + 1));
                blockIdIndex.put(color, blockEntries.size());
            }
            if (blockIdIndex.containsKey(color)) {
                int index = blockIdIndex.get(color);
                svgPathWrapper.setBlockIndex(index);
                if (blockCounts.get(index) == null) {
                    blockCounts.put(index, 1);
                } else {
                    blockCounts.put(index, blockCounts.get(index) + 1);
                }
            } else {
                com.obtetro.coloringbynumber.tools.LogUtils.log("CJY==parseXML", "not contains");
            }
            blockPaths.add(svgPathWrapper);
        }
        if ("line".equalsIgnoreCase(group)) linePaths.add(svgPathWrapper);
        if ("shadow".equalsIgnoreCase(group)) shadowPaths.add(svgPathWrapper);
    }

    /**
     * Turns "#rrggbb" or short "#rgb" into a color int. Any other length, a null input or a value
     * Color.parseColor rejects yields Color.BLUE instead of an exception; e.g. "#ff0000;" still
     * carrying its semicolon has 8 chars and becomes blue.
     */
    public static int parseColorSafe(String colorStr) {
        try {
            if (colorStr.length() == 7) {
                return Color.parseColor(colorStr);
            } else if(colorStr.length() == 4) {
                // Each short digit is doubled, so "#f80" becomes "#ff8800".
                StringBuilder sb = new StringBuilder("#");
                for (int i = 1; i < 4; i++) {
                    sb.append(colorStr.charAt(i));
                    sb.append(colorStr.charAt(i));
                }
                return Color.parseColor(sb.toString());
            }
        } catch (Exception e) {
            // ignored
        }
        return Color.BLUE;
    }

    /**
     * Clears the shared palette state, walks start tags with a pull parser, and stores counts,
     * palette and the three path lists only if the loop reached the document end. Bad numbers in
     * viewBox, circle, rect or group opacity throw out of the method, as do parser errors. With
     * isFromBg false, no shape enters the block list or palette; only line and shadow paths are
     * collected.
     */
    public synchronized static void parseSvg(SvgEntity svgEntity, InputStream is , boolean isFromBg) throws Exception {
        // Reset first because these collections are static and still hold whatever the previous
        // call left.
        blockEntries.clear();
        blockIdList.clear();
        blockIdIndex.clear();
        blockCounts.clear();
        blockNameList.clear();
        blockNameIndex.clear();

        List<SvgPathWrapper> blockPaths = new ArrayList<>();
        ArrayList<SvgPathWrapper> shadowPaths = new ArrayList<>();
        List<SvgPathWrapper> linePaths = new ArrayList<>();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new InputStreamReader(is));
        int eventType = parser.getEventType();

        // Group of the latest g start tag; end tags are not handled, so it stays in force until
        // another g with a known id, and is empty before any g.
        String currentGroup = "";

        // the flag is read once per iteration; the last value read decides the outcome below
        boolean keepParsing;
        while ((keepParsing = parsing) && eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String startTagName = parser.getName();
                    if ("svg".equalsIgnoreCase(startTagName)) {
                        int attributeNum = parser.getAttributeCount();
                        for (int i = 0; i < attributeNum; i++) {
                            if ("viewBox".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String bounds = parser.getAttributeValue(i);
                                // viewBox must be four integers split by single spaces: "0 0 1024
                                // 768" gives left 0, top 0, width 1024, height 768, while decimals
                                // or doubled spaces make parseInt throw.
                                String[] rects = bounds.split(" ");
                                svgEntity.setViewLeft(Integer.parseInt(rects[0]));
                                svgEntity.setViewTop(Integer.parseInt(rects[1]));
                                svgEntity.setViewWidth(Integer.parseInt(rects[2]));
                                svgEntity.setViewHeight(Integer.parseInt(rects[3]));
                                break;
                            }
                        }
                    } else if ("path".equalsIgnoreCase(startTagName)) {
                        SvgPathWrapper svgPathWrapper = new SvgPathWrapper();
                        int attributeNum = parser.getAttributeCount();
                        String patternName = "";
                        // hasFill false means no fill was parsed. Below, it picks the pattern-name
                        // route instead of the color route.
                        int fillColor = -1;
                        boolean hasFill = false;
                        for (int i = 0; i < attributeNum; i++) {
                            if ("d".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                svgPathWrapper.setPath(new PathBuilder(PathDataParser.parse(attributeValue)).build());
                            } else if ("style".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String color = parser.getAttributeValue(i);
                                // Any style containing "fill:" counts as a solid color. The entity
                                // flag is set per path, so the last styled path decides usePattern
                                // for the whole picture.
                                if (color.contains("fill:")) {
                                    // 使用纯颜色
                                    svgEntity.setUsePattern(false);
                                    color = color.replace("fill:", "").trim();
                                    fillColor = parseColorSafe(color);
                                    hasFill = true;
                                    svgPathWrapper.setFillColor(fillColor);
                                } else {
                                    // 使用图片背景
                                    svgEntity.setUsePattern(true);
                                    // What remains after removing the "pattren:" prefix as spelled
                                    // here and any ".png" is the pattern name; e.g.
                                    // "pattren:wood.png" gives "wood".
                                    color = color.replace("pattren:", "").trim();
                                    color = color.replace(".png", "");
                                    // 此时的color为图片名
                                    patternName = color;
                                    svgPathWrapper.setPatternName(color);
                                }
                            } else if ("block".equalsIgnoreCase(currentGroup) && "id".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                svgPathWrapper.setBlockId(attributeValue);
                            }
                        }
                        if (hasFill) {
                            addBlockById(linePaths, blockPaths, svgPathWrapper, isFromBg, currentGroup, blockIdList, blockIdIndex, fillColor, blockCounts, blockEntries, shadowPaths);
                        } else {
                            // A path with no fill is keyed by pattern name, and it joins the block
                            // list only when the entity reports patterns enabled.
                            addBlockByName(linePaths, blockPaths, svgPathWrapper, isFromBg, currentGroup, patternName, blockCounts, blockEntries, svgEntity.isPatternEnabled(), shadowPaths);
                        }
                    } else if ("polygon".equalsIgnoreCase(startTagName)) {
                        SvgPathWrapper svgPathWrapper = new SvgPathWrapper();
                        int attributeNum = parser.getAttributeCount();
                        int fillColor = -1;
                        for (int i = 0; i < attributeNum; i++) {
                            if ("points".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String pointStr = parser.getAttributeValue(i);
                                svgPathWrapper.setPoints(pointStr);
                            } else if ("style".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String colorStr = parser.getAttributeValue(i);
                                colorStr = colorStr.replace("fill:", "").trim();
                                fillColor = parseColorSafe(colorStr);
                                svgPathWrapper.setFillColor(fillColor);
                            } else if ("block".equalsIgnoreCase(currentGroup) && "id".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                svgPathWrapper.setBlockId(attributeValue);
                            }
                        }
                        // A polygon always takes the color route, even without a style.
                        addBlockById(linePaths, blockPaths, svgPathWrapper, isFromBg, currentGroup, blockIdList, blockIdIndex, fillColor, blockCounts, blockEntries, shadowPaths);
                    } else if ("circle".equalsIgnoreCase(startTagName)) {
                        SvgPathWrapper svgPathWrapper = new SvgPathWrapper();
                        int attributeNum = parser.getAttributeCount();
                        float cx = 0f, cy = 0f, r = 0f;
                        int fillColor = -1;
                        for (int i = 0; i < attributeNum; i++) {
                            if ("cx".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                cx = Float.parseFloat(attributeValue);
                            } else if ("cy".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                cy = Float.parseFloat(attributeValue);
                            } else if ("r".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                r = Float.parseFloat(attributeValue);
                            } else if ("style".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String colorStr = parser.getAttributeValue(i);
                                colorStr = colorStr.replace("fill:", "").trim();
                                fillColor = parseColorSafe(colorStr);
                                svgPathWrapper.setFillColor(fillColor);
                            } else if ("block".equalsIgnoreCase(currentGroup) && "id".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                svgPathWrapper.setBlockId(attributeValue);
                            }
                        }
                        // Any of cx, cy or r that is missing stays 0.
                        svgPathWrapper.setCircle(cx,cy,r);
                        addBlockById(linePaths, blockPaths, svgPathWrapper, isFromBg, currentGroup, blockIdList, blockIdIndex, fillColor, blockCounts, blockEntries, shadowPaths);
                    } else if ("rect".equalsIgnoreCase(startTagName)) {
                        SvgPathWrapper svgPathWrapper = new SvgPathWrapper();
                        int attributeNum = parser.getAttributeCount();
                        float x = 0f, y = 0f, height = 0f, width = 0f;
                        int fillColor = -1;
                        for (int i = 0; i < attributeNum; i++) {
                            if ("x".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                x = Float.parseFloat(attributeValue);
                            } else if ("y".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                y = Float.parseFloat(attributeValue);
                            } else if ("width".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                width = Float.parseFloat(attributeValue);
                            } else if ("height".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                height = Float.parseFloat(attributeValue);
                            } else if ("style".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String colorStr = parser.getAttributeValue(i);
                                colorStr = colorStr.replace("fill:", "").trim();
                                fillColor = parseColorSafe(colorStr);
                                svgPathWrapper.setFillColor(fillColor);
                            } else if ("block".equalsIgnoreCase(currentGroup) && "id".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                svgPathWrapper.setBlockId(attributeValue);
                            }
                        }
                        svgPathWrapper.setRect(x, y, width, height);
                        addBlockById(linePaths, blockPaths, svgPathWrapper, isFromBg, currentGroup, blockIdList, blockIdIndex, fillColor, blockCounts, blockEntries, shadowPaths);
                    } else if ("g".equalsIgnoreCase(startTagName)) {
                        int attributeNum = parser.getAttributeCount();
                        for (int i = 0; i < attributeNum; i++) {
                            // Only the ids block, line and decoration switch the group, with
                            // decoration mapped to "shadow"; any other id leaves the previous
                            // group in place.
                            if ("id".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                if ("block".equalsIgnoreCase(attributeValue)) {
                                    currentGroup = "block";
                                } else if ("line".equalsIgnoreCase(attributeValue)) {
                                    currentGroup = "line";
                                } else if ("decoration".equalsIgnoreCase(attributeValue)) {
                                    currentGroup = "shadow";
                                }
                            } else if ("style".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String attributeValue = parser.getAttributeValue(i);
                                // The group style must be just a number once "opacity:" is
                                // removed; each such group overwrites the entity's single opacity
                                // value.
                                attributeValue = attributeValue.replace("opacity:", "").trim();
                                svgEntity.setOpacity(Float.parseFloat(attributeValue));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Advancing after handling lets the first event, read before the loop, be processed
            // too.
            eventType = parser.next();
        }

        // keepParsing is false only when the flag stopped the loop; then nothing is stored and the
        // stream is closed here.
        if (keepParsing) {
            svgEntity.setBlockCounts(blockCounts);
            svgEntity.setColorPalette(blockEntries);
            svgEntity.setBlockPaths(blockPaths);
            svgEntity.setLinePaths(linePaths);
            svgEntity.setShadowPaths(shadowPaths);
        } else {
            is.close();
        }

        blockCounts.clear();
        blockEntries.clear();
        blockPaths.clear();
        linePaths.clear();
    }

    /**
     * The SVG of a picture: for texture pictures the unpacked "name/name.svg", then "name.svg" in
     * the files dir; the bundled asset "name.svg" when there is none.
     */
    public static InputStream openStream(Context context, String name, boolean isTexture) throws IOException {
        // Candidates are tried in order, and isFile skips directories; the asset fallback throws
        // IOException when that asset is missing.
        File dir = context.getFilesDir();
        File[] files = isTexture
                ? new File[]{new File(dir, name + "/" + name + ".svg"), new File(dir, name + ".svg")}
                : new File[]{new File(dir, name + ".svg")};
        for (File file : files) {
            if (file.isFile()) return new FileInputStream(file);
        }
        return context.getAssets().open(name + ".svg");
    }

    /** Parses the stream (as the block source) into a new SvgEntity and closes it. */
    public static SvgEntity parse(InputStream is) throws Exception {
        SvgEntity svgEntity = new SvgEntity();
        // Resets the stop flag so a stop requested for an earlier parse does not end this one at
        // once.
        parsing = true;
        try {
            parseSvg(svgEntity, is, true);
        } finally {
            // Runs on success and on failure; when a stopped parse already closed the stream, this
            // second close has no effect under the Closeable contract.
            is.close();
        }
        return svgEntity;
    }

}
