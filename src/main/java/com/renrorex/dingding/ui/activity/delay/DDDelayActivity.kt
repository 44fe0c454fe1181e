/*
 * Collects a written reason for delaying one claim, which is identified by the assignId extra, and
 * passes it to the presenter. A live counter shows how many of 200 characters are left. The submit
 * button checks the text and the id before it calls commit. Navigation after the result is left to
 * the presenter.
 */
package com.renrorex.dingding.ui.activity.delay

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.renrorex.dingding.R
import com.telvovan.libcore.base.DDBaseActivity
import kotlinx.android.synthetic.main.dd_activity_delay.*

class DDDelayActivity : DDBaseActivity(), DDDelayContract.DDDelayView {


    // Built at field initialization with this activity as its view, so it exists before initData
    // or setEventListener runs.
    private var presenter = DDDelayPresenterImpl(this)

    /**
     * 债权id
     */
    private var assignId: String? = ""

    override fun getContentViewLayoutID() = R.layout.dd_activity_delay

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "延期申请"

        // This is null when the intent has no assignId, and a click then does nothing.
        assignId = intent.getStringExtra("assignId")


    }


    override fun setEventListener() {
        super.setEventListener()
        tv_detail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }

                // The remaining count is taken against a fixed budget of 200. For example, 15
                // characters typed shows 185.
                val size: Int = 200 - s.length
                tv_size.text = size.toString()

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(tv_detail.text)) {
                    showToast("请详细描述您的申请理由")
                    return
                }

                // Length counts UTF-16 chars, so 10 Chinese characters and 10 Latin letters both
                // pass.
                if (tv_detail.text.toString().length < 10) {
                    showToast("请至少输入10个汉字或字符")
                    return
                }

                // A missing id ends the click with no toast, and this check is what makes the !!
                // below non-null.
                if (TextUtils.isEmpty(assignId)) {
                    return
                }

                presenter.commit(this@DDDelayActivity, tv_detail.text.toString(), assignId!!)
            }
        })
    }
}
