/*
 * Contract for the main screen: the view is told when the update check succeeds, and the presenter
 * supplies Cordova setup, the update check and the user-info fetch, each given the hosting
 * Activity.
 */
package com.renrorex.dingding.ui.activity.main

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView

interface DDMainContract {
    interface  DDMainView : WDIBaseView{
        fun updateSuccess()

    }

    public abstract class DDMainPresenter(view: DDMainContract.DDMainView) : WDBasePresenter<DDMainView>(view){
        abstract fun initCordova(context : Activity)
        abstract fun initUpdate(context : Activity)
        abstract fun getUserInfo(context : Activity)

    }
}
