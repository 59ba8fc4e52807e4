package com.meldanex.common;

/**
 * One signed item. Times are ISO-8601 instants; matchMode holds a MatchMode name.
 */
public final class NoteEntry {
    public String note;
    public String itemName;
    public String itemId;
    public String createdAt;
    public String updatedAt;
    public String matchMode;
}
