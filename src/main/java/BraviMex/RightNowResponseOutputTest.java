package BraviMex;

import java.util.List;

/**
 * The unresolved-incidents response of RightNow; read by Gson.
 */
public class RightNowResponseOutputTest {
    private List<RightNowIncidentDetailTest> results;

    public List<RightNowIncidentDetailTest> getResults() {
        return results;
    }
}
