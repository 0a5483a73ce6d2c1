// Stand-in for Minecraft: recipe kinds, here only named (no crafting is run).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public final class RecipeType<T> {
    public static final RecipeType<?> SMELTING = new RecipeType<>("smelting");

    private final ResourceLocation id;

    private RecipeType(String path) {
        this.id = ResourceLocation.withDefaultNamespace(path);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
