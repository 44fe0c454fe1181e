// Stand-in for Matisse's SelectionCreator as the project's fork has it: builds the SelectionSpec, and
// forRequest() opens the picker from a headless BlankFragment and yields the picked paths.
package com.zhihu.matisse;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.List;
import java.util.Set;

import rx.Observable;

public final class SelectionCreator {
    private static final String FRAGMENT_TAG = "com.zhihu.matisse.BlankFragment";
    private final Activity mActivity;
    private final SelectionSpec mSpec;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        mActivity = activity;
        mSpec = SelectionSpec.getCleanInstance();
        mSpec.mimeTypes = mimeTypes;
    }

    /** The picker lists only the chosen MIME types in any case. */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        mSpec.countable = countable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        mSpec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mSpec.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        mSpec.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * This stub adds a null filter to the list as it is, whereas Matisse's addFilter throws
     * IllegalArgumentException for null.
     */
    public SelectionCreator addFilter(Filter filter) {
        mSpec.filters.add(filter);
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mSpec.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        mSpec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mSpec.imageEngine = imageEngine;
        return this;
    }

    /** Emits the picked paths once; a cancel (or any non-OK result) ends with an error. */
    public Observable<List<String>> forRequest() {
        FragmentManager fm = mActivity.getFragmentManager();
        BlankFragment fragment = (BlankFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new BlankFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        Observable<List<String>> result = fragment.getObservable();
        fragment.startActivityForResult(new Intent(mActivity, MatisseActivity.class), BlankFragment.IMG_REQUEST_CODE);
        return result;
    }
}
