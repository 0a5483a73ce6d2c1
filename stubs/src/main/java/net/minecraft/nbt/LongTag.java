// Stand-in for Minecraft: an NBT long.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long v) { return new LongTag(v); }
    @Override public byte getId() { return TAG_LONG; }
    @Override public Number getAsNumber() { return value; }
    /**
     * Minecraft prints longs with an L suffix.
     */
    @Override public String toString() { return String.valueOf(value); }
}
