package com.dorberel.realisticgenerators;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Mod configuration.
 */
public final class Config {
    private Config() {}

    /**
     * Each value below is defined on this builder in declaration order, and SPEC is built from it
     * afterwards, so new entries must be declared above SPEC.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Whether the mod ships its own steel / aluminium and aluminium ore worldgen. Off by default,
     * since most packs already provide these materials via {@code c:} tags.
     */
    public static final ModConfigSpec.BooleanValue PROVIDE_MATERIALS = BUILDER
            .comment("When true, the mod provides its own steel/aluminium (+ aluminium ore worldgen) so the",
                    "machines are craftable standalone. Default off: most packs already supply these via c:",
                    "tags, and shipping ours would duplicate items in JEI and add redundant ore worldgen.")
            .define("provideMaterials", false);

    /**
     * Whether players get a chat message on world join when a newer version of the mod is available.
     */
    public static final ModConfigSpec.BooleanValue NOTIFY_UPDATES = BUILDER
            .comment("When true, print a one-line chat message on world join if a newer version of the mod is",
                    "available (uses NeoForge's built-in update check against updateJSONURL). Set false to silence it.")
            .define("notifyUpdatesInChat", true);

    /**
     * Built last, after every define call, so the spec holds both options; an entry declared after
     * this line would not be part of it.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
