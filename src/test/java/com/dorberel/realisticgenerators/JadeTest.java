package com.dorberel.realisticgenerators;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;


/** Issue 11: the Jade plugin's own registrations turn a controller's dashboard into tooltip lines. */
class JadeTest {
    private static final BlockPos C = new BlockPos(1, 1, 0);
    private final SimpleJade jade = new SimpleJade(new JadePlugin());

    static {
        TestHost.level(); // loads the mod before any registry holder is read
    }

    private static ServerLevel rig(int hx, Block controller, boolean shell) {
        ServerLevel l = TestHost.level();
        l.clientMirror = new Level(true);
        if (shell) TestHost.casingBox(l, BlockPos.ZERO, new BlockPos(hx, 2, 2));
        TestHost.set(l, C, controller);
        return l;
    }

    /** Server data gathered on the server level, tooltip built on the client copy, as Jade does. */
    private List<String> lines(ServerLevel l) {
        CompoundTag data = jade.serverData(l, C);
        return jade.tooltip(l.clientMirror, C, data).stream().map(Component::getString).toList();
    }

    @Test
    void formedControllersShowMachineStatusAndGauges() {
        ServerLevel b = rig(2, RealisticGenerators.BOILER_CONTROLLER.get(), true);
        BlockPos w = new BlockPos(0, 1, 1), f = new BlockPos(2, 1, 1);
        TestHost.set(b, w, RealisticGenerators.WATER_INLET.get());
        TestHost.set(b, f, RealisticGenerators.FUEL_HATCH.get());
        TestHost.tick(b, 20);
        b.getCapability(Capabilities.FluidHandler.BLOCK, w, null).fill(new FluidStack(Fluids.WATER, 4000), FluidAction.EXECUTE);
        b.getCapability(Capabilities.ItemHandler.BLOCK, f, null).insertItem(0, new ItemStack(Items.COAL, 8), false);
        TestHost.tick(b, 40);
        List<String> boiler = lines(b);
        assertEquals("Boiler — Firing", boiler.get(0));
        assertTrue(boiler.get(1).matches("Heat [1-9]\\d*%  ·  Pressure \\d+%"), boiler.get(1));

        ServerLevel t = rig(4, RealisticGenerators.TURBINE_CONTROLLER.get(), true);
        TestHost.set(t, new BlockPos(1, 1, 1), RealisticGenerators.TURBINE_STAGE_HP.get());
        TestHost.set(t, new BlockPos(2, 1, 1), RealisticGenerators.TURBINE_STAGE_IP.get());
        TestHost.set(t, new BlockPos(3, 1, 1), RealisticGenerators.TURBINE_STAGE_LP.get());
        BlockPos s = new BlockPos(4, 1, 1);
        TestHost.set(t, s, RealisticGenerators.STEAM_PORT.get());
        TestHost.tick(t, 20);
        for (int i = 0; i < 20; i++) {
            t.getCapability(Capabilities.FluidHandler.BLOCK, s, null).fill(ModFluids.steam(10, 600), FluidAction.EXECUTE);
            TestHost.tick(t, 1);
        }
        List<String> turbine = lines(t);
        assertEquals("Turbine — Spinning up", turbine.get(0));
        assertTrue(turbine.get(1).startsWith("1 train  ·  "), turbine.get(1));

        ServerLevel c = rig(2, RealisticGenerators.CONTROLLER.get(), true);
        TestHost.set(c, new BlockPos(1, 1, 1), RealisticGenerators.BATTERY_PACK.get());
        TestHost.tick(c, 20);
        c.getCapability(Capabilities.EnergyStorage.BLOCK, C, null).receiveEnergy(10_000, false);
        TestHost.tick(c, 20); // the charging heat is shed (no coolant needed once idle)
        List<String> battery = lines(c);
        assertEquals("Battery — Charged", battery.get(0));
        assertTrue(battery.get(1).matches("Charge [1-9]\\d*%  ·  .* FE"), battery.get(1));
    }

    @Test
    void unformedControllerSendsAndShowsNothing() {
        ServerLevel l = rig(2, RealisticGenerators.BOILER_CONTROLLER.get(), false);
        TestHost.tick(l, 20);
        assertTrue(jade.serverData(l, C).isEmpty());
        assertEquals(List.of(), lines(l));
    }
}
