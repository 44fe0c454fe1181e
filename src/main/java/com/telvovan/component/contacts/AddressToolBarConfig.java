package com.telvovan.component.contacts;

/**
 * Toolbar look of the contact screens, set by the host app before opening them: a navigation icon and colour
 * resource ids. -10086 keeps the layout's own look.
 */
public class AddressToolBarConfig {
    public static int toolbarBackgroundColor = -10086;
    public static int toolbarTextColor = -10086;
    public static int toolbarTitleColor = -10086;
}
