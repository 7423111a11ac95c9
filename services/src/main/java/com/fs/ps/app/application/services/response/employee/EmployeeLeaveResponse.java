/*
 * Outbound view of a leave transaction, mirroring the leave fields of
 * EmployeeLeaveTransactionModel as plain strings but leaving out employeeId and userTeamId.
 */
package com.fs.ps.app.application.services.response.employee;

import com.fs.ps.app.application.services.response.BaseResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@NoArgsConstructor
@SuperBuilder
@EqualsAndHashCode(callSuper = true)
public class EmployeeLeaveResponse extends BaseResponse {

    private String employeeCode;

    private String leaveTypeCode;

    private String leaveTypeDescription;

    /**
     * Same text as the model, which documents it as dd-MM-yyyy.
     */
    private String applicationFromDate;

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
     * The model's sync flag, false by default there.
     */
    private Boolean sync;
}
