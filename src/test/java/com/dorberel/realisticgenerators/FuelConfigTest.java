/*
 * Exercises FuelConfig.load against a real fuels.json in the config directory, then checks the
 * answers of liquidBurnTicksPerMb, solidBurnTicks and acceptsLiquid on the loaded table. Each test
 * writes the file and reloads. After each test the file is deleted and reloaded, so the defaults
 * are regenerated on disk and active in memory for the next one. The expected numbers follow from
 * the defaults: lava 20 per mB, an unlisted hot fluid at defaultRate 20, blaze powder 1500, and
 * coal at its furnace time of 1600.
 */
package com.dorberel.realisticgenerators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Issue 4: fuels.json read through FuelConfig.load, and the boiler's queries on the loaded table. */
class FuelConfigTest {
    /**
     * Resolved once in boot and shared by every test.
     */
    private static Path file;

    @BeforeAll
    static void boot() {
        TestHost.level(); // the mod loads (and its own common-setup load runs) before any file is written
        file = FMLPaths.CONFIGDIR.get().resolve("realisticgenerators/fuels.json");
    }

    @AfterEach
    void restoreDefaults() throws Exception {
        // Deleting before reloading makes load write the defaults afresh, so an edited or
        // malformed file never carries into the next test.
        Files.deleteIfExists(file);
        FuelConfig.load();
    }

    /**
     * Creates the config folder if needed, overwrites the file with the given text, then reloads,
     * so callers can assert on the table straight away.
     */
    private static void load(String json) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        FuelConfig.load();
    }

    private static int liquid(Fluid f) {
        // The query takes a stack, so the fluid is wrapped in 1000 mB.
        return FuelConfig.liquidBurnTicksPerMb(new FluidStack(f, 1000));
    }

    private static int solid(net.minecraft.world.item.Item item) {
        return FuelConfig.solidBurnTicks(new ItemStack(item));
    }

    @Test
    void missingFileGetsDefaults() throws Exception {
        Files.deleteIfExists(file);
        FuelConfig.load();
        // Loading with no file must have created one, with one liquids entry per built-in default.
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(FuelConfig.defaults().liquids.size(), json.getAsJsonObject("liquids").size());
        assertEquals(20, liquid(Fluids.LAVA));
    }

    @Test
    void halfKHalvesRates() throws Exception {
        // K scales every rate. With K 0.5, lava drops from 20 to 10, unlisted steam from the
        // default 20 to 10, and blaze powder from 1500 to 750.
        load("{\"K\": 0.5}");
        assertEquals(10, liquid(Fluids.LAVA));
        assertEquals(10, liquid(ModFluids.STEAM.get()));
        assertEquals(750, solid(Items.BLAZE_POWDER));
    }

    @Test
    void missingBuiltInsAreWrittenBackKeepingEdits() throws Exception {
        // The user's lava 50, my_oil 12 and defaultRate 7 must survive. Missing built-ins such as
        // diesel 36 and blaze_powder 1500 are added back to the file.
        load("{\"defaultRate\": 7, \"liquids\": {\"lava\": 50, \"my_oil\": 12}, \"solids\": {}}");
        assertEquals(50, liquid(Fluids.LAVA));
        JsonObject disk = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        JsonObject liquids = disk.getAsJsonObject("liquids");
        assertEquals(7, disk.get("defaultRate").getAsInt());
        assertEquals(50, liquids.get("lava").getAsInt());
        assertEquals(12, liquids.get("my_oil").getAsInt());
        assertEquals(36, liquids.get("diesel").getAsInt());
        assertEquals(1500, disk.getAsJsonObject("solids").get("blaze_powder").getAsInt());
    }

    @Test
    void malformedFileKeepsDefaultsAndIsLeftAlone() throws Exception {
        // Two bad inputs: truncated JSON, and a string where a number belongs. After a valid K 0.5
        // load sets lava to 10, each bad file must bring lava back to the default 20, and the file
        // must keep its exact bad text.
        for (String bad : new String[] {"{\"K\": 0.5, \"liquids\": {", "{\"K\": 0.5, \"liquids\": {\"lava\": \"lots\"}}"}) {
            load("{\"K\": 0.5}");
            assertEquals(10, liquid(Fluids.LAVA));
            load(bad);
            assertEquals(20, liquid(Fluids.LAVA), bad);
            assertEquals(bad, Files.readString(file));
        }
    }

    @Test
    void hotUnlistedFluidBurnsAtDefaultRateColdIsRefused() throws Exception {
        // Steam is not listed but is hot enough, so it burns at the default rate of 20, while cold
        // water is refused.
        assertEquals(20, liquid(ModFluids.STEAM.get()));
        assertTrue(FuelConfig.acceptsLiquid(new FluidStack(ModFluids.STEAM.get(), 1000)));
        assertFalse(FuelConfig.acceptsLiquid(new FluidStack(Fluids.WATER, 1000)));
        load("{\"defaultRate\": 7}");
        assertEquals(7, liquid(ModFluids.STEAM.get()));
        load("{\"tempThresholdK\": 500}"); // steam is 500 K: the threshold is strict
        assertFalse(FuelConfig.acceptsLiquid(new FluidStack(ModFluids.STEAM.get(), 1000)));
        assertEquals(20, liquid(Fluids.LAVA), "a listed fuel burns whatever the threshold");
    }

    @Test
    void solidOverrideWinsElseFurnaceTime() throws Exception {
        // Blaze powder has an override of 1500, coal falls back to its furnace time of 1600, and a
        // piston, which is no fuel, gives 0. An override for coal then replaces 1600 with 900.
        assertEquals(1500, solid(Items.BLAZE_POWDER));
        assertEquals(1600, solid(Items.COAL));
        assertEquals(0, solid(Items.PISTON));
        load("{\"solids\": {\"coal\": 900}}");
        assertEquals(900, solid(Items.COAL));
    }
}
