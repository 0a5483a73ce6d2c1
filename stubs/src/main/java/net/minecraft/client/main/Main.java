// Stand-in for Minecraft: the game's start. There is no world to walk here, so it plays one short
// scene the way a player and another mod's pipes would: a boiler, a turbine and a battery bank
// built as separate boxes, fed water and coal, piped together each tick, and their controllers'
// reports printed every 10 in-game seconds.
package net.minecraft.client.main;

import com.dorberel.realisticgenerators.MultiblockControllerBlockEntity;
import com.dorberel.realisticgenerators.RealisticGenerators;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

public final class Main {
    private static final int MINUTES = 3;

    public static void main(String[] args) {
        StandInLoader.load(Dist.CLIENT);
        ServerLevel level = new ServerLevel();

        // Boiler: a 3x3x3 box at x 0..2; controller, water inlet, fuel hatch, steam port and a relief
        // valve (it vents what the turbine can't take) in its shell.
        BlockPos boiler = new BlockPos(1, 0, 0), water = new BlockPos(0, 1, 1),
                hatch = new BlockPos(1, 1, 0), boilerSteam = new BlockPos(2, 1, 1);
        box(level, new BlockPos(0, 0, 0), new BlockPos(2, 2, 2));
        set(level, boiler, RealisticGenerators.BOILER_CONTROLLER.get());
        set(level, water, RealisticGenerators.WATER_INLET.get());
        set(level, hatch, RealisticGenerators.FUEL_HATCH.get());
        set(level, boilerSteam, RealisticGenerators.STEAM_PORT.get());
        set(level, new BlockPos(1, 2, 1), RealisticGenerators.RELIEF_VALVE.get());

        // Turbine: a 5x3x3 box at x 10..14 with one HP -> IP -> LP train inside.
        BlockPos turbine = new BlockPos(12, 0, 10), turbineSteam = new BlockPos(10, 1, 11),
                turbineFe = new BlockPos(14, 1, 11);
        box(level, new BlockPos(10, 0, 10), new BlockPos(14, 2, 12));
        set(level, turbine, RealisticGenerators.TURBINE_CONTROLLER.get());
        set(level, turbineSteam, RealisticGenerators.STEAM_PORT.get());
        set(level, turbineFe, RealisticGenerators.ENERGY_PORT.get());
        set(level, new BlockPos(11, 1, 11), RealisticGenerators.TURBINE_STAGE_HP.get());
        set(level, new BlockPos(12, 1, 11), RealisticGenerators.TURBINE_STAGE_IP.get());
        set(level, new BlockPos(13, 1, 11), RealisticGenerators.TURBINE_STAGE_LP.get());

        // Battery bank: a 3x3x3 box at x 20..22 with one battery pack inside.
        BlockPos battery = new BlockPos(21, 0, 20), batteryFe = new BlockPos(20, 1, 21);
        box(level, new BlockPos(20, 0, 20), new BlockPos(22, 2, 22));
        set(level, battery, RealisticGenerators.CONTROLLER.get());
        set(level, batteryFe, RealisticGenerators.ENERGY_PORT.get());
        set(level, new BlockPos(21, 1, 21), RealisticGenerators.BATTERY_PACK.get());

        for (int t = 1; t <= MINUTES * 60 * 20; t++) {
            // The player keeps the boiler fed; the pipes move steam and FE between the machines.
            IFluidHandler waterIn = fluid(level, water);
            if (waterIn != null) waterIn.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE);
            IItemHandler fuel = level.getCapability(Capabilities.ItemHandler.BLOCK, hatch, Direction.NORTH);
            if (fuel != null) fuel.insertItem(0, new ItemStack(Items.COAL, 1), false);
            IFluidHandler from = fluid(level, boilerSteam), to = fluid(level, turbineSteam);
            if (from != null && to != null) FluidUtil.tryFluidTransfer(to, from, 4000, true);
            IEnergyStorage out = energy(level, turbineFe), in = energy(level, batteryFe);
            if (out != null && in != null) in.receiveEnergy(out.extractEnergy(in.receiveEnergy(Integer.MAX_VALUE, true), false), false);
            level.tick();
            if (t % 200 == 0) {
                System.out.println("--- " + t / 20 + " s");
                for (BlockPos c : new BlockPos[] {boiler, turbine, battery}) {
                    MultiblockControllerBlockEntity be = (MultiblockControllerBlockEntity) level.getBlockEntity(c);
                    System.out.println(level.getBlockState(c).getBlock().getName().getString() + ": "
                            + be.validate().getString());
                }
            }
        }
    }

    private static IFluidHandler fluid(Level level, BlockPos pos) {
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
    }

    private static IEnergyStorage energy(Level level, BlockPos pos) {
        return level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP);
    }

    private static void set(Level level, BlockPos pos, Block block) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    private static void box(Level level, BlockPos lo, BlockPos hi) {
        for (BlockPos p : BlockPos.betweenClosed(lo, hi)) {
            if (p.getX() == lo.getX() || p.getX() == hi.getX() || p.getY() == lo.getY() || p.getY() == hi.getY()
                    || p.getZ() == lo.getZ() || p.getZ() == hi.getZ()) {
                set(level, p, RealisticGenerators.MACHINE_CASING.get());
            }
        }
    }
}
