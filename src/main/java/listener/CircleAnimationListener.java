/*
 * Chains the palette circle's fade-out callbacks through default methods, so an implementer
 * overrides only onColorItemStart and onColorItemFinish; overriding a middle name such as
 * onAnimationEnd stops the call from reaching the later ones.
 */
package listener;

/**
 * The fade-out of a finished colour's circle in the palette. The circle reports under the
 * onFadeOut names; screens listen under theirs, which the defaults lead to.
 */
public interface CircleAnimationListener {

    default void onFadeOutStart() { onAnimationStart(); }

    default void onAnimationStart() { onColorItemStart(); }

    default void onColorItemStart() { }

    /** position: the item's place in the palette list; id: the colour id. */
    default void onFadeOutEnd(int position, int id) { onAnimationEnd(position, id); }

    default void onAnimationEnd(int position, int id) { onColorItemFinish(position, id); }

    default void onColorItemFinish(int indexInList, int index) { }
}
