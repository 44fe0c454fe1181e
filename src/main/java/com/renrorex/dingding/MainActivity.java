/*
 * Hosts the main screen, where four tab fragments sit in a pager kept in step with a bottom
 * navigation bar, and runs app-wide startup work. initViews does this work in a fixed order: it
 * checks for an update, starts Cordova, builds the fragment list and adapter, wires the bar and
 * pager, asks for location permission, starts the push SDK and registers a local broadcast
 * receiver that onDestroy unregisters. EventBus handlers move the selected tab and handle an
 * expired login by wiping stored and in-memory credentials, then opening a login screen. Exiting
 * with the back key takes two presses within two seconds.
 */
package com.renrorex.dingding;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.renrorex.dingding.adapter.ViewPagerFragmentAdapter;
import com.renrorex.dingding.model.DDSpfKey;
import com.renrorex.dingding.model.event.DDMainPositionEvent;
import com.renrorex.dingding.model.event.DDRefreshOrderEvent;
import com.renrorex.dingding.model.event.LoginEvent;
import com.renrorex.dingding.ui.activity.DDLoginActivity;
import com.renrorex.dingding.ui.activity.oldlogin.DDOldLoginActivity;
import com.renrorex.dingding.ui.fragment.DDFoundFragment;
import com.renrorex.dingding.ui.fragment.DDHomeFragment;
import com.renrorex.dingding.ui.fragment.DDOrderFragment;
import com.renrorex.dingding.ui.fragment.DDUserFragment;
import com.igexin.sdk.PushManager;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.telvovan.commonlib.utils.ActivityStackManager;
import com.telvovan.commonlib.utils.ToolUtils;
import com.telvovan.commonlib.utils.StatusBarUtil;
import com.telvovan.commonlib.view.CustomViewPager;
import com.telvovan.libcore.base.AppBaseActivity;
import com.telvovan.libcore.model.LoginAgain;
import com.telvovan.libcore.util.SpfUtils;
import com.telvovan.libcore.util.StaticParams;
import com.telvovan.locationmodule.RxLocation;
import com.telvovan.updateapp.UpdateAppManager;
import com.zalbelor.bottomnavigationbar.BottomNavigationBar;
import com.zalbelor.bottomnavigationbar.BottomNavigationItem;

import java.util.ArrayList;

import org.apache.cordova.CordovaHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

/**
 * 主界面
 */
