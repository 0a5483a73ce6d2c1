/*
 * Builds a 3x3x3 battery bank in the test structure and checks that redstone wire on the floor
 * beside it reads unpowered before filling, powered once the controller's energy store is full,
 * and unpowered again after draining. The three phases run in delayed callbacks at ticks 40, 70
 * and 110, so the bank has time to form and block updates have time to reach the wire between
 * checks. Filling and draining act directly on the storage the controller returns.
 */
package com.dorberel.realisticgenerators.gametest;

import com.dorberel.realisticgenerators.ControllerBlockEntity;
import com.dorberel.realisticgenerators.RealisticGenerators;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The redstone a formed battery bank emits must reach adjacent <em>floor</em> wire:
 * a signal when full, none once it has drained.
 */
@GameTestHolder("realisticgenerators")
@PrefixGameTestTemplate(false)
public final class BatteryGameTests {

    private BatteryGameTests() {}

    /**
     * LO and HI bound the cube on all three axes, inclusive: 2..4 gives 3 blocks per side, 27
     * positions in all.
     */
    private static final int LO = 2;
    private static final int HI = 4;

    private static final BlockPos CONTROLLER = new BlockPos(3, 2, 3);
    /**
     * PACK is the cube's centre (3,3,3), its only interior block, directly above CONTROLLER, which
     * sits in the centre of the bottom face.
     */
    private static final BlockPos PACK = new BlockPos(3, 3, 3);
    private static final BlockPos BELOW = new BlockPos(3, 1, 3);
    /**
     * WIRE lies outside the cube at y=1, directly under the casing at (3,2,2) and beside BELOW,
     * and rests on WIRE_SUPPORT so it has a floor to stand on.
     */
    private static final BlockPos WIRE = new BlockPos(3, 1, 2);
    private static final BlockPos WIRE_SUPPORT = new BlockPos(3, 0, 2);

    private static void buildBattery(GameTestHelper helper) {
        for (int x = LO; x <= HI; x++)
            for (int y = LO; y <= HI; y++)
                for (int z = LO; z <= HI; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    // Every cube position except PACK gets casing, including CONTROLLER, which is
                    // overwritten just after the loop.
                    if (!p.equals(PACK)) {
                        helper.setBlock(p, RealisticGenerators.MACHINE_CASING.get());
                    }
                }
        helper.setBlock(CONTROLLER, RealisticGenerators.CONTROLLER.get());
        helper.setBlock(PACK, RealisticGenerators.BATTERY_PACK.get());
        // A wire on a floor support next to the bank. Placing it stays non-powered (no bank yet).
        helper.setBlock(BELOW, Blocks.STONE);
        helper.setBlock(WIRE_SUPPORT, Blocks.STONE);
        helper.setBlock(WIRE, Blocks.REDSTONE_WIRE);
    }

    @GameTest(template = "test_platform", timeoutTicks = 160)
    public static void fullSignalReachesFloorWireBothWays(GameTestHelper helper) {
        buildBattery(helper);
        // By tick 40 the bank must be formed and the wire still off; only then is the store
        // filled, so a powered wire here would mean a signal before any charge.
        helper.runAfterDelay(40L, () -> {
            ControllerBlockEntity be = (ControllerBlockEntity) helper.getBlockEntity(CONTROLLER);
            helper.assertTrue(be != null && be.isFormed(),
                    "battery did not form from a valid 3x3x3 box");
            helper.assertTrue(power(helper, WIRE) == 0,
                    "floor wire powered before the bank was full");
            fill(be.energyStore());
        });
        helper.runAfterDelay(70L, () -> {
            // Once full, the adjacent floor wire must be powered.
            helper.assertTrue(power(helper, WIRE) > 0,
                    "floor wire stayed stale after the bank hit full (no neighbour update)");
            ControllerBlockEntity be = (ControllerBlockEntity) helper.getBlockEntity(CONTROLLER);
            // Draining starts only after the powered check passes, so the tick-110 check sees a
            // transition from full to empty.
            drain(be.energyStore());
        });
        helper.runAfterDelay(110L, () -> {
            // ...and clears again as it empties, proving the readback is live, not latched.
            helper.assertTrue(power(helper, WIRE) == 0,
                    "floor wire stayed powered after the bank drained");
            helper.succeed();
        });
    }

    private static int power(GameTestHelper helper, BlockPos p) {
        // POWER is the wire's signal level property, 0 when unpowered.
        return helper.getBlockState(p).getValue(RedStoneWireBlock.POWER);
    }

    private static void fill(IEnergyStorage es) {
        // Repeats receiveEnergy with a maximal request and simulate false until a call accepts
        // nothing, capped at 500 calls so a store that keeps accepting cannot loop forever.
        for (int i = 0; i < 500 && es.receiveEnergy(Integer.MAX_VALUE, false) > 0; i++) { /* fill */ }
    }

    private static void drain(IEnergyStorage es) {
        // Same pattern as fill: extract until a call returns 0, at most 500 calls.
        for (int i = 0; i < 500 && es.extractEnergy(Integer.MAX_VALUE, false) > 0; i++) { /* drain */ }
    }
}
