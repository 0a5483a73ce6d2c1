// Stand-in for Minecraft: the vanilla feature flags (only their names).
package net.minecraft.world.flag;

public final class FeatureFlags {
    private FeatureFlags() {}

    public static final FeatureFlagRegistry REGISTRY = new FeatureFlagRegistry("vanilla", "bundle", "trade_rebalance");
}
