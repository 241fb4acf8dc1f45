// Stand-in for BaseRecyclerViewAdapterHelper 2.x, which no registry serves: only the members this app calls.
package com.chad.library.adapter.base.entity;

/** An item whose view type (and so its layout) is chosen by the item itself. */
public interface MultiItemEntity {
    int getItemType();
}
