// Stand-in for Minecraft: a named sound (played sounds are recorded by the level).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
    public ResourceLocation getLocation() { return location; }
    @Override public String toString() { return location.toString(); }
}
