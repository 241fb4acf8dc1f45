/*
 * A mutable x, y pair with public fields, changed in place.
 */
package swipe;

/** A point of a swipe-painting stroke, in SVG units. */
public class SwipePoint {
    public float x;
    public float y;

    public SwipePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
