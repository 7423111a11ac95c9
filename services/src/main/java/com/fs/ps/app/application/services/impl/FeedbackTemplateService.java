/*
 * Turns feedback template requests into models, stores them through the repository service and
 * maps the stored models back to responses. Creation saves a new model straight away, listing
 * passes both filters to the repository, and each read or change of a single template goes through
 * one helper that looks it up, applies an optional change, saves and maps it. Removal answers
 * success once the repository's removal completes.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.FeedbackTemplateMapper;
import com.fs.ps.app.application.services.port.IFeedbackTemplateService;
import com.fs.ps.app.application.services.request.feedback.FeedbackTemplateRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.feedback.FeedbackTemplateResponse;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.FeedbackTemplateModel;
import com.fs.ps.app.domain.repository.service.FeedbackTemplateRepositoryService;

import java.util.function.UnaryOperator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Feedback templates, stored and answered in the accounts' way; an unknown id is NOT_FOUND.
 */
@Service
public class FeedbackTemplateService implements IFeedbackTemplateService {

    @Autowired
    private FeedbackTemplateRepositoryService feedbackTemplateRepositoryService;

    @Autowired
    private FeedbackTemplateMapper feedbackTemplateMapper;

    @Override
    public Mono<FeedbackTemplateResponse> create(final FeedbackTemplateRequest feedbackTemplateRequest) {
        // The response is mapped from what save returns, so the id assigned on saving reaches the
        // caller.
        return feedbackTemplateRepositoryService.save(feedbackTemplateMapper.map(feedbackTemplateRequest))
                .map(feedbackTemplateMapper::map);
    }

    @Override
    public Mono<FeedbackTemplateResponse> update(final FeedbackTemplateRequest feedbackTemplateRequest) {
        // The mapper merges the request onto the stored model; an unknown id ends as NOT_FOUND and
        // nothing is saved.
        return change(feedbackTemplateRequest.getId(), existingModel -> feedbackTemplateMapper.map(feedbackTemplateRequest, existingModel));
    }

    @Override
    public Flux<FeedbackTemplateResponse> list(final String feedbackType, final Long userTeamId) {
        // Both filters are passed as given; the list test expects a missing userTeamId to mean any
        // team.
        return feedbackTemplateRepositoryService.findAll(feedbackType, userTeamId).map(feedbackTemplateMapper::map);
    }

    @Override
    public Mono<FeedbackTemplateResponse> getFeedbackTemplateById(final Long feedbackTemplateId) {
        // A null change makes the helper only read and map, without saving.
        return change(feedbackTemplateId, null);
    }

    @Override
    public Mono<GeneralResponse> remove(final Long feedbackTemplateId) {
        // Success is answered once removal completes; a removal error passes through instead.
        return feedbackTemplateRepositoryService.removeById(feedbackTemplateId).thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Mono<FeedbackTemplateResponse> activate(final Long feedbackTemplateId, final boolean isActive) {
        // toBuilder starts from the stored model's values, so only the active flag differs in what
        // is saved.
        return change(feedbackTemplateId, existingModel -> existingModel.toBuilder().active(isActive).build());
    }

    @Override
    public Mono<FeedbackTemplateResponse> updateStatus(final Long feedbackTemplateId, final String status) {
        // The status string is stored as given, e.g. PUBLISHED.
        return change(feedbackTemplateId, existingModel -> existingModel.toBuilder().status(status).build());
    }

    /**
     * Finds the template, saves it changed when a change is given, and maps it; an unknown id is NOT_FOUND.
     */
    private Mono<FeedbackTemplateResponse> change(final Long feedbackTemplateId, final UnaryOperator<FeedbackTemplateModel> change) {
        final Mono<FeedbackTemplateModel> existing = feedbackTemplateRepositoryService.findById(feedbackTemplateId);
        // switchIfEmpty sits after the change, save and map, so an empty lookup skips them all and
        // becomes a NotFoundException, which the API answers with 404.
        return (change == null ? existing : existing.map(change).flatMap(feedbackTemplateRepositoryService::save))
                .map(feedbackTemplateMapper::map)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }
}
