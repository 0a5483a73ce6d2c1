// Stand-in for Minecraft: a packet sent to a listener of type T (nothing is sent over a network here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
