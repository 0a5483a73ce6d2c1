// Stand-in for Minecraft: a block's sound group (only its volume and pitch are kept).
package net.minecraft.world.level.block;

public record SoundType(float volume, float pitch) {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F);
    public static final SoundType METAL = new SoundType(1.0F, 1.5F);
    public static final SoundType DEEPSLATE = new SoundType(1.0F, 1.0F);
}
