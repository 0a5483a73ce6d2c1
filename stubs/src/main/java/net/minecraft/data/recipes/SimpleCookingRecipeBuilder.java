// Stand-in for Minecraft: builds a smelting or blasting recipe as JSON.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class SimpleCookingRecipeBuilder extends RecipeBuilder {
    private final String type;
    private final Ingredient ingredient;
    private final float experience;
    private final int cookingTime;

    private SimpleCookingRecipeBuilder(String type, Ingredient ingredient, RecipeCategory category, ItemLike result,
                                       float experience, int cookingTime) {
        super(category, result, 1);
        this.type = type;
        this.ingredient = ingredient;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    public static SimpleCookingRecipeBuilder smelting(Ingredient ingredient, RecipeCategory category, ItemLike result,
                                                      float experience, int cookingTime) {
        return new SimpleCookingRecipeBuilder("minecraft:smelting", ingredient, category, result, experience, cookingTime);
    }

    public static SimpleCookingRecipeBuilder blasting(Ingredient ingredient, RecipeCategory category, ItemLike result,
                                                      float experience, int cookingTime) {
        return new SimpleCookingRecipeBuilder("minecraft:blasting", ingredient, category, result, experience, cookingTime);
    }

    @Override protected JsonObject toJson() {
        // Only block items go under "blocks" here; Minecraft's smelting builder also puts edible
        // results under "food", which this stub never does.
        JsonObject o = start(type, result instanceof BlockItem ? "blocks" : "misc");
        o.addProperty("cookingtime", cookingTime);
        o.addProperty("experience", experience);
        o.add("ingredient", ingredientJson(ingredient));
        o.add("result", resultJson());
        return o;
    }
}
