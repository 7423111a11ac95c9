/*
 * Input for creating or updating a feedback template; FeedbackTemplateMapper copies all four
 * fields onto the model.
 */
package com.fs.ps.app.application.services.request.feedback;

import com.fs.ps.app.application.services.request.BaseRequest;

import javax.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@NoArgsConstructor
@SuperBuilder
@EqualsAndHashCode(callSuper = true)
public class FeedbackTemplateRequest extends BaseRequest {

    @NotBlank
    private String name;

    private String description;

    @NotBlank
    private String feedbackType;

    private Long userTeamId;
}
