// Stand-in for Minecraft: an NBT byte.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public static ByteTag valueOf(byte v) { return new ByteTag(v); }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public Number getAsNumber() { return value; }
    /**
     * Minecraft prints bytes with a b suffix.
     */
    @Override public String toString() { return String.valueOf(value); }
}
