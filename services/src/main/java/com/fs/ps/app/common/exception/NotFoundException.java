/*
 * Error whose message is simply the given code's name.
 */
package com.fs.ps.app.common.exception;

public class NotFoundException extends BaseException {

    public NotFoundException(final ErrorCode errorCode) {
        super(errorCode);
    }
}
