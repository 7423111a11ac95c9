/*
 * Unchecked base for errors tagged with an ErrorCode, read through the Lombok getter.
 */
package com.fs.ps.app.common.exception;

import lombok.Getter;

@Getter
public class BaseException extends RuntimeException {

    public enum ErrorCode {
        NOT_FOUND,
        BAD_REQUEST
    }

    private final ErrorCode errorCode;

    public BaseException(final ErrorCode errorCode) {
        // Without a message, the code's name is used, so NOT_FOUND gives "NOT_FOUND".
        this(errorCode, errorCode.name());
    }

    public BaseException(final ErrorCode errorCode, final String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
