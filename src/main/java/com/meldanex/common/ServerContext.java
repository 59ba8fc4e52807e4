/*
 * Which server and dimension an observation belongs to; serverKey separates notes.
 */
package com.meldanex.common;

public record ServerContext(String serverKey, String serverName, String dimensionId) {
}
