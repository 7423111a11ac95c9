/*
 * Declares the employee leave endpoints: listing every stored leave and starting the external
 * leave sync from a given date.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.time.LocalDateTime;

import org.springframework.http.ResponseEntity;

import reactor.core.publisher.Mono;

public interface IEmployeeController {

    Mono<ResponseEntity<ServiceResponse>> getAllLeaves();

    Mono<ResponseEntity<ServiceResponse>> extLeaveSync(LocalDateTime startDate);
}
