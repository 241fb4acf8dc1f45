/*
 * Replays parsed segments in order onto a new android Path, mapping each segment type to the
 * matching Path call and reading the points as x, y pairs.
 */
package svg;

import android.graphics.Path;

import java.util.List;

/** Turns the absolute segments of PathDataParser into an android Path. */
public class PathBuilder {

    private final List<PathDataParser.Segment> segments;

    public PathBuilder(List<PathDataParser.Segment> segments) {
        this.segments = segments;
    }

    public Path build() {
        Path path = new Path();
        for (PathDataParser.Segment seg : segments) {
            float[] p = seg.points;
            switch (seg.type) {
                case 'M': path.moveTo(p[0], p[1]); break;
                case 'L': path.lineTo(p[0], p[1]); break;
                case 'C': path.cubicTo(p[0], p[1], p[2], p[3], p[4], p[5]); break;
                case 'Q': path.quadTo(p[0], p[1], p[2], p[3]); break;
                // Every other type, which from the parser can only be Z, closes the current
                // contour.
                default: path.close();
            }
        }
        return path;
    }
}
