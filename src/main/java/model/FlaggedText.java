package model;

/**
 * Event posted after a theme is liked or unliked: liked is the new like state, themeId the
 * theme's id.
 */
public class FlaggedText {
    public boolean liked;
    public String themeId;

    public FlaggedText(boolean liked, String themeId) {
        this.liked = liked;
        this.themeId = themeId;
    }

    public boolean isLiked() {
        return liked;
    }

    public String getThemeId() {
        return themeId;
    }
}
