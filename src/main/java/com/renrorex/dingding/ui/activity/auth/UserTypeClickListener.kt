/*
 * Opens a one-column picker of the activity's type labels when the type row is tapped. The choice
 * is applied by UserTypeOptionListener.
 */
package com.renrorex.dingding.ui.activity.auth

import android.view.View
import android.widget.CheckBox

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.renrorex.dingding.R

internal class UserTypeClickListener(val activity: DDAuthActivity) : View.OnClickListener {
    override fun onClick(view: View?) {

        // A checked cb_receive fixes company mode, so the picker is not shown.
        if (activity.findViewById<CheckBox>(R.id.cb_receive).isChecked) {
            return
        }

        // An empty label list shows no picker.
        if (activity.datas != null && activity.datas!!.size > 0) {
            val pvOptions = OptionsPickerBuilder(activity.context, UserTypeOptionListener(this))
                    .build<String>()
            pvOptions!!.setPicker(activity.datas)
            pvOptions!!.show()
        }
    }
}
