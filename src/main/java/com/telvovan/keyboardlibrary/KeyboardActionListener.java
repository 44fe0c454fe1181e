/*
 * Key handler for the custom keyboard view: it edits the current field's text at its cursor,
 * switches keyboard modes through WDKeyboardUtil.showKeyboard, and reports finish keys to the
 * InputFinishListener. It reads and writes shared state on its WDKeyboardUtil (current field,
 * shift flag, view) and the static keyboardMode, so keyboardUtil must be set before any key
 * arrives.
 */
package com.telvovan.keyboardlibrary;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

class KeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
    WDKeyboardUtil keyboardUtil;

    public void onPress(int primaryCode) {
        // Outside modes 1–5 and 8, previews are on except for shift, delete, the three mode-switch
        // codes and space (32); in those modes previews stay off for every key.
        if(WDKeyboardUtil.keyboardMode != 8 && WDKeyboardUtil.keyboardMode != 1 && WDKeyboardUtil.keyboardMode != 3 && WDKeyboardUtil.keyboardMode != 2 &&
                WDKeyboardUtil.keyboardMode != 5 && WDKeyboardUtil.keyboardMode != 4) {
            if(primaryCode == Keyboard.KEYCODE_SHIFT || primaryCode == Keyboard.KEYCODE_DELETE || primaryCode == 123123 ||
                    primaryCode == 456456 || primaryCode == 789789 || primaryCode == 32) {
                this.keyboardUtil.keyboardView.setPreviewEnabled(false);
            } else {
                this.keyboardUtil.keyboardView.setPreviewEnabled(true);
            }
        } else {
            this.keyboardUtil.keyboardView.setPreviewEnabled(false);
        }

    }

    public void onRelease(int primaryCode) {
        // Turns preview back on after shift is released, in any mode but 8.
        if(WDKeyboardUtil.keyboardMode != 8 && primaryCode == Keyboard.KEYCODE_SHIFT) {
            this.keyboardUtil.keyboardView.setPreviewEnabled(true);
        }

    }

    public void onKey(int primaryCode, int[] keyCodes) {
        // currentEditText must be non-null here. The field, its text and its cursor are read before
        // hideKeyboard clears it, so the finish listener still gets the edited field.
        EditText editText = this.keyboardUtil.currentEditText;
        Editable editable = this.keyboardUtil.currentEditText.getText();
        int start = this.keyboardUtil.currentEditText.getSelectionStart();
        if(primaryCode == Keyboard.KEYCODE_CANCEL) {
            this.keyboardUtil.hideKeyboard();
            if(this.keyboardUtil.inputFinishListener != null) {
                this.keyboardUtil.inputFinishListener.onInputFinish(primaryCode, editText);
            }
        } else if(primaryCode == Keyboard.KEYCODE_DELETE) {
            if(editable != null && editable.length() > 0 && start > 0) {
                // Removes the one character before the cursor: with "abcd" and the cursor at 3,
                // this deletes "c" and leaves "abd".
                editable.delete(start - 1, start);
            }
        } else if(primaryCode == Keyboard.KEYCODE_SHIFT) {
            // toggleCase relabels keyboardAbc's keys in place; setting the keyboard again makes
            // the view redraw them.
            this.keyboardUtil.toggleCase();
            this.keyboardUtil.keyboardView.setKeyboard(WDKeyboardUtil.keyboardAbc);
        } else if(primaryCode == Keyboard.KEYCODE_DONE) {
            // PpKeyBoardView recomputes rightType on each draw of the symbols keyboard. Type 4
            // hides the keyboard and then reports with the field captured above, while type 5
            // reports without hiding.
            if(this.keyboardUtil.keyboardView.getRightType() == 4) {
                this.keyboardUtil.hideKeyboard();
                if(this.keyboardUtil.inputFinishListener != null) {
                    this.keyboardUtil.inputFinishListener.onInputFinish(this.keyboardUtil.keyboardView.getRightType(), editText);
                }
            } else if(this.keyboardUtil.keyboardView.getRightType() == 5) {
                if(this.keyboardUtil.inputFinishListener != null) {
                    this.keyboardUtil.inputFinishListener.onInputFinish(this.keyboardUtil.keyboardView.getRightType(), this.keyboardUtil.currentEditText);
                }
            }
        } else if(primaryCode != 0) {
            // Mode-switch codes: 123123 opens mode 8, 456456 opens mode 6 and 789789 opens mode 7,
            // each resetting shift. The offset -1 skips scrolling, because showKeyboardFor scrolls
            // only for offsets of 0 or more.
            if(primaryCode == 123123) {
                this.keyboardUtil.isShifted = false;
                this.keyboardUtil.showKeyboard(this.keyboardUtil.currentEditText, 8, -1);
            } else if(primaryCode == 456456) {
                this.keyboardUtil.isShifted = false;
                this.keyboardUtil.showKeyboard(this.keyboardUtil.currentEditText, 6, -1);
            } else if(primaryCode == 789789) {
                this.keyboardUtil.isShifted = false;
                this.keyboardUtil.showKeyboard(this.keyboardUtil.currentEditText, 7, -1);
            } else if(primaryCode == 741741) {
                // 741741 also opens mode 6, but it keeps the current shift flag.
                this.keyboardUtil.showKeyboard(this.keyboardUtil.currentEditText, 6, -1);
            } else {
                // Any other code is inserted as the character with that value, so code 97 inserts
                // "a" at the cursor.
                editable.insert(start, Character.toString((char)primaryCode));
            }
        }

    }

    public void onText(CharSequence text) {
        if(this.keyboardUtil.currentEditText != null) {
            Editable editable = this.keyboardUtil.currentEditText.getText();
            int start = this.keyboardUtil.currentEditText.getSelectionStart();
            int end = this.keyboardUtil.currentEditText.getSelectionEnd();
            // Rebuilds the whole text with the given text placed at the selection start, then puts
            // the cursor at the old start plus one: for "ab|c" and text "x", the result is "abxc"
            // with the cursor at 3.
            String old = editable.subSequence(0, start).toString();
            old = old + text.toString();
            old = old + editable.subSequence(start, editable.length());
            this.keyboardUtil.currentEditText.setText(old);
            Selection.setSelection(this.keyboardUtil.currentEditText.getText(), start + 1);
        }

    }

    public void swipeLeft() {
    }

    public void swipeRight() {
    }

    public void swipeDown() {
    }

    public void swipeUp() {
    }
}
