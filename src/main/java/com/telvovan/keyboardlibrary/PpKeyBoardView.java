/*
 * Keyboard view that draws custom key backgrounds and labels on top of the standard rendering.
 * Each onDraw reads the static current keyboard from WDKeyboardUtil and compares it with the
 * static symbols, letter and symbol keyboards to choose one of three background routines for every
 * key. Those routines call drawKeyDrawable and then, for most keys, drawKeyLabel. While the
 * symbols keyboard is drawn, the view also records rightType from its function keys, which
 * KeyboardActionListener reads when KEYCODE_DONE is pressed.
 */
package com.telvovan.keyboardlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import java.util.Iterator;
import java.util.List;

public class PpKeyBoardView extends KeyboardView {
   private int screenHeight;
   private Context context;
   /**
    * Static copy of WDKeyboardUtil's current keyboard, refreshed at the start of each onDraw and
    * read by drawKeyLabel to pick its label style.
    */
   private static Keyboard currentKeyboard;
   private float density;
   /**
    * Starts at 1 and changes only while the symbols keyboard is being drawn.
    */
   private int rightType = 1;

   public PpKeyBoardView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
      this.screenHeight = dm.heightPixels;
      this.density = this.context.getResources().getDisplayMetrics().density;
   }

   public PpKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.context = context;
      DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
      this.screenHeight = dm.heightPixels;
      this.density = this.context.getResources().getDisplayMetrics().density;
   }

   public void onDraw(Canvas canvas) {
      // The standard drawing runs first, so the backgrounds and labels drawn below cover it.
      super.onDraw(canvas);
      currentKeyboard = WDKeyboardUtil.getCurrentKeyboard();
      List<Keyboard.Key> keys = currentKeyboard.getKeys();
      Iterator<Keyboard.Key> iterator = keys.iterator();

      while(iterator.hasNext()) {
         Keyboard.Key key = iterator.next();
         // equals is checked against the three static keyboards in order; a keyboard that matches
         // none of them gets no extra drawing.
         if(currentKeyboard.equals(WDKeyboardUtil.keyboardSymbols)) {
            this.updateRightType(key);
            this.drawKeyBackgrounds(key, canvas);
         } else if(currentKeyboard.equals(WDKeyboardUtil.keyboardAbc)) {
            this.drawAbcKeyBackgrounds(key, canvas);
         } else if(currentKeyboard.equals(WDKeyboardUtil.keyboardSymbol)) {
            this.drawSymbolKeyBackgrounds(key, canvas);
         }
      }

   }

   private void drawKeyBackgrounds(Keyboard.Key key, Canvas canvas) {
      // The KEYCODE_CANCEL key gets its pull background only when it has no label and is drawn
      // as an icon.
      if(key.codes[0] == Keyboard.KEYCODE_DELETE) {
         this.drawKeyDrawable(R.drawable.btn_keyboard_key_num_delete, canvas, key);
         // The icon is replaced on every draw; since drawKeyLabel prefers a label, the icon is
         // drawn only when the delete key has no label.
         key.icon = ContextCompat.getDrawable(this.context, R.mipmap.abc_delete);
         this.drawKeyLabel(canvas, key);
      }

      if(key.codes[0] == Keyboard.KEYCODE_CANCEL && key.label == null) {
         this.drawKeyDrawable(R.drawable.btn_keyboard_key_pull, canvas, key);
         this.drawKeyLabel(canvas, key);
      }

      // Right-hand function keys. A KEYCODE_DONE key gets this background only when it has a
      // label.
      if(key.codes[0] == 0 || key.codes[0] == 741741 || key.codes[0] == 88 || key.codes[0] == Keyboard.KEYCODE_DONE && key.label != null || key.codes[0] == 46) {
         this.drawKeyDrawable(R.drawable.btn_keyboard_key2, canvas, key);
         this.drawKeyLabel(canvas, key);
      }

   }

   /**
    * Letter keyboard: delete, shift, the mode-switch keys and space each get their own background,
    * and space gets no label drawn here.
    */
   private void drawAbcKeyBackgrounds(Keyboard.Key key, Canvas canvas) {
      if(key.codes[0] == Keyboard.KEYCODE_DELETE) {
         this.drawKeyDrawable(R.drawable.btn_keyboard_key_delete, canvas, key);
         this.drawKeyLabel(canvas, key);
      }

      // 123123 and 789789 are the mode-switch codes that KeyboardActionListener handles.
      if(key.codes[0] == Keyboard.KEYCODE_SHIFT) {
         this.drawKeyDrawable(R.drawable.btn_keyboard_key_shift, canvas, key);
         this.drawKeyLabel(canvas, key);
      }

      if(key.codes[0] == 123123 || key.codes[0] == 789789) {
         this.drawKeyDrawable(R.drawable.btn_keyboard_key_123, canvas, key);
         this.drawKeyLabel(canvas, key);
      }

      if(key.codes[0] == 32) {
         this.drawKeyDrawable(R.drawable.btn_keyboard_key_space, canvas, key);
      }

   }

   private void drawSymbolKeyBackgrounds(Keyboard.Key key, Canvas canvas) {
      // Symbol keyboard: the two mode-switch keys get the change background and a label, while
      // delete gets a background only.
      if(key.codes[0] == 123123 || key.codes[0] == 456456) {
         this.drawKeyDrawable(R.drawable.btn_keyboard_key_change, canvas, key);
         this.drawKeyLabel(canvas, key);
      }

      if(key.codes[0] == Keyboard.KEYCODE_DELETE) {
         this.drawKeyDrawable(R.drawable.btn_keyboard_key_delete, canvas, key);
      }

   }

   private void drawKeyDrawable(int drawableRes, Canvas canvas, Keyboard.Key key) {
      Drawable drawable = this.context.getResources().getDrawable(drawableRes);
      int[] state = key.getCurrentDrawableState();
      // A freshly loaded drawable is in its default state, so keys with code 0 do not follow their
      // pressed state.
      if(key.codes[0] != 0) {
         drawable.setState(state);
      }

      drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
      drawable.draw(canvas);
   }

   /**
    * The last matching key in iteration order decides the value. KEYCODE_DONE keys on the symbols
    * keyboard need a label here; the value read is one of the two literal labels below.
    * KeyboardActionListener reads the result when KEYCODE_DONE is pressed: 4 hides and reports, 5
    * only reports.
    */
   private void updateRightType(Keyboard.Key key) {
      // Codes 0, 88 and 46 map to 1, 2 and 3; a key with any other code leaves the value as it
      // was.
      if(key.codes[0] == 0) {
         this.rightType = 1;
      } else if(key.codes[0] == 88) {
         this.rightType = 2;
      } else if(key.codes[0] == 46) {
         this.rightType = 3;
      } else if(key.codes[0] == Keyboard.KEYCODE_DONE && key.label.equals("完成")) {
         this.rightType = 4;
      } else if(key.codes[0] == Keyboard.KEYCODE_DONE && key.label.equals("下一项")) {
         this.rightType = 5;
      }

   }

   public int getRightType() {
      return this.rightType;
   }

   private void drawKeyLabel(Canvas canvas, Keyboard.Key key) {
      Rect rect = new Rect();
      Paint paint = new Paint();
      paint.setTextAlign(Paint.Align.CENTER);
      // Code 46 uses a fixed 70 px text size; other keys use 15 dip converted by dipToPx.
      if(key.codes[0] == 46) {
         paint.setTextSize(70.0F);
      } else {
         paint.setTextSize(dipToPx(this.context, 15.0F));
      }

      paint.setAntiAlias(true);
      paint.setColor(Color.BLACK);
      // Only the symbols branch draws icons. The letter branch skips keys without a label, and the
      // symbol branch needs every key it is given to have one.
      if(currentKeyboard.equals(WDKeyboardUtil.keyboardSymbols)) {
         if(key.label != null) {
            paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), rect);
            // The baseline is the key centre plus half the text height, which centres the glyphs
            // vertically: for a key at y 100 with height 80 and text 20 px tall, the baseline is
            // 150.
            canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + key.height / 2 + rect.height() / 2, paint);
         } else if(key.codes[0] == Keyboard.KEYCODE_CANCEL) {
            // The icon fills the middle tenth of the width and the middle quarter of the height,
            // so a 200×80 key at (0,0) gets bounds 90,30 to 110,50.
            key.icon.setBounds(key.x + key.width * 9 / 20, key.y + key.height * 3 / 8, key.x + key.width * 11 / 20, key.y + key.height * 5 / 8);
            key.icon.draw(canvas);
         } else if(key.codes[0] == Keyboard.KEYCODE_DELETE) {
            key.icon.setBounds(key.x + (int)(0.4D * key.width), key.y + (int)(0.328D * key.height), key.x + (int)(0.6D * key.width), key.y + (int)(0.672D * key.height));
            key.icon.draw(canvas);
         } else if(key.codes[0] == 48) {
            ;
         }
      } else if(currentKeyboard.equals(WDKeyboardUtil.keyboardAbc)) {
         if(key.label != null) {
            paint.setColor(this.context.getResources().getColor(R.color.color_3c3c3c));
            paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), rect);
            canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + key.height / 2 + rect.height() / 2, paint);
         }
      } else if(currentKeyboard.equals(WDKeyboardUtil.keyboardSymbol)) {
         paint.setColor(this.context.getResources().getColor(R.color.color_3c3c3c));
         paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), rect);
         canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + key.height / 2 + rect.height() / 2, paint);
      }

   }

   /**
    * Rounds to the nearest pixel: 15 dip at density 2.0 gives 15 × 2 + 0.5 = 30.5, truncated to
    * 30.
    */
   public static int dipToPx(Context context, float dip) {
      return (int)(dip * context.getResources().getDisplayMetrics().density + 0.5F);
   }
}
