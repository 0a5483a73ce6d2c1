// Stand-in for NeoForge: a "variants" blockstate, one entry per state ("active=false,formed=true").
package net.neoforged.neoforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class VariantBlockStateBuilder {
    private final Block block;
    private final Map<String, ConfiguredModel[]> variants = new LinkedHashMap<>();

    VariantBlockStateBuilder(Block block) { this.block = block; }

    public VariantBlockStateBuilder forAllStates(Function<BlockState, ConfiguredModel[]> mapper) {
        // A state that already has models is overwritten here, while NeoForge rejects models set
        // twice for the same state.
        for (BlockState s : block.getStateDefinition().getPossibleStates()) variants.put(key(s), mapper.apply(s));
        return this;
    }

    private static String key(BlockState s) {
        return s.getValues().entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + String.valueOf(e.getValue()).toLowerCase(Locale.ROOT))
                .sorted().collect(Collectors.joining(","));
    }

    JsonObject toJson() {
        JsonObject v = new JsonObject();
        variants.forEach((key, models) -> {
            if (models.length == 1) {
                v.add(key, models[0].toJson());
            } else {
                JsonArray a = new JsonArray();
                for (ConfiguredModel m : models) a.add(m.toJson());
                v.add(key, a);
            }
        });
        JsonObject o = new JsonObject();
        o.add("variants", v);
        return o;
    }
}
