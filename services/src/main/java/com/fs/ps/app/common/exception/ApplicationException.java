/*
 * General application error carrying an ErrorCode, with the message defaulting to the code's name.
 */
package com.fs.ps.app.common.exception;

public class ApplicationException extends BaseException {

    public ApplicationException(final ErrorCode errorCode) {
        super(errorCode);
    }

    public ApplicationException(final ErrorCode errorCode, final String message) {
        super(errorCode, message);
    }
}
