/*
 * Maps any error from a reactive endpoint to a ServiceResponse whose payload is the error's
 * message, choosing the HTTP status from the error's type and code.
 */
package com.fs.ps.adapter.service.exception.handler;

import com.fs.ps.app.application.services.response.user.ServiceResponse;
import com.fs.ps.app.common.exception.BaseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

/**
 * Turns a service error into an answer: NOT_FOUND is 404, another BaseException 400, anything else 500.
 */
@Component
public class ExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(ExceptionHandler.class);

    public Mono<ResponseEntity<ServiceResponse>> processException(final Throwable exception) {
        HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
        // Only errors that are not a BaseException are logged, with their stack trace.
        if (exception instanceof BaseException baseException) {
            status = BaseException.ErrorCode.NOT_FOUND.equals(baseException.getErrorCode()) ? HttpStatus.NOT_FOUND : HttpStatus.BAD_REQUEST;
        } else {
            log.error("Request failed", exception);
        }
        // The payload is the error's message as is, so a client reads the reason from it; an error
        // without a message gives a null payload.
        return Mono.just(ResponseEntity.status(status).body(ServiceResponse.builder().payload(exception.getMessage()).build()));
    }
}
