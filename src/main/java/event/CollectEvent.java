package event;

/**
 * Posted on the EventBus when the user collects an article or cancels the collection, so every
 * screen showing that article can update it.
 */
public class CollectEvent {

    private final String articleId;
    private final boolean cancelled;

    /**
     * cancelled is true when the collection was cancelled, false when the article was collected.
     */
    public CollectEvent(String articleId, boolean cancelled) {
        this.articleId = articleId;
        this.cancelled = cancelled;
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * True when the collection was cancelled, false when the article was collected.
     */
    public boolean isCancelled() {
        return cancelled;
    }
}
