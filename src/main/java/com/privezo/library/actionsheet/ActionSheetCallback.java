/*
 * Receives the chosen row's text and adapter position when an action sheet item is tapped.
 */
package com.privezo.library.actionsheet;

public interface ActionSheetCallback {

    void callback(String data, int position);

}
