package com.dorberel.realisticgenerators;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** Issue 11: the Jade plugin's own registrations turn a controller's dashboard into tooltip lines. */
class JadeTest {
    private static final BlockPos C = MachineRigs.C;
    private final SimpleJade jade = new SimpleJade(new JadePlugin());

    static {
        TestHost.level(); // loads the mod before any registry holder is read
    }

    /** Server data gathered on the server level, tooltip built on the client copy, as Jade does. */
    private List<String> lines(ServerLevel l) {
        CompoundTag data = jade.serverData(l, C);
        // Data is gathered from the server level and then used to build the tooltip against the
        // client copy, so anything the tooltip needs must travel in the tag.
        return jade.tooltip(l.clientMirror, C, data).stream().map(Component::getString).toList();
    }

    @Test
    void formedControllersShowMachineStatusAndGauges() {
        ServerLevel b = MachineRigs.boiler(true);
        List<String> boiler = lines(b);
        assertEquals("Boiler — Firing", boiler.get(0));
        // After 40 ticks of firing, heat must be at least 1%; pressure may still be 0.
        assertTrue(boiler.get(1).matches("Heat [1-9]\\d*%  ·  Pressure \\d+%"), boiler.get(1));

        ServerLevel t = MachineRigs.turbine();
        List<String> turbine = lines(t);
        assertEquals("Turbine — Spinning up", turbine.get(0));
        // The rig builds exactly one HP, IP and LP train.
        assertTrue(turbine.get(1).startsWith("1 train  ·  "), turbine.get(1));

        ServerLevel c = MachineRigs.battery(); // the charging heat has been shed by now
        List<String> battery = lines(c);
        assertEquals("Battery — Charged", battery.get(0));
        assertTrue(battery.get(1).matches("Charge [1-9]\\d*%  ·  .* FE"), battery.get(1));
    }

    @Test
    void unformedControllerSendsAndShowsNothing() {
        ServerLevel l = MachineRigs.mirrored();
        TestHost.set(l, C, RealisticGenerators.BOILER_CONTROLLER.get());
        // 20 ticks is when a controller validates. Without a casing box it stays unformed.
        TestHost.tick(l, 20);
        // An unformed controller sends an empty tag, and the tooltip adds no lines from it.
        assertTrue(jade.serverData(l, C).isEmpty());
        assertEquals(List.of(), lines(l));
    }
}
