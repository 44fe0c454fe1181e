package com.telvovan.libcore.model;

/**
 * Posted when the server answers that the login has expired.
 */
public class LoginAgain {
    public final int code;
    public final String msg;

    public LoginAgain(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
