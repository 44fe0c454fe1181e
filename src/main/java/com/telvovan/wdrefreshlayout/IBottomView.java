package com.telvovan.wdrefreshlayout;

import android.view.View;

/**
 * Load-more footer. fraction is the pulled distance over pullUpHeight.
 */
public interface IBottomView {
    View getView();

    void onPullingUp(float fraction, float maxPullUpDistance, float pullUpHeight);

    void startAnim(float maxPullUpDistance, float pullUpHeight);

    void onPullReleasing(float fraction, float maxPullUpDistance, float pullUpHeight);

    void onFinish();

    void reset();
}
