/*
 * Unchecked exception that carries a billing response code in errorCode along with the debug
 * message.
 */
package app.billing;

public class BillingException extends RuntimeException {

    public int errorCode;

    public BillingException(int responseCode, String debugMessage) {
        super(debugMessage);
        errorCode = responseCode;
    }
}
