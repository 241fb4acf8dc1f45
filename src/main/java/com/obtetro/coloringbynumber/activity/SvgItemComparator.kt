/*
 * Sorts palette items in ascending order by their order field. It is generic only in signature:
 * any element that is not an SvgEntity.ColorPaletteItem throws ClassCastException.
 */
package com.obtetro.coloringbynumber.activity

import svg.SvgEntity

class SvgItemComparator<T> : Comparator<T> {
    override fun compare(item0: T, item1: T): Int {
        return compareValues(
            (item0 as SvgEntity.ColorPaletteItem).order,
            (item1 as SvgEntity.ColorPaletteItem).order
        )
    }
}
