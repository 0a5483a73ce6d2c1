// Stand-in for Mojang library (DataFixerUpper): encodes a value as fields of a JSON object.
package com.mojang.serialization;

import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public interface MapCodec<T> {
    /** Adds this value's fields to the object. */
    void encode(T value, JsonObject out);

    T decode(JsonObject in);

    default JsonObject encode(T value) {
        JsonObject out = new JsonObject();
        encode(value, out);
        return out;
    }

    /** A codec without fields: encodes to nothing, decodes to the value. */
    static <T> MapCodec<T> unit(T value) { return unit(() -> value); }

    static <T> MapCodec<T> unit(Supplier<T> value) {
        return new MapCodec<>() {
            @Override public void encode(T v, JsonObject out) {}
            @Override public T decode(JsonObject in) { return value.get(); }
        };
    }

    /** This map codec as a codec of a whole JSON object. */
    default Codec<T> codec() {
        MapCodec<T> self = this;
        return Codec.of(self::encode, json -> self.decode(json.getAsJsonObject()));
    }
}
