/*
 * Syncs leave transactions from zingHrService into stored leave records and into leave-related
 * task activities. updateLeaveTransactions fetches the transactions changed since a time and keeps
 * only those with status "Cancelled" or "Final Acceptance". It resolves them to employees who have
 * external leave sync enabled, then hands them to updateTaskActivities. That method stores new or
 * changed transactions and asks getNonBillableToBeUpdated for the activities to save. It saves
 * those activities through taskActivityService, then marks the related transactions as synced by
 * their external ids. The whole chain runs detached through subscribe().
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.EmployeeLeaveTransactionMapper;
import com.fs.ps.app.application.services.port.IProjectService;
import com.fs.ps.app.application.services.port.ITaskActivityService;
import com.fs.ps.app.application.services.response.employee.EmployeeLeaveResponse;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.EmployeeLeaveTransactionModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.repository.service.EmployeeLeaveTransactionRepositoryService;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.manager.EmailNotificationManager;
import com.fs.ps.app.zinghr.rest.response.EmployeeLeaveTransactionResponse;
import com.fs.ps.app.zinghr.service.ZingHrServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class EmployeeIntegrationService {

    private static final Logger log = LoggerFactory.getLogger(EmployeeIntegrationService.class);

    @Autowired
    private ZingHrServiceImpl zingHrService;

    @Autowired
    private IProjectService projectService;

    @Autowired
    private ITaskActivityService taskActivityService;

    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;

    @Autowired
    private EmailNotificationManager emailNotificationManager;

    @Autowired
    private EmployeeLeaveTransactionRepositoryService employeeLeaveTransactionRepositoryService;

    /**
     * Every stored leave transaction is mapped to a response, with no filtering.
     */
    public Flux<EmployeeLeaveResponse> getAllLeaves() {
        return this.employeeLeaveTransactionRepositoryService.findAll().map(EmployeeLeaveTransactionMapper::map);
    }

    /**
     * The existing activities from getAllLeaveHolidayBillableActivities set the case. With none,
     * every leave transaction is simply expanded into new activities. Otherwise each employee's
     * live activities on a leave date are flagged deleted and returned with the new ones, so the
     * caller's save both retires the old entries and writes the new ones.
     */
    private Flux<TaskActivityModel> getNonBillableToBeUpdated(final LocalDateTime localDateTime,
                                                              final List<EmployeeLeaveTransactionModel> employeeLeaveTransactionModels) {
        return projectService.getAllLeaveHolidayBillableActivities(localDateTime).collectList().flatMapMany(existingTaskActivityModels -> {
            final List<TaskActivityModel> finalTaskActivityModels = new ArrayList<>();
            if (existingTaskActivityModels.isEmpty()) {
                finalTaskActivityModels.addAll(employeeLeaveTransactionModels.stream()
                        .flatMap(employeeLeaveTransactionModel ->
                                EmployeeLeaveTransactionMapper.mapToTaskActivities(employeeLeaveTransactionModel).stream()).toList());
            } else {
                // Activities with a null employee id or a null start time are left out of the
                // grouping, so they are never flagged deleted.
                final Map<Long, List<TaskActivityModel>> taskActivityModelMap = existingTaskActivityModels.stream()
                        .filter(taskActivityModel -> Objects.nonNull(taskActivityModel.getEmployeeId()) && Objects.nonNull(taskActivityModel.getActualStartTime()))
                        .collect(Collectors.groupingBy(TaskActivityModel::getEmployeeId));
                employeeLeaveTransactionModels.forEach(employeeLeaveTransactionModel -> {
                    final List<TaskActivityModel> existingTaskActivityModelList = taskActivityModelMap.get(employeeLeaveTransactionModel.getEmployeeId());
                    // A stored activity matches a leave when its start time, formatted as
                    // dd-MM-yyyy, is a key of the leave's date-minutes map. peek flags it deleted in
                    // place, and activities already deleted are skipped so they aren't saved
                    // again.
                    final Map<String, Integer> leaveActivityDateMinutesMap = EmployeeLeaveTransactionMapper.getLeaveActivityDateMinutesMap(employeeLeaveTransactionModel);
                    finalTaskActivityModels.addAll(Optional.ofNullable(existingTaskActivityModelList)
                            .orElse(Collections.emptyList()).stream()
                            .filter(taskActivityModel -> leaveActivityDateMinutesMap.containsKey(DateUtils.toStringDateTime(taskActivityModel.getActualStartTime(), "dd-MM-yyyy")) && !taskActivityModel.getDeleted())
                            .peek(taskActivityModel -> {
                                taskActivityModel.setDeleted(true);
                            })
                            .toList());
                    // New activities are added for every leave, even when older ones were just
                    // retired for the same days.
                    finalTaskActivityModels.addAll(EmployeeLeaveTransactionMapper.mapToTaskActivities(employeeLeaveTransactionModel));
                });
            }
            return Flux.fromIterable(finalTaskActivityModels);
        });
    }

    public void updateLeaveTransactions(final LocalDateTime localDateTime) {
        // subscribe() makes this fire-and-forget. The status filter and the getExtLeaveSyncEnabled
        // filter mean only finalised or cancelled leaves, and only for opted-in employees, end up
        // in the employee map.
        zingHrService.getEmployeeLeaveTransactions(localDateTime)
                .flatMapIterable(employeeLeaveTransactions -> employeeLeaveTransactions)
                .filter(leaveTransaction -> List.of("Cancelled", "Final Acceptance").contains(leaveTransaction.getStatus()))
                .collectList()
                .flatMap(leaveTransactionsList -> {
                    // The employee map is keyed by employee code. Transactions whose employee is
                    // missing from it still go on, and they get null from the later map lookups.
                    return this.employeeRepositoryService.findAllEmployeesByCodes(leaveTransactionsList.stream()
                                    .map(EmployeeLeaveTransactionResponse.EmployeeLeaveTransaction::getEmployeeCode).toList())
                            .filter(EmployeeModel::getExtLeaveSyncEnabled)
                            .collectMap(EmployeeModel::getEmpCode)
                            .flatMap(existingEmployeeModelMap -> this.updateTaskActivities(localDateTime, leaveTransactionsList, existingEmployeeModelMap));
                })
                .doOnError(error -> this.emailNotificationManager.notifySupport("ZingHr Create Leave Job Failed: " + error.getMessage(), 0L))
                .subscribe();
    }

    private Mono<Void> updateTaskActivities(LocalDateTime localDateTime,
                                            List<EmployeeLeaveTransactionResponse.EmployeeLeaveTransaction> leaveTransactionsList,
                                            Map<String, EmployeeModel> existingEmployeeModelMap) {
        // An empty incoming list stops the whole chain here, so nothing is saved and no sync
        // status changes.
        if (leaveTransactionsList.isEmpty()) {
            return Mono.empty();
        }

        List<Long> leaveTransactionIds = leaveTransactionsList.stream()
                .map(EmployeeLeaveTransactionResponse.EmployeeLeaveTransaction::getLeaveTransactionId)
                .collect(Collectors.toList());

        // After saving, records without an employee id are kept in storage but never become
        // activities. Sync is then set to true only for the leave transaction external ids that
        // appear on the saved activities.
        return this.employeeLeaveTransactionRepositoryService.findAllByLeaveTransactionId(leaveTransactionIds)
                .collectMap(EmployeeLeaveTransactionModel::getLeaveTransactionId)
                .flatMapMany(existingMap -> {
                    // When none of the incoming ids is stored yet, every transaction is mapped as
                    // new and no change filter is applied.
                    if (existingMap.isEmpty()) {
                        return Flux.fromIterable(leaveTransactionsList)
                                .map(leaveTransaction ->
                                        EmployeeLeaveTransactionMapper.map(leaveTransaction, existingEmployeeModelMap.get(leaveTransaction.getEmployeeCode())));
                    }
                    return Flux.fromIterable(leaveTransactionsList)
                            .filter(incoming -> {
                                EmployeeLeaveTransactionModel existing = existingMap.get(incoming.getLeaveTransactionId());
                                // An incoming transaction goes through if it is unknown, not yet
                                // synced, or has a new status. For example, a stored, synced
                                // "Final Acceptance" that now arrives as "Cancelled" passes, while
                                // an unchanged, synced record is dropped.
                                return existing == null || !existing.getSync() || !Objects.equals(existing.getStatus(), incoming.getStatus());
                            })
                            .map(leaveTransaction -> {
                                EmployeeLeaveTransactionModel existingLeaveTransactionModel = existingMap.get(leaveTransaction.getLeaveTransactionId());
                                if (Objects.nonNull(existingLeaveTransactionModel)) {
                                    // A known record takes the new status and is reset to
                                    // unsynced, so it only counts as synced after its activities
                                    // are saved.
                                    existingLeaveTransactionModel.setStatus(leaveTransaction.getStatus());
                                    existingLeaveTransactionModel.setSync(false);
                                    return existingLeaveTransactionModel;
                                }
                                return EmployeeLeaveTransactionMapper.map(leaveTransaction, existingEmployeeModelMap.get(leaveTransaction.getEmployeeCode()));
                            });
                })
                .flatMap(this.employeeLeaveTransactionRepositoryService::save)
                .filter(employeeLeaveTransactionModel -> Objects.nonNull(employeeLeaveTransactionModel.getEmployeeId()))
                .collectList()
                .flatMapMany(employeeLeaveTransactionModels -> this.getNonBillableToBeUpdated(localDateTime, employeeLeaveTransactionModels))
                .flatMap(taskActivityModelTobeSaved -> taskActivityService.getTaskActivityModelSave(taskActivityModelTobeSaved, NotificationEvent.NotificationEventType.TASK_ACTIVITY_LEAVE_UPDATED))
                .collectList()
                .flatMap(taskActivityModels -> this.employeeLeaveTransactionRepositoryService.updateSyncStatus(true, taskActivityModels.stream().map(TaskActivityModel::getLeaveTransactionExtId).toList()))
                .then();
    }

    /**
     * This exposes the injected employee repository service unchanged.
     */
    public EmployeeRepositoryService getEmployeeRepositoryService() {
        return employeeRepositoryService;
    }
}
