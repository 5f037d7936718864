/*
 * Sends a templated report email through a comm-service client. sendEmail builds the request with
 * a fixed template id and sender, then gets the recipients for the report name from
 * getAddressList. It attaches the caller's data model and sends the request. getAddressList
 * matches each known report name, ignoring case, to a ReportName constant and asks the shared
 * RecipientFactory for that report's recipient list. Send failures come back from sendEmail as
 * false rather than as exceptions, except errors raised while resolving recipients, which happen
 * before the try block.
 */
package solvelia;

import com.flipkart.crm.commservice.Exceptions.CommServiceClientException;
import com.flipkart.crm.commservice.concreteClasses.Address;
import com.flipkart.crm.commservice.interfaces.iAddress;
import com.flipkart.crm.commservice.interfaces.iEmail;

import java.util.List;
import java.util.Map;

import matrix.RecipientFactory;
import matrix.ReportName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Email {

    private static final Logger logger = LoggerFactory.getLogger(Email.class);

    /**
     * Created once when the class loads and shared by every call to getAddressList, so all
     * recipient lists come from this one factory instance.
     */
    private static RecipientFactory recipientFactory = new RecipientFactory();

    /**
     * Returns true only when the send call and the printouts after it finish without an exception;
     * otherwise returns false. The dataModel map is handed to the request as the template model
     * without being inspected here. Because getAddressList runs before the try block, a null
     * reportName throws NullPointerException out of this method instead of producing false.
     */
    public static boolean sendEmail(Map<String, Object> dataModel, String reportName){

        iEmail emailRequestObject = new com.flipkart.crm.commservice.concreteClasses.Email();
        // Template id and sender are fixed, so every report goes out with the same template and
        // differs only in its model and recipients.
        emailRequestObject.setTemplateId("oathkeeper-report-emailV0");
        emailRequestObject.setSender(new Address("Oathkeeper Alerts","alerts@reports.example"));

        // Starts as true and is set to false only in the two catch blocks, so the return value
        // reflects whether anything in the try block threw.
        boolean flag = true;

        // A report name that matches no branch yields null here, and that null is passed to
        // setToList as is.
        List<iAddress> addressList = getAddressList(reportName);


        emailRequestObject.setToList(addressList);
        emailRequestObject.setModel(dataModel);
        try{

            // The client is fetched from CommServiceProvider on every send; the returned iEmail is
            // used only to print its message id and contents.
            iEmail response = CommServiceProvider.getCommServiceClient().sendEmail(emailRequestObject);
            System.out.println("Message Id :: " + response.getmessageId());
            System.out.println("Email object :: " + response.toString());
            System.out.println("email Request :--- " + emailRequestObject.toString());
            System.out.println("Email send successfully  -- " +flag );
        }
        catch (CommServiceClientException e){
            // The client's own exception type is handled first, and only this branch prints a
            // stack trace. The generic catch below takes anything else thrown in the try block.
            flag = false;
            logger.error("Error While sending mail -- address list {} ---- reportName--- {}",addressList,reportName);
            logger.error(e.getMessage());
            System.out.println("ERROR  --  Report Name ---" + reportName + "flag value " + flag);
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        catch (Exception e1){
            // Any other exception from the try block also yields false. For example, if the
            // returned response were null, getmessageId would throw NullPointerException and end
            // up here after the send call returned. Only the message is printed, not the stack
            // trace.
            flag=false;
            logger.error("Error While sending mail -- address list {} ---- reportName--- {}",addressList,reportName);
            logger.error(e1.getMessage());
            System.out.println("ERROR  --  Report Name ---" + reportName + "flag value " + flag);
            System.out.println(e1.getMessage());
        }
        return flag;
    }

    /**
     * Walks an else-if chain that compares reportName with equalsIgnoreCase, so "fs 8 HOURS" picks
     * the same branch as "FS 8 hours". The first match wins and the rest are skipped. Names must
     * otherwise match exactly: "FS 8 hrs" or an extra space falls through. No match leaves the
     * result null, and a null name throws NullPointerException at the first comparison.
     */
    public static List<iAddress> getAddressList(String reportName){

        List<iAddress> addressList = null;

        // Compared whole, so longer names such as "re-promise escalation dashboard" further down
        // do not match here.
        if(reportName.equalsIgnoreCase("escalation dashboard")){
            addressList = recipientFactory.getRecipients(ReportName.ESCALATION_DASHBOARD);
        }
        else if(reportName.equalsIgnoreCase("FS 0 hours")){
            logger.info("In 0 ");
            System.out.println("In 0 hours");
            addressList = recipientFactory.getRecipients(ReportName.FORWARD_SHIPMENT_0_HOURS);
        }
        else if(reportName.equalsIgnoreCase("FS 8 hours")){
            logger.info("In 8 ");
            System.out.println("In 8 hours");
            addressList = recipientFactory.getRecipients(ReportName.FORWARD_SHIPMENT_8_HOURS);
        }
        else if(reportName.equalsIgnoreCase("FS 16 hours")){
            logger.info("In 16 ");
            System.out.println("In 16 hours");
            addressList = recipientFactory.getRecipients(ReportName.FORWARD_SHIPMENT_16_HOURS);
        }
        else if(reportName.equalsIgnoreCase("FS 24 hours")){
            System.out.println("In 24 hours");
            logger.info("In 24 ");
            addressList = recipientFactory.getRecipients(ReportName.FORWARD_SHIPMENT_24_HOURS);
        }



        else if(reportName.equalsIgnoreCase("DR 0 hours")){
            // This branch logs the same text, "In 0 ", as the FS 0 hours branch; only the printed
            // line tells the two apart in output.
            logger.info("In 0 ");
            System.out.println("In DR 0 hours");
            // "DR" names map to the DISPUTE_RESOLUTION constants.
            addressList = recipientFactory.getRecipients(ReportName.DISPUTE_RESOLUTION_0_HOURS);
        }
        else if(reportName.equalsIgnoreCase("DR 8 hours")){
            logger.info("In DR 8 ");
            System.out.println("In DR 8 hours");
            addressList = recipientFactory.getRecipients(ReportName.DISPUTE_RESOLUTION_8_HOURS);
        }
        else if(reportName.equalsIgnoreCase("DR 16 hours")){
            logger.info("In DR 16 ");
            System.out.println("In DR 16 hours");
            addressList = recipientFactory.getRecipients(ReportName.DISPUTE_RESOLUTION_16_HOURS);
        }
        else if(reportName.equalsIgnoreCase("DR 24 hours")){
            // Prints and logs the same text as the FS 24 hours branch; only the returned list
            // differs.
            System.out.println("In 24 hours");
            logger.info("In 24 ");
            addressList = recipientFactory.getRecipients(ReportName.DISPUTE_RESOLUTION_24_HOURS);
        }


        else if(reportName.equalsIgnoreCase("NWM 0 hours")){
            // "NWM" names map to NON_WSR_ORDER_MANAGEMENT constants and "WM" names further down
            // map to WSR_ORDER_MANAGEMENT ones. Because each string is compared whole, "WM 0
            // hours" never matches an NWM branch.
            logger.info("In NWM 0 ");
            System.out.println("In NWM 0 hours");
            addressList = recipientFactory.getRecipients(ReportName.NON_WSR_ORDER_MANAGEMENT_0_HOURS);
        }
        else if(reportName.equalsIgnoreCase("NWM 8 hours")){
            logger.info("In NWM 8 ");
            System.out.println("In NWM 8 hours");
            addressList = recipientFactory.getRecipients(ReportName.NON_WSR_ORDER_MANAGEMENT_8_HOURS);
        }
        else if(reportName.equalsIgnoreCase("NWM 16 hours")){
            logger.info("In NWM 16 ");
            System.out.println("In NWM 16 hours");
            addressList = recipientFactory.getRecipients(ReportName.NON_WSR_ORDER_MANAGEMENT_16_HOURS);
        }
        else if(reportName.equalsIgnoreCase("NWM 24 hours")){
            System.out.println("In 24 NWM  hours");
            logger.info("In NWM 24 ");
            addressList = recipientFactory.getRecipients(ReportName.NON_WSR_ORDER_MANAGEMENT_24_HOURS);
        }



        else if(reportName.equalsIgnoreCase("RF 0 hours")){
            logger.info("In RF 0 ");
            System.out.println("In RF 0 hours");
            // "RF" names map to the REFUNDS constants.
            addressList = recipientFactory.getRecipients(ReportName.REFUNDS_0_HOURS);
        }
        else if(reportName.equalsIgnoreCase("RF 8 hours")){
            logger.info("In RF 8 ");
            System.out.println("In RF 8 hours");
            addressList = recipientFactory.getRecipients(ReportName.REFUNDS_8_HOURS);
        }
        else if(reportName.equalsIgnoreCase("RF 16 hours")){
            logger.info("In RF 16 ");
            System.out.println("In RF 16 hours");
            addressList = recipientFactory.getRecipients(ReportName.REFUNDS_16_HOURS);
        }
        else if(reportName.equalsIgnoreCase("RF 24 hours")){
            System.out.println("In 24 RF  hours");
            logger.info("In RF 24 ");
            addressList = recipientFactory.getRecipients(ReportName.REFUNDS_24_HOURS);
        }





        else if(reportName.equalsIgnoreCase("RS 0 hours")){
            logger.info("In RS 0 ");
            System.out.println("In RS 0 hours");
            // "RS" names map to the REVERSE_SHIPMENT constants.
            addressList = recipientFactory.getRecipients(ReportName.REVERSE_SHIPMENT_0_HOURS);
        }
        else if(reportName.equalsIgnoreCase("RS 8 hours")){
            logger.info("In RS 8 ");
            System.out.println("In RS 8 hours");
            addressList = recipientFactory.getRecipients(ReportName.REVERSE_SHIPMENT_8_HOURS);
        }
        else if(reportName.equalsIgnoreCase("RS 16 hours")){
            logger.info("In RS 16 ");
            System.out.println("In RS 16 hours");
            addressList = recipientFactory.getRecipients(ReportName.REVERSE_SHIPMENT_16_HOURS);
        }
        else if(reportName.equalsIgnoreCase("RS 24 hours")){
            System.out.println("In 24 RS  hours");
            logger.info("In RS 24 ");
            addressList = recipientFactory.getRecipients(ReportName.REVERSE_SHIPMENT_24_HOURS);
        }




        else if(reportName.equalsIgnoreCase("WM 0 hours")){
            logger.info("In WM 0 ");
            System.out.println("In WM 0 hours");
            addressList = recipientFactory.getRecipients(ReportName.WSR_ORDER_MANAGEMENT_0_HOURS);
        }
        else if(reportName.equalsIgnoreCase("WM 8 hours")){
            logger.info("In WM 8 ");
            System.out.println("In WM 8 hours");
            addressList = recipientFactory.getRecipients(ReportName.WSR_ORDER_MANAGEMENT_8_HOURS);
        }
        else if(reportName.equalsIgnoreCase("WM 16 hours")){
            logger.info("In WM 16 ");
            System.out.println("In WM 16 hours");
            addressList = recipientFactory.getRecipients(ReportName.WSR_ORDER_MANAGEMENT_16_HOURS);
        }
        else if(reportName.equalsIgnoreCase("WM 24 hours")){
            System.out.println("In 24 WM  hours");
            logger.info("In WM 24 ");
            addressList = recipientFactory.getRecipients(ReportName.WSR_ORDER_MANAGEMENT_24_HOURS);
        }




        else if(reportName.equalsIgnoreCase("LT 0 hours")){
            logger.info("In LT 0 ");
            System.out.println("In LT 0 hours");
            // "LT" names map to the LCT_FOLLOWUP constants.
            addressList = recipientFactory.getRecipients(ReportName.LCT_FOLLOWUP_0_HOURS);
        }
        else if(reportName.equalsIgnoreCase("LT 8 hours")){
            logger.info("In LT 8 ");
            System.out.println("In LT 8 hours");
            addressList = recipientFactory.getRecipients(ReportName.LCT_FOLLOWUP_8_HOURS);
        }
        else if(reportName.equalsIgnoreCase("LT 16 hours")){
            logger.info("In LT 16 ");
            System.out.println("In LT 16 hours");
            addressList = recipientFactory.getRecipients(ReportName.LCT_FOLLOWUP_16_HOURS);
        }
        else if(reportName.equalsIgnoreCase("LT 24 hours")){
            System.out.println("In 24 LT  hours");
            logger.info("In LT 24 ");
            addressList = recipientFactory.getRecipients(ReportName.LCT_FOLLOWUP_24_HOURS);
        }





        else if(reportName.equalsIgnoreCase("PM 0 hours")){
            logger.info("In PM 0 ");
            System.out.println("In PM 0 hours");
            // "PM" names map to the PM_MANAGEMENT constants.
            addressList = recipientFactory.getRecipients(ReportName.PM_MANAGEMENT_0_HOURS);
        }
        else if(reportName.equalsIgnoreCase("PM 8 hours")){
            logger.info("In PM 8 ");
            System.out.println("In PM 8 hours");
            addressList = recipientFactory.getRecipients(ReportName.PM_MANAGEMENT_8_HOURS);
        }
        else if(reportName.equalsIgnoreCase("PM 16 hours")){
            logger.info("In PM 16 ");
            System.out.println("In PM 16 hours");
            addressList = recipientFactory.getRecipients(ReportName.PM_MANAGEMENT_16_HOURS);
        }
        else if(reportName.equalsIgnoreCase("PM 24 hours")){
            System.out.println("In 24 PM  hours");
            logger.info("In PM 24 ");
            addressList = recipientFactory.getRecipients(ReportName.PM_MANAGEMENT_24_HOURS);
        }






        else if(reportName.equalsIgnoreCase("call back")){
            // The remaining names are single reports with no hour variants.
            System.out.println("call back");
            logger.info("call back");
            addressList = recipientFactory.getRecipients(ReportName.CALL_BACK);
        }

        else if(reportName.equalsIgnoreCase("BraviMexReport")){
            // The input "BraviMexReport" selects ForwardShipment_Incident_Update_Report. The trace
            // output shows that constant's name, not the input string.
            System.out.println("ForwardShipment_Incident_Update_Report");
            logger.info("ForwardShipment_Incident_Update_Report");
            addressList = recipientFactory.getRecipients(ReportName.ForwardShipment_Incident_Update_Report);
        }

        else if(reportName.equalsIgnoreCase("re-promise escalation dashboard")){
            // Reached only after "escalation dashboard" has failed to match. Whole-string
            // comparison keeps that shorter name from capturing this one or "incident escalation
            // dashboard".
            System.out.println("re-promise escalation dashboard");
            logger.info("re-promise escalation dashboard");
            addressList = recipientFactory.getRecipients(ReportName.RE_PROMISE_ESCALATION_DASHBOARD);
          }

        else if(reportName.equalsIgnoreCase("rmt auto close")) {
            System.out.println("RMT auto close");
            logger.info("RMT auto close");
            addressList = recipientFactory.getRecipients(ReportName.RMT_AUTO_CLOSE);
            }

        else if(reportName.equalsIgnoreCase("incident escalation dashboard")){
            System.out.println("incident escalation dashboard");
            logger.info("incident escalation dashboard");
            addressList = recipientFactory.getRecipients(ReportName.INCIDENT_ESCALATION_DASHBOARD);
        }

        else if(reportName.equalsIgnoreCase("call schedule report")){
            System.out.println("call schedule report");
            logger.info("call schedule report");
            addressList = recipientFactory.getRecipients(ReportName.CALL_SCHEDULE_REPORT);
        }

        else if(reportName.equalsIgnoreCase("rmt callback dashboard")){
            System.out.println("rmt callback dashboard");
            logger.info("rmt callback dashboard");
            addressList = recipientFactory.getRecipients(ReportName.RMT_CALLBACK_DASHBOARD);
        }
        else if(reportName.equalsIgnoreCase("task_management")){
            // The only name written with an underscore rather than spaces, and the only branch
            // that writes nothing to the logger.
            System.out.println("for task_management");
            addressList = recipientFactory.getRecipients(ReportName.TASK_MANAGEMENT);
        }

        // Null when no branch matched; otherwise whatever RecipientFactory returned for the chosen
        // constant.
        return addressList;
    }
}
