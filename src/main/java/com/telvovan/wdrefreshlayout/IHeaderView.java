package com.telvovan.wdrefreshlayout;

import android.view.View;

/**
 * Refresh header. fraction is the pulled distance over headHeight, so 1 means "release to refresh".
 */
public interface IHeaderView {
    View getView();

    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    void startAnim(float maxHeadHeight, float headHeight);

    void onFinish();

    void reset();
}
