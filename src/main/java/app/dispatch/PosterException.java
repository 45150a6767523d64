/*
 * Unchecked exception with a message, thrown by HandlerPoster when it cannot send its follow-up
 * message.
 */
package app.dispatch;

public class PosterException extends RuntimeException {

    public static final long serialVersionUID = -2912559384646531479L;

    public PosterException(String message) {
        super(message);
    }


}
