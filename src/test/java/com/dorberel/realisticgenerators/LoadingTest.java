/*
 * Boots the mod through TestHost.level() and checks what registration and common setup left
 * behind. Block and item holders resolve, fluid port blocks create their block entities,
 * fuels.json matches the built-in defaults, and capability lookups return each port's own handler
 * object. The last test steps a controller through its validation ticks to show that its energy
 * capability exists only while the machine is formed.
 */
package com.dorberel.realisticgenerators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.registries.DeferredBlock;

import org.junit.jupiter.api.Test;

/** Issue 3: the mod as the stand-in loader boots it (registration, common setup, capabilities). */
class LoadingTest {

    @Test
    void holdersResolveAndRegistriesAnswer() {
        ServerLevel level = TestHost.level();
        assertInstanceOf(MultiblockControllerBlock.class, RealisticGenerators.CONTROLLER.get());
        // All three fluid port kinds must create a FluidPortBlockEntity, each at its own position
        // two blocks apart on x.
        List<DeferredBlock<FluidPortBlock>> ports = List.of(RealisticGenerators.WATER_INLET,
                RealisticGenerators.STEAM_PORT, RealisticGenerators.FUEL_INLET);
        for (int i = 0; i < ports.size(); i++) {
            BlockPos pos = new BlockPos(i * 2, 0, 0);
            TestHost.set(level, pos, ports.get(i).get());
            assertInstanceOf(FluidPortBlockEntity.class, level.getBlockEntity(pos), ports.get(i).getId().toString());
        }
        assertEquals(ResourceLocation.fromNamespaceAndPath("realisticgenerators", "steel_ingot"),
                BuiltInRegistries.ITEM.getKey(RealisticGenerators.STEEL_INGOT.get()));
    }

    @Test
    void commonSetupWroteBuiltInFuels() throws Exception {
        // Called for its side effect: booting runs common setup, which writes fuels.json before it
        // is read below.
        TestHost.level();
        var file = FMLPaths.CONFIGDIR.get().resolve("realisticgenerators/fuels.json");
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        FuelTable defaults = FuelConfig.defaults();
        // Every top-level value, and every default liquid and solid, must appear in the file with
        // the default's number.
        assertEquals(defaults.k, json.get("K").getAsDouble());
        assertEquals(defaults.defaultRate, json.get("defaultRate").getAsInt());
        assertEquals(defaults.tempThresholdK, json.get("tempThresholdK").getAsDouble());
        for (Map.Entry<String, Integer> e : defaults.liquids.entrySet())
            assertEquals(e.getValue(), json.getAsJsonObject("liquids").get(e.getKey()).getAsInt(), e.getKey());
        for (Map.Entry<String, Integer> e : defaults.solids.entrySet())
            assertEquals(e.getValue(), json.getAsJsonObject("solids").get(e.getKey()).getAsInt(), e.getKey());
    }

    @Test
    void portCapabilitiesAnswerAtTheirPositions() {
        ServerLevel level = TestHost.level();
        BlockPos hatch = new BlockPos(0, 0, 0), port = new BlockPos(3, 0, 0), energy = new BlockPos(6, 0, 0);
        TestHost.set(level, hatch, RealisticGenerators.FUEL_HATCH.get());
        TestHost.set(level, port, RealisticGenerators.STEAM_PORT.get());
        TestHost.set(level, energy, RealisticGenerators.ENERGY_PORT.get());
        // assertSame rather than assertEquals, because the capability must be the block entity's
        // own view object.
        assertSame(((FuelHatchBlockEntity) level.getBlockEntity(hatch)).itemView(),
                level.getCapability(Capabilities.ItemHandler.BLOCK, hatch, null));
        assertSame(((FluidPortBlockEntity) level.getBlockEntity(port)).fluidView(),
                level.getCapability(Capabilities.FluidHandler.BLOCK, port, null));
        assertSame(((EnergyPortBlockEntity) level.getBlockEntity(energy)).energyView(),
                level.getCapability(Capabilities.EnergyStorage.BLOCK, energy, null));
        // A steam port offers no item handler, so the lookup yields null.
        assertNull(level.getCapability(Capabilities.ItemHandler.BLOCK, port, null));
    }

    @Test
    void controllerEnergyOnlyWhileFormed() {
        ServerLevel level = TestHost.level();
        // A 3×3×3 casing box from (0,0,0) to (2,2,2). The controller replaces the floor casing at
        // (1,0,1), and the battery pack fills the single interior cell (1,1,1).
        BlockPos lo = new BlockPos(0, 0, 0), hi = new BlockPos(2, 2, 2), ctrl = new BlockPos(1, 0, 1);
        TestHost.casingBox(level, lo, hi);
        TestHost.set(level, ctrl, RealisticGenerators.CONTROLLER.get());
        TestHost.set(level, new BlockPos(1, 1, 1), RealisticGenerators.BATTERY_PACK.get());
        ControllerBlockEntity be = (ControllerBlockEntity) level.getBlockEntity(ctrl);
        // Validation lands on the twentieth tick, so after 19 ticks the capability is still null.
        TestHost.tick(level, 19);
        assertNull(level.getCapability(Capabilities.EnergyStorage.BLOCK, ctrl, null), "before validation");
        TestHost.tick(level, 1);
        assertNotNull(be.energyStore());
        assertSame(be.energyStore(), level.getCapability(Capabilities.EnergyStorage.BLOCK, ctrl, null));
        // Removing (1,2,1) opens the top face, and after another 20 ticks the next check unforms
        // the machine and the capability goes away.
        level.setBlockAndUpdate(new BlockPos(1, 2, 1), Blocks.AIR.defaultBlockState());
        TestHost.tick(level, 20);
        assertNull(level.getCapability(Capabilities.EnergyStorage.BLOCK, ctrl, null), "after the shell opened");
    }
}
