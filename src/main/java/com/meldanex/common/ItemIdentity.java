package com.meldanex.common;

import java.util.List;

/**
 * candidateKeys are the stored keys a note for this item may sit under, own key first.
 */
public record ItemIdentity(String key, MatchMode matchMode, String source, List<String> candidateKeys) {
    public ItemIdentity(String key, MatchMode matchMode, String source) {
        this(key, matchMode, source, List.of(key));
    }

    public boolean isFingerprint() {
        return matchMode == MatchMode.FINGERPRINT;
    }
}
