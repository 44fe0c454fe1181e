/*
 * Shows the failed name-authentication screen. Its button posts a DDAuthAgainEvent on the default
 * EventBus, so whichever subscriber handles re-authentication can react. The message view shows
 * the cached audit failure reason when one is stored.
 */
package com.renrorex.dingding.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.DDAuthAgainEvent
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.util.SpfUtils

import kotlinx.android.synthetic.main.dd_fragment_fail.*
import org.greenrobot.eventbus.EventBus

class DDNameAuthFailFragment : AppBaseFragment<BasePresenter<IBaseView>>() {


    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_fragment_fail
    }

    override fun initViews(contentView: View?, savedInstanceState: Bundle?) {
        btn_next.setOnClickListener {
            //重新认证
            EventBus.getDefault().post(DDAuthAgainEvent())

        }
        // The reason is read from SpfUtils twice, once for the check and once for display; if it
        // is empty, tv_msg keeps the layout's own text.
        if(!TextUtils.isEmpty(SpfUtils.getInstance().get(DDSpfKey.AUDITFAILREASON,""))){
            tv_msg.setText(SpfUtils.getInstance().get(DDSpfKey.AUDITFAILREASON,"") as String?)
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun createPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }


}
