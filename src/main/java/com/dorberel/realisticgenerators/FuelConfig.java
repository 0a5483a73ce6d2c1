package com.dorberel.realisticgenerators;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * The fuel table's loader and custom-fuel resolver, over a {@link FuelTable}
 * value (built-in defaults in {@link #defaults()}). The JSON file is the single
 * place to add/override fuels with no code change. Format:
 *
 * <pre>{
 *   "K": 1.0,
 *   "defaultRate": 20,
 *   "tempThresholdK": 305.0,
 *   "liquids": { "diesel": 36, "ethanol": 21 },
 *   "solids":  { "blaze_powder": 1500 }
 * }</pre>
 *
 * Server-authoritative: change the JSON and restart to apply. The file is also
 * rewritten when built-in defaults are missing from it, preserving user edits.
 */
public final class FuelConfig {

    private static final double DEF_K = 1.0;
    private static final int DEF_RATE = 20;
    private static final double DEF_TEMP = 305.0;

    /** The live table used by the machine. Defaults until {@link #load} runs. */
    public static volatile FuelTable TABLE = defaults();

    private FuelConfig() {}

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("realisticgenerators/fuels.json");
    }

    /** Load the fuel table from {@code config/realisticgenerators/fuels.json}, writing defaults if absent. */
    public static void load() {
        Path path = file();
        try {
            if (Files.notExists(path)) {
                Files.createDirectories(path.getParent());
                // Written before TABLE is set; if the write fails, the catch below sets the same
                // defaults anyway.
                Files.writeString(path, toJson(defaults()));
                TABLE = defaults();
                RealisticGenerators.LOGGER.info("Wrote default fuel table to {}", path);
                return;
            }
            // Any bad value here, such as malformed JSON or a non-numeric entry, throws and drops
            // the whole file back to defaults; the file on disk is left as it was.
            TABLE = fromJson(Files.readString(path));
            // Add any built-in defaults the on-disk table is missing without touching the
            // user's existing entries, and write the merged table back so the file
            // documents what actually loaded.
            int added = TABLE.mergeMissingFrom(defaults());
            if (added > 0) {
                // The rewrite drops unknown top-level keys, keeps only K, defaultRate,
                // tempThresholdK and the two maps, and regenerates _comment.
                Files.writeString(path, toJson(TABLE));
                RealisticGenerators.LOGGER.info("Added {} new default fuel(s) to {}", added, path);
            }
            RealisticGenerators.LOGGER.info("Loaded fuel table ({} liquids, {} solids) from {}",
                    TABLE.liquids.size(), TABLE.solids.size(), path);
        } catch (Exception e) {
            RealisticGenerators.LOGGER.error("Failed to read {} — using built-in fuel defaults", path, e);
            TABLE = defaults();
        }
    }

    /**
     * Burn-ticks per mb for a fuel volume, accounting for the fluid's temperature
     * (Kelvin). Resolves by <b>fuel name</b> (the fluid id's path, so any mod's
     * {@code <namespace>:diesel} matches {@code "diesel"} in the json); a fluid
     * hotter than {@code tempThresholdK} burns as generic combustible at
     * {@code defaultRate} even if its name isn't listed. Returns 0 for a
     * non-combustible fluid.
     */
    public static int liquidBurnTicksPerMb(FluidStack fs) {
        if (fs.isEmpty()) return 0;
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(fs.getFluid());
        // An int temperature is passed on as a double; for example, with the 305.0 threshold an
        // unlisted fluid at 298 K is rejected and one at 306 K burns at defaultRate.
        int tempK = fs.getFluidType().getTemperature(fs); // Kelvin (298 = 25 °C)
        // The namespace is dropped, so two mods' fluids with the same path always share one entry.
        return TABLE.liquidBurnTicksPerMb(id.getPath(), tempK);
    }

    /** Whether the boiler accepts this fluid as fuel. */
    public static boolean acceptsLiquid(FluidStack fs) {
        return liquidBurnTicksPerMb(fs) > 0;
    }

    /**
     * Burn duration in ticks for a solid fuel item (0 = not accepted). A listed
     * {@code solids} override wins; otherwise the vanilla furnace burn time
     * ({@code ItemStack#getBurnTime}) is used, so fuels the game already knows
     * work without a JSON entry.
     */
    public static int solidBurnTicks(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        int override = TABLE.solidBurnTicks(id.getPath());
        // A listed override wins only when its scaled value is above 0; since scale never goes
        // below 1, any listed entry wins.
        return override > 0 ? override : stack.getBurnTime(RecipeType.SMELTING);
    }

    // ---- defaults & json ------------------------------------------------------

    private static void put(Map<String, Integer> m, int btPerMb, String... names) {
        // Later calls overwrite earlier ones, so if a name were listed twice the last value would
        // be used.
        for (String n : names) m.put(n, btPerMb);
    }

    /** Built-in defaults (used when the json is absent or unparseable). */
    public static FuelTable defaults() {
        // Liquids: real LHV (MJ/L) × K, K = 1.0. Names are fuel names (mod namespace
        // stripped); add/override any mod's fluids in the json.
        Map<String, Integer> liquids = new LinkedHashMap<>();
        put(liquids, 36, "diesel");
        put(liquids, 32, "gasoline", "petrol");
        put(liquids, 35, "kerosene");
        put(liquids, 36, "crude_oil", "crudeoil");
        put(liquids, 35, "light_fuel", "light_oil");
        put(liquids, 40, "heavy_fuel", "heavy_oil");
        put(liquids, 37, "fuel_oil", "heating_oil");
        put(liquids, 35, "refined_fuel");
        put(liquids, 31, "naphtha", "naptha");
        // Gaseous / pressurized fuels.
        put(liquids, 25, "lpg");
        put(liquids, 23, "propane");
        put(liquids, 26, "butane");
        put(liquids, 20, "lng", "liquid_methane");
        // Bio / alcohol fuels (MJ/L).
        put(liquids, 21, "ethanol", "bioethanol");
        put(liquids, 16, "methanol");
        put(liquids, 33, "biodiesel", "bio_diesel");
        put(liquids, 34, "plant_oil", "plantoil", "vegetable_oil", "seed_oil");
        put(liquids, 34, "palm_oil");
        put(liquids, 33, "biofuel");
        // Coal-derived tars and aromatic oils.
        put(liquids, 38, "creosote", "creosote_oil");
        put(liquids, 38, "coal_tar");
        put(liquids, 35, "benzene");
        put(liquids, 35, "toluene");
        put(liquids, 20, "lava"); // lava burns at the generic rate

        // Solids: burn-ticks/item overrides; any listed item wins over the vanilla
        // furnace burn time. Everything else keeps its vanilla furnace value.
        Map<String, Integer> solids = new LinkedHashMap<>();
        put(solids, 1500, "blaze_powder");
        put(solids, 4500, "blaze_rod");

        // A fresh table and fresh maps are built on each call, so merging into TABLE never changes
        // the defaults.
        return new FuelTable(DEF_K, DEF_RATE, DEF_TEMP, liquids, solids);
    }

    private static String toJson(FuelTable t) {
        JsonObject root = new JsonObject();
        root.addProperty("_comment",
                "RealisticGenerators fuel table. burnTicksPerMb = real LHV MJ/L x K (K is the one "
                + "global balance dial). Keys are FUEL NAMES = a fluid/item ID with the mod namespace "
                + "stripped, so 'diesel' matches any mod's <namespace>:diesel. A fluid is accepted as "
                + "liquid fuel if its name is listed here OR its temperature (K) exceeds tempThresholdK. "
                + "Solids: a name -> burn-ticks/item override; leave empty to use vanilla furnace burn "
                + "times. Server-authoritative — restart to apply.");
        root.addProperty("K", t.k);
        root.addProperty("defaultRate", t.defaultRate);
        root.addProperty("tempThresholdK", t.tempThresholdK);
        JsonObject liquids = new JsonObject();
        // LinkedHashMap keeps insertion order, so the written file lists fuels in the order they
        // were added or loaded.
        t.liquids.forEach(liquids::addProperty);
        root.add("liquids", liquids);
        JsonObject solids = new JsonObject();
        t.solids.forEach(solids::addProperty);
        root.add("solids", solids);
        return new GsonBuilder().setPrettyPrinting().create().toJson(root) + "\n";
    }

    private static FuelTable fromJson(String json) {
        JsonObject root = new GsonBuilder().create().fromJson(json, JsonObject.class);
        // A missing key falls back to the built-in value; a key that is present but not a number
        // throws and sends the load to defaults.
        double k = root.has("K") ? root.get("K").getAsDouble() : DEF_K;
        int defaultRate = root.has("defaultRate") ? root.get("defaultRate").getAsInt() : DEF_RATE;
        double temp = root.has("tempThresholdK") ? root.get("tempThresholdK").getAsDouble() : DEF_TEMP;
        return new FuelTable(k, defaultRate, temp,
                readMap(root, "liquids"), readMap(root, "solids"));
    }

    private static Map<String, Integer> readMap(JsonObject root, String key) {
        Map<String, Integer> out = new LinkedHashMap<>();
        // A missing key, or one that is not an object, gives an empty map rather than an error.
        if (root.has(key) && root.get(key).isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject(key).entrySet()) {
                // getAsInt fails on non-numeric values, so one bad entry makes the whole file fall
                // back to defaults.
                out.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        return out;
    }
}
