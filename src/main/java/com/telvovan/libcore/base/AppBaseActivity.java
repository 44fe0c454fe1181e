/*
 * Base activity that ties each screen to a presenter, EventBus and a shared activity stack, and
 * owns one reference-counted progress dialog. Presenters and fragments reach the dialog through
 * the IBaseView methods. Rx chains reach it through applyLoading or applyProgressBar, which take
 * one count per subscription and release it once. The counter, guarded by this activity's monitor,
 * decides when the dialog is really shown or hidden.
 */
package com.telvovan.libcore.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.luojilab.component.componentlib.service.AutowiredService;
import com.telvovan.commonlib.utils.ActivityStackManager;
import com.telvovan.commonlib.utils.ToastUtil;
import com.telvovan.commonlib.utils.StatusBarUtil;
import com.telvovan.lib.tracker.lifecycle.ITrackerHelper;
import com.telvovan.lib.tracker.lifecycle.ITrackerIgnore;
import com.telvovan.libcore.base.internal.BaseActivity;
import com.telvovan.libcore.model.BaseEvent;
import com.telvovan.libcore.net.RemoteTransformer;
import com.telvovan.libcore.net.base.BaseBean;
import com.telvovan.libcore.util.SystemBarTintManager;
import com.privezo.library.ios.IosDialogBuilder;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;

public abstract class AppBaseActivity<T> extends BaseActivity implements ITrackerHelper, ITrackerIgnore,
        IBaseView {
    private T mBasePresenter;
    private ProgressDialog mProgressDialog;
    private SystemBarTintManager mSystemBarTintManager;
    /**
     * Number of loads currently holding the dialog; it shows on the 0 to 1 step, hides on the 1 to
     * 0 step and never drops below zero.
     */
    private int progressCount;
    private Toast mToast;
    /**
     * Cleared on the first onStart, so onFirstVisible runs once per instance.
     */
    private boolean mFirstVisible = true;
    private boolean mIsIgnoreGesturePsd = false;//是否忽略app手势密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AutowiredService.Factory.getInstance().create().autowire(AppBaseActivity.this);
        EventBus.getDefault().register(this);
        // The presenter is created and attached before super.onCreate, so code run from the base
        // onCreate can already use getPresenter; presenters that are not a BasePresenter are
        // stored without attachView.
        mBasePresenter = createPresenter();
        if (mBasePresenter instanceof BasePresenter)
            ((BasePresenter) mBasePresenter).attachView(this);
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().addActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mFirstVisible) {
            mFirstVisible = false;
            onFirstVisible();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setStatusBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases one count only: with two loads pending the count goes from 2 to 1 and the
        // dialog stays up.
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter)
            ((BasePresenter) mBasePresenter).detachView();
        // dismiss removes the window before the activity goes away, while hide, used elsewhere,
        // keeps it for reuse.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityStackManager.getInstance().removeActivity(this);
    }

    protected void setStatusBar() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so only there are dark icons
        // paired with the light color; older devices get another color resource. This is reapplied
        // on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 浅色状态栏时把图标设为深色，否则白色图标看不到
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.common_ffffff), 0);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.common_fda700), 0);
        }
    }

    /**
     * 判断app是否忽略手势密码
     */
    public boolean isIgnoreGesturePsd() {
        return mIsIgnoreGesturePsd;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public synchronized void showLoadingDialog(String message) {
        showLoadingDialog();
    }

    @Override
    public synchronized boolean hideLoadingDialog() {
        dismissLoadingDialog();
        // Always true, even when the count was already zero.
        return true;
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void hideToast() {
        ToastUtil.cancelToast();
    }

    @Override
    public void showErrorHintDialog(String msg, DialogInterface.OnClickListener listener) {
        new IosDialogBuilder().setTitle("提醒").setMessage(msg).setCommit("我知道了").setCommitListener(listener).show(this);
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getSupportFragmentManager();
    }

    public SystemBarTintManager getSystemBarTintManager() {
        return mSystemBarTintManager;
    }

    protected abstract T createPresenter();

    public void ignoreGesturePsd() {
        mIsIgnoreGesturePsd = true;
    }

    /**
     * Example: three requests start and the count goes 1, 2, 3, with only the first showing the
     * dialog; as they end it goes 2, 1, 0 and only the last hides it.
     */
    private synchronized void showLoadingDialog() {
        ++progressCount;
        if (progressCount == 1) {
            if (mProgressDialog == null)
                mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("数据加载中");
            mProgressDialog.show();
        }
    }

    private synchronized void dismissLoadingDialog() {
        // Releases at zero are ignored, so an unmatched hide cannot push the count negative and
        // swallow a later show.
        if (progressCount > 0) {
            --progressCount;
            if (progressCount == 0 && mProgressDialog != null) {
                mProgressDialog.hide();
            }
        }
    }

    /**
     * If several of the completion, error and unsubscribe callbacks fire for one subscription,
     * only the first that finds the flag set releases the count.
     */
    private void releaseLoading(AtomicBoolean held) {
        if (held.compareAndSet(true, false))
            hideLoadingDialog();
    }

    @Override
    protected void setupBaseActivityOptions() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void showNoNetworkStatus() {
    }

    protected T getPresenter() {
        return mBasePresenter;
    }

    protected void onFirstVisible() {
    }

    @Override
    @Nullable
    public String getTrackName(Context context) {
        return null;
    }

    @Override
    @Nullable
    public Map<String, ?> getTrackProperties(Context context) {
        return null;
    }

    @Override
    public boolean isIgnored() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
    }

    /**
     * Chains RemoteTransformer's Response conversion with applyProgressBar, so the dialog covers
     * the whole request.
     */
    public <K extends BaseBean> RemoteTransformer<K> applyLoading() {
        return new RemoteTransformer<K>(this) {
            @Override
            public Observable<K> call(Observable<Response<K>> observable) {
                return super.call(observable).compose(applyProgressBar());
            }
        };
    }

    public <K> Observable.Transformer<K, K> applyProgressBar() {
        return new Observable.Transformer<K, K>() {
            @Override
            public Observable<K> call(final Observable<K> observable) {
                // Each subscription adds one count, and completion, error or unsubscription removes
                // it once. That keeps shows and hides paired per request.
                return Observable.defer(new Func0<Observable<K>>() {
                    @Override
                    public Observable<K> call() {
                        // defer runs this once per subscription, so each subscriber, including a
                        // retry, gets its own flag; with one flag shared by all, one
                        // subscription's release would block another's.
                        final AtomicBoolean held = new AtomicBoolean();
                        return observable.doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                held.set(true);
                                showLoadingDialog("");
                            }
                        }).doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                releaseLoading(held);
                            }
                        }).doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                releaseLoading(held);
                            }
                        }).doOnUnsubscribe(new Action0() {
                            @Override
                            public void call() {
                                releaseLoading(held);
                            }
                        });
                    }
                });
            }
        };
    }
}
