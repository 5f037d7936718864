/*
 * Wraps a single Status so that it nests under a status info object.
 */
package BraviMex;

public class StatusInfo {
    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
