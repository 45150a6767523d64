package app.dispatch;

/**
 * Shared by the posters that hand queued posts to EventDispatcher.
 */
public interface Poster {
}
