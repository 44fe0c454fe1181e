/*
 * An edit text that keeps the cursor pinned to the end of its text and swallows a touch-down
 * arriving within 500 ms of the previous one.
 */
package com.renrorex.dingding.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        //光标始终固定在文本末尾
        setSelection(getText().length());
    }

    /**
     * Time of the most recent ACTION_DOWN in milliseconds; starts at 0, so the first tap always
     * passes.
     */
    private long lastTime = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // Downs at 1000, 1300 and 1700 ms: the second is 300 ms after the first and the third
            // 400 ms after the second, so both are consumed, since each swallowed tap also resets
            // lastTime.
            if(currentTime - lastTime < 500) {
                lastTime = currentTime;
                return true;
            }
            lastTime = currentTime;
        }
        return super.onTouchEvent(event);
    }

}
