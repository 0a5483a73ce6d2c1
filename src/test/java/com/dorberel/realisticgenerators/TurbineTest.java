/*
 * Builds a steam turbine in a fresh test level and drives it the way a pipe would, by filling
 * steam into the steam port and then ticking. The builder lays a 5×3×3 casing shell and writes the
 * controller, steam port, energy port, water inlet, an optional condenser and a line of stage
 * blocks over it, then waits until the controller reports formed. Each test reads the controller's
 * spin, FE output and validation report, and the capabilities on its ports. Every test gets its
 * own level from TestHost, so they share only the mod loaded once.
 */
package com.dorberel.realisticgenerators;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.registries.DeferredBlock;
import org.junit.jupiter.api.Test;

/** Issue 8: the steam turbine's trains, spin, FE, condensers and breach. The test is the pipe. */
class TurbineTest {
    // 5×3×3 shell; the three interior cells (1..3, 1, 1) hold the stage line.
    private static final BlockPos CTRL = new BlockPos(2, 1, 0), STEAM = new BlockPos(2, 1, 2),
            ENERGY = new BlockPos(0, 1, 1), WATER = new BlockPos(4, 1, 1), TOP = new BlockPos(2, 2, 1),
            HOLE = new BlockPos(1, 2, 0);

    /**
     * The box (0,0,0)..(4,2,2) leaves three interior cells, x 1..3 at y 1, z 1, and the stage line
     * fills them from x 1. The ports and condenser are set after casingBox so that they replace
     * casing cells. A fourth stage would land on (4,1,1), the water inlet's cell.
     */
    private static ServerLevel turbine(boolean condenser, DeferredBlock<?>... line) {
        ServerLevel level = TestHost.level();
        TestHost.casingBox(level, new BlockPos(0, 0, 0), new BlockPos(4, 2, 2));
        TestHost.set(level, CTRL, RealisticGenerators.TURBINE_CONTROLLER.get());
        TestHost.set(level, STEAM, RealisticGenerators.STEAM_PORT.get());
        TestHost.set(level, ENERGY, RealisticGenerators.ENERGY_PORT.get());
        TestHost.set(level, WATER, RealisticGenerators.WATER_INLET.get());
        if (condenser) TestHost.set(level, TOP, RealisticGenerators.CONDENSER.get());
        for (int i = 0; i < line.length; i++) TestHost.set(level, new BlockPos(1 + i, 1, 1), line[i].get());
        // Twenty ticks give the controller time to scan the shell, and the assertion fails the
        // test at build time if it did not form, so every test starts from a formed turbine.
        TestHost.tick(level, 20);
        assertTrue(ctrl(level).isFormed());
        return level;
    }

    private static ServerLevel train(boolean condenser) {
        return turbine(condenser, RealisticGenerators.TURBINE_STAGE_HP,
                RealisticGenerators.TURBINE_STAGE_IP, RealisticGenerators.TURBINE_STAGE_LP);
    }

    private static TurbineControllerBlockEntity ctrl(ServerLevel level) {
        return (TurbineControllerBlockEntity) level.getBlockEntity(CTRL);
    }

    /**
     * Steam and water ports are both queried from their UP face.
     */
    private static IFluidHandler port(ServerLevel level, BlockPos pos) {
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
    }

    /** A pipe pushing 20 mB/t of steam at tempK, twice the one train's 10 mB/t intake. */
    private static void feed(ServerLevel level, int tempK, int ticks) {
        // The fill comes before the tick so the controller sees steam on that same tick. At 20 mB
        // in against 10 mB drawn, about 10 mB a tick builds up in the tank.
        for (int i = 0; i < ticks; i++) {
            port(level, STEAM).fill(ModFluids.steam(20, tempK), FluidAction.EXECUTE);
            level.tick();
        }
    }

    /** Knocks out a shell block, lets the controller notice, puts it back; returns steam left. */
    private static int breachAndReform(ServerLevel level) {
        // HOLE, (1,2,0), lies on the shell's top front edge, so removing it breaks the structure.
        level.setBlockAndUpdate(HOLE, Blocks.AIR.defaultBlockState());
        TestHost.tick(level, 20);
        assertFalse(ctrl(level).isFormed());
        TestHost.set(level, HOLE, RealisticGenerators.MACHINE_CASING.get());
        TestHost.tick(level, 20);
        assertTrue(ctrl(level).isFormed());
        return port(level, STEAM).getFluidInTank(0).getAmount();
    }

    @Test
    void oneTrainSpinsUpOnSteamAndItsFeIsDrawnThroughTheEnergyPort() {
        ServerLevel level = train(false);
        TurbineControllerBlockEntity t = ctrl(level);
        // The report is passed as the failure message so a mismatch shows the whole text.
        assertTrue(t.validate().getString().contains("1 train,"), t.validate().getString());
        feed(level, 800, 100);
        // After 100 ticks on a full feed the spin is exactly 1.
        assertEquals(1f, t.spinFrac());
        // 40 FE/mB × load 100% × Carnot(800 K, 373 K) 86% × 88% = 29 FE/mB, 10 mB/t.
        assertEquals(290, t.feOut());
        // WEST is the outside face of the energy port at x 0.
        IEnergyStorage out = level.getCapability(Capabilities.EnergyStorage.BLOCK, ENERGY, Direction.WEST);
        int stored = out.getEnergyStored();
        // The store must hold more than 400 so that the next extraction is capped by the port's
        // limit, not by the stored amount.
        assertTrue(stored > 400, "stored " + stored);
        assertEquals(400, out.extractEnergy(Integer.MAX_VALUE, false)); // limit: 10 mB/t × 40 FE/mB
        assertEquals(stored - 400, out.getEnergyStored());
        // The energy port only gives out FE; offered energy is refused.
        assertEquals(0, out.receiveEnergy(1000, false));

        TestHost.tick(level, 30); // the pipe stops: the flywheel coasts down
        assertTrue(t.spinFrac() < 0.9f, "spin " + t.spinFrac());
    }

