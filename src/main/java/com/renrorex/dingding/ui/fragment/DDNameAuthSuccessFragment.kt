/*
 * Shows the successful name-authentication screen, filling the name, ID card number and
 * organization views from values cached in SpfUtils. Each of the three views is set only when its
 * stored value is non-empty, so a missing key leaves that view with the layout's default text.
 */
package com.renrorex.dingding.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDSpfKey
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.util.SpfUtils

import kotlinx.android.synthetic.main.dd_fragment_success.*

class DDNameAuthSuccessFragment : AppBaseFragment<BasePresenter<IBaseView>>() {


    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_fragment_success
    }


    override fun initViews(contentView: View?, savedInstanceState: Bundle?) {

        // Each value is fetched twice, first for the emptiness check with "" as the default, then
        // cast to String? for setText.
        if(!TextUtils.isEmpty(SpfUtils.getInstance().get(DDSpfKey.MEMBERNAME,""))){
            tv_name.setText(SpfUtils.getInstance().get(DDSpfKey.MEMBERNAME,"") as String?)
        }
        if(!TextUtils.isEmpty(SpfUtils.getInstance().get(DDSpfKey.IDCARDNO,""))){
            tv_idNo.setText(SpfUtils.getInstance().get(DDSpfKey.IDCARDNO,"") as String?)
        }
        if(!TextUtils.isEmpty(SpfUtils.getInstance().get(DDSpfKey.ORGANIZATIONNAME,""))){
            tv_company.setText(SpfUtils.getInstance().get(DDSpfKey.ORGANIZATIONNAME,"") as String?)
        }



    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    // No loading or submitting happens here, so a plain BasePresenter only satisfies the base
    // class.
    override fun createPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }


}
