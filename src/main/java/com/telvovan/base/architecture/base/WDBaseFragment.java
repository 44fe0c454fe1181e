/*
 * Base fragment that emits its lifecycle as events on an Rx subject, for binding subscriptions to
 * a lifecycle stage, and runs lazyLoad only once the fragment is both set up and shown through a
 * visible hint. The inflated root view is cached in a field and reused whenever the fragment's
 * view is rebuilt, after it is detached from its old parent. initData and setEventListener run
 * from onViewCreated. UI calls go through a lazily created delegate built on the host activity.
 * onUserVisible fires on every resume and on each visible hint after the first.
 */
package com.telvovan.base.architecture.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvovan.autosystembar.SystemBarHelper;
import com.telvovan.base.architecture.framework.LifecycleProviderDelegate;
import com.telvovan.base.architecture.framework.lifecycle.FragmentLifecycle;
import com.telvovan.base.architecture.framework.lifecycle.IContextLifecycle;
import com.telvovan.base.architecture.framework.safe.support.SafelySupportFragment;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The base class of fragment
 */

public abstract class WDBaseFragment extends SafelySupportFragment
        implements WDBaseUiCallBack, WDIBaseView{

    public String CLASS_NAME=null;

    /**
     * Performing ui operations
     */
    protected WDBaseUiDelegate uiDelegate;

    /**
     * Kept across onDestroyView, so a rebuilt view reuses the same inflated tree and the state of
     * its widgets.
     */
    protected View rootView;

    protected LayoutInflater layoutInflater;

    public Activity mActivity;

    protected final PublishSubject<IContextLifecycle> lifecycleSubject = PublishSubject.create();
    protected LifecycleProviderDelegate lifecycleProviderDelegate = new LifecycleProviderDelegate();


    //lazyLoad
    private boolean isFirstVisibleHint = true;

    /**
     * Set by the base lazyLoad; subclasses can read it to tell whether the first load has
     * happened.
     */
    protected boolean isFirstVisible = false;

    /**
     * The first initPrepare call only sets this flag; only a later call can trigger lazyLoad.
     */
    private boolean isPrepared = false;


    /**
     * /----------------------------------------------/
     * fragment base life cycle
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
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
        layoutInflater=inflater;
        if (rootView == null) {
            // A layout id of 0 or less leaves rootView null, so the fragment has no view and
            // onViewCreated is not called.
            if(getLayoutId() > 0) {
                rootView = inflater.inflate(getLayoutId(), null);
            }

        } else {
            // On rebuild, the cached view may still sit in its previous parent, and Android
            // refuses to add a view that already has one, so it is removed first.
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeView(rootView);
            }
        }
        return rootView;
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
        // Unlike the dialog base, this calls onUserVisible on every resume, including the first.
        onUserVisible();
        lifecycleSubject.onNext(FragmentLifecycle.RESUME);

        getUiDelegate().resume();
    }


    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentLifecycle.PAUSE);
        super.onPause();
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
        // Hidden hints are ignored here. Only the first visible hint goes to initPrepare; later
        // ones go to onUserVisible.
        if (isVisibleToUser) {
            if (isFirstVisibleHint) {
                isFirstVisibleHint = false;
                initPrepare();
            } else {
                this.onUserVisible();
            }
        }

    }


    /**
     * The method is that the preparation work is completed after the preparation method can load data
     */
    private synchronized void initPrepare() {
        // Reached from onActivityCreated and from the first visible hint, and whichever comes
        // second runs lazyLoad. For example, in a pager the hint may arrive first and mark the
        // fragment prepared, and onActivityCreated then loads.
        if (isPrepared) {
            if(!isFirstVisible){
                this.lazyLoad();
            }
        } else {
            isPrepared = true;
        }
    }

    /**
     * lazyLoad Is generally used to make lazyLoad as the lazy loading approach
     * here only in the operation does not affect the user operation.
     */
    protected void lazyLoad() {
        // Overrides should call super so isFirstVisible is set and a later initPrepare does not
        // load again.
        isFirstVisible = true;
    }


    protected void onUserVisible() {

    }


    protected  <T extends View> T findView( View rootView,int layoutId){
        return (T)rootView.findViewById(layoutId);
    }

    protected WDUiDelegate getUiDelegate() {
        if (uiDelegate == null) {
            // The delegate is built from getActivity(), so the fragment has to be attached the
            // first time this is called.
            uiDelegate = WDBaseUiDelegate.create(getContext());
        }
        return uiDelegate;
    }

    protected SystemBarHelper getSystemBarHelper() {
        // Requires an attached host that is a WDBaseActivity; mActivity is null after onDetach.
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
        return getActivity();
    }

    @Override
    public <T> Observable.Transformer<T, T> bindUntilEvent(IContextLifecycle until) {
        return lifecycleProviderDelegate.bindUntilEvent(lifecycleSubject,until);
    }

    @Override
    public <T> Observable.Transformer<T, T> bindDefault() {
        // Ends at DESTROY, so bound streams outlive DESTROY_VIEW and the cached rootView.
        return lifecycleProviderDelegate.bindUntilEvent(lifecycleSubject, FragmentLifecycle.DESTROY);
    }

    @Override
    public void executeWhen(Observable o, IContextLifecycle until) {
        lifecycleProviderDelegate.executeWhen(lifecycleSubject,o,until);
    }

}
