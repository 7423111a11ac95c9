/*
 * Persists a task activity through the repository and, in the same reactive chain, hands a
 * notification to the publisher, so a caller that never subscribes neither saves nor notifies.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.ITaskActivityService;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.repository.TaskActivityRepository;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

/**
 * Saves a task activity and, once saved, publishes the event carrying it under "data".
 */
@Service
public class TaskActivityService implements ITaskActivityService {

    @Autowired
    private TaskActivityRepository taskActivityRepository;

    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    /**
     * The caller picks the event type; the payload holds the instance returned by save, not the
     * argument.
     */
    @Override
    public Mono<TaskActivityModel> getTaskActivityModelSave(final TaskActivityModel taskActivityModel,
                                                            final NotificationEvent.NotificationEventType notificationEventType) {
        // doOnNext fires only when save emits, so a failed save yields an error and no event; an
        // exception from publishEvent turns the Mono into an error after the row is written.
        return taskActivityRepository.save(taskActivityModel)
                .doOnNext(savedTaskActivityModel -> notificationEventPublisher.publishEvent(
                        new NotificationEvent(this, notificationEventType, Collections.singletonMap("data", savedTaskActivityModel))));
    }
}
