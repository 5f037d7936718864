package BraviMex;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of an incident update: the new status and the threads (notes) to add.
 */
public class RightNowIncidentRequest {
    private StatusInfo statusInfo;
    private List<Thread> threads = new ArrayList<>();

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }

    public List<Thread> getThreads() {
        return threads;
    }

    public void addThread(Thread thread) {
        threads.add(thread);
    }
}
