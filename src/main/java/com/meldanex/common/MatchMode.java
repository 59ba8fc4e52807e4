package com.meldanex.common;

public enum MatchMode {
    /** The stack's custom data carries its own unique id. */
    UNIQUE_ID("Unique id"),
    /** Item id and visible data; identical copies share it. */
    FINGERPRINT("Fingerprint");

    private final String displayName;

    MatchMode(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }

    /**
     * Reads the name kept in NoteEntry.matchMode; null or unknown names give FINGERPRINT.
     */
    public static MatchMode fromStorageName(String name) {
        for (MatchMode mode : values()) {
            if (mode.name().equals(name)) return mode;
        }
        return FINGERPRINT;
    }
}
