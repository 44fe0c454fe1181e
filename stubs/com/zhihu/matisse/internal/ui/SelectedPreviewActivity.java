// Stand-in for Matisse's internal.ui.SelectedPreviewActivity: previews the items of the selection
// bundle (EXTRA_DEFAULT_BUNDLE), starting at EXTRA_PREVIEW_DEFAULT.
package com.zhihu.matisse.internal.ui;

import android.os.Bundle;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.model.SelectedItemCollection;

import java.util.List;

public class SelectedPreviewActivity extends BasePreviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE);
        bundle.setClassLoader(Item.class.getClassLoader());
        List<Item> items = bundle.getParcelableArrayList(SelectedItemCollection.STATE_SELECTION);
        showItems(items, getIntent().getIntExtra(EXTRA_PREVIEW_DEFAULT, 0));
    }
}
