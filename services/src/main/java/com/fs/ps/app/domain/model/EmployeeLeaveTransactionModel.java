/*
 * Stored leave transaction, looked up and marked synced in bulk by leaveTransactionId through
 * EmployeeLeaveTransactionRepository.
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
@Table("employee_leave_transactions")
public class EmployeeLeaveTransactionModel extends BaseRepositoryModel {

    private String employeeCode;

    private Long employeeId;

    private Long userTeamId;

    private String leaveTypeCode;

    private String leaveTypeDescription;

    /**
     * dd-MM-yyyy
     */
    private String applicationFromDate;

    /**
     * DateUtils.toTimeStampFromLocalDateString parses the dd-MM-yyyy form documented for
     * applicationFromDate.
     */
    private String applicationToDate;

    private String startDateShift;

    private String endDateShift;

    private String status;

    private String numberOfDays;

    private String remarks;

    private String reason;

    private Long leaveTransactionId;

    private String appliedDate;

    /**
     * Builds start unsynced; updateSyncStatus flips the column for whole batches.
     */
    @Builder.Default
    private Boolean sync = false;

    /**
     * Exact, case-sensitive match on "Cancelled"; "CANCELLED" or a null status gives false.
     */
    public boolean isCancelled() {
        return "Cancelled".equals(status);
    }
}
