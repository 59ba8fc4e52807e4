package com.mojang.serialization;

import com.google.gson.JsonElement;

/** Stand-in for DataFixerUpper's ops: turns encoded JSON into the format T. */
public interface DynamicOps<T> {
    T fromJson(JsonElement json);
}
