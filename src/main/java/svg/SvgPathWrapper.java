/*
 * Wraps one Path with what the colouring screen needs for it: palette number, fill, painted state
 * and hit testing. Bounds, and a Region built from them, are computed lazily on first use and then
 * cached. Every path setter goes through setPath, which drops both caches, so the next contains or
 * getLabelPoint rebuilds them from the new path.
 */
package svg;

import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;

/**
 * One shape of an SVG picture: its path, fill colour or pattern, its palette number (blockIndex,
 * from 1) and, for block shapes, its place in the block list (id, from 0) and whether it is painted.
 */
public class SvgPathWrapper {

    private int id;
    private String blockId;
    private int blockIndex;
    private int fillColor = -1;
    private String patternName;
    private Path path = new Path();
    /**
     * Always MULTIPLY; there is no setter.
     */
    private final PorterDuff.Mode mode = PorterDuff.Mode.MULTIPLY;
    private boolean painted;
    private RectF bounds;
    private Region region;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setBlockId(String blockId) { this.blockId = blockId; }

    /** Palette number of the shape, the id of its ColorPaletteItem. */
    public int getBlockIndex() { return blockIndex; }
    public void setBlockIndex(int blockIndex) { this.blockIndex = blockIndex; }
    public int getColorId() { return blockIndex; }
    public int getPathId() { return blockIndex; }

    public int getColor() { return fillColor; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
    public void setPatternName(String patternName) { this.patternName = patternName; }
    public PorterDuff.Mode getMode() { return mode; }

    public boolean isPainted() { return painted; }
    public boolean isFilled() { return painted; }
    public void setPainted(boolean painted) { this.painted = painted; }

    public Path getPath() { return path; }

    public void setPath(Path path) {
        this.path = path;
        bounds = null;
        region = null;
    }

    /** SVG polygon points, "x1,y1 x2,y2 ...", as a closed path. */
    public void setPoints(String points) {
        // Wrapping the points with M and Z lets the parser read the first pair as the moveto and
        // the rest as linetos, so "0,0 10,0 10,10" becomes a closed triangle.
        setPath(new PathBuilder(PathDataParser.parse("M" + points + "Z")).build());
    }

    public void setCircle(float cx, float cy, float r) {
        Path p = new Path();
        p.addCircle(cx, cy, r, Path.Direction.CW);
        setPath(p);
    }

    public void setRect(float x, float y, float width, float height) {
        Path p = new Path();
        p.addRect(x, y, x + width, y + height, Path.Direction.CW);
        setPath(p);
    }

    public RectF getBounds() {
        if (bounds == null) {
            bounds = new RectF();
            path.computeBounds(bounds, true);
        }
        return bounds;
    }

    private Region getRegion() {
        if (region == null) {
            Rect r = new Rect();
            getBounds().roundOut(r);
            region = new Region();
            // The clip is the bounds rounded out to whole units, so the region holds the whole
            // shape at a resolution of one SVG unit; a shape thinner than that can end up empty.
            region.setPath(path, new Region(r));
        }
        return region;
    }

    /** Whether the point (in SVG units) lies inside the shape. */
    public boolean contains(float x, float y) {
        // The bounds test rejects most points cheaply. The region test then truncates toward zero,
        // so (3.9, 2.5) is tested as (3, 2).
        return getBounds().contains(x, y) && getRegion().contains((int) x, (int) y);
    }

    /**
     * Where the number goes: the centre of the bounds when it lies inside the shape, else the centre of
     * the widest strip of the shape (a ring or a crescent has its centre outside).
     */
    public float[] getLabelPoint() {
        RectF b = getBounds();
        if (contains(b.centerX(), b.centerY())) return new float[]{b.centerX(), b.centerY()};
        RegionIterator it = new RegionIterator(getRegion());
        Rect r = new Rect(), best = null;
        // The iterator yields the region as rectangles, and the one of largest area wins, with
        // ties keeping the earlier one.
        while (it.next(r)) {
            if (best == null || r.width() * r.height() > best.width() * best.height()) best = new Rect(r);
        }
        // An empty region leaves best null, which falls back to the centre of the bounds.
        return best == null ? new float[]{b.centerX(), b.centerY()} : new float[]{best.exactCenterX(), best.exactCenterY()};
    }
}
