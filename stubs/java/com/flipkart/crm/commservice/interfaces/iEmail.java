package com.flipkart.crm.commservice.interfaces;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the comm service client's e-mail request.
 */
public interface iEmail {

    void setTemplateId(String templateId);

    void setSender(iAddress sender);

    void setToList(List<iAddress> toList);

    List<iAddress> getToList();

    void setModel(Map<String, Object> model);

    String getmessageId();
}
