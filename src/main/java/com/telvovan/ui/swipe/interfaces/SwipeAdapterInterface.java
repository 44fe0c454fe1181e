package com.telvovan.ui.swipe.interfaces;

/**
 * This Adapter is the interface which represents an Adapter with the functionality of being able
 * to return the layout resource ID of the SwipeLayout it will use.
 */
public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);

    /**
     * Spelled notifyDatasetChanged, so it is distinct from notifyDataSetChanged.
     */
    void notifyDatasetChanged();
}
