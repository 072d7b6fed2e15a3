package event;

/**
 * Posted on the EventBus when the signed-in user's details were fetched again and saved, so the
 * screens that show them read them anew.
 */
public class UserUpdatedEvent {
}
