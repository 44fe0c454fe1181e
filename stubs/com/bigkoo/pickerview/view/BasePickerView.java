// Stand-in for Android-PickerView 4.1.x (com.contrarywind), not served by Maven Central.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

/** A dialog holding a row of wheels (NumberPickers), with cancel and submit buttons. */
public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    private final LinearLayout wheels;
    private AlertDialog dialog;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        wheels = new LinearLayout(options.context);
        wheels.setGravity(Gravity.CENTER);
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(mPickerOptions.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Submit was pressed: hand the picked values to the listener. */
    protected abstract void returnData(View clickView);

    public void show() {
        if (dialog == null) {
            // Shown here as an AlertDialog of NumberPickers, whereas the library draws its own
            // wheel views in a panel added to the activity's root view unless dialog mode is
            // chosen.
            dialog = new AlertDialog.Builder(mPickerOptions.context)
                    .setView(wheels)
                    .setNegativeButton(mPickerOptions.textContentCancel, null)
                    .setPositiveButton(mPickerOptions.textContentConfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            returnData(dialog.getButton(which));
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
        }
        dialog.show();
    }
}
