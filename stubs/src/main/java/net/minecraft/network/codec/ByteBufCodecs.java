// Stand-in for Minecraft: basic stream codecs.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    /**
     * Minecraft's INT takes any Netty ByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> INT = new StreamCodec<>() {
        @Override public void encode(RegistryFriendlyByteBuf buf, Integer v) { buf.writeInt(v); }
        @Override public Integer decode(RegistryFriendlyByteBuf buf) { return buf.readInt(); }
    };
}
