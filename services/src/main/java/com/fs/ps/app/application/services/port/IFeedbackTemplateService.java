/*
 * Declares the reactive feedback template operations: writes take a request, reads filter by
 * feedback type and team, and state changes address a template by id.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.feedback.FeedbackTemplateRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.feedback.FeedbackTemplateResponse;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IFeedbackTemplateService {

    Mono<FeedbackTemplateResponse> create(FeedbackTemplateRequest request);

    Mono<FeedbackTemplateResponse> update(FeedbackTemplateRequest request);

    Flux<FeedbackTemplateResponse> list(String feedbackType, Long userTeamId);

    Mono<FeedbackTemplateResponse> getFeedbackTemplateById(Long feedbackTemplateId);

    /**
     * Answers with a success flag rather than the removed template.
     */
    Mono<GeneralResponse> remove(Long feedbackTemplateId);

    Mono<FeedbackTemplateResponse> activate(Long feedbackTemplateId, boolean isActive);

    /**
     * status is free text here, not an enum.
     */
    Mono<FeedbackTemplateResponse> updateStatus(Long feedbackTemplateId, String status);
}
