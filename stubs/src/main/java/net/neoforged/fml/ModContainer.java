// Stand-in for FML: one loaded mod: its info from neoforge.mods.toml, its mod bus and its config specs.
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    /** What neoforge.mods.toml says about the mod. */
    public record ModInfo(String modId, String displayName, String version, @Nullable String updateURL) {}

    private final ModInfo info;
    private final IEventBus eventBus;
    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(ModInfo info, IEventBus eventBus) {
        this.info = info;
        this.eventBus = eventBus;
    }

    public String getModId() { return info.modId(); }
    public ModInfo getModInfo() { return info; }
    public IEventBus getEventBus() { return eventBus; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.put(type, spec);
    }

    @Nullable
    public ModConfigSpec getConfig(ModConfig.Type type) {
        return configs.get(type);
    }
}
