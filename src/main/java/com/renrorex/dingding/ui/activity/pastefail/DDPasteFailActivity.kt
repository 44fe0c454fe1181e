/*
 * Collects why a search failed and submits it through the presenter, then announces a refresh and
 * closes once the presenter reports success. The radio-group listener keeps failReason in step
 * with the checked button and, with the remark watcher, decides when Next is enabled. The click
 * handler reads failReason and orderSeekCatcherId to build a SeekFailParam. Reason 3 is the only
 * case that shows, requires and sends the remark.
 */
package com.renrorex.dingding.ui.activity.pastefail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.renrorex.dingding.R
import com.renrorex.dingding.model.event.DDRefreshOrderEvent
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.SeekFailParam

import org.greenrobot.eventbus.EventBus

//找车失败
class DDPasteFailActivity : DDBaseActivity(), DDPasteFailContract.DDPasteFailView {
    private var presenter = DDPasteFailPresenterImpl(this)

    /**
     * Reason code mirrored from the radio group (1, 2 or 3). It stays 1 until a button is checked.
     */
    private var failReason = 1
    /**
     * Stays empty when the intent carries no such extra, and is then submitted empty.
     */
    private var orderSeekCatcherId: String = ""

    override fun getContentViewLayoutID() = R.layout.dd_activity_paste_fail

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        setTitle("找车失败")

        // The null check keeps a null extra out of this non-null String field.
        if (intent.getStringExtra("orderSeekCatcherId") != null) {
            orderSeekCatcherId = intent.getStringExtra("orderSeekCatcherId")
        }

        // Reasons 1 and 2 hide the remark box and enable Next. Reason 3 shows the box and disables
        // Next until the remark watcher sees text.
        findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener { _, i ->
            if (i == findViewById<RadioButton>(R.id.rb_reason1).id) {
                failReason = 1
                findViewById<LinearLayout>(R.id.ll_remark).visibility = View.GONE
                findViewById<Button>(R.id.btn_next).isEnabled = true
            } else if (i == findViewById<RadioButton>(R.id.rb_reason2).id) {
                failReason = 2
                findViewById<LinearLayout>(R.id.ll_remark).visibility = View.GONE
                findViewById<Button>(R.id.btn_next).isEnabled = true
            } else if (i == findViewById<RadioButton>(R.id.rb_reason3).id) {
                failReason = 3
                findViewById<LinearLayout>(R.id.ll_remark).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_next).isEnabled = false
            }
        }

        findViewById<EditText>(R.id.et_remark).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(et: Editable?) {
                if (et != null) {
                    // Shows how many of 50 characters remain; for example, 12 typed characters
                    // show "38".
                    findViewById<TextView>(R.id.tv_size).text = (50 - et.length).toString()
                    // Next is enabled unless reason 3 is selected and the remark is empty. For
                    // example, reason 3 with "" gives false, and reason 3 with "a" gives true.
                    findViewById<Button>(R.id.btn_next).isEnabled = failReason != 3 || et.isNotEmpty()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        findViewById<Button>(R.id.btn_next).setOnClickListener {
            val param = SeekFailParam()
            param.orderSeekCatcherId = orderSeekCatcherId
            param.seekFailReason = failReason
            // For reasons 1 and 2, any typed remark is left out of the request.
            if (failReason == 3) {
                param.seekFaiRemark = findViewById<EditText>(R.id.et_remark).text.toString()
            }

            presenter.feedBack(mActivity, param)
        }
    }


    /**
     * Posting DDRefreshOrderEvent before finishing lets EventBus subscribers reload order data
     * after this screen closes.
     */
    override fun feedBackOk() {
        EventBus.getDefault().post(DDRefreshOrderEvent())
        this.finish()
    }
}
