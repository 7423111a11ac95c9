/*
 * Builds a plain-text mail from the configured sender and recipient and sends it in the
 * background. The caller is not held up by the mail server and never sees a send failure.
 */
package com.fs.ps.app.notification.manager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

/**
 * Mails the support address (setting app.mail.support) when a background job fails.
 */
@Component
public class EmailNotificationManager {

    private static final Logger log = LoggerFactory.getLogger(EmailNotificationManager.class);

    @Autowired
    private JavaMailSender javaMailSender;

    @Value("${app.mail.support}")
    private String supportAddress;

    @Value("${app.mail.from}")
    private String fromAddress;

    public void notifySupport(final String message, final Long id) {
        final SimpleMailMessage mailMessage = new SimpleMailMessage();
        mailMessage.setFrom(fromAddress);
        mailMessage.setTo(supportAddress);
        // The id only labels the subject, and a null id appears as the word null.
        mailMessage.setSubject("Support notification " + id);
        mailMessage.setText(message);
        // Sending blocks, so it runs on the bounded elastic pool. The subscription is
        // fire-and-forget: notifySupport returns before the mail goes out, and errors are only
        // logged.
        Mono.fromRunnable(() -> javaMailSender.send(mailMessage))
                .subscribeOn(Schedulers.boundedElastic())
                .subscribe(null, error -> log.error("Support mail not sent: {}", error.getMessage()));
    }
}
