/*
 * Parses SVG path data in one pass into absolute moveto, lineto, cubic, quadratic and close
 * segments for PathBuilder. run reads each command letter and its repeated argument groups through
 * skip, more, num and flag. While it reads, it tracks the current point, the subpath start and the
 * last control point, so that relative, shorthand and smooth commands can be made absolute. Arcs
 * go to arc, which appends cubic segments to the same list. Each parser is used once, and the list
 * it fills is the list returned.
 */
package svg;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SVG path data (the "d" attribute) into absolute segments of type M, L, C, Q and Z.
 * Relative commands, H/V, the smooth forms S/T and elliptical arcs (as cubic curves) are resolved here.
 */
public final class PathDataParser {

    /** One segment: its type and its absolute points (control points first, end point last). */
    public static final class Segment {
        public final char type;
        public final float[] points;

        Segment(char type, float... points) {
            this.type = type;
            this.points = points;
        }
    }

    private final String s;
    private int pos;
    private final List<Segment> out = new ArrayList<>();

    private PathDataParser(String s) {
        this.s = s;
    }

    /** Throws IllegalArgumentException on data that is not path data. */
    public static List<Segment> parse(String d) {
        // Null is read as empty data, which yields an empty list.
        PathDataParser p = new PathDataParser(d == null ? "" : d);
        p.run();
        return p.out;
    }

