// Stand-in for Minecraft: shared part of the recipe builders (result, unlock criteria, save).
package net.minecraft.data.recipes;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeBuilder {
    protected final RecipeCategory category;
    protected final Item result;
    protected final int count;
    private final Map<String, JsonObject> criteria = new LinkedHashMap<>();

    protected RecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result.asItem();
        this.count = count;
    }

    public RecipeBuilder unlockedBy(String name, JsonObject criterion) {
        criteria.put(name, criterion);
        return this;
    }

    protected abstract JsonObject toJson();

    public void save(RecipeOutput output) { save(output, BuiltInRegistries.ITEM.getKey(result)); }

    public void save(RecipeOutput output, ResourceLocation id) {
        if (criteria.isEmpty()) throw new IllegalStateException("No way of obtaining recipe " + id);
        JsonObject crit = new JsonObject();
        criteria.forEach(crit::add);
        JsonObject unlocked = new JsonObject();
        unlocked.addProperty("trigger", "minecraft:recipe_unlocked");
        JsonObject c = new JsonObject();
        c.addProperty("recipe", id.toString());
        unlocked.add("conditions", c);
        crit.add("has_the_recipe", unlocked);
        JsonArray any = new JsonArray();
        crit.keySet().forEach(any::add);
        JsonArray requirements = new JsonArray();
        requirements.add(any);
        JsonArray recipes = new JsonArray();
        recipes.add(id.toString());
        JsonObject rewards = new JsonObject();
        rewards.add("recipes", recipes);
        JsonObject adv = new JsonObject();
        adv.addProperty("parent", "minecraft:recipes/root");
        adv.add("criteria", crit);
        adv.add("requirements", requirements);
        adv.add("rewards", rewards);
        ResourceLocation advId = ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                "recipes/" + category.getFolderName() + "/" + id.getPath());
        output.accept(id, toJson(), new RecipeOutput.Advancement(advId, adv));
    }

    protected JsonObject resultJson() {
        JsonObject r = new JsonObject();
        r.addProperty("count", count);
        r.addProperty("id", BuiltInRegistries.ITEM.getKey(result).toString());
        return r;
    }

    /** {"item": id} for a single item, {"tag": id} for a tag, an array of item objects for several items. */
    protected static JsonElement ingredientJson(Ingredient ingredient) {
        if (ingredient.tag() != null) return entry("tag", ingredient.tag().location().toString());
        JsonArray a = new JsonArray();
        ingredient.items().forEach(i -> a.add(entry("item", BuiltInRegistries.ITEM.getKey(i).toString())));
        return a.size() == 1 ? a.get(0) : a;
    }

    private static JsonObject entry(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    protected JsonObject start(String type, String bookCategory) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("category", bookCategory);
        return o;
    }

    /** Crafting book category: building blocks go under "building", the rest under "misc". */
    protected String craftingBook() { return category == RecipeCategory.BUILDING_BLOCKS ? "building" : "misc"; }
}
