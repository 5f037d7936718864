package com.flipkart.crm.commservice;

import com.flipkart.crm.commservice.Exceptions.CommServiceClientException;
import com.flipkart.crm.commservice.concreteClasses.Email;
import com.flipkart.crm.commservice.interfaces.iEmail;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the comm service client; the e-mail service itself is not here. Each e-mail is
 * written as one JSON file (template id, sender, recipients, model) into the outbox folder named by
 * the system property commservice.outbox (default "outbox"), and the file's path is printed.
 */
public class CommServiceClient {
    private static final AtomicLong sequence = new AtomicLong();

    public iEmail sendEmail(iEmail email) throws CommServiceClientException {
        if (email.getToList() == null || email.getToList().isEmpty()) {
            throw new CommServiceClientException("No recipients for the e-mail");
        }
        String messageId = String.format("%d-%06d", System.currentTimeMillis(), sequence.incrementAndGet());
        ((Email) email).setMessageId(messageId);
        try {
            Path outbox = Files.createDirectories(Paths.get(System.getProperty("commservice.outbox", "outbox")));
            Path file = outbox.resolve(messageId + ".json");
            Files.write(file, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(email).getBytes(StandardCharsets.UTF_8));
            System.out.println("E-mail written to " + file.toAbsolutePath());
        } catch (IOException e) {
            throw new CommServiceClientException(e.getMessage());
        }
        return email;
    }
}
