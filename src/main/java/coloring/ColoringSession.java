/*
 * Only the three abstract methods must be written: isActive and isRunning answer with
 * isChallengeMode, stop and onLoaded run initExtraViews, and finish and complete run
 * onColoringFinished. Overriding a middle link changes what the outer names do.
 */
package coloring;

/**
 * A timed or otherwise special colouring run (the challenge) that the colouring screen reports to:
 * when the picture is loaded and when it is complete. The screen's names for the acts lead to the
 * session's.
 */
public interface ColoringSession {

    boolean isChallengeMode();

    void initExtraViews();

    void onColoringFinished();

    default boolean isRunning() { return isChallengeMode(); }

    default boolean isActive() { return isRunning(); }

    /** The picture is loaded. */
    default void onLoaded() { initExtraViews(); }

    default void stop() { onLoaded(); }

    /** Every block is painted. An Activity implementing this keeps its own finish(). */
    default void complete() { onColoringFinished(); }

    default void finish() { complete(); }
}
