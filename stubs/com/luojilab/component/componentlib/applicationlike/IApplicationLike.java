// Stand-in for DDComponent's componentlib IApplicationLike: a component's entry point, created by Router.
package com.luojilab.component.componentlib.applicationlike;

public interface IApplicationLike {

    void onCreate();

    void onStop();
}
