/*
 * Shows the verification state of two rows, a "find" row and a "receive" row, and fetches that
 * state again each time the screen resumes. onResume asks DDDataManager for a list of
 * AuthStatusBean, and onSuccess sets each row's icon, failure text, arrow and click listener from
 * one element of that list. The businessType of the first element decides which element feeds
 * which row. Rows whose status is 0 or 3 open DDAuthActivity with a "type" extra, plus a flag when
 * the other row's status is 1 or 2.
 */
package com.renrorex.dingding.ui.activity.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.AuthStatusBean
import com.telvovan.libcore.net.base.DDBaseSubscriber
import kotlinx.android.synthetic.main.activity_dd_auth_result.*

class DDAuthResultActivity : DDBaseActivity() {

    // Only the title is set here. Row contents are filled in onResume, so they are rebuilt when
    // the user comes back from DDAuthActivity.
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "实名认证"
    }

    // Because the request is made on every resume rather than once, a status changed in
    // DDAuthActivity shows up as soon as this screen is in front again.
    override fun onResume() {
        super.onResume()
        // The subscriber is bound to mActivity. Either onSuccess or onFail handles the response.
        DDDataManager.Instance(mActivity).authStatus().subscribe(object : DDBaseSubscriber<List<AuthStatusBean>>(mActivity) {

            // Handles three list shapes. A null or empty list resets both rows to the unverified
            // look. A list of exactly two elements is mapped onto the rows. A non-empty list of
            // any other size returns without touching any view.
            override fun onSuccess(data: List<AuthStatusBean>?) {
                if (data != null && data.isNotEmpty()) {
                    if (data.size == 2) {
                        // businessType 2 means data[0] holds the find row's status and data[1]
                        // holds the receive row's. businessType 3 swaps them, and any other value
                        // changes neither row. Example: [{businessType=3, authStatus=1},
                        // {authStatus=3}] shows receive as approved and find as failed with
                        // data[1].failReasonDesc.
                        if (data[0].businessType == 2) {
                            //已通过
                            if (data[0].authStatus == 1) {
                                iv_find.setImageResource(R.drawable.dd_ic_auth_ok)
                                tv_find_content.visibility = View.GONE
                                iv_find_arrow.visibility = View.GONE
                                // The empty listener replaces any listener set by an earlier
                                // response, so an approved row stops opening DDAuthActivity after
                                // a refresh.
                                rl_find.setOnClickListener { }
                                //认证中
                            } else if (data[0].authStatus == 2) {
                                // Status 2 looks like status 1 except for the icon. The row shows
                                // no reason text and no arrow and ignores taps.
                                iv_find.setImageResource(R.drawable.dd_ic_auth_ing)
                                tv_find_content.visibility = View.GONE
                                iv_find_arrow.visibility = View.GONE
                                rl_find.setOnClickListener { }
                                //认证失败
                            } else if (data[0].authStatus == 3) {
                                iv_find.setImageResource(R.drawable.dd_ic_auth_fail)
                                tv_find_content.visibility = View.VISIBLE
                                // failReasonDesc is shown only for status 3. The arrow stays
                                // hidden even though the row can be tapped.
                                tv_find_content.text = data[0].failReasonDesc
                                iv_find_arrow.visibility = View.GONE
                                rl_find.setOnClickListener {
                                    val intent = Intent(mActivity, DDAuthActivity::class.java)
                                    intent.putExtra("type", "find")
                                    // receiveOk is put only when the other row's status is 1 or 2.
                                    // For 0 or 3 the extra is left out rather than set to false.
                                    // The lambda reads the list captured from this response at the
                                    // moment of the tap.
                                    if (data[1].authStatus == 1 || data[1].authStatus == 2) {
                                        intent.putExtra("receiveOk", true)
                                    }
                                    startActivity(intent)
                                }
                                //未认证
                            } else if (data[0].authStatus == 0) {
                                // Status 0 only attaches the click handler. The icon, texts and
                                // arrow keep whatever the layout or an earlier response set.
                                rl_find.setOnClickListener {
                                    val intent = Intent(mActivity, DDAuthActivity::class.java)
                                    intent.putExtra("type", "find")
                                    if (data[1].authStatus == 1 || data[1].authStatus == 2) {
                                        intent.putExtra("receiveOk", true)
                                    }
                                    startActivity(intent)
                                }
                            }
                            // The receive row is updated on its own, after the find row, using the
                            // same four status codes. Its intent carries findOk, decided by
                            // data[0] in the same way.
                            if (data[1].authStatus == 1) {//已通过
                                iv_receive.setImageResource(R.drawable.dd_ic_auth_ok)
                                tv_receive_content.visibility = View.GONE
                                iv_receive_arrow.visibility = View.GONE
                                rl_receive.setOnClickListener { }
                            } else if (data[1].authStatus == 2) {//认证中
                                iv_receive.setImageResource(R.drawable.dd_ic_auth_ing)
                                tv_receive_content.visibility = View.GONE
                                iv_receive_arrow.visibility = View.GONE
                                rl_receive.setOnClickListener { }
                            } else if (data[1].authStatus == 3) {//认证失败
                                iv_receive.setImageResource(R.drawable.dd_ic_auth_fail)
                                tv_receive_content.visibility = View.VISIBLE
                                tv_receive_content.text = data[1].failReasonDesc
                                iv_receive_arrow.visibility = View.GONE
                                // Tapping a failed receive row starts DDAuthActivity with type
                                // "receive", so the user can submit it again.
                                rl_receive.setOnClickListener {
                                    val intent = Intent(mActivity, DDAuthActivity::class.java)
                                    intent.putExtra("type", "receive")
                                    if (data[0].authStatus == 1 || data[0].authStatus == 2) {
                                        intent.putExtra("findOk", true)
                                    }
                                    startActivity(intent)
                                }
                            } else if (data[1].authStatus == 0) {//未认证
                                rl_receive.setOnClickListener {
                                    val intent = Intent(mActivity, DDAuthActivity::class.java)
                                    intent.putExtra("type", "receive")
                                    if (data[0].authStatus == 1 || data[0].authStatus == 2) {
                                        intent.putExtra("findOk", true)
                                    }
                                    startActivity(intent)
                                }
                            }
                        } else if (data[0].businessType == 3) {
                            // These are the same status codes and view changes as in the
                            // find-first branch, only applied to the receive views.
                            if (data[0].authStatus == 1) {//已通过
                                iv_receive.setImageResource(R.drawable.dd_ic_auth_ok)
                                tv_receive_content.visibility = View.GONE
                                iv_receive_arrow.visibility = View.GONE
                                rl_receive.setOnClickListener { }
                            } else if (data[0].authStatus == 2) {//认证中
                                iv_receive.setImageResource(R.drawable.dd_ic_auth_ing)
                                tv_receive_content.visibility = View.GONE
                                iv_receive_arrow.visibility = View.GONE
                                rl_receive.setOnClickListener { }
                            } else if (data[0].authStatus == 3) {//认证失败
                                iv_receive.setImageResource(R.drawable.dd_ic_auth_fail)
                                tv_receive_content.visibility = View.VISIBLE
                                tv_receive_content.text = data[0].failReasonDesc
                                iv_receive_arrow.visibility = View.GONE
                                rl_receive.setOnClickListener {
                                    val intent = Intent(mActivity, DDAuthActivity::class.java)
                                    intent.putExtra("type", "receive")
                                    // findOk reflects the find row, which here is data[1].
                                    // Example: data[1].authStatus 2 (pending) puts findOk=true.
                                    if (data[1].authStatus == 1 || data[1].authStatus == 2) {
                                        intent.putExtra("findOk", true)
                                    }
                                    startActivity(intent)
                                }
                            } else if (data[0].authStatus == 0) {//未认证
                                rl_receive.setOnClickListener {
                                    val intent = Intent(mActivity, DDAuthActivity::class.java)
                                    intent.putExtra("type", "receive")
                                    if (data[1].authStatus == 1 || data[1].authStatus == 2) {
                                        intent.putExtra("findOk", true)
                                    }
                                    startActivity(intent)
                                }
                            }
                            // data[1] now drives the find row. data[0], the receive status,
                            // decides receiveOk on the find intent.
                            if (data[1].authStatus == 1) {//已通过
                                iv_find.setImageResource(R.drawable.dd_ic_auth_ok)
                                tv_find_content.visibility = View.GONE
                                iv_find_arrow.visibility = View.GONE
                                rl_find.setOnClickListener { }
                            } else if (data[1].authStatus == 2) {//认证中
                                iv_find.setImageResource(R.drawable.dd_ic_auth_ing)
                                tv_find_content.visibility = View.GONE
                                iv_find_arrow.visibility = View.GONE
                                rl_find.setOnClickListener { }
                            } else if (data[1].authStatus == 3) {//认证失败
                                iv_find.setImageResource(R.drawable.dd_ic_auth_fail)
                                tv_find_content.visibility = View.VISIBLE
                                tv_find_content.text = data[1].failReasonDesc
                                iv_find_arrow.visibility = View.GONE
                                // Tapping a failed find row starts DDAuthActivity with type
                                // "find", so the user can submit it again.
                                rl_find.setOnClickListener {
                                    val intent = Intent(mActivity, DDAuthActivity::class.java)
                                    intent.putExtra("type", "find")
                                    if (data[0].authStatus == 1 || data[0].authStatus == 2) {
                                        intent.putExtra("receiveOk", true)
                                    }
                                    startActivity(intent)
                                }
                            } else if (data[1].authStatus == 0) {//未认证
                                rl_find.setOnClickListener {
                                    val intent = Intent(mActivity, DDAuthActivity::class.java)
                                    intent.putExtra("type", "find")
                                    if (data[0].authStatus == 1 || data[0].authStatus == 2) {
                                        intent.putExtra("receiveOk", true)
                                    }
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                } else {
                    // Only this branch writes tv_find and tv_receive text and makes the arrows and
                    // content text visible. The two-element branches never restore them, so those
                    // views keep the layout defaults unless this branch ran earlier.
                    iv_find.setImageResource(R.drawable.dd_ic_auth_no)
                    iv_receive.setImageResource(R.drawable.dd_ic_auth_no)
                    tv_find.text = "点击认证"
                    tv_find_content.visibility = View.VISIBLE
                    iv_find_arrow.visibility = View.VISIBLE
                    tv_receive.text = "点击认证"
                    tv_receive_content.visibility = View.VISIBLE
                    iv_receive_arrow.visibility = View.VISIBLE
                    // The intent carries only the type. No receiveOk or findOk is sent because
                    // neither row has a known status.
                    rl_find.setOnClickListener {
                        val intent = Intent(mActivity, DDAuthActivity::class.java)
                        intent.putExtra("type", "find")
                        startActivity(intent)
                    }
                    rl_receive.setOnClickListener {
                        val intent = Intent(mActivity, DDAuthActivity::class.java)
                        intent.putExtra("type", "receive")
                        startActivity(intent)
                    }
                }
            }

            // A failure only shows the message as a toast. Views and listeners keep the state from
            // the last successful response, or the layout defaults.
            override fun onFail(code: Int, message: String?) {
                this@DDAuthResultActivity.showToast(message)
            }
        })
    }

    // This layout supplies the synthetic view references used above, such as iv_find,
    // tv_receive_content and rl_receive.
    override fun getContentViewLayoutID(): Int = R.layout.activity_dd_auth_result
}
