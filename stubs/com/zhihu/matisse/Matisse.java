// Stand-in for the project's fork of Zhihu Matisse (com.zhihu.matisse.Matisse): a public constructor
// and the path result of the picker screen.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.Set;

public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private final Activity mActivity;

    public Matisse(Activity activity) {
        mActivity = activity;
    }

    /** mediaTypeExclusive only matters for mixed image/video sets, which no caller builds. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(mActivity, mimeTypes);
    }

    /** The absolute paths the picker returned, or null when data has none. */
    public static List<String> obtainPathResult(Intent data) {
        return data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }
}
