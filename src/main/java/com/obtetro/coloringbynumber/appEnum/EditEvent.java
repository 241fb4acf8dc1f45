/*
 * A plain enum with no fields or methods, so its constants differ only by identity and position,
 * and reordering them changes ordinal() and the order of values().
 */
package com.obtetro.coloringbynumber.appEnum;

/**
 * What the user does in the colouring screens; each screen turns these into its tracked events.
 */
public enum EditEvent {
    ENTER_EDITOR,
    FINISH_PIC,
    QUIT_EDITOR,
    QUIT_SHARING,
    TAP_NEXT,
    TAP_SAVE,
    TAP_SHARE,
    TAP_WATERMARK,
    USE_HINT,
    GET_HINT_1,
    GET_HINT_2,
    GET_HINT_3,
    ENTER_SHARING_IMAGE,
    ENTER_SHARING_VIDEO
}
