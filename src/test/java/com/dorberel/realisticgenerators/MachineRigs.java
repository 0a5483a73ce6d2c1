package com.dorberel.realisticgenerators;

import static com.dorberel.realisticgenerators.RealisticGenerators.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

/** The three machines the client and Jade tests look at, each in a level with a client copy. */
final class MachineRigs {
    /** The controller's position, on the north wall of each box. */
    static final BlockPos C = new BlockPos(1, 1, 0);

    private MachineRigs() {}

    /** A server level whose block updates reach a client copy, as the network would carry them. */
    static ServerLevel mirrored() {
        ServerLevel l = TestHost.level();
        // Each call gets a fresh client copy, so no tooltip state carries over between rigs.
        l.clientMirror = new Level(true);
        return l;
    }

    private static ServerLevel rig(int hx, Block controller) {
        ServerLevel l = mirrored();
        // hx 2 gives a 3x3x3 box and hx 4 a 5x3x3 box. C at z 0 lies on the box's north face in
        // both.
        TestHost.casingBox(l, BlockPos.ZERO, new BlockPos(hx, 2, 2));
        TestHost.set(l, C, controller);
        return l;
    }

    /** A 3x3x3 boiler fed 8 coal (and 4000 mB water), 40 ticks after forming. */
    static ServerLevel boiler(boolean water) {
        ServerLevel l = rig(2, BOILER_CONTROLLER.get());
        BlockPos w = new BlockPos(0, 1, 1), f = new BlockPos(2, 1, 1);
        TestHost.set(l, w, WATER_INLET.get());
        TestHost.set(l, f, FUEL_HATCH.get());
        // The first 20 ticks let the machine form, because ports take nothing until it has.
        TestHost.tick(l, 20);
        // With water false, only coal is fed.
        if (water) l.getCapability(Capabilities.FluidHandler.BLOCK, w, null)
                .fill(new FluidStack(Fluids.WATER, 4000), FluidAction.EXECUTE);
        l.getCapability(Capabilities.ItemHandler.BLOCK, f, null).insertItem(0, new ItemStack(Items.COAL, 8), false);
        TestHost.tick(l, 40);
        return l;
    }

    /** A 5x3x3 turbine with one HP -> IP -> LP train, fed steam for 20 ticks after forming. */
    static ServerLevel turbine() {
        ServerLevel l = rig(4, TURBINE_CONTROLLER.get());
        TestHost.set(l, new BlockPos(1, 1, 1), TURBINE_STAGE_HP.get());
        TestHost.set(l, new BlockPos(2, 1, 1), TURBINE_STAGE_IP.get());
        TestHost.set(l, new BlockPos(3, 1, 1), TURBINE_STAGE_LP.get());
        BlockPos s = new BlockPos(4, 1, 1);
        TestHost.set(l, s, STEAM_PORT.get());
        TestHost.tick(l, 20);
        for (int i = 0; i < 20; i++) { // a pipe's 10 mB/t
            l.getCapability(Capabilities.FluidHandler.BLOCK, s, null).fill(ModFluids.steam(10, 600), FluidAction.EXECUTE);
            TestHost.tick(l, 1);
        }
        return l;
    }

    /** A one-pack battery bank charged with 10,000 FE, 20 ticks before. */
    static ServerLevel battery() {
        ServerLevel l = rig(2, CONTROLLER.get());
        TestHost.set(l, new BlockPos(1, 1, 1), BATTERY_PACK.get());
        TestHost.tick(l, 20);
        // The controller only exposes energy once formed, hence the wait before charging.
        l.getCapability(Capabilities.EnergyStorage.BLOCK, C, null).receiveEnergy(10_000, false);
        TestHost.tick(l, 20);
        return l;
    }
}
