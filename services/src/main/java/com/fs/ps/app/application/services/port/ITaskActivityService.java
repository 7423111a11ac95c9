/*
 * Contract for saving a task activity and announcing it with a notification of the caller's chosen
 * type; TaskActivityService implements it.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.notification.event.NotificationEvent;

import reactor.core.publisher.Mono;

public interface ITaskActivityService {

    Mono<TaskActivityModel> getTaskActivityModelSave(TaskActivityModel taskActivityModel,
                                                     NotificationEvent.NotificationEventType notificationEventType);
}
