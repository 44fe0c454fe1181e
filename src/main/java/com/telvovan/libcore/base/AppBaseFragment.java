/*
 * Base fragment that ties a presenter and an EventBus registration to the view lifetime, forwards
 * IBaseView calls to the host activity when one is attached, and reports visibility changes to
 * Tracker. Attaching and registering happen in onViewCreated and are undone in onDestroyView, so
 * both repeat when the view is recreated.
 */
package com.telvovan.libcore.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.telvovan.lib.tracker.Tracker;
import com.telvovan.lib.tracker.lifecycle.ITrackerHelper;
import com.telvovan.lib.tracker.lifecycle.ITrackerIgnore;
import com.telvovan.libcore.base.internal.BaseFragment;
import com.telvovan.base.architecture.utils.ApplicationUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AppBaseFragment<T> extends BaseFragment implements ITrackerHelper,
        ITrackerIgnore, IBaseView {
    private T mBasePresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Unlike AppBaseDlgFrag, the presenter exists before super.onViewCreated runs, so base
        // setup can use getPresenter.
        mBasePresenter = createPresenter();
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).attachView(this);
        }
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so each view lifetime holds exactly one
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).detachView();
            mBasePresenter = null;
        }
        super.onDestroyView();
        // Releases one count of the host activity's loading dialog.
        hideLoadingDialog();
        EventBus.getDefault().unregister(this);
    }

    @NonNull
    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void showLoadingDialog(String string) {
        AppBaseActivity activity = getBaseActivity();
        // Skipped when detached, since getActivity then returns null.
        if (null != activity) {
            activity.showLoadingDialog(string);
        }
    }

    @Override
    public boolean hideLoadingDialog() {
        AppBaseActivity activity = getBaseActivity();
        // False with no attached activity, otherwise the activity's own result.
        return null != activity && activity.hideLoadingDialog();
    }

    @Override
    public void showToast(String message) {
        AppBaseActivity activity = getBaseActivity();
        if (null != activity) {
            activity.showToast(message);
        }
    }

    @Override
    public void hideToast() {
        // There is no null check here or in showErrorHintDialog: both expect an attached
        // AppBaseActivity.
        getBaseActivity().hideToast();
    }

    @Override
    public void showErrorHintDialog(String msg, DialogInterface.OnClickListener listener) {
        getBaseActivity().showErrorHintDialog(msg, listener);
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        AppBaseActivity activity = getBaseActivity();
        if (null != activity) {
            return activity.getViewFragmentManager();
        }
        // With no activity, the child fragment manager is used instead.
        return getChildFragmentManager();
    }

    protected AppBaseActivity getBaseActivity() {
        return (AppBaseActivity) getActivity();
    }

    protected abstract T createPresenter();

    protected T getPresenter() {
        return mBasePresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!ApplicationUtils.isDebug()) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!ApplicationUtils.isDebug()) {
        }
    }

    @Override
    public void showNoNetworkStatus() {
        //没网回调
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both pager visibility hints and show/hide changes are passed to Tracker together with
        // this fragment.
        Tracker.INSTANCE.setUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Tracker.INSTANCE.onHiddenChanged(this, hidden);
    }

    @Nullable
    @Override
    public String getTrackName(Context context) {
        return null;
    }

    @Nullable
    @Override
    public Map<String, ?> getTrackProperties(Context context) {
        return null;
    }

    @Override
    public boolean isIgnored() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
    }
}
