package event;

/**
 * Posted on the EventBus when the user approves (likes) an article or takes the approval back,
 * so every screen showing that article can update it.
 */
public class ApproveEvent {

    private final String articleId;
    private final boolean approved;

    public ApproveEvent(String articleId, boolean approved) {
        this.articleId = articleId;
        this.approved = approved;
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * True when the article was approved, false when the approval was taken back.
     */
    public boolean isApproved() {
        return approved;
    }
}
