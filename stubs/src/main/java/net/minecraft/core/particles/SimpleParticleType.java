// Stand-in for Minecraft: a named particle type without options.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public record SimpleParticleType(ResourceLocation id) implements ParticleOptions {
    @Override public String toString() { return id.toString(); }
}
