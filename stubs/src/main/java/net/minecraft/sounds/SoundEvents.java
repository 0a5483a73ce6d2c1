// Stand-in for Minecraft: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent LAVA_EXTINGUISH = of("block.lava.extinguish");
    public static final SoundEvent LAVA_POP = of("block.lava.pop");
    public static final SoundEvent GENERIC_EXTINGUISH_FIRE = of("block.fire.extinguish");
    /**
     * These are direct holders bound to no registry, unlike Minecraft's registered reference
     * holders.
     */
    public static final Holder<SoundEvent> NOTE_BLOCK_BASEDRUM = Holder.direct(of("block.note_block.basedrum"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = Holder.direct(of("block.note_block.bell"));

    private static SoundEvent of(String name) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
