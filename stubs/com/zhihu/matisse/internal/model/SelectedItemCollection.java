// Stand-in for Matisse's internal.model.SelectedItemCollection: only the bundle keys of a selection
// handed to the preview screen.
package com.zhihu.matisse.internal.model;

public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";
}
