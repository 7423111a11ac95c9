/*
 * Carries one NotificationEventType and a free-form data map through Spring's event mechanism,
 * from the publisher to any listeners.
 */
package com.fs.ps.app.notification.event;

import java.util.Map;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

/**
 * A Spring application event telling listeners what happened, with its data.
 */
@Getter
public class NotificationEvent extends ApplicationEvent {

    public enum NotificationEventType {
        ACCOUNT_CREATED,
        ACCOUNT_UPDATED,
        INVOICE_CREATED,
        INVOICE_RELEASED,
        INVOICE_APPROVED,
        INVOICE_PAID,
        INVOICE_CLOSED,
        TASK_ACTIVITY_LEAVE_UPDATED
    }

    private final NotificationEventType notificationEventType;

    private final Map<String, Object> data;

    public NotificationEvent(final Object source, final NotificationEventType notificationEventType, final Map<String, Object> data) {
        // ApplicationEvent rejects a null source, so the publisher must pass itself or some other
        // object.
        super(source);
        this.notificationEventType = notificationEventType;
        // The map is kept as passed, not copied, so later changes by the caller show through to
        // listeners.
        this.data = data;
    }
}