public class MainActivity extends AppBaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    public BottomNavigationBar bottomNavigationBar;
    public CustomViewPager viewPager;

    /**
     * The list order fixes the tab positions: 0 home, 1 orders, 2 found, 3 user. This matches the
     * order in which items are added to the bottom bar.
     */
    private ArrayList<Fragment> fragments;
    private ViewPagerFragmentAdapter pagerAdapter;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // initFragments must run before initBottomNavigation, because the latter reads
        // fragments.size() and installs pagerAdapter, and both are set only by initFragments.
        setTitleBarVisiable(false);
        checkAppUpdate();
        initCordova();
        initFragments();
        initBottomNavigation();
        requestLocationPermission();//首页检查定位权限
        PushManager.getInstance().initialize(mContext, null);
        // Each local "refreshOrderList" broadcast is relayed by refreshOrderReceiver as a
        // DDRefreshOrderEvent until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshOrderReceiver, new IntentFilter("refreshOrderList"));
    }

    private void checkAppUpdate() {
        // Runs the update check with this activity as host, using the configured check endpoint
        // and app id.
        new UpdateAppManager.Builder()
                .setActivity(this)
                .setUpdateUrl("https://mmp.example/mmp/checkVersion")
                .setAppId("YOUR_UPDATE_APP_ID")
                .build()
                .update();
    }

    private void initCordova() {
        CordovaHelper cordovaHelper = new CordovaHelper(this);
        cordovaHelper.initCordovaFramework();
    }

    public void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new DDHomeFragment());
        fragments.add(new DDOrderFragment());
        fragments.add(new DDFoundFragment());
        fragments.add(new DDUserFragment());
        pagerAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments);
    }

    public void initBottomNavigation() {
        bottomNavigationBar =
                (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.dd_ic_bottom_tab1_check, "首页")
                        .setActiveColorResource(R.color.common_fda700).setInActiveColorResource(R.color.common_aaaaaa)
                        .setInactiveIcon(getResources().getDrawable(R.drawable.dd_ic_bottom_tab1)))
                .addItem(new BottomNavigationItem(R.drawable.dd_ic_bottom_tab2_check, "订单")
                        .setActiveColorResource(R.color.common_fda700).setInActiveColorResource(R.color.common_aaaaaa)
                        .setInactiveIcon(getResources().getDrawable(R.drawable.dd_ic_bottom_tab2)))
                .addItem(new BottomNavigationItem(R.drawable.dd_ic_bottom_tab3_check, "发现")
                        .setActiveColorResource(R.color.common_fda700).setInActiveColorResource(R.color.common_aaaaaa)
                        .setInactiveIcon(getResources().getDrawable(R.drawable.dd_ic_bottom_tab3)))
                .addItem(new BottomNavigationItem(R.drawable.dd_ic_bottom_tab4_check, "我的")
                        .setActiveColorResource(R.color.common_fda700).setInActiveColorResource(R.color.common_aaaaaa)
                        .setInactiveIcon(getResources().getDrawable(R.drawable.dd_ic_bottom_tab4)))
                .setFirstSelectedPosition(0).setMode(BottomNavigationBar.MODE_FIXED)
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_DEFAULT).initialise();

        viewPager = (CustomViewPager) findViewById(R.id.vp_ContentPager);
        // With four fragments the limit is 3, so every page besides the visible one stays loaded
        // off screen and all four fragments stay alive while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);

        // This page listener and the tab listener below mirror each other. A swipe highlights the
        // matching tab, and a tap moves the pager. Both use the same 0 to 3 positions.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                bottomNavigationBar.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
    }

    /*
    * in ui sync to bottom tab position
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainPositionChanged(DDMainPositionEvent event) {
        // Only the bottom bar is moved directly here. Any code can request a tab by posting a
        // DDMainPositionEvent carrying its index.
        bottomNavigationBar.selectTab(event.position);
    }

    //身份失效，重新登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginAgainEvent(LoginAgain loginAgain) {
        // Credentials are cleared before LoginEvent is posted, so subscribers run after the
        // logged-out state is written. clearLoginInfo leaves LAST_MOBILE alone: a non-empty stored
        // value opens DDOldLoginActivity, and otherwise DDLoginActivity opens.
        clearLoginInfo();
        EventBus.getDefault().post(new LoginEvent());
        if (!TextUtils.isEmpty(SpfUtils.getInstance().getString(DDSpfKey.LAST_MOBILE, ""))) {
            startActivity(new Intent(this, DDOldLoginActivity.class));
        } else {
            startActivity(new Intent(this, DDLoginActivity.class));
        }
    }

    /*
    * clear login info
    * */
    private void clearLoginInfo() {
        // Resets both the persisted preference values and their StaticParams copies held in memory
        // for this process, so the two stay in agreement after logout.
        SpfUtils.getInstance().put(DDSpfKey.UID, "");
        SpfUtils.getInstance().put(DDSpfKey.MOBILE, "");
        SpfUtils.getInstance().put(DDSpfKey.ISLOGIN, false);
        SpfUtils.getInstance().put(DDSpfKey.AUTH, "");
        com.telvovan.libcore.util.StaticParams.token = "";
        com.telvovan.libcore.util.StaticParams.mobile = "";
        com.telvovan.libcore.util.StaticParams.userId = "";
        StaticParams.isLogin = false;
    }

    private void requestLocationPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The permission result arrives through onNext. onError and onCompleted do nothing, so a
        // failed request neither starts location nor shows a prompt.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean granted) {
                onLocationPermissionResult(granted);
            }

            /*
            * granted: start location, otherwise prompt for the permission
            * */
            public void onLocationPermissionResult(Boolean granted) {
                // A grant starts location tracking. A denial shows the permission-denied prompt
                // for location once, with no retry from here.
                if (granted) {
                    RxLocation.initialize(getContext(), 1);
                } else {
                    ToolUtils.showPermissionDenied(getContext(), "定位");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is reapplied on every resume, not only at creation, so the status bar style is
        // restored when returning from another screen.
        StatusBarUtil.setLightMode(this);
    }

    /**
     * Time in milliseconds of the last back press that showed the exit warning. At 0, the first
     * press always exceeds the two-second gap and warns.
     */
    private long lastBackPressTime = 0;

    /**
     * Bridges LocalBroadcastManager to EventBus. Each broadcast it receives posts one new
     * DDRefreshOrderEvent, and the intent's extras are ignored.
     */
    private final BroadcastReceiver refreshOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EventBus.getDefault().post(new DDRefreshOrderEvent());
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshOrderReceiver);
    }

    @Override
    protected Object createPresenter() {
        // This screen creates no presenter.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 888 is handled. A returned intent has its "result" string shown as a
        // short toast, and a null intent shows nothing.
        if (888 == requestCode) {
            if (intent != null) {
                Toast.makeText(MainActivity.this, intent.getStringExtra("result"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            // Example: with the stamp at 0, a press at 10000 ms warns and stores 10000. A next
            // press at 11500 (gap 1500) exits, while one at 12500 (gap 2500) warns again and
            // resets the stamp. The warning returns true to consume the key, and the exit path
            // falls through to super.
            if (now - lastBackPressTime > 2000) {
                showToast("再按一次退出应用");
                lastBackPressTime = now;
                return true;
            } else {
                ActivityStackManager.getInstance().exitApp(getApplicationContext());
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
