package model;

/**
 * Event posted after a comment is sent: name is the id of the theme commented on.
 */
public class NameHolder {
    public String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
