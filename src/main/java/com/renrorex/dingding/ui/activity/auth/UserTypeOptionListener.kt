/*
 * Applies the picked type to the activity. The first label switches to person mode with TYPE_1.
 * Any other entry switches to company mode with TYPE_2 and the fourth photo slot. In both cases
 * the row text becomes the chosen label.
 */
package com.renrorex.dingding.ui.activity.auth

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.renrorex.dingding.R

internal class UserTypeOptionListener(val listener: UserTypeClickListener) : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // Matching is by label text, so this must stay equal to the first entry added in initData.
        if (listener.activity.datas!![options1] == "贴G人员") {
            listener.activity.current_type = listener.activity.TYPE_1
            listener.activity.findViewById<LinearLayout>(R.id.ll_person_base).visibility = View.VISIBLE
            listener.activity.findViewById<LinearLayout>(R.id.ll_company_base).visibility = View.GONE
            // Hiding the fourth slot does not clear file4; submit simply leaves it out for TYPE_1.
            listener.activity.findViewById<RelativeLayout>(R.id.rl_photo4).visibility = View.GONE
            listener.activity.findViewById<TextView>(R.id.tv_photo1).text = "上传身份证人面像"
            listener.activity.findViewById<TextView>(R.id.tv_photo2).text = "上传身份证国徽面"
            listener.activity.findViewById<TextView>(R.id.tv_photo3).text = "上传手持身份证照片"
        } else {
            listener.activity.current_type = listener.activity.TYPE_2
            listener.activity.findViewById<LinearLayout>(R.id.ll_person_base).visibility = View.GONE
            listener.activity.findViewById<LinearLayout>(R.id.ll_company_base).visibility = View.VISIBLE
            listener.activity.findViewById<RelativeLayout>(R.id.rl_photo4).visibility = View.VISIBLE
            listener.activity.findViewById<TextView>(R.id.tv_photo1).text = "上传法人身份证人面像"
            listener.activity.findViewById<TextView>(R.id.tv_photo2).text = "上传法人身份证国徽面"
            listener.activity.findViewById<TextView>(R.id.tv_photo3).text = "上传法人手持身份证照片"
            // Only the company branch re-runs fillRealData, since that method fills nothing unless
            // current_type is TYPE_2.
            listener.activity.fillRealData()
        }
        listener.activity.findViewById<TextView>(R.id.tv_userType).text = listener.activity.datas!![options1]
    }
}