    private void skip() {
        while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) pos++;
    }

    /** True when another number follows before the next command letter. */
    private boolean more() {
        skip();
        if (pos >= s.length()) return false;
        char c = s.charAt(pos);
        // Anything else, a command letter above all, ends the current argument group.
        return Character.isDigit(c) || c == '-' || c == '+' || c == '.';
    }

    private float num() {
        skip();
        int start = pos;
        if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) pos++;
        boolean dot = false;
        while (pos < s.length()) {
            char c = s.charAt(pos);
            if (Character.isDigit(c)) {
                pos++;
            } else if (c == '.' && !dot) {
                dot = true;
                pos++;
            } else if ((c == 'e' || c == 'E') && pos > start) {
                pos++;
                if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) pos++;
            } else {
                break;
            }
        }
        if (start == pos) throw new IllegalArgumentException("number expected at " + start + " in " + s);
        return Float.parseFloat(s.substring(start, pos));
    }

    /** Arc flags are single digits and may be written without separators ("a5 5 0 011 10 10"). */
    private boolean flag() {
        skip();
        if (pos >= s.length()) throw new IllegalArgumentException("flag expected in " + s);
        // Consumes exactly one character; anything other than '1' is false.
        return s.charAt(pos++) == '1';
    }

    private void run() {
        // cx, cy is the current point and sx, sy the start of the subpath. qx, qy is the last
        // control point that S and T reflect: the second control of a cubic or the control of a
        // quadratic. prev is the last command in upper case.
        float cx = 0, cy = 0, sx = 0, sy = 0, qx = 0, qy = 0;
        char prev = 0;
        skip();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            char u = Character.toUpperCase(c);
            boolean rel = c != u;
            if ("MLHVCSQTAZ".indexOf(u) < 0) throw new IllegalArgumentException("bad command " + c + " in " + s);
            if (u == 'Z') {
                out.add(new Segment('Z'));
                // Closing returns the current point to the subpath start, so a following relative
                // command counts from there.
                cx = sx;
                cy = sy;
                prev = u;
                skip();
                continue;
            }
            do {
                // The origin is recomputed for each argument group, so "l10 0 5 5" from (0, 0)
                // ends its first pair at (10, 0) and its second at (15, 5).
                float ox = rel ? cx : 0, oy = rel ? cy : 0;
                switch (u) {
                    case 'M':
                        cx = ox + num();
                        cy = oy + num();
                        sx = cx;
                        sy = cy;
                        out.add(new Segment('M', cx, cy));
                        u = 'L'; // further pairs after a moveto are linetos
                        break;
                    case 'L':
                        cx = ox + num();
                        cy = oy + num();
                        out.add(new Segment('L', cx, cy));
                        break;
                    case 'H':
                        cx = ox + num();
                        out.add(new Segment('L', cx, cy));
                        break;
                    case 'V':
                        cy = oy + num();
                        out.add(new Segment('L', cx, cy));
                        break;
                    case 'C':
                    case 'S': {
                        float x1, y1;
                        if (u == 'C') {
                            x1 = ox + num();
                            y1 = oy + num();
                        } else if (prev == 'C' || prev == 'S') {
                            x1 = 2 * cx - qx;
                            y1 = 2 * cy - qy;
                        } else {
                            x1 = cx;
                            y1 = cy;
                        }
                        qx = ox + num();
                        qy = oy + num();
                        cx = ox + num();
                        cy = oy + num();
                        out.add(new Segment('C', x1, y1, qx, qy, cx, cy));
                        break;
                    }
                    case 'Q':
                    case 'T':
                        if (u == 'Q') {
                            qx = ox + num();
                            qy = oy + num();
                        } else if (prev == 'Q' || prev == 'T') {
                            qx = 2 * cx - qx;
                            qy = 2 * cy - qy;
                        } else {
                            qx = cx;
                            qy = cy;
                        }
                        cx = ox + num();
                        cy = oy + num();
                        out.add(new Segment('Q', qx, qy, cx, cy));
                        break;
                    default: { // 'A'
                        // Radii and rotation are never offset by the relative origin; only the
                        // endpoint is.
                        float rx = num(), ry = num(), rot = num();
                        boolean large = flag(), sweep = flag();
                        float x = ox + num(), y = oy + num();
                        arc(cx, cy, rx, ry, rot, large, sweep, x, y);
                        cx = x;
                        cy = y;
                    }
                }
                prev = u;
            } while (more());
            skip();
        }
    }

    /** Endpoint arc to centre form (SVG 1.1 appendix F.6), then one cubic per quarter turn at most. */
    private void arc(float x0, float y0, float rx, float ry, float angle, boolean large, boolean sweep, float x, float y) {
        // An arc that ends where it starts adds nothing, and a zero radius gives a straight line.
        if (x0 == x && y0 == y) return;
        if (rx == 0 || ry == 0) {
            out.add(new Segment('L', x, y));
            return;
        }
        double a = Math.abs(rx), b = Math.abs(ry);
        double phi = Math.toRadians(angle), cos = Math.cos(phi), sin = Math.sin(phi);
        double dx2 = (x0 - x) / 2.0, dy2 = (y0 - y) / 2.0;
        double x1p = cos * dx2 + sin * dy2, y1p = -sin * dx2 + cos * dy2;
        double lambda = x1p * x1p / (a * a) + y1p * y1p / (b * b);
        // Radii too small to reach the endpoint are scaled up until they just fit, which makes
        // lambda exactly 1.
        if (lambda > 1) {
            a *= Math.sqrt(lambda);
            b *= Math.sqrt(lambda);
        }
        double num = a * a * b * b - a * a * y1p * y1p - b * b * x1p * x1p;
        double den = a * a * y1p * y1p + b * b * x1p * x1p;
        // When the radii just fit, rounding can push num / den slightly below zero, so it is
        // clamped to 0, which puts the centre at the chord's midpoint. For a chord from (0, 0) to
        // (10, 0) with radii 5, num is 0 and the centre is (5, 0).
        double coef = (large == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / den));
        double cxp = coef * a * y1p / b, cyp = -coef * b * x1p / a;
        double ecx = cos * cxp - sin * cyp + (x0 + x) / 2.0, ecy = sin * cxp + cos * cyp + (y0 + y) / 2.0;
        double t1 = Math.atan2((y1p - cyp) / b, (x1p - cxp) / a);
        double dt = Math.atan2((-y1p - cyp) / b, (-x1p - cxp) / a) - t1;
        // dt must be negative when sweep is 0 and positive when it is 1, so a full turn is added
        // or removed to match the flag.
        if (!sweep && dt > 0) dt -= 2 * Math.PI;
        else if (sweep && dt < 0) dt += 2 * Math.PI;
        // The arc gets one cubic per quarter turn or less, and the epsilon keeps an exact quarter
        // turn at one piece. The half circle above has |dt| = pi and gets two pieces.
        int n = (int) Math.ceil(Math.abs(dt) / (Math.PI / 2) - 1e-9);
        // k scales the unit tangents into control points; for a quarter-turn piece it is about
        // 0.5523.
        double step = dt / n, k = 4.0 / 3.0 * Math.tan(step / 4);
        for (int i = 0; i < n; i++) {
            double a1 = t1 + i * step, a2 = a1 + step;
            double c1 = Math.cos(a1), s1 = Math.sin(a1), c2 = Math.cos(a2), s2 = Math.sin(a2);
            double p1x = ecx + a * c1 * cos - b * s1 * sin, p1y = ecy + a * c1 * sin + b * s1 * cos;
            double p2x = ecx + a * c2 * cos - b * s2 * sin, p2y = ecy + a * c2 * sin + b * s2 * cos;
            double d1x = -a * s1 * cos - b * c1 * sin, d1y = -a * s1 * sin + b * c1 * cos;
            double d2x = -a * s2 * cos - b * c2 * sin, d2y = -a * s2 * sin + b * c2 * cos;
            boolean last = i == n - 1;
            out.add(new Segment('C', (float) (p1x + k * d1x), (float) (p1y + k * d1y),
                    (float) (p2x - k * d2x), (float) (p2y - k * d2y),
                    last ? x : (float) p2x, last ? y : (float) p2y));
        }
    }
}
