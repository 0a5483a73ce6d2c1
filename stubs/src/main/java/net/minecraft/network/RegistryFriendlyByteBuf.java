// Stand-in for Minecraft: a growable byte buffer read in the order it was written.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.core.BlockPos;

public class RegistryFriendlyByteBuf {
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

    public RegistryFriendlyByteBuf writeBoolean(boolean v) { put(v ? 1 : 0, 1); return this; }
    public RegistryFriendlyByteBuf writeInt(int v) { put(v, 4); return this; }
    public RegistryFriendlyByteBuf writeLong(long v) { put(v, 8); return this; }
    public RegistryFriendlyByteBuf writeBlockPos(BlockPos p) { return writeLong(p.asLong()); }

    public RegistryFriendlyByteBuf writeUtf(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeInt(b.length);
        for (byte x : b) put(x, 1);
        return this;
    }

    public boolean readBoolean() { return take(1) != 0; }
    public int readInt() { return (int) take(4); }
    public long readLong() { return take(8); }
    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    public String readUtf() {
        int n = readInt();
        if (readableBytes() < n) throw new IndexOutOfBoundsException("Read past end of buffer");
        String s = new String(data, readerIndex, n, StandardCharsets.UTF_8);
        readerIndex += n;
        return s;
    }
}
