/*
 * Declares an item decoration with no overrides, so the default offsets apply.
 */
package com.obtetro.coloringbynumber.view

import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration : RecyclerView.ItemDecoration()
