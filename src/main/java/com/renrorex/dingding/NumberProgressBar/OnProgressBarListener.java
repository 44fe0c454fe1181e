/*
 * Callback interface that takes a current value and its maximum when progress changes.
 */
package com.renrorex.dingding.NumberProgressBar;

public interface OnProgressBarListener {
  void onProgressChange(int current, int max);
}
