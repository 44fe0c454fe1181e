package com.telvovan.networklib.exception;

import java.io.IOException;

/**
 * A server that answered with an error status; thrown from an interceptor, so it is an
 * IOException.
 */
public class ServerException extends IOException {
    public final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }
}
