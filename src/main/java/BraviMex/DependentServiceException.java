package BraviMex;

/**
 * A call to a service that the report depends on failed.
 */
public class DependentServiceException extends Exception {

    public DependentServiceException(String message) {
        super(message);
    }
}
