// Stand-in for Minecraft: builds a shaped crafting recipe as JSON.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class ShapedRecipeBuilder extends RecipeBuilder {
    private final List<String> rows = new ArrayList<>();
    private final Map<Character, Ingredient> key = new LinkedHashMap<>();

    private ShapedRecipeBuilder(RecipeCategory category, ItemLike result, int count) { super(category, result, count); }

    public static ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result) { return shaped(category, result, 1); }

    public static ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result, int count) {
        return new ShapedRecipeBuilder(category, result, count);
    }

    public ShapedRecipeBuilder define(char symbol, TagKey<Item> tag) { return define(symbol, Ingredient.of(tag)); }

    public ShapedRecipeBuilder define(char symbol, ItemLike item) { return define(symbol, Ingredient.of(item)); }

    public ShapedRecipeBuilder define(char symbol, Ingredient ingredient) {
        if (key.containsKey(symbol)) throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
        if (symbol == ' ') throw new IllegalArgumentException("Symbol ' ' (whitespace) is reserved and cannot be defined");
        key.put(symbol, ingredient);
        return this;
    }

    public ShapedRecipeBuilder pattern(String row) {
        if (!rows.isEmpty() && row.length() != rows.get(0).length()) throw new IllegalArgumentException("Pattern must be the same width on every line!");
        rows.add(row);
        return this;
    }

    /**
     * Only undefined and unused symbols are checked here; Minecraft also rejects a recipe with no
     * pattern rows and a pattern larger than three by three.
     */
    @Override public void save(RecipeOutput output, ResourceLocation id) {
        for (String row : rows)
            for (char c : row.toCharArray())
                if (c != ' ' && !key.containsKey(c)) throw new IllegalStateException("Pattern in recipe " + id + " uses undefined symbol '" + c + "'");
        for (char c : key.keySet())
            if (rows.stream().noneMatch(r -> r.indexOf(c) >= 0)) throw new IllegalStateException("Ingredient '" + c + "' is defined but not used in recipe " + id);
        super.save(output, id);
    }

    @Override protected JsonObject toJson() {
        JsonObject o = start("minecraft:crafting_shaped", craftingBook());
        JsonObject k = new JsonObject();
        key.forEach((c, ing) -> k.add(String.valueOf(c), ingredientJson(ing)));
        o.add("key", k);
        JsonArray p = new JsonArray();
        rows.forEach(p::add);
        o.add("pattern", p);
        o.add("result", resultJson());
        return o;
    }
}
