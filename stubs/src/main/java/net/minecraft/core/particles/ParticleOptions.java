// Stand-in for Minecraft: something a level can spawn as particles (recorded, not drawn).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public interface ParticleOptions {
    ResourceLocation id();
}
