/*
 * Stored task activity row for an employee and team, holding estimated, actual and recorded times
 * and a duration in minutes.
 */
package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;

import java.sql.Timestamp;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import org.springframework.data.relational.core.mapping.Table;

@Data
@NoArgsConstructor
@SuperBuilder(toBuilder = true)
@EqualsAndHashCode(callSuper = true)
@Table("task_activities")
public class TaskActivityModel extends BaseRepositoryModel {

    public enum Status {
        COMPLETED
    }

    /**
     * TaskActivityRepository matches task_type by these names, so renaming a constant would hide
     * older rows from it.
     */
    public enum TaskType {
        LEAVE,
        HOLIDAY
    }

    public enum TaskActivityType {
        NON_BILLABLE
    }

    private String name;

    private Status status;

    private TaskType taskType;

    private TaskActivityType taskActivityType;

    private String inProgressComment;

    private String completionComment;

    private Timestamp estStartTime;

    /**
     * This is the column the start bound is compared with; a null value never satisfies >=, so
     * such rows are skipped.
     */
    private Timestamp actualStartTime;

    private Timestamp actualEndTime;

    private Integer durationInMins;

    private Timestamp recordedStartTime;

    private Timestamp recordedEndTime;

    private Long employeeId;

    private Long userTeamId;

    private Long assignedBy;

    private Long leaveTransactionExtId;
}
