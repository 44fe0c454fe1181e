/*
 * Carries no data; posting it on EventBus is itself the signal that a logout happened, as
 * UserPlugin does.
 */
package com.telvovan.commonplugin;

public class LogoutEvent {
}
