package com.meldanex.common;

/**
 * Single-method source of the current ServerContext, for callers to implement.
 */
public interface ServerContextResolver {
    ServerContext resolve();
}
