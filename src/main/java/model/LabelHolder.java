package model;

/**
 * Event posted after a theme is deleted: label is the deleted theme's id.
 */
public class LabelHolder {
    public String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
