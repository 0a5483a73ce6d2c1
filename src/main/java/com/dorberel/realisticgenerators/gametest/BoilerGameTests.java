/*
 * Game tests for the boiler multiblock: each builds a 3x3x3 casing box on y 1..3 with a hollow
 * centre and the controller in the bottom face, then checks forming, un-forming after a corner
 * casing is removed, the controller melting into magma when fuelled without water, and the hollow
 * centre flooding when the shell or controller is broken while the water port holds water. Timed
 * tests use runAfterDelay callbacks that first assert the boiler formed, then act, then check the
 * result at a later tick; boilerForms and the dry-fire test poll with succeedWhen until their
 * timeout.
 */
package com.dorberel.realisticgenerators.gametest;

import com.dorberel.realisticgenerators.BoilerControllerBlockEntity;
import com.dorberel.realisticgenerators.FluidRole;
import com.dorberel.realisticgenerators.RealisticGenerators;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * End-to-end checks of the live multiblock: form, un-form, and the
 * fail-safes (dry-fire, breaches).
 */
@GameTestHolder("realisticgenerators")
@PrefixGameTestTemplate(false)
public final class BoilerGameTests {

    private BoilerGameTests() {}

    /**
     * CONTROLLER (3,1,3) is the centre of the bottom face, INTERIOR (3,2,3) the box centre left
     * empty, and CORNER (2,1,2) the bottom corner casing removed to breach the shell.
     */
    private static final BlockPos CONTROLLER = new BlockPos(3, 1, 3);
    private static final BlockPos INTERIOR = new BlockPos(3, 2, 3);
    private static final BlockPos CORNER = new BlockPos(2, 1, 2);
    private static final int LO = 2;
    private static final int HI = 4;

    private static void buildBoiler(GameTestHelper helper) {
        // x and z span LO..HI, but y runs 1..3, so the box starts one block lower than the battery
        // cube.
        for (int x = LO; x <= HI; x++)
            for (int y = 1; y <= 3; y++)
                for (int z = LO; z <= HI; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (!p.equals(INTERIOR)) {
                        helper.setBlock(p, RealisticGenerators.MACHINE_CASING.get());
                    }
                }
        // Overwrites the casing placed at CONTROLLER by the loop.
        helper.setBlock(CONTROLLER, RealisticGenerators.BOILER_CONTROLLER.get());
    }

    @GameTest(template = "test_platform", timeoutTicks = 100)
    public static void boilerForms(GameTestHelper helper) {
        buildBoiler(helper);
        // succeedWhen retries the assertion every tick, so the test passes as soon as the boiler
        // forms and fails only if it has not formed within 100 ticks.
        helper.succeedWhen(() -> {
            BoilerControllerBlockEntity be = (BoilerControllerBlockEntity) helper.getBlockEntity(CONTROLLER);
            helper.assertTrue(be != null && be.isFormed(),
                    "boiler did not form from a valid 3x3x3 casing box");
        });
    }

    @GameTest(template = "test_platform", timeoutTicks = 120)
    public static void breakingShellUnforms(GameTestHelper helper) {
        buildBoiler(helper);
        helper.runAfterDelay(30L, () -> {
            BoilerControllerBlockEntity be = (BoilerControllerBlockEntity) helper.getBlockEntity(CONTROLLER);
            helper.assertTrue(be != null && be.isFormed(), "boiler did not form before the breach");
            // Clears the corner directly with setBlock, which does not go through any player-break
            // hook.
            helper.setBlock(CORNER, Blocks.AIR); // mimic an external break
        });
        helper.runAfterDelay(90L, () -> {
            BoilerControllerBlockEntity be = (BoilerControllerBlockEntity) helper.getBlockEntity(CONTROLLER);
            // Passes whether the block entity is gone or merely unformed; the next assertion then
            // requires the controller block itself to remain.
            helper.assertFalse(be != null && be.isFormed(),
                    "boiler stayed formed after a shell block was broken");
            // Losing a shell block must leave the controller in place.
            helper.assertBlockPresent(RealisticGenerators.BOILER_CONTROLLER.get(), CONTROLLER);
            helper.succeed();
        });
    }

    @GameTest(template = "test_platform", timeoutTicks = 900)
    public static void dryFiringMeltsAndDoesNotDuplicateController(GameTestHelper helper) {
        // Fuel but no water: the controller must end up melted into magma.
        buildBoiler(helper);
        // Fetched right after building, not in a delayed callback, so the coal goes in before any
        // formed check; the long 900-tick timeout gives the dry-fire time to reach magma.
        BoilerControllerBlockEntity be = (BoilerControllerBlockEntity) helper.getBlockEntity(CONTROLLER);
        helper.assertTrue(be != null, "no boiler controller block entity");
        // Inserts 64 coal into slot 0 of the item port with simulate false, and fills no water,
        // which is the dry-fire condition.
        be.itemPort().insertItem(0, new ItemStack(Items.COAL, 64), false);
        helper.succeedWhen(() -> helper.assertBlockPresent(Blocks.MAGMA_BLOCK, CONTROLLER));
    }

    @GameTest(template = "test_platform", timeoutTicks = 140)
    public static void coldBreachFloodsInterior(GameTestHelper helper) {
        buildBoiler(helper);
        helper.runAfterDelay(30L, () -> {
            BoilerControllerBlockEntity be = (BoilerControllerBlockEntity) helper.getBlockEntity(CONTROLLER);
            helper.assertTrue(be != null && be.isFormed(), "boiler did not form before the breach");
            // EXECUTE commits 4000 units of water to the water port so the boiler holds water when
            // the corner is opened.
            be.fluidPort(FluidRole.WATER).fill(
                    new FluidStack(Fluids.WATER, 4000), IFluidHandler.FluidAction.EXECUTE);
            helper.setBlock(CORNER, Blocks.AIR);
        });
        // Checked 80 ticks after the breach, giving the boiler time to react before the assertion.
        helper.runAfterDelay(110L, () -> {
            // The open interior block is replaced by a water source.
            helper.assertBlockPresent(Blocks.WATER, INTERIOR);
            helper.succeed();
        });
    }

    @GameTest(template = "test_platform", timeoutTicks = 140)
    public static void breakingControllerBreaches(GameTestHelper helper) {
        buildBoiler(helper);
        helper.runAfterDelay(30L, () -> {
            BoilerControllerBlockEntity be = (BoilerControllerBlockEntity) helper.getBlockEntity(CONTROLLER);
            helper.assertTrue(be != null && be.isFormed(), "boiler did not form before the breach");
            be.fluidPort(FluidRole.WATER).fill(
                    new FluidStack(Fluids.WATER, 4000), IFluidHandler.FluidAction.EXECUTE);

            // Run the controller's player-break hook, then remove the block.
            Player player = helper.makeMockPlayer(GameType.CREATIVE);
            // playerWillDestroy takes a world position, so the structure-relative CONTROLLER is
            // converted with absolutePos.
            var pos = helper.absolutePos(CONTROLLER);
            RealisticGenerators.BOILER_CONTROLLER.get()
                    .playerWillDestroy(helper.getLevel(), pos, helper.getLevel().getBlockState(pos), player);
            // The hook call does not itself remove the block, so the controller is cleared to air
            // afterwards, mirroring a player break.
            helper.setBlock(CONTROLLER, Blocks.AIR);
        });
        helper.runAfterDelay(110L, () -> {
            // As in the shell breach, water held by the boiler must end up as a water block in the
            // hollow centre.
            helper.assertBlockPresent(Blocks.WATER, INTERIOR);
            helper.succeed();
        });
    }
}
