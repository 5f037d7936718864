/*
 * Carries one campaign record from FlipConnectDetails to the report builders. The query fills the
 * phone, order, return id and the three attempt dispositions; it never sets the return and
 * auto-close status. The return id getter and setter come from ReachoutReportModel, because this
 * class declares no such field.
 */
package ReturnCallBack;

import rallemex.r.rmt_reachout_report.ReachoutReportModel;

/**
 * One customer of a call campaign with the dispositions of the three call attempts, and what the
 * report found for the return.
 */
public class CallBackReportInfo extends ReachoutReportModel {
    private String phone_number;
    private String order_id;
    /**
     * Each attempt holds the disposition text, or null when the query found none for that attempt
     * number. ExecuteReportUtil.callsToSchedule skips a record if any of the three is null.
     */
    private String first_attempt;
    private String second_attempt;
    private String third_attempt;
    private String auto_close_status;
    private String return_status;

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getFirst_attempt() {
        return first_attempt;
    }

    public void setFirst_attempt(String first_attempt) {
        this.first_attempt = first_attempt;
    }

    public String getSecond_attempt() {
        return second_attempt;
    }

    public void setSecond_attempt(String second_attempt) {
        this.second_attempt = second_attempt;
    }

    public String getThird_attempt() {
        return third_attempt;
    }

    public void setThird_attempt(String third_attempt) {
        this.third_attempt = third_attempt;
    }

    public String getAuto_close_status() {
        return auto_close_status;
    }

    public void setAuto_close_status(String auto_close_status) {
        this.auto_close_status = auto_close_status;
    }

    public String getReturn_status() {
        return return_status;
    }

    public void setReturn_status(String return_status) {
        this.return_status = return_status;
    }
}
