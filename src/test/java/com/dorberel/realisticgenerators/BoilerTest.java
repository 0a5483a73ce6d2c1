/*
 * Builds a 3×3×3 boiler casing with a controller and its ports, optionally adds a relief valve,
 * and checks behaviour only through the port capabilities, the dashboard ContainerData and the
 * validate() report. Coal goes in through the hatch and lava through the fuel inlet, then the
 * level ticks and the tests read the water and steam amounts, the gauges and the flags. Other
 * tests cover rupture with no relief, venting with a valve, and water blocks inside the box going
 * into the tank when it forms.
 */
package com.dorberel.realisticgenerators;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

/** The boiler through its ports: coal/lava and water make steam; pressure, relief, rupture; flooded forming. */
class BoilerTest {
    /**
     * CTRL is the floor centre, STEAM the ceiling centre, and WATER, HATCH, FUEL and VALVE the
     * west, east, north and south wall centres.
     */
    private static final BlockPos CTRL = new BlockPos(1, 0, 1), WATER = new BlockPos(0, 1, 1),
            HATCH = new BlockPos(2, 1, 1), FUEL = new BlockPos(1, 1, 0), STEAM = new BlockPos(1, 2, 1),
            VALVE = new BlockPos(1, 1, 2);

    private static BoilerControllerBlockEntity boiler(ServerLevel level, boolean relief) {
        TestHost.casingBox(level, BlockPos.ZERO, new BlockPos(2, 2, 2));
        TestHost.set(level, CTRL, RealisticGenerators.BOILER_CONTROLLER.get());
        TestHost.set(level, WATER, RealisticGenerators.WATER_INLET.get());
        TestHost.set(level, HATCH, RealisticGenerators.FUEL_HATCH.get());
        TestHost.set(level, FUEL, RealisticGenerators.FUEL_INLET.get());
        TestHost.set(level, STEAM, RealisticGenerators.STEAM_PORT.get());
        if (relief) TestHost.set(level, VALVE, RealisticGenerators.RELIEF_VALVE.get());
        // Ticks long enough to form, so callers get a working boiler; the assert fails the calling
        // test early if forming did not happen.
        TestHost.tick(level, 20);
        BoilerControllerBlockEntity be = (BoilerControllerBlockEntity) level.getBlockEntity(CTRL);
        assertTrue(be.isFormed());
        return be;
    }

    private static IFluidHandler fluid(Level level, BlockPos p) {
        // A null side asks for the handler without naming a face.
        return level.getCapability(Capabilities.FluidHandler.BLOCK, p, null);
    }

    private static void fire(ServerLevel level, int coal) {
        IItemHandler hatch = level.getCapability(Capabilities.ItemHandler.BLOCK, HATCH, null);
        // insertItem returns what it could not take, so an empty result means all the coal went
        // in.
        assertTrue(hatch.insertItem(0, new ItemStack(Items.COAL, coal), false).isEmpty());
        assertEquals(4000, fluid(level, WATER).fill(new FluidStack(Fluids.WATER, 4000), FluidAction.EXECUTE));
    }

    @Test
    void coalAndWaterGiveHotSteamAtThePortAndTheGaugesFollow() {
        ServerLevel level = TestHost.level();
        BoilerControllerBlockEntity be = boiler(level, false);
        fire(level, 8);
        TestHost.tick(level, 100);

        IItemHandler hatch = level.getCapability(Capabilities.ItemHandler.BLOCK, HATCH, null);
        assertTrue(hatch.getStackInSlot(0).getCount() < 8, "coal burned");
        assertTrue(hatch.extractItem(0, 1, false).isEmpty(), "fuel never comes back out");
        IFluidHandler water = fluid(level, WATER), steam = fluid(level, STEAM);
        int waterMb = water.getFluidInTank(0).getAmount(), steamMb = steam.getFluidInTank(0).getAmount();
        assertTrue(waterMb < 4000 && steamMb > 0, "water " + waterMb + " steam " + steamMb);

        ContainerData d = be.dashboardData();
        // Dashboard slots used here: 1 water %, 2 steam (at least the port's %), 3 heat, 4
        // pressure, 6 fuel class, 9 flag bits.
        assertEquals(MachineMath.pct(waterMb, water.getTankCapacity(0)), d.get(1));
        assertTrue(d.get(2) >= MachineMath.pct(steamMb, steam.getTankCapacity(0)) && d.get(2) > 0);
        assertTrue(d.get(3) > 0 && d.get(3) < 100, "heat " + d.get(3));
        // Integer halving, so heat 41 gives pressure 20.
        assertEquals(d.get(3) / 2, d.get(4), "working pressure is half the heat, no surge");
        assertEquals(8, d.get(9), "flags: fuel banked only");
        assertEquals(100, d.get(6));
        String report = be.validate().getString();
        for (String part : new String[] {"water " + waterMb + "mB", "steam " + steamMb + "mB",
                "heat " + d.get(3) + "%", "pressure " + d.get(4) + "%", "(100% class)"})
            assertTrue(report.contains(part), part + " in " + report);

        FluidStack out = steam.drain(1000, FluidAction.EXECUTE);
        assertEquals(ModFluids.STEAM.get(), out.getFluid());
        assertEquals(steamMb, out.getAmount());
        int q = ModFluids.steamQuality(out);
        // The quality tag must lie strictly between the saturated and superheat-max bounds in
        // MachineMath.
        assertTrue(q > MachineMath.T_SATURATED && q < MachineMath.T_SUPERHEAT_MAX, "quality " + q);
        assertEquals(0, steam.fill(out, FluidAction.EXECUTE), "steam port is drain-only");
    }

