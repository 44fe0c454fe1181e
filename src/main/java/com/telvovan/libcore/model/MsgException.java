package com.telvovan.libcore.model;

/**
 * A failure whose message is meant for the user.
 */
public class MsgException extends RuntimeException {
    private final String msg;

    public MsgException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
