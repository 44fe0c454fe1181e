/*
 * Receives the cancelling of a progress display.
 */
package com.telvovan.base.architecture.base.subscriber;

public interface ProgressCancelListener {
    void onCancelProgress();
}
