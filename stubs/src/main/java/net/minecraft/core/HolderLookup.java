// Stand-in for Minecraft: registry access handed to save/load; looks registries up by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    class Provider {
        public static final Provider INSTANCE = new Provider();

        public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
            Registry<T> r = Registry.byKey(key);
            if (r == null) throw new IllegalStateException("Missing registry " + key.location());
            return r;
        }
    }
}
