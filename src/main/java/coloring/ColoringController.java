/*
 * A variant that overrides only enableColorTexture still gets it from start(), and one that
 * overrides onClick gets it from share(). Overriding an earlier link without passing the call on
 * stops the chain there.
 */
package coloring;

/**
 * What a colouring screen variant (the texture screens) adds: its colour mode once the editor is
 * ready, and its own share action. Callers and variants use different names for the two acts;
 * each name leads to the next, so a variant overrides whichever one it knows.
 */
public interface ColoringController {

    default void start() { onViewReady(); }

    default void onViewReady() { setupColorMode(); }

    default void setupColorMode() { enableColorTexture(); }

    default void enableColorTexture() { }

    default void share() { onShareAction(); }

    default void onShareAction() { onClick(); }

    default void onClick() { }
}
