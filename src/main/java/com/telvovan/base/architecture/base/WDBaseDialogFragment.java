/*
 * Base dialog fragment that emits its lifecycle as events on an Rx subject, the same way the
 * activity base does, and adds a first-visible / visible / invisible callback scheme driven by
 * visibility hints, resume and pause. When a layout id is given, it inflates that layout into a
 * dialog window without a title and then lets subclasses adjust the window. Loading and toast
 * calls go through a lazily created UI delegate built on the host activity. The system bar helper
 * is borrowed from the host, which therefore has to be a WDBaseActivity while the fragment is
 * attached.
 */
package com.telvovan.base.architecture.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.telvovan.autosystembar.SystemBarHelper;
import com.telvovan.base.architecture.framework.LifecycleProviderDelegate;
import com.telvovan.base.architecture.framework.lifecycle.FragmentLifecycle;
import com.telvovan.base.architecture.framework.lifecycle.IContextLifecycle;
import com.telvovan.base.architecture.framework.safe.support.SafelySupportDialogFragment;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The base class of dialogfragment
 */

public abstract class WDBaseDialogFragment extends SafelySupportDialogFragment
        implements WDBaseUiCallBack,WDIBaseView{

    /**
     * Holds the runtime subclass's simple name from onCreate onward; it is null before that.
     */
    public String CLASS_NAME=null;

    /**
     * Performing ui operations
     */
    protected WDBaseUiDelegate uiDelegate;

    protected Activity mActivity;

    //lazyLoad
    private boolean isFirstResume = true;

    /**
     * Cleared by the first visible hint, which goes to initPrepare instead of onUserVisible.
     */
    private boolean isFirstVisibleHint = true;

    /**
     * Set by onFirstUserVisible so that later initPrepare calls do not fire it again.
     */
    private boolean isFirstVisible = false;

    /**
     * Cleared by the first hidden hint, which calls onFirstUserInvisible instead of
     * onUserInvisible.
     */
    private boolean isFirstInvisible = true;

    /**
     * The first initPrepare call only sets this flag; only calls after that can fire
     * onFirstUserVisible.
     */
    private boolean isPrepared = false;


    protected final PublishSubject<IContextLifecycle> lifecycleSubject = PublishSubject.create();
    protected LifecycleProviderDelegate lifecycleProviderDelegate = new LifecycleProviderDelegate();


    /**
     * /----------------------------------------------/
     * fragment base life cycle
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            // mActivity is set only for Activity contexts and is cleared in onDetach, so
            // getSystemBarHelper works only between attach and detach.
            mActivity=(Activity)context;
        }
        lifecycleSubject.onNext(FragmentLifecycle.ATTACH);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLASS_NAME=this.getClass().getSimpleName();
        lifecycleSubject.onNext(FragmentLifecycle.CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lifecycleSubject.onNext(FragmentLifecycle.PRE_INFLATE);

        if (getLayoutId() != 0) {
            // The dialog window must already exist here. requestFeature has to run before any
            // content is added, which is why it comes before inflation.
            final Window window = getDialog().getWindow();
            //Do not display the title bar
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // The content frame is passed as the parent only so the root's layout params get
            // resolved. With attachToRoot false, adding the view is left to the dialog framework.
            View rootView = inflater.inflate(getLayoutId(),(ViewGroup)window.findViewById(android.R.id.content),false);
            setupWindowAttr(rootView);
            return rootView;
        } else {
            // With a layout id of 0, the default DialogFragment view handling applies.
            return super.onCreateView(inflater, container, savedInstanceState);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Initialization coming
        initPrepare();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentLifecycle.VIEW_CREATED);
        // initData and setEventListener run after VIEW_CREATED is emitted, with the inflated view
        // already in place.
        initData(savedInstanceState);
        setEventListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentLifecycle.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped, so onUserVisible reports only returns, such as after a
        // pause. Every pause calls onUserInvisible.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            onUserVisible();
        }

        lifecycleSubject.onNext(FragmentLifecycle.RESUME);
        getUiDelegate().resume();
    }


    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentLifecycle.PAUSE);
        super.onPause();
        onUserInvisible();
        getUiDelegate().pause();
    }


    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentLifecycle.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentLifecycle.DESTROY_VIEW);
        super.onDestroyView();
        // The UI delegate is torn down together with the view, not at onDestroy.
        getUiDelegate().destory();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentLifecycle.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentLifecycle.DETACH);
        super.onDetach();
        mActivity=null;
    }



    /**
     * 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visible and hidden hints each have a one-time first branch. After that, hints map to
        // onUserVisible and onUserInvisible.
        if (isVisibleToUser) {
            if (isFirstVisibleHint) {
                isFirstVisibleHint = false;
                initPrepare();
            } else {
                this.onUserVisible();
            }
        } else {
            if(isFirstInvisible){
                isFirstInvisible=false;
                this.onFirstUserInvisible();
            }else{
                this.onUserInvisible();
            }
        }
    }


    /**
     * The method is that the preparation work is completed after the preparation method can load data
     */
    private synchronized void initPrepare() {
        // onActivityCreated and the first visible hint each call this, and whichever comes second
        // fires onFirstUserVisible. For example, if the hint arrives first, it only marks the
        // fragment prepared, and onActivityCreated then fires the load. Without a visible hint,
        // the load is never fired from here.
        if (isPrepared) {
            if(!isFirstVisible){
                this.onFirstUserVisible();
            }
        } else {
            isPrepared = true;
        }
    }

    /**
     * onFirstUserVisible Is generally used to make onFirstUserVisible as the lazy loading approach
     * here only in the operation does not affect the user operation.
     */
    protected void onFirstUserVisible() {
        // Overrides should call super so that isFirstVisible stops later initPrepare calls from
        // loading again.
        isFirstVisible = true;
    }


    protected void onUserVisible() {

    }
    protected void onFirstUserInvisible() {
    }

    protected void onUserInvisible() {
    }

    /**
     * Set a few window properties
     */
    protected void setupWindowAttr(View rootView){

    }


    protected  <T extends View> T findView( View rootView,int layoutId){
        return (T)rootView.findViewById(layoutId);
    }

    protected WDUiDelegate getUiDelegate() {
        if (uiDelegate == null) {
            // The delegate is built from getContext, which returns the host activity, so the
            // fragment has to be attached when it is first used.
            uiDelegate = WDBaseUiDelegate.create(getContext());
        }
        return uiDelegate;
    }

    protected SystemBarHelper getSystemBarHelper() {
        return ((WDBaseActivity)mActivity).getSystemBarHelper();
    }

    @Override
    public void showLoading() {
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

    @Override
    public Context getContext() {
        // Returns the host activity instead of the framework's context; it is null while the
        // fragment is not attached.
        return getActivity();
    }

    @Override
    public <T> Observable.Transformer<T, T> bindUntilEvent(IContextLifecycle until) {
        return lifecycleProviderDelegate.bindUntilEvent(lifecycleSubject,until);
    }

    @Override
    public <T> Observable.Transformer<T, T> bindDefault() {
        // Ends at DESTROY, which comes after DESTROY_VIEW, so streams bound this way keep running
        // between view teardown and destroy.
        return lifecycleProviderDelegate.bindUntilEvent(lifecycleSubject, FragmentLifecycle.DESTROY);
    }

    @Override
    public void executeWhen(Observable o, IContextLifecycle until) {
        lifecycleProviderDelegate.executeWhen(lifecycleSubject,o,until);
    }
}
