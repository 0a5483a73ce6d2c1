// Stand-in for Minecraft: block loot tables (self drops, ore drops) checked against the known blocks.
package net.minecraft.data.loot;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    private final Set<Item> explosionResistant;
    private final Map<ResourceLocation, LootTable.Builder> tables = new LinkedHashMap<>();

    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures, HolderLookup.Provider registries) {
        this.explosionResistant = explosionResistant;
    }

    protected abstract void generate();

    protected abstract Iterable<Block> getKnownBlocks();

    @Override public void generate(BiConsumer<ResourceLocation, LootTable.Builder> output) {
        generate();
        // Every known block needs a table here, and the feature set passed to the constructor is
        // ignored; Minecraft skips blocks the enabled features exclude and blocks whose loot table
        // is empty.
        for (Block b : getKnownBlocks()) {
            ResourceLocation id = tableId(b);
            LootTable.Builder t = tables.remove(id);
            if (t == null) throw new IllegalStateException("Missing loottable '" + id + "' for '" + BuiltInRegistries.BLOCK.getKey(b) + "'");
            output.accept(id, t);
        }
        if (!tables.isEmpty()) throw new IllegalStateException("Created block loot tables for non-blocks: " + tables.keySet());
    }

    protected void add(Block block, LootTable.Builder table) { tables.put(tableId(block), table); }

    protected void dropSelf(Block block) { add(block, createSingleItemTable(block)); }

    protected LootTable.Builder createSingleItemTable(ItemLike item) {
        JsonObject pool = pool(itemEntry(item.asItem()));
        if (!explosionResistant.contains(item.asItem())) pool.add("conditions", array(condition("minecraft:survives_explosion")));
        return LootTable.lootTable().withPool(pool);
    }

    /** Silk touch drops the ore itself; otherwise the item, with fortune's ore bonus and explosion decay. */
    protected LootTable.Builder createOreDrop(Block block, Item item) {
        JsonObject silk = itemEntry(block.asItem());
        JsonObject tool = condition("minecraft:match_tool");
        JsonObject ench = new JsonObject();
        ench.addProperty("enchantments", "minecraft:silk_touch");
        JsonObject levels = new JsonObject();
        levels.addProperty("min", 1);
        ench.add("levels", levels);
        JsonObject preds = new JsonObject();
        preds.add("minecraft:enchantments", array(ench));
        JsonObject predicate = new JsonObject();
        predicate.add("predicates", preds);
        tool.add("predicate", predicate);
        silk.add("conditions", array(tool));

        JsonObject drop = itemEntry(item);
        JsonObject bonus = function("minecraft:apply_bonus");
        bonus.addProperty("enchantment", "minecraft:fortune");
        bonus.addProperty("formula", "minecraft:ore_drops");
        JsonArray functions = array(bonus);
        if (!explosionResistant.contains(block.asItem())) functions.add(function("minecraft:explosion_decay"));
        drop.add("functions", functions);

        JsonObject alt = new JsonObject();
        alt.addProperty("type", "minecraft:alternatives");
        alt.add("children", array(silk, drop));
        return LootTable.lootTable().withPool(pool(alt));
    }

    private static ResourceLocation tableId(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath());
    }

    private static JsonObject pool(JsonObject entry) {
        JsonObject p = new JsonObject();
        p.addProperty("rolls", 1.0);
        p.addProperty("bonus_rolls", 0.0);
        p.add("entries", array(entry));
        return p;
    }

    private static JsonObject itemEntry(Item item) {
        JsonObject e = new JsonObject();
        e.addProperty("type", "minecraft:item");
        e.addProperty("name", BuiltInRegistries.ITEM.getKey(item).toString());
        return e;
    }

    private static JsonObject condition(String id) {
        JsonObject c = new JsonObject();
        c.addProperty("condition", id);
        return c;
    }

    private static JsonObject function(String id) {
        JsonObject f = new JsonObject();
        f.addProperty("function", id);
        return f;
    }

    private static JsonArray array(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }
}
