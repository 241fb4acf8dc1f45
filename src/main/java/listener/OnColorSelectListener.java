/*
 * Only onColorSelected must be implemented; onColorClick passes its argument to it unchanged.
 */
package listener;

/** A palette circle was tapped; the argument is the colour id. */
public interface OnColorSelectListener {

    void onColorSelected(int colorId);

    default void onColorClick(int colorId) { onColorSelected(colorId); }
}
