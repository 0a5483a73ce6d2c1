// Stand-in for Minecraft: a loot table as the data run builds it (pools kept as JSON).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public final class LootTable {
    private LootTable() {}

    public static Builder lootTable() { return new Builder(); }

    public static final class Builder {
        private final JsonArray pools = new JsonArray();

        public Builder withPool(JsonObject pool) {
            pools.add(pool);
            return this;
        }

        public JsonObject toJson(LootContextParamSet type, ResourceLocation randomSequence) {
            JsonObject o = new JsonObject();
            o.addProperty("type", type.id().toString());
            o.add("pools", pools.deepCopy());
            o.addProperty("random_sequence", randomSequence.toString());
            return o;
        }
    }
}
