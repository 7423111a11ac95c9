/*
 * Lets components raise NotificationEvent instances by calling one method here, which hands each
 * event straight to Spring's ApplicationEventPublisher.
 */
package com.fs.ps.app.notification.event.publisher;

import com.fs.ps.app.notification.event.NotificationEvent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

@Component
public class NotificationEventPublisher {

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    public void publishEvent(final NotificationEvent notificationEvent) {
        applicationEventPublisher.publishEvent(notificationEvent);
    }
}
