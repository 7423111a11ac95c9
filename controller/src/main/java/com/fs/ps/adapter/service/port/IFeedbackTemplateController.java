/*
 * Declares the feedback template endpoints, each answering asynchronously in a ServiceResponse:
 * templates are written from a request body, read singly or as a list filtered by feedback type,
 * and changed in place through their active flag and status.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.request.feedback.FeedbackTemplateRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import org.springframework.http.ResponseEntity;

import reactor.core.publisher.Mono;

public interface IFeedbackTemplateController {

    Mono<ResponseEntity<ServiceResponse>> create(FeedbackTemplateRequest feedbackTemplateRequest);

    Mono<ResponseEntity<ServiceResponse>> update(FeedbackTemplateRequest feedbackTemplateRequest);

    /**
     * userTeamId may be absent, which the API test expects to list the type's templates of every
     * team.
     */
    Mono<ResponseEntity<ServiceResponse>> list(String feedbackType, Long userTeamId);

    Mono<ResponseEntity<ServiceResponse>> getFeedbackTemplateById(Long feedbackTemplateId);

    Mono<ResponseEntity<ServiceResponse>> remove(Long feedbackTemplateId);

    Mono<ResponseEntity<ServiceResponse>> activate(Long feedbackTemplateId, Boolean isActive);

    Mono<ResponseEntity<ServiceResponse>> updateStatus(Long feedbackTemplateId, String status);
}
