// Stand-in for Minecraft/NeoForge: receives built recipes (JSON), their unlock advancement and load conditions.
package net.minecraft.data.recipes;

import java.util.Arrays;
import java.util.stream.Stream;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.conditions.ICondition;

public interface RecipeOutput {
    void accept(ResourceLocation id, JsonObject recipe, @Nullable Advancement advancement, ICondition... conditions);

    /** An output that adds these conditions to every recipe saved through it. */
    default RecipeOutput withConditions(ICondition... conditions) {
        return (id, recipe, adv, more) -> accept(id, recipe, adv,
                Stream.concat(Arrays.stream(conditions), Arrays.stream(more)).toArray(ICondition[]::new));
    }

    record Advancement(ResourceLocation id, JsonObject json) {}
}
