/*
 * Saves, loads, deletes and lists feedback templates through their repository. The only branching
 * is in the listing, which picks a query by whether a user team id is present.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.FeedbackTemplateModel;
import com.fs.ps.app.domain.repository.FeedbackTemplateRepository;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class FeedbackTemplateRepositoryService {

    @Autowired
    private FeedbackTemplateRepository feedbackTemplateRepository;

    public Mono<FeedbackTemplateModel> save(final FeedbackTemplateModel feedbackTemplateModel) {
        return feedbackTemplateRepository.save(feedbackTemplateModel);
    }

    public Mono<FeedbackTemplateModel> findById(final Long feedbackTemplateId) {
        return feedbackTemplateRepository.findById(feedbackTemplateId);
    }

    public Mono<Void> removeById(final Long feedbackTemplateId) {
        // Completes empty once the delete has run, and nothing is deleted until the Mono is
        // subscribed.
        return feedbackTemplateRepository.deleteById(feedbackTemplateId);
    }

    /**
     * By feedback type, and by user team too when one is given.
     */
    public Flux<FeedbackTemplateModel> findAll(final String feedbackType, final Long userTeamId) {
        // Null is tested here rather than passed on. Example: type X with team 7 runs the
        // two-field query, and type X with no team runs the query on type alone.
        return Objects.isNull(userTeamId) ? feedbackTemplateRepository.findAllByFeedbackType(feedbackType)
                : feedbackTemplateRepository.findAllByFeedbackTypeAndUserTeamId(feedbackType, userTeamId);
    }
}
