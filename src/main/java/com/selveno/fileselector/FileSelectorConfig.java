package com.selveno.fileselector;

/**
 * Process-wide settings of the file selector: the colour theme of its screens, and the grid of the
 * image picker (columns, and the gap between cells in dp).
 */
public class FileSelectorConfig {

    public enum Theme {
        DARK,
        LIGHT
    }

    private static volatile FileSelectorConfig instance;

    private Theme theme = Theme.DARK;
    private int spanCount = 4;
    private int itemSpacing = 8;

    public static FileSelectorConfig getInstance() {
        if (instance == null) {
            synchronized (FileSelectorConfig.class) {
                if (instance == null) {
                    instance = new FileSelectorConfig();
                }
            }
        }
        return instance;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getItemSpacing() {
        return itemSpacing;
    }
}
