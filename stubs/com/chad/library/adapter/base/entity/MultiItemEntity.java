// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (com.github.CymChad), not served by Maven Central.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
