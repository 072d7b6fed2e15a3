package model;

/**
 * Event posted after a theme is deleted: themeId is the deleted theme's id.
 */
public class LabelHolder {
    public String themeId;

    public LabelHolder(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeId() {
        return themeId;
    }
}