    @Test
    void lavaThroughTheFuelInletBurnsAtTheLiquidClass() {
        ServerLevel level = TestHost.level();
        BoilerControllerBlockEntity be = boiler(level, false);
        IFluidHandler fuel = fluid(level, FUEL);
        // The fuel inlet refuses water and accepts lava in full.
        assertEquals(0, fuel.fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE), "water is no fuel");
        assertEquals(1000, fuel.fill(new FluidStack(Fluids.LAVA, 1000), FluidAction.EXECUTE));
        fluid(level, WATER).fill(new FluidStack(Fluids.WATER, 4000), FluidAction.EXECUTE);
        TestHost.tick(level, 20);

        ContainerData d = be.dashboardData();
        assertEquals(85, d.get(6));
        assertTrue(d.get(3) > 0 && (d.get(9) & 8) != 0, "lava heats the boiler");
        String report = be.validate().getString();
        // 1000 mB in and 800 mB left after 20 ticks, so this run burned 200 mB.
        assertTrue(report.contains("(85% class)") && report.contains("liquidFuel 800mB"), report);
    }

    @Test
    void unventedBoilerWithNowhereForSteamRuptures() {
        ServerLevel level = TestHost.level();
        BoilerControllerBlockEntity be = boiler(level, false);
        fire(level, 64);
        // Ticks at most 3000 times and stops at the first explosion.
        for (int i = 0; i < 3000 && level.explosions.isEmpty(); i++) level.tick();

        assertEquals(1, level.explosions.size(), "ruptured");
        Level.Explosion e = level.explosions.get(0);
        // 3.0 + 27 × 0.02 = 3.54, checked to within 1e-4.
        assertEquals(3.0f + 27 * 0.02f, e.radius(), 1e-4);
        assertEquals(Level.ExplosionInteraction.BLOCK, e.interaction());
        assertTrue(fluid(level, WATER).getFluidInTank(0).isEmpty());
        assertTrue(fluid(level, STEAM).getFluidInTank(0).isEmpty());
        // Bit 8 is the fuel-banked flag, so it must be clear after the rupture.
        assertEquals(0, be.dashboardData().get(9) & 8, "furnace emptied");
    }

    @Test
    void reliefValveVentsAndHolds() {
        ServerLevel level = TestHost.level();
        BoilerControllerBlockEntity be = boiler(level, true);
        fire(level, 64);
        TestHost.tick(level, 1500);

        assertTrue(level.explosions.isEmpty());
        assertTrue(be.isFormed());
        // With the valve fitted, 1500 ticks of firing pass with no explosion and the structure
        // stays formed.
        assertEquals(4000, fluid(level, STEAM).getFluidInTank(0).getAmount(), "steam held");
        // 1 | 4 | 8 = 13, so no other flag bit may be set.
        assertEquals(1 | 4 | 8, be.dashboardData().get(9), "venting, valve fitted, fuel banked");
        assertTrue(be.validate().getString().contains("(relief valve: venting)"));
    }

    @Test
    void waterStandingInsideIsTakenIntoTheTank() {
        ServerLevel level = TestHost.level();
        BlockPos src = new BlockPos(1, 1, 1), flow = new BlockPos(2, 1, 1);
        // A wider 4×3×3 box, so the cavity (1,1,1)..(2,1,1) holds one source block and one flowing
        // block at level 3.
        TestHost.casingBox(level, BlockPos.ZERO, new BlockPos(3, 2, 2));
        TestHost.set(level, src, Blocks.WATER);
        level.setBlockAndUpdate(flow, Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 3));
        TestHost.set(level, CTRL, RealisticGenerators.BOILER_CONTROLLER.get());
        TestHost.tick(level, 20);

        BoilerControllerBlockEntity be = (BoilerControllerBlockEntity) level.getBlockEntity(CTRL);
        assertTrue(be.isFormed());
        assertTrue(level.getBlockState(src).isAir() && level.getBlockState(flow).isAir());
        // Both blocks are cleared, but only the source adds water: 1000 mB.
        assertTrue(be.validate().getString().contains("water 1000mB"), "only the source counts");
    }
}
