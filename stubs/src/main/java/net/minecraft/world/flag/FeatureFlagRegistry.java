// Stand-in for Minecraft: the known feature flags.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlagRegistry {
    private final FeatureFlagSet all;

    FeatureFlagRegistry(String... names) { all = new FeatureFlagSet(Set.of(names)); }

    public FeatureFlagSet allFlags() { return all; }
}
