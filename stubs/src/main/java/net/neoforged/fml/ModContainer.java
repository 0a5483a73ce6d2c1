// Stand-in for FML: one loaded mod: its info from neoforge.mods.toml.
package net.neoforged.fml;

import org.jetbrains.annotations.Nullable;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    /** What neoforge.mods.toml says about the mod. */
    public record ModInfo(String modId, String displayName, String version, @Nullable String updateURL) {}

    private final ModInfo info;

    public ModContainer(ModInfo info) {
        this.info = info;
    }

    public String getModId() { return info.modId(); }
    public ModInfo getModInfo() { return info; }

    /** The spec's values read their defaults here (no config file is loaded), so there is nothing to load. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
    }
}
