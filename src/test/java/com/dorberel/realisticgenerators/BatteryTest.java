/*
 * Tests a battery bank built in a test level, acting only through its ports and controller. Each
 * test calls bank() to lay out casing, packs, controller, energy port and water inlet, ticks 20
 * times so the structure forms, then moves energy with work() or chargeTo() while the level ticks.
 * The checks cover capacity and rate per pack, port forwarding, melting with no water, water
 * cooling, the full-charge redstone hysteresis and the report text.
 */
package com.dorberel.realisticgenerators;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

/** Battery bank (CONTROLLER): pack-scaled storage, energy port, heat/melt, water cooling, full signal, report. */
class BatteryTest {
    /**
     * With lo at (0,1,0), CTRL at y=1 sits in the floor and PORT at x=0 sits in the west wall.
     */
    static final BlockPos CTRL = new BlockPos(1, 1, 1), PORT = new BlockPos(0, 2, 1);
    /**
     * Each is the far corner of the casing, and the cavity is the box one block in from every
     * wall: (2,3,2) leaves (1,2,1) alone for 1 pack, (2,3,3) leaves (1,2,1)..(1,2,2) for 2, and
     * (3,6,3) leaves (1,2,1)..(2,5,2), which is 2×4×2 = 16.
     */
    static final BlockPos ONE_PACK = new BlockPos(2, 3, 2), TWO_PACKS = new BlockPos(2, 3, 3),
            SIXTEEN_PACKS = new BlockPos(3, 6, 3);

    /** Casing box (0,1,0)..hi filled with packs; controller on the floor face, energy port west, water inlet east. */
    static ControllerBlockEntity bank(ServerLevel level, BlockPos hi) {
        BlockPos lo = new BlockPos(0, 1, 0);
        TestHost.casingBox(level, lo, hi);
        for (BlockPos p : BlockPos.betweenClosed(lo.offset(1, 1, 1), hi.offset(-1, -1, -1)))
            TestHost.set(level, p, RealisticGenerators.BATTERY_PACK.get());
        TestHost.set(level, CTRL, RealisticGenerators.CONTROLLER.get());
        TestHost.set(level, PORT, RealisticGenerators.ENERGY_PORT.get());
        TestHost.set(level, inlet(hi), RealisticGenerators.WATER_INLET.get());
        return (ControllerBlockEntity) level.getBlockEntity(CTRL);
    }

    /**
     * Same height and depth as PORT, but in the east wall at hi's x.
     */
    static BlockPos inlet(BlockPos hi) { return new BlockPos(hi.getX(), 2, 1); }

