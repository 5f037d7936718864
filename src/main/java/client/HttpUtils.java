package client;

public class HttpUtils {

    /**
     * True for every 2xx status.
     */
    public static boolean isHttpRequestSuccessful(int statusCode) {
        return statusCode / 100 == 2;
    }
}
