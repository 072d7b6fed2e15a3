package loginevent;

/**
 * Posted on the EventBus when the one-tap login (JiGuang) has been set up and can be offered.
 */
public class JgInitEvent {
}
