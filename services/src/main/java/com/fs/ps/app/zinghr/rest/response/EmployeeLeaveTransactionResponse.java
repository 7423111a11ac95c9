/*
 * Jackson target for the leave API's answer: a list of leave transactions whose fields are all
 * kept as received text except the two ids. Unknown fields are ignored.
 */
package com.fs.ps.app.zinghr.rest.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The ZingHR leave API's answer.
 */
@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class EmployeeLeaveTransactionResponse {

    /**
     * Stays null when the answer has no transactions field.
     */
    private List<EmployeeLeaveTransaction> transactions;

    /**
     * Dates are dd-MM-yyyy text; id is the stored record's, which ZingHR does not send.
     */
    @Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EmployeeLeaveTransaction {

        private Long id;

        private String employeeCode;

        private String leaveTypeCode;

        private String leaveTypeDescription;

        private String applicationFromDate;

        private String applicationToDate;

        private String startDateShift;

        private String endDateShift;

        private String status;

        /**
         * Kept as text, so any arithmetic on the day count needs parsing first.
         */
        private String numberOfDays;

        private String remarks;

        private String reason;

        private Long leaveTransactionId;

        private String appliedDate;
    }
}
