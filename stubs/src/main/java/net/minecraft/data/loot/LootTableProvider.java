// Stand-in for Minecraft: runs loot sub-providers and writes data/<ns>/loot_table/<path>.json.
package net.minecraft.data.loot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTableProvider implements DataProvider {
    private final PackOutput output;
    private final Set<ResourceLocation> requiredTables;
    private final List<SubProviderEntry> subProviders;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public LootTableProvider(PackOutput output, Set<ResourceLocation> requiredTables, List<SubProviderEntry> subProviders,
                             CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
        this.registries = registries;
    }

    @Override public void run() {
        HolderLookup.Provider lookup = registries.join();
        Map<ResourceLocation, JsonObject> tables = new LinkedHashMap<>();
        for (SubProviderEntry e : subProviders) {
            e.provider().apply(lookup).generate((id, table) -> {
                if (tables.put(id, table.toJson(e.paramSet(), id)) != null)
                    throw new IllegalStateException("Duplicate loot table " + id);
            });
        }
        for (ResourceLocation req : requiredTables)
            if (!tables.containsKey(req)) throw new IllegalStateException("Missing built-in table: " + req);
        // Tables are written without being checked against their parameter sets; Minecraft
        // validates every table first and fails the run on problems.
        tables.forEach((id, json) -> output.writeJson(output.json(false, "loot_table", id), json));
    }

    @Override public String getName() { return "Loot Tables"; }

    public record SubProviderEntry(Function<HolderLookup.Provider, LootTableSubProvider> provider, LootContextParamSet paramSet) {}
}
