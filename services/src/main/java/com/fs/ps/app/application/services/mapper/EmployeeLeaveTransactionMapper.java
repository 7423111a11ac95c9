/*
 * Maps leave transactions from the external HR response into leave models, leave models into leave
 * responses, and leave models into completed, non-billable LEAVE task activities. The activity
 * mapping first splits a leave into per-day minute counts with getLeaveActivityDateMinutesMap. It
 * then makes one activity per day, starting at the DATE_TIME_START time of day and lasting that
 * day's minutes. Every method is static and uses no state other than that constant.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.response.employee.EmployeeLeaveResponse;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.EmployeeLeaveTransactionModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.zinghr.rest.response.EmployeeLeaveTransactionResponse;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class EmployeeLeaveTransactionMapper {

    /**
     * Appended to a date string so that each leave day is taken to begin at 08:00.
     */
    private static String DATE_TIME_START= " 08:00:00";

    /**
     * employeeModel may be null; employeeId and userTeamId are then null, while all other fields
     * are still copied from the external record.
     */
    public static EmployeeLeaveTransactionModel map(EmployeeLeaveTransactionResponse.EmployeeLeaveTransaction employeeLeaveTransaction, EmployeeModel employeeModel) {
        return EmployeeLeaveTransactionModel.builder()
            .id(employeeLeaveTransaction.getId())
            .employeeCode(employeeLeaveTransaction.getEmployeeCode())
            .employeeId(Objects.nonNull(employeeModel) ? employeeModel.getId() : null)
            .userTeamId(Objects.nonNull(employeeModel) ? employeeModel.getUserTeamId() : null)
            .leaveTypeCode(employeeLeaveTransaction.getLeaveTypeCode())
            .leaveTypeDescription(employeeLeaveTransaction.getLeaveTypeDescription())
            .applicationFromDate(employeeLeaveTransaction.getApplicationFromDate())
            .applicationToDate(employeeLeaveTransaction.getApplicationToDate())
            .startDateShift(employeeLeaveTransaction.getStartDateShift())
            .endDateShift(employeeLeaveTransaction.getEndDateShift())
            .status(employeeLeaveTransaction.getStatus())
            .numberOfDays(employeeLeaveTransaction.getNumberOfDays())
            .remarks(employeeLeaveTransaction.getRemarks())
            .reason(employeeLeaveTransaction.getReason())
            .leaveTransactionId(employeeLeaveTransaction.getLeaveTransactionId())
            .appliedDate(employeeLeaveTransaction.getAppliedDate())
            .build();
    }

    /**
     * Besides the transaction fields, the response carries the model's id and sync flag.
     */
    public static EmployeeLeaveResponse map(EmployeeLeaveTransactionModel employeeLeaveTransactionModel) {
        return EmployeeLeaveResponse.builder()
            .employeeCode(employeeLeaveTransactionModel.getEmployeeCode())
            .leaveTypeCode(employeeLeaveTransactionModel.getLeaveTypeCode())
            .leaveTypeDescription(employeeLeaveTransactionModel.getLeaveTypeDescription())
            .applicationFromDate(employeeLeaveTransactionModel.getApplicationFromDate())
            .applicationToDate(employeeLeaveTransactionModel.getApplicationToDate())
            .startDateShift(employeeLeaveTransactionModel.getStartDateShift())
            .endDateShift(employeeLeaveTransactionModel.getEndDateShift())
            .status(employeeLeaveTransactionModel.getStatus())
            .numberOfDays(employeeLeaveTransactionModel.getNumberOfDays())
            .remarks(employeeLeaveTransactionModel.getRemarks())
            .reason(employeeLeaveTransactionModel.getReason())
            .leaveTransactionId(employeeLeaveTransactionModel.getLeaveTransactionId())
            .id(employeeLeaveTransactionModel.getId())
            .appliedDate(employeeLeaveTransactionModel.getAppliedDate())
            .sync(employeeLeaveTransactionModel.getSync())
            .build();
    }

    //task Activity mapper

    public static List<TaskActivityModel> mapToTaskActivities(EmployeeLeaveTransactionModel employeeLeaveTransactionModel) {
        List<TaskActivityModel> taskActivityModels = new ArrayList<>();
        // Cancelled leave yields an empty list, so the deleted flag set below is always false on
        // the activities produced.
        if (employeeLeaveTransactionModel.isCancelled()) {
            return taskActivityModels;
        }
        var leaveActivityDateMinutesMap = getLeaveActivityDateMinutesMap(employeeLeaveTransactionModel);
        // Iterates in HashMap key order, so the activities are not in date order.
        leaveActivityDateMinutesMap.keySet().forEach(keyDate -> {
            // Keys are the dd-MM-yyyy strings from getLeaveActivityDateMinutesMap, passed to the same
            // parser used there for applicationFromDate, so both date forms must suit it.
            Timestamp startDateTime = DateUtils.toTimeStampFromLocalDateString(keyDate, DATE_TIME_START);
            // Minutes become milliseconds: a full 480-minute day gives 28,800,000 ms and ends at
            // 16:00, while 240 minutes ends at 12:00.
            Timestamp endDateTime = DateUtils.addMsToTimestamp(((leaveActivityDateMinutesMap.get(keyDate) * 60L) * 1000L), startDateTime);
            taskActivityModels.add(TaskActivityModel.builder()
                .leaveTransactionExtId(employeeLeaveTransactionModel.getLeaveTransactionId())
                .status(TaskActivityModel.Status.COMPLETED)
                .taskType(TaskActivityModel.TaskType.LEAVE)
                .taskActivityType(TaskActivityModel.TaskActivityType.NON_BILLABLE)
                .name(TaskActivityModel.TaskType.LEAVE.name())
                .inProgressComment(employeeLeaveTransactionModel.getLeaveTypeDescription())
                .completionComment(employeeLeaveTransactionModel.getReason())
                .deleted(employeeLeaveTransactionModel.isCancelled())
                .estStartTime(startDateTime)
                .actualStartTime(startDateTime)
                .actualEndTime(endDateTime)
                .durationInMins(leaveActivityDateMinutesMap.get(keyDate))
                .recordedStartTime(DateUtils.getCurrentTimeStamp())
                .recordedEndTime(DateUtils.getCurrentTimeStamp())
                .employeeId(employeeLeaveTransactionModel.getEmployeeId())
                .userTeamId(employeeLeaveTransactionModel.getUserTeamId())
                .createdBy(employeeLeaveTransactionModel.getEmployeeId())
                .modifiedBy(employeeLeaveTransactionModel.getEmployeeId())
                .assignedBy(employeeLeaveTransactionModel.getEmployeeId())
                .build());
        });
        return taskActivityModels;
    }

    /**
     * Returns minutes per date. An empty numberOfDays counts as one day, and a
     * non-numeric value makes Double.parseDouble throw NumberFormatException.
     */
    public static Map<String, Integer> getLeaveActivityDateMinutesMap(EmployeeLeaveTransactionModel employeeLeaveTransactionModel) {
        double numberOfDays = StringUtils.isNotEmpty(employeeLeaveTransactionModel.getNumberOfDays()) ? Double.parseDouble(employeeLeaveTransactionModel.getNumberOfDays()) : 1;
        Map<String, Integer> leaveActivityDateMinutesMap = new HashMap<>();
        Timestamp startDateTime = DateUtils.toTimeStampFromLocalDateString(employeeLeaveTransactionModel.getApplicationFromDate(), DATE_TIME_START);
        // Each pass uses up one day: 480 minutes while at least a whole day remains, otherwise the
        // fraction times 480. So 2.5 gives 480, 480 and 240 over three dates, 0.5 gives one 240
        // entry, and zero or negative gives an empty map.
        while(numberOfDays > 0) {
            int durationMins = 480;
            if (numberOfDays < 1)
            {
                // The cast truncates, so 0.33 days gives 158.4, stored as 158 minutes.
                durationMins = (int) (durationMins * numberOfDays);
            }
            numberOfDays--;
            leaveActivityDateMinutesMap.put(DateUtils.toStringDateTime(startDateTime, "dd-MM-yyyy"), durationMins);
            // Moves on by one calendar day, weekends included, so keys never repeat.
            startDateTime = DateUtils.toTimeStamp(DateUtils.addDays(DateUtils.toLocalDateTime(startDateTime), 1));
        }
        return leaveActivityDateMinutesMap;
    }
}
