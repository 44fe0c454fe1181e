package com.telvovan.libcore.base.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import rx.subjects.PublishSubject;

/**
 * Older base fragment: inflates getContentViewLayoutID(), hands the view to initViews, and calls
 * onFirstUserVisible once per view when it is both created and visible to the user (a pager page
 * becomes visible through setUserVisibleHint). Streams bound with bindToLifecycle end with the view.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    private boolean mPrepared;
    private boolean mFirstVisible = true;
    private final PublishSubject<Boolean> mViewDestroyed = PublishSubject.create();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentViewLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
        mPrepared = true;
        checkFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkFirstVisible();
    }

    @Override
    public void onDestroyView() {
        mViewDestroyed.onNext(true);
        mPrepared = false;
        mFirstVisible = true;
        super.onDestroyView();
    }

    private void checkFirstVisible() {
        if (mPrepared && mFirstVisible && getUserVisibleHint()) {
            mFirstVisible = false;
            onFirstUserVisible();
        }
    }

    /**
     * Typed non-null as the older screens use it: only while the view exists.
     */
    @NonNull
    @Override
    public View getView() {
        return super.getView();
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected void onFirstUserVisible() {
    }

    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bindUntilEvent(mViewDestroyed, true);
    }
}
