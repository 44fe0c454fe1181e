// Stand-in for the Kernal plate-recognition SDK's MemoryCameraActivity. There is no camera or
// recognition engine: the user types the plate number; confirming posts it as an UploadStartEvent
// (as a recognised plate is posted), and the UploadFinishEvent that answers it is shown on screen,
// ready for the next plate.
package com.kernal.plateid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.telvovan.libcore.model.UploadFinishEvent
import com.telvovan.libcore.model.UploadStartEvent
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MemoryCameraActivity : Activity() {
    private lateinit var tip: TextView
    private lateinit var confirm: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        val pad = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setPadding(pad, pad, pad, pad)
        tip = TextView(this)
        tip.text = "无法识别车牌，请输入车牌号"
        val input = EditText(this)
        input.hint = "车牌号"
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        input.isSingleLine = true
        confirm = Button(this)
        confirm.text = "确定"
        confirm.setOnClickListener {
            val plateNumber = input.text.toString().trim().uppercase()
            if (plateNumber.isEmpty()) {
                Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show()
            } else {
                tip.text = "正在上报：$plateNumber"
                confirm.isEnabled = false
                input.setText("")
                setResult(RESULT_OK, Intent().putExtra("plateNumber", plateNumber))
                val event = UploadStartEvent()
                event.plateNumber = plateNumber
                event.map = HashMap<String, RequestBody>()
                EventBus.getDefault().post(event)
            }
        }
        root.addView(tip)
        root.addView(input, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        root.addView(confirm)
        setContentView(root)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadFinish(event: UploadFinishEvent) {
        confirm.isEnabled = true
        tip.text = when {
            !event.isSuccess -> "上报失败，请重新识别"
            event.data?.matchStatus == 1 -> "${event.plateNumber} 匹配成功，线索已上报"
            else -> "${event.plateNumber} 暂无匹配的找车单，线索已上报"
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
