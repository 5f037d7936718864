package com.flipkart.crm.commservice.concreteClasses;

import com.flipkart.crm.commservice.interfaces.iAddress;
import com.flipkart.crm.commservice.interfaces.iEmail;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the comm service client's e-mail: template id, sender, recipients and the model
 * that the template renders. The message id is set when the e-mail is sent.
 */
public class Email implements iEmail {
    private String messageId;
    private String templateId;
    private iAddress sender;
    private List<iAddress> toList;
    private Map<String, Object> model;

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setSender(iAddress sender) {
        this.sender = sender;
    }

    public void setToList(List<iAddress> toList) {
        this.toList = toList;
    }

    public List<iAddress> getToList() {
        return toList;
    }

    public void setModel(Map<String, Object> model) {
        this.model = model;
    }

    public String getmessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
