/*
 * Exposes creation, update, lookup, listing, removal, activation and status changes of feedback
 * templates as reactive endpoints under /api/v1/feedback/template. Every handler forwards bound
 * path, query or body values to the injected template service. It puts the result into a
 * ServiceResponse payload with status 200 and routes error signals to the shared ExceptionHandler.
 * Only the listing handler collects a Flux into a list before wrapping it.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.adapter.service.port.IFeedbackTemplateController;
import com.fs.ps.app.application.services.port.IFeedbackTemplateService;
import com.fs.ps.app.application.services.request.feedback.FeedbackTemplateRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

@RestController
@RequestMapping("/api/v1/feedback/template")
class FeedbackTemplateController implements IFeedbackTemplateController {

    private static final Logger log = LoggerFactory.getLogger(FeedbackTemplateController.class);

    /**
     * Field-injected and only read afterwards, so the handlers share no mutable state.
     */
    @Autowired
    private IFeedbackTemplateService feedbackTemplateService;

    @Autowired
    private ExceptionHandler exceptionHandler;

    @Override
    @PostMapping
    public Mono<ResponseEntity<ServiceResponse>> create(@NotNull @Valid @RequestBody
                                                                final FeedbackTemplateRequest feedbackTemplateRequest) {
        // A body that fails validation is rejected by the framework before this method runs, so
        // exceptionHandler never sees it.
        return feedbackTemplateService.create(feedbackTemplateRequest)
                .map(feedbackResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(feedbackResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping
    public Mono<ResponseEntity<ServiceResponse>> update(@NotNull @Valid @RequestBody
                                                                final FeedbackTemplateRequest feedbackTemplateRequest) {
        // No id appears in the path, so the service identifies the template to change from the
        // request body.
        return feedbackTemplateService.update(feedbackTemplateRequest)
                .map(feedbackResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(feedbackResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @GetMapping("/list/{feedbackType}")
    public Mono<ResponseEntity<ServiceResponse>> list(@NotNull @PathVariable("feedbackType") final String feedbackType,
                                                      @RequestParam(name = "userTeamId", required = false) final Long userTeamId) {
        // userTeamId is optional and passed as null when absent, so the service receives the
        // unfiltered case too, while feedbackType is passed as raw text. collectList turns an
        // empty result into an empty array rather than an empty response.
        return feedbackTemplateService.list(feedbackType, userTeamId).
                collectList()
                .map(feedbackResponses -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(feedbackResponses).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @GetMapping("/{feedbackTemplateId}")
    public Mono<ResponseEntity<ServiceResponse>> getFeedbackTemplateById
            (@NotNull @PathVariable("feedbackTemplateId") final Long feedbackTemplateId) {
        // GET /list/{feedbackType} has two segments and this route has one, so the two never
        // collide. If the service Mono completes empty, map is skipped and no ResponseEntity is
        // built here.
        return feedbackTemplateService.getFeedbackTemplateById(feedbackTemplateId)
                .map(feedbackTemplateResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(feedbackTemplateResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @DeleteMapping("/{feedbackTemplateId}")
    public Mono<ResponseEntity<ServiceResponse>> remove(@NotNull @PathVariable("feedbackTemplateId")
                                                            final Long feedbackTemplateId) {
        // If removal fails, the error signal goes to exceptionHandler like every other chain here.
        return feedbackTemplateService.remove(feedbackTemplateId)
                .map(generalResponse -> ResponseEntity.ok().body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }


    @Override
    @PutMapping("/{feedbackTemplateId}/{isActive}")
    public Mono<ResponseEntity<ServiceResponse>> activate(@NotNull @PathVariable("feedbackTemplateId") final Long feedbackTemplateId,
                                                        @NotNull @PathVariable("isActive") final Boolean isActive) {
        // isActive is converted from path text, so /12/true binds TRUE and /12/false binds FALSE.
        // Text Spring cannot read as a boolean fails conversion before this runs.
        return feedbackTemplateService.activate(feedbackTemplateId, isActive)
                .map(feedbackResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(feedbackResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping("/status/{feedbackTemplateId}/{status}")
    public Mono<ResponseEntity<ServiceResponse>> updateStatus(@NotNull @PathVariable("feedbackTemplateId") final Long feedbackTemplateId,
                                                              @NotNull @PathVariable("status") final String status) {
        // status is forwarded as raw text, and the service decides which values it accepts. The
        // /status prefix gives this route three segments, which keeps it apart from activate's
        // two.
        return feedbackTemplateService.updateStatus(feedbackTemplateId, status)
                .map(feedbackResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(feedbackResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }
}
