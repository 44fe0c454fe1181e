package com.telvovan.keyboardlibrary;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Opens the custom keyboard when an EditText is tapped. It must only be set on EditText views
 * because of the casts below.
 */
public class KeyboardTouchListener implements View.OnTouchListener {
   private WDKeyboardUtil keyboardUtil;
   private int keyboardType;
   private int scrollOffset;

   public KeyboardTouchListener() {
   }

   public KeyboardTouchListener(WDKeyboardUtil keyboardUtil, int keyboardType, int scrollOffset) {
      this.keyboardUtil = keyboardUtil;
      this.keyboardType = keyboardType;
      this.scrollOffset = scrollOffset;
   }

   public boolean onTouch(View v, MotionEvent event) {
      // Fields are compared by view id, so a different field (or no field yet) opens the keyboard.
      // Tapping the current field again only keeps the system keyboard suppressed.
      if(event.getAction() == MotionEvent.ACTION_UP) {
         if(this.keyboardUtil != null && this.keyboardUtil.getCurrentEditText() != null && v.getId() != this.keyboardUtil.getCurrentEditText().getId()) {
            this.keyboardUtil.showKeyboard((EditText)v, this.keyboardType, this.scrollOffset);
         } else if(this.keyboardUtil != null && this.keyboardUtil.getCurrentEditText() == null) {
            this.keyboardUtil.showKeyboard((EditText)v, this.keyboardType, this.scrollOffset);
         } else if(this.keyboardUtil != null) {
            this.keyboardUtil.hideSystemKeyboard((EditText)v);
         }
      }

      // Returning false lets the EditText still take focus and place the cursor.
      return false;
   }
}
