// Stand-in for Mojang library (DataFixerUpper): encodes a value to JSON and decodes it back.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * Unlike DataFixerUpper's Codec, no DynamicOps or DataResult.
 */
public interface Codec<T> {
    JsonElement encode(T value);

    T decode(JsonElement json);

    Codec<Integer> INT = of(JsonPrimitive::new, JsonElement::getAsInt);

    static <T> Codec<T> of(java.util.function.Function<T, JsonElement> enc, java.util.function.Function<JsonElement, T> dec) {
        return new Codec<>() {
            @Override public JsonElement encode(T value) { return enc.apply(value); }
            @Override public T decode(JsonElement json) { return dec.apply(json); }
        };
    }

}
