/*
 * Turns an RxJava stream of Result<T> into success and failure callbacks, and dismisses the
 * optional progress dialog on each event. Subclasses override onSuccess and onFailed. The default
 * onFailed toasts the result message or prints the throwable's stack trace.
 */
package com.telvovan.http

import android.content.Context
import android.widget.Toast
import com.telvovan.view.ProgressDialog
import rx.Subscriber

open class SimpleSubscriber<T> (val context: Context, val progressDialog: ProgressDialog?) : Subscriber<Result<T>>() {

    val TAG = "OkHttp"

    override fun onCompleted() {
        closeLoadingView()
    }

    override fun onError(e: Throwable) {
        closeLoadingView()
        onFailed(e, null)
    }

    override fun onNext(result: Result<T>) {
        closeLoadingView()
        // Only codes "0" and "2000" count as success; every other code reaches onFailed with a
        // null throwable.
        when (result.code) {
            "0" -> onSuccess(result)
            "2000" -> onSuccess(result)
            else -> onFailed(null, result)
        }
    }

    open fun onSuccess(result: Result<T>) {}

    open fun onFailed(error: Throwable?, result: Result<T>?) {
        if (result != null) {
            Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
        }
        error?.printStackTrace()
    }

    private fun closeLoadingView() {
        if (null == progressDialog) return
        progressDialog.dismiss()
    }
}
