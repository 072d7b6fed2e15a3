package event;

/**
 * Posted on the EventBus when the server has changed the type of a volunteer message (marked it
 * read), carrying the message id.
 */
public class MessageTypeEvent {

    private final String id;

    public MessageTypeEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
