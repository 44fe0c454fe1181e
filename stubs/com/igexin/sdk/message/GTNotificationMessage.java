// Stand-in for the Getui push SDK's GTNotificationMessage (an SDK-shown notification). The stand-in sends none.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
