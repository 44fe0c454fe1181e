// Stand-in for Matisse's filter.Filter: decides whether the user may pick an item.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.internal.entity.Item;

public abstract class Filter {
    /** The reason shown to the user why item cannot be picked, or null when it can. */
    public abstract String filter(Context context, Item item);
}
