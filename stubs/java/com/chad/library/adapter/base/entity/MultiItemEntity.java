package com.chad.library.adapter.base.entity;

/** Stand-in for BaseRecyclerViewAdapterHelper 2.x (no registry serves it): an item with a view type. */
public interface MultiItemEntity {
    int getItemType();
}
