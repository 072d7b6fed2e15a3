package model;

/**
 * Event posted after a theme is published: circleId is the id of the circle it went to.
 */
public class TagHolder {
    public String circleId;

    public TagHolder(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleId() {
        return circleId;
    }
}
