// Stand-in for Flexbox 1.0.x, support-library flavour (com.google.android:flexbox), not served by Maven Central.
package com.google.android.flexbox;

public @interface AlignItems {
    int STRETCH = 4;
}
