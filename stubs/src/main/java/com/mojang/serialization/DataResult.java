package com.mojang.serialization;

import java.util.Optional;

/** Stand-in for DataFixerUpper's result: the value, or empty on failure. */
public record DataResult<R>(Optional<R> result) {
}
