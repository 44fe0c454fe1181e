/*
 * Dispatches messages on the main looper, so every branch runs on the UI thread whichever thread
 * sent it; each message code picks which methods of the held d instance to call, several of them
 * gated on its boolean checks.
 */
package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.push.core.e_2;

import java.net.Socket;

// Handles socket state messages on the main looper.
class i extends Handler {

    /**
     * Set once in the constructor; every branch reads or calls into this instance.
     */
    final d a;

    public i(d parent) {
        super(Looper.getMainLooper());
        this.a = parent;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (!a.j())
                    a.e();
                return;
            case 1:
                this.a.k = false;
                return;
            case 2:
                // The sender must put a Socket in obj, or the cast throws.
                a.a((Socket) message.obj);
                return;
            case 3:
                if (!a.i())
                    break;
                a.g();
                break;
            case 4:
                this.a.k();
                // Runs after a.k(); with all three fields null it calls f(false) on e_2 and skips
                // a.f() and a.g().
                if (a.j == null && a.i == null && a.h == null) {
                    e_2.a().h().f(false);
                    break;
                } else if (!a.i()) {
                    a.f();
                    break;
                }
                a.g();
                break;
            case 5:
                if (a.i()) {
                    com.igexin.b.a.c.b.a("S-SM|tcp already close reconnect immediately");
                    // obj must be a non-null Boolean, since unboxing a null throws.
                    e_2.a().h().f(((Boolean) message.obj).booleanValue());
                } else {
                    com.igexin.b.a.c.b.a("S-SM|reconnect will run after close");
                    a.f();
                }
            default:
        }
    }
}
