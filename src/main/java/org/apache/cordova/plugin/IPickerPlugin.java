package org.apache.cordova.plugin;

import android.support.design.widget.AppBarLayout;

import com.telvovan.component.pickerview.wheelview.common.WheelData;

import java.util.List;

/**
 * 列表选择器的插件化接口
 */
public interface IPickerPlugin {

    /**
     * 返回给插件一个控件应用
     */
    AppBarLayout getAppBarLayout();

    /**
     * 通知插件左边按钮被点击
     */
    void onLeftClick();

    /**
     * 通知插件右边按钮被点击
     * @param datas
     */
    void onRightClick(List<WheelData> datas);
}
