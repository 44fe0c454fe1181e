// Stand-in for the Getui push SDK's GTCmdMessage (a command result). The stand-in sends none.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
