package com.mojang.serialization;

/** Stand-in for DataFixerUpper's codec, encoding only. */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
}
