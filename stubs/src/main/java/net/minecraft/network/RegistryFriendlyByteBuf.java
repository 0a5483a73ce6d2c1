// Stand-in for Minecraft: a growable byte buffer read in the order it was written.
package net.minecraft.network;

import java.util.Arrays;

import net.minecraft.core.BlockPos;

public class RegistryFriendlyByteBuf {
    /**
     * Owns its bytes; Minecraft's buffer wraps a Netty ByteBuf and carries registry access.
     */
    private byte[] data = new byte[64];
    private int writerIndex, readerIndex;

    public int readableBytes() { return writerIndex - readerIndex; }

    private void put(long v, int bytes) {
        if (writerIndex + bytes > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + bytes));
        for (int i = bytes - 1; i >= 0; i--) data[writerIndex++] = (byte) (v >>> (8 * i));
    }

    private long take(int bytes) {
        if (readableBytes() < bytes) throw new IndexOutOfBoundsException("Read past end of buffer");
        long v = 0;
        for (int i = 0; i < bytes; i++) v = (v << 8) | (data[readerIndex++] & 0xFF);
        return v;
    }

    public RegistryFriendlyByteBuf writeInt(int v) { put(v, 4); return this; }
    public RegistryFriendlyByteBuf writeLong(long v) { put(v, 8); return this; }
    public RegistryFriendlyByteBuf writeBlockPos(BlockPos p) { return writeLong(p.asLong()); }

    public int readInt() { return (int) take(4); }
    public long readLong() { return take(8); }
    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

}
