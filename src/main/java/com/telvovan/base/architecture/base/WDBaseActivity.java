/*
 * Base activity that turns its lifecycle callbacks into events on an Rx subject, so that
 * subscriptions can be bound to a chosen lifecycle stage and tie into the same event stream the
 * fragment bases use. onCreate runs in a fixed order. It sets the orientation, builds the system
 * bar helper and emits CREATE, then schedules lazyLoad for the first idle moment. After that it
 * sets the layout, which emits PRE_INFLATE, and calls initData and setEventListener. The loading,
 * toast and keyboard-hiding helpers are created on demand or held in fields, and touch-down events
 * outside the focused view can close the soft keyboard.
 */
package com.telvovan.base.architecture.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.MotionEvent;
import android.view.View;

import com.telvovan.autosystembar.SystemBarHelper;
import com.telvovan.base.architecture.framework.LifecycleProviderDelegate;
import com.telvovan.base.architecture.framework.lifecycle.ActivityLifecycle;
import com.telvovan.base.architecture.framework.lifecycle.IContextLifecycle;
import com.telvovan.base.architecture.framework.safe.support.SafelyAppCompatActivity;
import com.telvovan.base.architecture.utils.SoftKeyboardHelper;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The activity base class
 */

public abstract class WDBaseActivity extends SafelyAppCompatActivity implements  WDBaseUiCallBack,WDIBaseView{
    protected WDBaseUiDelegate uiDelegate;

    protected SystemBarHelper systemBarHelper;

    private SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper(this);

    /**
     * Receives every lifecycle event emitted below. Because it is a PublishSubject, a subscriber
     * only sees events emitted after it subscribes, so bindings made in initData never see CREATE.
     */
    protected final PublishSubject<IContextLifecycle> lifecycleSubject = PublishSubject.create();

    private LifecycleProviderDelegate lifecycleProviderDelegate = new LifecycleProviderDelegate();

    public Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sets the screen's direction state during initialization; -999 means portrait
        setRequestedOrientation(getCustomRequestedOrientation() != -999 ?
                getCustomRequestedOrientation() : 1);

        //The status bar and the navigation bar on the device are automatically set according to the current view
        systemBarHelper = new SystemBarHelper.Builder()
                .enableAutoSystemBar(true).into(this);
        mActivity = this;
        // CREATE is emitted after the orientation and system bars are set but before the layout is
        // set, so PRE_INFLATE from setContentView always follows it.
        lifecycleSubject.onNext(ActivityLifecycle.CREATE);
        // After initialization, call lazyLoad () to load the data
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                lazyLoad();
                // Returning false removes the handler after its first run. lazyLoad therefore runs
                // once, the first time the main queue has no pending messages, which is after
                // onCreate has returned.
                return false;
            }
        });

        //being determined whether you need to bind Layout
        if (getLayoutId() > 0) {
            // Going through the overridden setContentView emits PRE_INFLATE before inflation. A
            // layout id of 0 or less leaves setting the content to the subclass, and initData
            // still runs.
            setContentView(getLayoutId());
        }

        // initData and setEventListener run after the content is set, so views looked up with
        // findView here already exist.
        initData(savedInstanceState);
        setEventListener();
    }

    /**
     * 手动设置Content需要最大限度的确保执行{@link ActivityLifecycle#PRE_INFLATE}
     */
    @Override
    public void setContentView(int layoutResId) {
        // Content set by hand from a subclass still emits PRE_INFLATE just before the layout is
        // inflated.
        lifecycleSubject.onNext(ActivityLifecycle.PRE_INFLATE);
        super.setContentView(layoutResId);
    }

    protected WDUiDelegate getUiDelegate() {
        // Created lazily on first use, so showLoading or showToast work even before onResume.
        if (uiDelegate == null) {
            uiDelegate = WDBaseUiDelegate.create(this);
        }
        return uiDelegate;
    }

    protected SystemBarHelper getSystemBarHelper() {
        // Normally already built in onCreate; a new helper is built here only if this is asked for
        // before onCreate has run.
        if (systemBarHelper == null) {
            systemBarHelper = new SystemBarHelper.Builder()
                    .enableAutoSystemBar(true).into(this);
        }
        return systemBarHelper;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start-side events are emitted after super. PAUSE, STOP and DESTROY are emitted before
        // super, so streams bound to them end before the activity leaves its current state.
        lifecycleSubject.onNext(ActivityLifecycle.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityLifecycle.RESUME);
        getUiDelegate().resume();
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityLifecycle.PAUSE);
        super.onPause();
        getUiDelegate().pause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityLifecycle.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityLifecycle.DESTROY);
        super.onDestroy();
    }

    /**
     * /----------------------------------------------/
     * Lifecycle
     */

    @Override
    public <T> Observable.Transformer<T, T> bindUntilEvent(IContextLifecycle until) {
        return lifecycleProviderDelegate.bindUntilEvent(lifecycleSubject,until);
    }

    @Override
    public <T> Observable.Transformer<T, T> bindDefault() {
        // Ends at DESTROY, the last event this activity emits.
        return lifecycleProviderDelegate.bindUntilEvent(lifecycleSubject, ActivityLifecycle.DESTROY);
    }

    @Override
    public void executeWhen(Observable o, IContextLifecycle until) {
        lifecycleProviderDelegate.executeWhen(lifecycleSubject,o,until);
    }

    /**
     * /----------------------------------------------/
     * ViewMethod
     */

    @Override
    public void showLoading() {
        // The delegate's progress dialog gets an empty message.
        getUiDelegate().showLoading("");
    }

    @Override
    public void hideLoading() {
        getUiDelegate().hideLoading();
    }

    @Override
    public void showToast(String s) {
        getUiDelegate().showToast(s);
    }


    protected  <T extends View> T findView(int layoutId){
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment rather than here.
        return (T)findViewById(layoutId);
    }

    /**
     * /-----------------------------------------------/
     * DataMethodLoad
     */
    /**
     * If you need to load data, the data loaded into
     */
    protected void lazyLoad() {

    }

    /**
     * Customizes the screen orientation; -999 keeps the default portrait orientation
     *
     * @return the requested orientation, or -999 for the default
     */
    protected int getCustomRequestedOrientation() {
        // Any value other than -999 goes straight to setRequestedOrientation in onCreate. -999 is
        // replaced with 1, Android's portrait constant.
        return -999;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press of a gesture is checked. The event is always passed on to super,
        // so views still receive it whether or not the keyboard was hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //Get the current focus view
            View currentFocusView = getCurrentFocus();
            if (softKeyboardHelper == null) {
                softKeyboardHelper = new SoftKeyboardHelper(this);
            }
            //Soft keyboard should be concealed only when in the area outside the EditText
            if (softKeyboardHelper.isShouldHideInput(currentFocusView,ev)) {
                // softKeyboardHelper will determine if it needs to be closed
                softKeyboardHelper.hideSoftInput(currentFocusView.getWindowToken());
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Context getContext() {
        return this;
    }

}
