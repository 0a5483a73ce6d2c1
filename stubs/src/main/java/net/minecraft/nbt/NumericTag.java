// Stand-in for Minecraft: an NBT number, readable as any numeric type.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number getAsNumber();

    default int getAsInt() { return getAsNumber().intValue(); }
    default long getAsLong() { return getAsNumber().longValue(); }
    default byte getAsByte() { return getAsNumber().byteValue(); }
    default double getAsDouble() { return getAsNumber().doubleValue(); }
    @Override default Tag copy() { return this; }
}
