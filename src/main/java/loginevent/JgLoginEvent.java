package loginevent;

/**
 * Posted on the EventBus when a one-tap login (JiGuang) has signed the user in.
 */
public class JgLoginEvent {
}
