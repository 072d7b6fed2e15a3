package event;

/**
 * Posted on the EventBus when the user's comment on an article has been sent, so screens showing
 * that article can count it.
 */
public class CommentSuccessEvent {

    private final String articleId;

    public CommentSuccessEvent(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleId() {
        return articleId;
    }
}
