// Stand-in for Minecraft: an NBT int.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    /**
     * Minecraft reuses cached tags for small values.
     */
    public static IntTag valueOf(int v) { return new IntTag(v); }
    @Override public byte getId() { return TAG_INT; }
    @Override public Number getAsNumber() { return value; }
    @Override public String toString() { return String.valueOf(value); }
}
