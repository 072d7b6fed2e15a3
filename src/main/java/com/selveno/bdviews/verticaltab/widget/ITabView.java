package com.selveno.bdviews.verticaltab.widget;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Descriptions of what a tab shows, built by a TabAdapter.
 */
public interface ITabView {

    /**
     * Text of a tab, with its color, size (sp) and typeface in the selected and normal state.
     */
    class TabTitle {
        public final String content;
        public final int colorSelected;
        public final int colorNormal;
        public final int textSize;
        public final Typeface typefaceSelected;
        public final Typeface typefaceNormal;

        private TabTitle(Builder builder) {
            content = builder.content;
            colorSelected = builder.colorSelected;
            colorNormal = builder.colorNormal;
            textSize = builder.textSize;
            typefaceSelected = builder.typefaceSelected;
            typefaceNormal = builder.typefaceNormal;
        }

        public static class Builder {
            private String content = "";
            private int colorSelected = 0xFF607D8B;
            private int colorNormal = Color.GRAY;
            private int textSize = 16;
            private Typeface typefaceSelected = Typeface.DEFAULT;
            private Typeface typefaceNormal = Typeface.DEFAULT;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            public Builder setTextSize(int sizeSp) {
                this.textSize = sizeSp;
                return this;
            }

            public Builder setTextTypeface(Typeface typefaceSelected, Typeface typefaceNormal) {
                this.typefaceSelected = typefaceSelected;
                this.typefaceNormal = typefaceNormal;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }

    /**
     * Icon of a tab. Tabs here show text only and every adapter returns null for it.
     */
    class TabIcon {
    }

    /**
     * Badge of a tab. Tabs here show no badge and every adapter returns null for it.
     */
    class TabBadge {
    }
}