    static IEnergyStorage energy(ServerLevel level, BlockPos pos) {
        // Asked from the WEST side, the outward face of PORT.
        return level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.WEST);
    }

    /** Each tick: pull out and push in as much as the port allows, then tick. */
    static void work(ServerLevel level, int ticks) {
        IEnergyStorage port = energy(level, PORT);
        for (int i = 0; i < ticks; i++) {
            // Draining before filling means both directions run at the full port rate every tick
            // once the bank holds energy.
            port.extractEnergy(Integer.MAX_VALUE, false);
            port.receiveEnergy(Integer.MAX_VALUE, false);
            level.tick();
        }
    }

    static void chargeTo(IEnergyStorage es, int target) {
        // Loops because each call is limited by the rate, and stops as soon as a call moves
        // nothing, so a target it can't reach can't spin forever.
        while (es.getEnergyStored() < target && es.receiveEnergy(target - es.getEnergyStored(), false) > 0) { }
        while (es.getEnergyStored() > target && es.extractEnergy(es.getEnergyStored() - target, false) > 0) { }
    }

    @Test
    void capacityAndRateScaleWithPacks() {
        ServerLevel level = TestHost.level();
        bank(level, TWO_PACKS);
        TestHost.tick(level, 20);
        IEnergyStorage ctrl = energy(level, CTRL);
        // Two packs give 2,000,000 FE and 20,000 FE per call, which is 1,000,000 FE and 10,000 FE
        // per pack.
        assertEquals(2_000_000, ctrl.getMaxEnergyStored());
        assertEquals(20_000, ctrl.receiveEnergy(Integer.MAX_VALUE, false));
    }

    @Test
    void energyPortForwardsIntoControllerAndBack() {
        ServerLevel level = TestHost.level();
        bank(level, TWO_PACKS);
        // Checked before any tick, while the structure is not yet formed.
        assertEquals(0, energy(level, PORT).receiveEnergy(5_000, false), "port is inert before forming");
        TestHost.tick(level, 20);
        IEnergyStorage port = energy(level, PORT), ctrl = energy(level, CTRL);
        assertEquals(5_000, port.receiveEnergy(5_000, false));
        assertEquals(5_000, ctrl.getEnergyStored());
        assertEquals(5_000, port.extractEnergy(8_000, false));
        assertEquals(0, ctrl.getEnergyStored());
    }

    @Test
    void overworkedSixteenPackBankMeltsWithoutWater() {
        ServerLevel level = TestHost.level();
        ControllerBlockEntity be = bank(level, SIXTEEN_PACKS);
        TestHost.tick(level, 20);
        // Works at most 20 ticks and stops at the first explosion.
        for (int i = 0; i < 20 && level.explosions.isEmpty(); i++) work(level, 1);
        assertEquals(1, level.explosions.size(), "a 16-pack bank worked flat out must melt");
        assertEquals(0, be.energyStore().getEnergyStored());
        assertEquals(0f, be.overheatFrac());
    }

    @Test
    void waterInTheTankDrawsCoolantAndKeepsTheBankCool() {
        ServerLevel level = TestHost.level();
        ControllerBlockEntity be = bank(level, SIXTEEN_PACKS);
        TestHost.tick(level, 20);
        IFluidHandler water = level.getCapability(Capabilities.FluidHandler.BLOCK, inlet(SIXTEEN_PACKS), Direction.EAST);
        // The whole 32,000 mB goes in with one fill.
        assertEquals(32_000, water.fill(new FluidStack(Fluids.WATER, 32_000), IFluidHandler.FluidAction.EXECUTE));
        work(level, 10);
        assertTrue(level.explosions.isEmpty(), "water-cooled bank melted");
        assertTrue(be.energyStore().getEnergyStored() > 0);
        int left = water.getFluidInTank(0).getAmount();
        // Strictly between the bounds: some coolant was used in 10 ticks, but not all of it.
        assertTrue(left > 0 && left < 32_000, "coolant not drawn: " + left);
        assertTrue(be.overheatFrac() < 0.75f, "ran hot: " + be.overheatFrac());
    }

    @Test
    void fullBankStillPushedPastItsRateGetsOneMoreHeatATick() {
        ServerLevel level = TestHost.level();
        ControllerBlockEntity be = bank(level, ONE_PACK);
        TestHost.tick(level, 20);
        IEnergyStorage ctrl = energy(level, CTRL);
        // 5 FE below the one-pack capacity, so the first loop tick tops the bank up and every
        // receive after that is surplus; ten ticks should add 10/200 = 0.05.
        chargeTo(ctrl, 999_995);
        level.tick();
        float before = be.overheatFrac();
        for (int i = 0; i < 10; i++) {
            ctrl.receiveEnergy(Integer.MAX_VALUE, false);
            ctrl.receiveEnergy(Integer.MAX_VALUE, false);
            level.tick();
        }
        assertEquals(before + 10 / 200f, be.overheatFrac(), 1e-6); // 200 is the melt point
    }

    @Test
    void fullSignalHasHysteresisAndReachesFloorWire() {
        ServerLevel level = TestHost.level();
        ControllerBlockEntity be = bank(level, ONE_PACK);
        BlockPos wire = new BlockPos(1, 0, 0);
        // Stone under the controller takes the strong power from the UP query, and the wire at
        // (1,0,0) beside the stone picks it up.
        TestHost.set(level, CTRL.below(), Blocks.STONE);
        TestHost.set(level, wire, Blocks.REDSTONE_WIRE);
        TestHost.tick(level, 20);
        IEnergyStorage port = energy(level, PORT);
        // Against the 1,000,000 FE capacity: 955,000 FE (95.5%) does not switch the signal on from
        // off but keeps it on once it is on, and 895,000 FE (89.5%) switches it off.
        int[][] steps = {{955_000, 0}, {1_000_000, 15}, {955_000, 15}, {895_000, 0}};
        for (int[] s : steps) {
            chargeTo(port, s[0]);
            level.tick();
            assertEquals(s[1], be.redstoneSignal(), "signal at " + s[0] + " FE");
            assertEquals(s[1] > 0, level.getBlockState(wire).getValue(RedStoneWireBlock.POWER) > 0,
                    "floor wire at " + s[0] + " FE");
        }
    }

    @Test
    void reportNamesPacksEnergyOverheatAndCoolant() {
        ServerLevel level = TestHost.level();
        ControllerBlockEntity be = bank(level, SIXTEEN_PACKS);
        TestHost.tick(level, 20);
        work(level, 2);
        String r = be.validate().getString();
        // Traced through work(): 16 packs take 160,000 FE per call, so tick one adds 160,000 and
        // tick two drains 160,000 and adds 160,000, ending at 160,000 of 16,000,000 FE.
        for (String part : new String[]{"16 packs", "160000/16000000 FE", "overheat 78%", "coolant 0mB", "NEEDS COOLING"})
            assertTrue(r.contains(part), "report lacks '" + part + "': " + r);
    }
}
