// Stand-in for DDComponent's componentlib IComponentRouter: one component's part of the UI routing.
package com.luojilab.component.componentlib.router.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public interface IComponentRouter {

    /** Opens the screen for uri; false if this router does not serve it. */
    boolean openUri(Context context, Uri uri, Bundle bundle);

    boolean verifyUri(Uri uri);
}
