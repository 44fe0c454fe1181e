/*
 * Asks the user to confirm clearing the search history. On confirm, it empties the activity's
 * shared history list, saves the empty list to preferences under SEARCH_HISTORY, and refreshes the
 * adapter that shows it.
 */
package com.renrorex.dingding.ui.activity.search

import android.support.v4.content.ContextCompat
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.DDSpfKey
import com.privezo.library.ios.IosDialogBuilder

internal class ClearHistoryClickListener(private val activity: DDSearchActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        IosDialogBuilder()
                .setTitle("温馨提醒")
                .setMessage("确认清空搜索历史")
                .setCommit("确认")
                .setCommitColor(ContextCompat.getColor(activity.context, R.color.common_fda700))
                .setCancel("取消")
                .setCancelColor(ContextCompat.getColor(activity.context, R.color.common_999999))
                .setCommitListener { dialog, which ->
                    activity.list.clear()
                    // The list is cleared in place because the adapter holds this same object.
                    // Saving it keeps the stored history in step with the screen.
                    DDDataManager.Instance(activity.context).spfHelper.saveData(DDSpfKey.SEARCH_HISTORY, activity.list)
                    // This throws if the activity has not yet built its adapter.
                    activity.adapter!!.notifyDataSetChanged()
                }
                .show(activity)
    }
}
