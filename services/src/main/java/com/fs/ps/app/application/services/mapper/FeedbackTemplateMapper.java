/*
 * Converts feedback templates between request, stored model and response, with BaseMapper filling
 * the audit fields. Creating and updating share one copy path; only the starting model differs.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.feedback.FeedbackTemplateRequest;
import com.fs.ps.app.application.services.response.feedback.FeedbackTemplateResponse;
import com.fs.ps.app.domain.model.FeedbackTemplateModel;

import org.springframework.stereotype.Component;

/**
 * Like AccountsMapper: a request overwrites the fields it carries on a copy of the stored model.
 */
@Component
public class FeedbackTemplateMapper extends BaseMapper {

    public FeedbackTemplateModel map(FeedbackTemplateRequest feedbackTemplateRequest) {
        // For a new model, createdBy and, through BaseMapper, modifiedBy both take the request's
        // createdBy; id stays null and active defaults to true.
        return map(feedbackTemplateRequest, FeedbackTemplateModel.builder().createdBy(feedbackTemplateRequest.getCreatedBy()).build());
    }

    public FeedbackTemplateModel map(FeedbackTemplateRequest feedbackTemplateRequest, FeedbackTemplateModel existingModel) {
        // Fields are overwritten even with null, so a request without a description clears it; id,
        // active and status keep their stored values. The cast holds because BaseMapper returns
        // the instance it was given.
        return (FeedbackTemplateModel) super.map(existingModel.toBuilder()
            .name(feedbackTemplateRequest.getName())
            .description(feedbackTemplateRequest.getDescription())
            .feedbackType(feedbackTemplateRequest.getFeedbackType())
            .userTeamId(feedbackTemplateRequest.getUserTeamId())
            .build(), feedbackTemplateRequest);
    }

    public FeedbackTemplateResponse map(FeedbackTemplateModel feedbackTemplateModel) {
        // active and status come only from the model.
        return (FeedbackTemplateResponse) super.map(FeedbackTemplateResponse.builder()
            .name(feedbackTemplateModel.getName())
            .description(feedbackTemplateModel.getDescription())
            .feedbackType(feedbackTemplateModel.getFeedbackType())
            .userTeamId(feedbackTemplateModel.getUserTeamId())
            .active(feedbackTemplateModel.getActive())
            .status(feedbackTemplateModel.getStatus())
            .build(), feedbackTemplateModel);
    }
}
