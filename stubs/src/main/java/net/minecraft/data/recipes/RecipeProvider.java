// Stand-in for Minecraft/NeoForge: runs buildRecipes and writes data/<ns>/recipe/*.json (+ unlock advancements),
// with load conditions as "neoforge:conditions" [{"type": <condition codec id>, ...}].
package net.minecraft.data.recipes;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class RecipeProvider implements DataProvider {
    private final PackOutput output;

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
    }

    protected abstract void buildRecipes(RecipeOutput output);

    @Override public void run() {
        Set<ResourceLocation> seen = new HashSet<>();
        buildRecipes((id, recipe, adv, conditions) -> {
            if (!seen.add(id)) throw new IllegalStateException("Duplicate recipe " + id);
            output.writeJson(output.json(false, "recipe", id), withConditions(recipe, conditions));
            if (adv != null) output.writeJson(output.json(false, "advancement", adv.id()), withConditions(adv.json(), conditions));
        });
    }

    @Override public String getName() { return "Recipes"; }

    protected static JsonObject has(TagKey<Item> tag) { return inventoryChanged("#" + tag.location()); }

    protected static JsonObject has(ItemLike item) { return inventoryChanged(BuiltInRegistries.ITEM.getKey(item.asItem()).toString()); }

    private static JsonObject inventoryChanged(String items) {
        JsonObject pred = new JsonObject();
        pred.addProperty("items", items);
        JsonArray list = new JsonArray();
        list.add(pred);
        JsonObject conds = new JsonObject();
        conds.add("items", list);
        JsonObject c = new JsonObject();
        c.addProperty("trigger", "minecraft:inventory_changed");
        c.add("conditions", conds);
        return c;
    }

    @SuppressWarnings("unchecked")
    private static JsonObject withConditions(JsonObject json, ICondition[] conditions) {
        if (conditions.length == 0) return json;
        Registry<MapCodec<? extends ICondition>> codecs = Registry.byKey(NeoForgeRegistries.Keys.CONDITION_CODECS);
        JsonArray list = new JsonArray();
        for (ICondition c : conditions) {
            ResourceLocation type = codecs.getKey(c.codec());
            if (type == null) throw new IllegalStateException("Condition codec not registered: " + c);
            JsonObject o = new JsonObject();
            o.addProperty("type", type.toString());
            ((MapCodec<ICondition>) c.codec()).encode(c, o);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("neoforge:conditions", list);
        json.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }
}
