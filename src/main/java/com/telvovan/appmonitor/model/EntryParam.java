/*
 * Carries the start-up settings for the monitor: four on/off switches, the Android Context, the
 * custom-info provider and the URL rule filter. It is a plain bean with no checks. The switches
 * start false as Java boolean defaults, and the three object fields stay null until their setters
 * run.
 */
package com.telvovan.appmonitor.model;

import android.content.Context;

public class EntryParam {

    private boolean exceptionSwitch;    // 崩溃监控开关，默认关
    private boolean netErrorSwitch;     // 网络监控开关，默认关
    private boolean anrSwitch;          // ANR监控开关，默认关
    private boolean blockSwitch;        // 卡顿监控开关，默认关
    /**
     * Stored exactly as passed, with no copy and no null check.
     */
    private Context context;            // app环境上下文
    private ICustomInfo customInfo;     // 用户自定义信息
    /**
     * Asked per URL through isIgnoreNetIntercept; the shown RuleFilter answers false for every
     * URL, so nothing is skipped.
     */
    private IRuleFilter ruleFilter;     // 规则过滤

    public boolean isExceptionSwitch() {
        return exceptionSwitch;
    }

    public void setExceptionSwitch(boolean exceptionSwitch) {
        this.exceptionSwitch = exceptionSwitch;
    }

    public boolean isNetErrorSwitch() {
        return netErrorSwitch;
    }

    public void setNetErrorSwitch(boolean netErrorSwitch) {
        this.netErrorSwitch = netErrorSwitch;
    }

    public boolean isAnrSwitch() {
        return anrSwitch;
    }

    public void setAnrSwitch(boolean anrSwitch) {
        this.anrSwitch = anrSwitch;
    }

    public boolean isBlockSwitch() {
        return blockSwitch;
    }

    public void setBlockSwitch(boolean blockSwitch) {
        this.blockSwitch = blockSwitch;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ICustomInfo getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(ICustomInfo customInfo) {
        this.customInfo = customInfo;
    }

    public IRuleFilter getRuleFilter() {
        return ruleFilter;
    }

    public void setRuleFilter(IRuleFilter ruleFilter) {
        this.ruleFilter = ruleFilter;
    }
}
