/*
 * Feedback template lookups by type, optionally narrowed to one team; neither query filters on the
 * deleted flag.
 */
package com.fs.ps.app.domain.repository;

import com.fs.ps.app.domain.model.FeedbackTemplateModel;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface FeedbackTemplateRepository extends ReactiveCrudRepository<FeedbackTemplateModel, Long> {

    Flux<FeedbackTemplateModel> findAllByFeedbackType(String feedbackType);

    Flux<FeedbackTemplateModel> findAllByFeedbackTypeAndUserTeamId(String feedbackType, Long userTeamId);
}
