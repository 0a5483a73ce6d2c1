// Stand-in for Minecraft: a set of enabled feature flags, by name.
package net.minecraft.world.flag;

import java.util.Set;

public record FeatureFlagSet(Set<String> flags) {}
