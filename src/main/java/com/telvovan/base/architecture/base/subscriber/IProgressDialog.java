/*
 * Supplies the AlertDialog that a progress display uses.
 */
package com.telvovan.base.architecture.base.subscriber;

import android.support.v7.app.AlertDialog;

public interface IProgressDialog {
    AlertDialog getDialog();
}
