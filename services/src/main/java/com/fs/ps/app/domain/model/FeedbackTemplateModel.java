/*
 * Stored feedback template row; the builder makes it active by default, and toBuilder copies keep
 * whatever active value the stored row had.
 */
package com.fs.ps.app.domain.model;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import org.springframework.data.relational.core.mapping.Table;

@Data
@NoArgsConstructor
@SuperBuilder(toBuilder = true)
@EqualsAndHashCode(callSuper = true)
@Table("feedback_templates")
public class FeedbackTemplateModel extends BaseRepositoryModel {

    private String name;

    private String description;

    private String feedbackType;

    private Long userTeamId;

    @Builder.Default
    private Boolean active = true;

    /**
     * Free text, with no enum to limit it.
     */
    private String status;
}