    @Test
    void pushIntoANeighbourMovesOnlyWhatTheBufferLoses() {
        // By the time the neighbour is placed, the 100 feed ticks have left about 1000 mB in the
        // tank, so generation continues without further feeding.
        ServerLevel level = train(false);
        feed(level, 800, 100);
        TestHost.set(level, CTRL.north(), MultiblockTest.TANK);
        IEnergyStorage buffer = ctrl(level).energyStore(),
                cable = level.getCapability(Capabilities.EnergyStorage.BLOCK, CTRL.north(), Direction.SOUTH);
        for (int i = 0; i < 5; i++) {
            int total = buffer.getEnergyStored() + cable.getEnergyStored();
            level.tick();
            // Per tick, buffer plus neighbour grows by exactly that tick's feOut. Whatever reaches
            // the neighbour is therefore taken from the buffer, with nothing created or lost in
            // the push.
            assertEquals(total + ctrl(level).feOut(), buffer.getEnergyStored() + cable.getEnergyStored());
        }
        assertTrue(cable.getEnergyStored() > 0);
    }

    @Test
    void strayStagesMakeNoTrainAndNoPower() {
        // HP, LP, IP is out of the HP→IP→LP order, so none of the three stages forms a train.
        ServerLevel level = turbine(false, RealisticGenerators.TURBINE_STAGE_HP,
                RealisticGenerators.TURBINE_STAGE_LP, RealisticGenerators.TURBINE_STAGE_IP);
        feed(level, 800, 60);
        String report = ctrl(level).validate().getString();
        assertTrue(report.contains("0 trains") && report.contains("3 stray stage(s)"), report);
        IEnergyStorage out = level.getCapability(Capabilities.EnergyStorage.BLOCK, ENERGY, Direction.WEST);
        assertEquals(0, out.getEnergyStored());
        assertEquals(0, out.extractEnergy(Integer.MAX_VALUE, false));
    }

    @Test
    void condenserRaisesFePerMbAndReturnsWaterThroughTheWaterPort() {
        // Two separate levels get the same 100 ticks of feed, so only the condenser differs.
        ServerLevel plain = train(false), cond = train(true);
        feed(plain, 800, 100);
        feed(cond, 800, 100);
        // Carnot 100% with the 305 K sink: 35 FE/mB × 10 mB/t, less 2% pump power.
        assertEquals(290, ctrl(plain).feOut());
        assertEquals(343, ctrl(cond).feOut());
        assertTrue(ctrl(cond).validate().getString().contains("1 condenser (100% adequate"));

        assertTrue(port(plain, WATER).drain(1000, FluidAction.EXECUTE).isEmpty());
        IFluidHandler water = port(cond, WATER);
        // The water port takes no water in.
        assertEquals(0, water.fill(new FluidStack(Fluids.WATER, 100), FluidAction.EXECUTE));
        FluidStack got = water.drain(1000, FluidAction.EXECUTE);
        // 1000 mB of steam burned at 160 mB of steam per mB of water.
        assertEquals(Fluids.WATER, got.getFluid());
        // 100 ticks × 10 mB is 1000 mB of steam, and 1000 / 160 = 6.25, of which 6 mB is drained.
        assertEquals(6, got.getAmount());
        assertTrue(port(cond, STEAM).drain(1000, FluidAction.EXECUTE).isEmpty()); // steam port: fill-only
    }

    @Test
    void breachWhileSpinningWithHotSteamExplodes() {
        ServerLevel level = train(false);
        feed(level, 800, 80);
        // The breach vents all the steam: none is left after reforming.
        assertEquals(0, breachAndReform(level));
        assertEquals(1, level.explosions.size());
        float power = level.explosions.get(0).radius();
        // Exactly one explosion is recorded, with a radius above 4 and at most 6.
        assertTrue(power > 4f && power <= 6f, "power " + power);
    }

    @Test
    void breachOfAnIdleOrSaturatedTurbineOnlyVentsTheSteam() {
        ServerLevel idle = train(false);
        // The whole 2000 mB is accepted, so the tank holds at least that much.
        assertEquals(2000, port(idle, STEAM).fill(ModFluids.steam(2000, 800), FluidAction.EXECUTE));
        TestHost.tick(idle, 40); // a lone fill spins it briefly, then it stops with steam left
        assertEquals(0f, ctrl(idle).spinFrac());
        assertTrue(port(idle, STEAM).getFluidInTank(0).getAmount() > 0);
        // The steam is still vented, but no explosion follows because the rotor is not spinning.
        assertEquals(0, breachAndReform(idle));
        assertTrue(idle.explosions.isEmpty());

        ServerLevel saturated = train(false); // spinning, but on 373 K steam
        // 373 K is the sink temperature in the first test's Carnot figure. This turbine spins but
        // takes no hot steam, and the breach again only vents.
        feed(saturated, 373, 80);
        assertTrue(ctrl(saturated).spinFrac() > 0.5f);
        assertEquals(0, breachAndReform(saturated));
        assertTrue(saturated.explosions.isEmpty());
    }
}
