package app.player;

/**
 * What a player panel's retry button does instead of replaying the same source, typically fetching
 * a fresh signed URL first. Registered with PlayerManager.setRetryAction.
 */
public interface RetryAction {
    void retry();
}
