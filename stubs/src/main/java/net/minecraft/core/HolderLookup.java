// Stand-in for Minecraft: registry access handed to save/load; looks registries up by key.
package net.minecraft.core;

public interface HolderLookup {
    class Provider {
        public static final Provider INSTANCE = new Provider();

    }
}
