/*
 * Exposes the employee leave endpoints under /api/v1/employee: one returns every stored leave as a
 * single list, and the other hands a start date to the integration service for the external leave
 * sync. Both answer inside a ServiceResponse wrapper, and errors from the leave listing are turned
 * into a status and message by the shared ExceptionHandler.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.adapter.service.port.IEmployeeController;
import com.fs.ps.app.application.services.impl.EmployeeIntegrationService;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

@RestController
@RequestMapping("/api/v1/employee")
class EmployeeController implements IEmployeeController {

    @Autowired
    private EmployeeIntegrationService employeeIntegrationService;

    @Autowired
    private ExceptionHandler exceptionHandler;

    @Override
    @GetMapping("/leaves")
    public Mono<ResponseEntity<ServiceResponse>> getAllLeaves() {
        // Collects the whole stream into one list so the payload is a JSON array; no leaves give
        // an empty array with 200, and any error is passed to the handler to pick the status.
        return employeeIntegrationService.getAllLeaves()
                .collectList()
                .map(d -> ResponseEntity.ok().body(ServiceResponse.builder().payload(d).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * Starts the sync and answers at once.
     */
    @Override
    @PutMapping("/ext/leave/sync")
    public Mono<ResponseEntity<ServiceResponse>> extLeaveSync(@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @RequestParam
                                                                      LocalDateTime startDate) {

        // startDate must be present in ISO date-time form such as 2026-12-01T00:00:00; Spring
        // answers 400 when it is missing, before the method runs.
        employeeIntegrationService.updateLeaveTransactions(startDate);

        return Mono.just(ResponseEntity.ok().body(ServiceResponse.builder().payload(true).build()));
    }
}
