/*
 * Block coordinates printed space-separated, e.g. (4, 64, -2) gives "4 64 -2".
 */
package com.meldanex.common;

public record BlockPosition(int x, int y, int z) {
    public String shortText() {
        return x + " " + y + " " + z;
    }
}
