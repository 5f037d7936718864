package solvelia;

import com.flipkart.crm.commservice.CommServiceClient;

/**
 * Hands out the one comm service client of the process.
 */
public class CommServiceProvider {
    private static CommServiceClient commServiceClient = new CommServiceClient();

    public static CommServiceClient getCommServiceClient() {
        return commServiceClient;
    }
}
