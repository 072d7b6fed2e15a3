package model;

/**
 * Event posted after a theme is published: tag is the id of the circle it went to.
 */
public class TagHolder {
    public String tag;

    public TagHolder(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
