/*
 * Outbound view of a feedback template, built by FeedbackTemplateMapper from the stored model;
 * active and status exist only here and on the model, not on the request.
 */
package com.fs.ps.app.application.services.response.feedback;

import com.fs.ps.app.application.services.response.BaseResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@NoArgsConstructor
@SuperBuilder
@EqualsAndHashCode(callSuper = true)
public class FeedbackTemplateResponse extends BaseResponse {

    private String name;

    private String description;

    private String feedbackType;

    private Long userTeamId;

    private Boolean active;

    private String status;
}
