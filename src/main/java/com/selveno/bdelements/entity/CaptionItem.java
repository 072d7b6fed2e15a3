package com.selveno.bdelements.entity;

/**
 * One caption line of a narration: its text and the seconds it starts and ends at. Captions
 * sort by start.
 */
public class CaptionItem implements Comparable<CaptionItem> {

    private int start;
    private int end;
    private String text;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }

    @Override
    public int compareTo(CaptionItem other) {
        return Integer.compare(start, other.start);
    }
}
