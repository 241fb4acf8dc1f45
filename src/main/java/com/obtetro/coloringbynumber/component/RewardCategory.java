package com.obtetro.coloringbynumber.component;

/**
 * Six reward categories, with NONE first as the empty choice.
 */
public enum RewardCategory {
    NONE,
    EDIT_COLOR_HINT_TOP,
    TEMPLATE,
    WATER_MARK,
    EDIT_COLOR_HINT_LEFT,
    EDIT_COLOR_HINT_POPUP
}
