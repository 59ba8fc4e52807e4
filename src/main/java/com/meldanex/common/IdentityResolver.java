package com.meldanex.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

public final class IdentityResolver {
    private static final List<String> UNIQUE_ID_FIELDS = List.of("uuid", "UUID");

    /**
     * A stack whose custom data carries a unique id is keyed by it, with its fingerprint as the
     * next candidate; any other stack is keyed by its fingerprint alone.
     */
    public ItemIdentity resolve(ItemSnapshot snapshot, Settings settings) {
        String fingerprint = "fingerprint:" + fingerprint(snapshot, settings);
        String uniqueId = uniqueId(snapshot.visible());
        if (uniqueId == null) {
            return new ItemIdentity(fingerprint, MatchMode.FINGERPRINT, "visible data");
        }
        String key = "uuid:" + uniqueId;
        return new ItemIdentity(key, MatchMode.UNIQUE_ID, "custom data", List.of(key, fingerprint));
    }

    /**
     * A hash of the item id and the visible data. The count is added unless
     * ignoreCountInFingerprint; damage counts only with includeDamageInFingerprint, so otherwise
     * minecraft:damage is taken out of the encoded components.
     */
    private static String fingerprint(ItemSnapshot snapshot, Settings settings) {
        JsonObject visible = snapshot.visible().deepCopy();
        JsonObject components = components(visible);
        if (!settings.includeDamageInFingerprint && components != null) {
            components.remove("minecraft:damage");
        }
        StringBuilder text = new StringBuilder(snapshot.itemId()).append('|').append(canonical(visible));
        if (!settings.ignoreCountInFingerprint) text.append("|count=").append(snapshot.count());
        if (settings.includeDamageInFingerprint) text.append("|damage=").append(snapshot.damage());
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash, 0, 12);
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static String uniqueId(JsonObject visible) {
        JsonObject components = components(visible);
        JsonElement customData = components == null ? null : components.get("minecraft:custom_data");
        if (customData == null || !customData.isJsonObject()) return null;
        for (String field : UNIQUE_ID_FIELDS) {
            JsonElement value = customData.getAsJsonObject().get(field);
            if (value != null && value.isJsonPrimitive() && !value.getAsString().isBlank()) return value.getAsString();
        }
        return null;
    }

    private static JsonObject components(JsonObject visible) {
        JsonElement codec = visible.get("itemCodec");
        if (codec == null || !codec.isJsonObject()) return null;
        JsonElement components = codec.getAsJsonObject().get("components");
        return components != null && components.isJsonObject() ? components.getAsJsonObject() : null;
    }

    // Sorts object keys at every level, so the same data hashes the same whatever its order.
    private static JsonElement canonical(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject sorted = new JsonObject();
            element.getAsJsonObject().entrySet().stream().sorted(Map.Entry.comparingByKey())
                    .forEach(entry -> sorted.add(entry.getKey(), canonical(entry.getValue())));
            return sorted;
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            element.getAsJsonArray().forEach(item -> array.add(canonical(item)));
            return array;
        }
        return element;
    }
}
