// Stand-in for Minecraft: the vanilla particle types the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType CLOUD = of("cloud");
    public static final SimpleParticleType LAVA = of("lava");
    public static final SimpleParticleType LARGE_SMOKE = of("large_smoke");

    /**
     * Unlike Minecraft, this registers no particle type.
     */
    private static SimpleParticleType of(String name) {
        return new SimpleParticleType(ResourceLocation.withDefaultNamespace(name));
    }
}
