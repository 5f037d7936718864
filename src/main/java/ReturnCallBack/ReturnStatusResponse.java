package ReturnCallBack;

/**
 * The workflow service's answer: the execution id of the workflow and the return's status.
 */
public class ReturnStatusResponse {
    private String execution_id;
    private Data data;

    public String getExecution_id() {
        return execution_id;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ReturnStatusResponse{execution_id=" + execution_id + ", status=" + (data == null ? null : data.getStatus()) + "}";
    }

    public static class Data {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
