// Stand-in for Minecraft: a named loot context kind; its id is the table's "type".
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public final class LootContextParamSet {
    private final ResourceLocation id;

    LootContextParamSet(ResourceLocation id) { this.id = id; }

    public ResourceLocation id() { return id; }
}
