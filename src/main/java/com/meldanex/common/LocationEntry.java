package com.meldanex.common;

/**
 * One place a signed item was seen; timestamp is an ISO-8601 instant.
 */
public final class LocationEntry {
    public String timestamp;
    public String dimension;
    public String type;
    public String description;
}
