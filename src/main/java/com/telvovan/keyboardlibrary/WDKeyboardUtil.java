/*
 * Controls a custom on-screen keyboard that takes the place of the system one for chosen EditText
 * fields. showKeyboard suppresses the system keyboard and waits 400 ms if it had to hide it. It
 * then makes the field current, loads the layout for the requested mode, notifies the state
 * listener and schedules a scroll. hideKeyboard reverses this and clears the current field. The
 * loaded keyboards, the current keyboard and keyboardMode are static, so PpKeyBoardView and
 * KeyboardActionListener read them directly and every instance shares them.
 */
package com.telvovan.keyboardlibrary;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;


import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class WDKeyboardUtil {
    /**
     * Keyboards built by loadKeyboardLayout: keyboardSymbols holds the layout for modes 1–5 and 8
     * loaded last, keyboardAbc the mode 6 layout and keyboardSymbol the mode 7 layout.
     * PpKeyBoardView compares against them to choose how to draw.
     */
    public static Keyboard keyboardSymbols;
    public static Keyboard keyboardSymbol;
    public static Keyboard keyboardAbc;
    /**
     * Set by setKeyboard; PpKeyBoardView reads it on every draw.
     */
    public static Keyboard currentKeyboard;
    private Context context;
    private Activity activity;
    PpKeyBoardView keyboardView;
    /**
     * Static and reset to 1 by each constructor, so creating a new instance changes the mode that
     * every other instance sees.
     */
    public static int keyboardMode = 1;
    /**
     * True while keyboardAbc's letters are upper case; toggleCase flips it and the mode-switch
     * keys clear it.
     */
    public boolean isShifted;
    public boolean isKeyboardShowing;
    /**
     * The field receiving keys; hideSystemKeyboard and showKeyboardFor set it, and hideKeyboard
     * clears it.
     */
    EditText currentEditText;

    InputFinishListener inputFinishListener;
    KeyBoardStateChangeListener stateChangeListener;
    private View keyboardContainer;
    private View panelView;
    /**
     * Target y for the scroll; a negative value means no scroll is scheduled.
     */
    int scrollOffset;
    ScrollView scrollView;
    private Handler scrollHandler;
    private Handler delayHandler;
    private View parentView;
    private View layoutView;

    private KeyboardView.OnKeyboardActionListener actionListener;

    public static Keyboard getCurrentKeyboard() {
        return currentKeyboard;
    }

    public WDKeyboardUtil(Context context, View layoutView) {
        this.layoutView = layoutView;
        this.context = context;
        keyboardMode = 1;
        KeyboardActionListener keyListener = new KeyboardActionListener();
        keyListener.keyboardUtil = this;
        this.actionListener = keyListener;
        this.scrollHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A scroll runs only if the message id still matches the focused field, so scrolls
                // queued for an earlier field are dropped. Scrolls that arrive after the keyboard
                // was hidden are dropped as well.
                if (currentEditText != null && msg.what == currentEditText.getId()) {
                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0, scrollOffset);
                    }
                }

            }
        };
    }

    /**
     * Makes the field current even when the custom keyboard is not shown. It returns true only if
     * the input method was active and actually hid a soft keyboard, and showKeyboard uses that
     * result to decide whether to wait.
     */
    public boolean hideSystemKeyboard(EditText ed) {
        this.currentEditText = ed;
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean handled = imm.isActive() && imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
        String methodName = null;
        // API 16+ and API 14–15 use different method names. Older versions, or a missing method,
        // fall back to setInputType(TYPE_NULL), which prevents any soft input for the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                // The method is looked up as a public method taking a boolean and called with
                // false. Of the failures, only a missing method falls back to TYPE_NULL; the
                // others are just printed.
                Method method = EditText.class.getMethod(methodName, new Class[]{Boolean.TYPE});
                method.setAccessible(true);
                method.invoke(ed, new Object[]{Boolean.valueOf(false)});
            } catch (NoSuchMethodException e) {
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return handled;
    }

    public boolean isKeyboardShowing() {
        return this.isKeyboardShowing;
    }

    public EditText getCurrentEditText() {
        return this.currentEditText;
    }

    /**
     * Registers a one-shot layout listener: after the next layout pass it sends a message tagged
     * with the field's id, delivered 500 ms later, and removes itself so it fires only once.
     */
    private void scrollToEditText(final EditText editText, int scrollOffset) {
        this.scrollOffset = scrollOffset;
        this.layoutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Message msg = new Message();
                msg.what = editText.getId();
                WDKeyboardUtil.this.scrollHandler.sendMessageDelayed(msg, 500L);
                WDKeyboardUtil.this.layoutView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }


    /**
     * Flips isShifted and relabels each letter key of keyboardAbc in place, moving its code by 32
     * to match: "a" with code 97 becomes "A" with code 65, and back again. Keys with no label, or
     * a label that isLetter rejects, are left unchanged.
     */
    final void toggleCase() {
        List<Keyboard.Key> keys = keyboardAbc.getKeys();
        Iterator<Keyboard.Key> iterator;
        Keyboard.Key key;
        if (this.isShifted) {
            this.isShifted = false;
            iterator = keys.iterator();

            while (iterator.hasNext()) {
                key = iterator.next();
                if (key.label != null && this.isLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        } else {
            this.isShifted = true;
            iterator = keys.iterator();

            while (iterator.hasNext()) {
                key = iterator.next();
                if (key.label != null && this.isLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        }

    }

    /**
     * The view is hidden while the layout is rebuilt and made visible again afterwards.
     * keyboardView must be set by loadKeyboardLayout, so the mode has to be one of 1–8.
     */
    public void showKeyboardView() {
        if (this.keyboardView != null) {
            this.keyboardView.setVisibility(View.GONE);
        }

        this.loadKeyboardLayout();
        this.isKeyboardShowing = true;
        this.keyboardView.setVisibility(View.VISIBLE);
    }

    private void initKeyboardView(int keyboardId) {
        // The context is cast to Activity here, so a context that is not an Activity throws
        // ClassCastException when the keyboard is first shown.
        this.activity = (Activity) this.context;
        // The view is found under parentView when one is set, otherwise in the activity, and the
        // id must name a PpKeyBoardView.
        if (this.parentView != null) {
            this.keyboardView = (PpKeyBoardView) this.parentView.findViewById(keyboardId);
        } else {
            this.keyboardView = (PpKeyBoardView) this.activity.findViewById(keyboardId);
        }

        this.keyboardView.setEnabled(true);
        this.keyboardView.setOnKeyboardActionListener(this.actionListener);
        this.keyboardView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE means KeyboardView never sees drag events.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Each call builds a new Keyboard from XML for the current mode and replaces the matching
     * static field, which drops any shift relabelling. Modes 1–5 and 8 use keyboard_view with
     * previews off, and modes 6 and 7 use keyboard_view_abc_sym with previews on. Any other mode
     * leaves keyboardView as it was.
     */
    private void loadKeyboardLayout() {
        if (keyboardMode == 1) {
            this.initKeyboardView(R.id.keyboard_view);
            this.keyboardView.setPreviewEnabled(false);
            this.keyboardSymbols = new Keyboard(this.context, R.xml.symbols);
            this.setKeyboard(this.keyboardSymbols);
        } else if (keyboardMode == 2) {
            this.initKeyboardView(R.id.keyboard_view);
            this.keyboardView.setPreviewEnabled(false);
            this.keyboardSymbols = new Keyboard(this.context, R.xml.symbols_finish);
            this.setKeyboard(this.keyboardSymbols);
        } else if (keyboardMode == 3) {
            this.initKeyboardView(R.id.keyboard_view);
            this.keyboardView.setPreviewEnabled(false);
            this.keyboardSymbols = new Keyboard(this.context, R.xml.symbols_point);
            this.setKeyboard(this.keyboardSymbols);
        } else if (keyboardMode == 4) {
            this.initKeyboardView(R.id.keyboard_view);
            this.keyboardView.setPreviewEnabled(false);
            this.keyboardSymbols = new Keyboard(this.context, R.xml.symbols_x);
            this.setKeyboard(this.keyboardSymbols);
        } else if (keyboardMode == 5) {
            this.initKeyboardView(R.id.keyboard_view);
            this.keyboardView.setPreviewEnabled(false);
            this.keyboardSymbols = new Keyboard(this.context, R.xml.symbols_next);
            this.setKeyboard(this.keyboardSymbols);
        } else if (keyboardMode == 6) {
            this.initKeyboardView(R.id.keyboard_view_abc_sym);
            this.keyboardView.setPreviewEnabled(true);
            this.keyboardAbc = new Keyboard(this.context, R.xml.symbols_abc);
            this.setKeyboard(this.keyboardAbc);
        } else if (keyboardMode == 7) {
            this.initKeyboardView(R.id.keyboard_view_abc_sym);
            this.keyboardView.setPreviewEnabled(true);
            this.keyboardSymbol = new Keyboard(this.context, R.xml.symbols_symbol);
            this.setKeyboard(this.keyboardSymbol);
        } else if (keyboardMode == 8) {
            this.initKeyboardView(R.id.keyboard_view);
            this.keyboardView.setPreviewEnabled(false);
            this.keyboardSymbols = new Keyboard(this.context, R.xml.symbols_num_abc);
            this.setKeyboard(this.keyboardSymbols);
        }

    }

    /**
     * currentKeyboard is set before the view gets the keyboard, so the redraw that follows finds
     * the new one in PpKeyBoardView.onDraw.
     */
    private void setKeyboard(Keyboard k) {
        currentKeyboard = k;
        this.keyboardView.setKeyboard(k);
    }

    public void hideKeyboard() {
        // Runs only while the keyboard is showing, so after the first call, repeated calls such as
        // the two from HideKeyboardTouchListener have no effect.
        if (this.isKeyboardShowing()) {
            if (this.panelView != null) {
                this.panelView.setVisibility(View.GONE);
            }

            if (this.stateChangeListener != null) {
                // State 2 means hidden; it is sent before currentEditText is cleared so the
                // listener still gets the field.
                this.stateChangeListener.onStateChanged(2, this.currentEditText);
            }

            this.isKeyboardShowing = false;
            this.hideKeyboardView();
            // Clearing the field lets a later tap on the same field reopen the keyboard through
            // KeyboardTouchListener.
            this.currentEditText = null;
        }

    }

    public void showKeyboard(final EditText editText, int mode, int scrollOffset) {
        // Nothing happens if the same field is already showing in the same mode; a different mode
        // on the same field reloads the layout.
        if (editText.equals(this.currentEditText) && this.isKeyboardShowing() && keyboardMode == mode) {
            return;
        }

        // The mode is stored now, before any delay, so that loadKeyboardLayout reads it later.
        keyboardMode = mode;
        this.scrollOffset = scrollOffset;
        if (this.panelView != null && this.panelView.getVisibility() == View.VISIBLE) {
            Log.d("WDKeyboardUtil", "visible");
        }

        // If a system keyboard was hidden, showing waits 400 ms; otherwise it happens at once.
        if (this.hideSystemKeyboard(editText)) {
            this.delayHandler = new Handler();
            this.delayHandler.postDelayed(new Runnable() {
                public void run() {
                    showKeyboardFor(editText);
                }
            }, 400L);
        } else {
            this.showKeyboardFor(editText);
        }

    }

    /**
     * Makes the field current, shows the panel and keyboard, sends state 1 (shown) and, for an
     * offset of 0 or more, schedules the scroll to the field. KeyboardActionListener passes -1 on
     * mode switches, so those switches do not scroll.
     */
    private void showKeyboardFor(EditText editText) {
        this.currentEditText = editText;
        if (this.panelView != null) {
            this.panelView.setVisibility(View.VISIBLE);
        }

        this.showKeyboardView();
        if (this.stateChangeListener != null) {
            this.stateChangeListener.onStateChanged(1, editText);
        }

        if (this.scrollOffset >= 0) {
            this.scrollToEditText(editText, this.scrollOffset);
        }

    }

    private void hideKeyboardView() {
        this.isKeyboardShowing = false;
        if (this.keyboardView != null && this.keyboardView.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the view's layout space, while the container is removed with GONE.
            this.keyboardView.setVisibility(View.INVISIBLE);
        }

        if (this.keyboardContainer != null) {
            this.keyboardContainer.setVisibility(View.GONE);
        }

    }

    /**
     * True when the lower-cased label occurs in the alphabet string, so any single letter a–z in
     * either case passes.
     */
    private boolean isLetter(String str) {
        String wordstr = "abcdefghijklmnopqrstuvwxyz";
        return wordstr.indexOf(str.toLowerCase()) > -1;
    }

    /**
     * code is KEYCODE_CANCEL for the cancel key, or the rightType value 4 or 5 for a KEYCODE_DONE
     * key.
     */
    public interface InputFinishListener {
        void onInputFinish(int code, EditText editText);
    }

    /**
     * state is 1 when the keyboard is shown for the field and 2 when it is hidden.
     */
    public interface KeyBoardStateChangeListener {
        void onStateChanged(int state, EditText editText);
    }

    /**
     * Click handler that hides the keyboard; its keyboardUtil field must be set before a click
     * arrives.
     */
    class finishListener implements View.OnClickListener {
        WDKeyboardUtil keyboardUtil;

        public void onClick(View v) {
            this.keyboardUtil.hideKeyboard();
        }
    }
}
