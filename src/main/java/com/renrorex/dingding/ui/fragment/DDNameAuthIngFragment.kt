/*
 * Shows the authentication-in-progress screen from the dd_fragment_authing layout alone; initViews
 * binds nothing, and the presenter is a bare BasePresenter because no data is loaded or submitted
 * here.
 */
package com.renrorex.dingding.ui.fragment

import android.os.Bundle
import android.view.View

import com.renrorex.dingding.R
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView

class DDNameAuthIngFragment : AppBaseFragment<BasePresenter<IBaseView>>() {


    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_fragment_authing
    }

    override fun initViews(contentView: View?, savedInstanceState: Bundle?) {


    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun createPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }


}
