/*
 * Loads one page of list items for a found-list screen by picking one of three DDDataManager
 * queries from a type code, then passes the outcome to the view. Every query asks for pages of 10
 * items, and every view callback runs through safeExecute. A result with data goes to queryOk; a
 * null result or a failure goes to queryFail. Each callback also carries page == 1 as a flag
 * marking a first-page load. bindView and unbindView are tied to the CREATE and DESTROY lifecycle
 * events and attach and detach the view.
 */
package com.renrorex.dingding.ui.fragment.foundlist

import android.content.Context

import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.CommonPageParam
import com.telvovan.libcore.model.TitleListBean
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDFoundListPresenterImpl constructor(view: DDFoundListContract.DDFoundListView) : DDFoundListContract.DDFountListPresenter(view) {
    /**
     * The type picks the source: 1 calls getTitle, 2 calls seekNotice and 3 calls collectNotice.
     * Any other value sends no request and calls nothing on the view.
     */
    override fun discoverQuery(context: Context, page: Int, type: Int) {
        if (type == 1) {
            // CommonPageParam(page, 10) asks for page size 10, so page 3 asks for the third block
            // of 10 items, and only page 1 sets the first-page flag to true.
            DDDataManager.Instance(context).getTitle(CommonPageParam(page, 10)).subscribe(object : DDBaseSubscriber<TitleListBean>(context) {

                override fun onSuccess(data: TitleListBean?) {
                    if (data != null) {
                        view.safeExecute {
                            it.queryOk(page == 1, data)
                        }
                    } else {
                        view.safeExecute {
                            // A successful call with a null body is reported as a failure with
                            // code -1 and a fixed message, unlike onFail, which passes on the code
                            // it receives.
                            it.queryFail(-1, page == 1, "暂无新闻公告")
                        }
                    }
                }

                override fun onFail(code: Int, message: String) {
                    view.safeExecute {
                        it.showToast(message)
                        // A failure shows the message as a toast first, then reports the same code
                        // and message through queryFail.
                        it.queryFail(code, page == 1, message)
                    }
                }
            })
        } else if (type == 2) {
            DDDataManager.Instance(context).seekNotice(CommonPageParam(page, 10)).subscribe(object : DDBaseSubscriber<TitleListBean>(context) {

                override fun onSuccess(data: TitleListBean?) {
                    if (data != null) {
                        view.safeExecute {
                            it.queryOk(page == 1, data)
                        }
                    } else {
                        view.safeExecute {
                            it.queryFail(-1, page == 1, "暂无新闻公告")
                        }
                    }
                }

                override fun onFail(code: Int, message: String) {
                    view.safeExecute {
                        it.showToast(message)
                        it.queryFail(code, page == 1, message)
                    }
                }
            })
        }else if (type == 3) {
            DDDataManager.Instance(context).collectNotice(CommonPageParam(page, 10)).subscribe(object : DDBaseSubscriber<TitleListBean>(context) {

                override fun onSuccess(data: TitleListBean?) {
                    if (data != null) {
                        view.safeExecute {
                            it.queryOk(page == 1, data)
                        }
                    } else {
                        view.safeExecute {
                            it.queryFail(-1, page == 1, "暂无新闻公告")
                        }
                    }
                }

                override fun onFail(code: Int, message: String) {
                    view.safeExecute {
                        it.showToast(message)
                        it.queryFail(code, page == 1, message)
                    }
                }
            })
        }
    }

    /**
     * Runs on the CREATE event to attach the view, and unbindView detaches it again on DESTROY.
     */
    @AutoLifecycleEvent(common= CommonLifecycle.CREATE)
    fun bindView(){
        attachView()
    }

    @AutoLifecycleEvent(common= CommonLifecycle.DESTROY)
    fun unbindView(){
        detachView()
    }
}
