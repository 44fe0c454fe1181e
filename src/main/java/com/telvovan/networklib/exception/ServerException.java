package com.telvovan.networklib.exception;

/**
 * A server that answered with an error status.
 */
public class ServerException extends RuntimeException {
    public final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }
}
