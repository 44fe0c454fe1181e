// Stand-in for the Kernal plate-recognition SDK's MemoryCameraActivity. There is no camera or
// recognition engine: the user types the plate number; confirming posts it as an UploadStartEvent
// (as a recognised plate is posted) and finishes with RESULT_OK and the extra "plateNumber".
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
import com.telvovan.libcore.model.UploadStartEvent
import org.greenrobot.eventbus.EventBus

class MemoryCameraActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pad = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setPadding(pad, pad, pad, pad)
        val tip = TextView(this)
        tip.text = "无法识别车牌，请输入车牌号"
        val input = EditText(this)
        input.hint = "车牌号"
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        input.isSingleLine = true
        val confirm = Button(this)
        confirm.text = "确定"
        confirm.setOnClickListener {
            val plateNumber = input.text.toString().trim().uppercase()
            if (plateNumber.isEmpty()) {
                Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show()
            } else {
                val event = UploadStartEvent()
                event.plateNumber = plateNumber
                event.map = HashMap()
                EventBus.getDefault().post(event)
                setResult(RESULT_OK, Intent().putExtra("plateNumber", plateNumber))
                finish()
            }
        }
        root.addView(tip)
        root.addView(input, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        root.addView(confirm)
        setContentView(root)
    }
}
