package com.dorberel.realisticgenerators;

import static com.dorberel.realisticgenerators.RealisticGenerators.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.VersionChecker;
import net.neoforged.fml.VersionChecker.Status;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

/** Issue 10: the client jobs, each through what RealisticGeneratorsClient registered. */
class ClientTest {
    private static final BlockPos C = new BlockPos(1, 1, 0); // on the north wall
    private static final int PANEL = 0xE60A0E14, GREEN = 0x54C45A, RED = 0xDF4D4D;

    static {
        TestHost.level(); // loads the mod before any holder is read
    }

    private static ServerLevel rig(int hx, Block controller) {
        ServerLevel l = TestHost.level();
        l.clientMirror = new Level(true);
        TestHost.casingBox(l, BlockPos.ZERO, new BlockPos(hx, 2, 2));
        TestHost.set(l, C, controller);
        return l;
    }

    private static ServerLevel boiler(boolean water) {
        ServerLevel l = rig(2, BOILER_CONTROLLER.get());
        BlockPos w = new BlockPos(0, 1, 1), f = new BlockPos(2, 1, 1);
        TestHost.set(l, w, WATER_INLET.get());
        TestHost.set(l, f, FUEL_HATCH.get());
        TestHost.tick(l, 20);
        if (water) l.getCapability(Capabilities.FluidHandler.BLOCK, w, null)
                .fill(new FluidStack(Fluids.WATER, 4000), FluidAction.EXECUTE);
        l.getCapability(Capabilities.ItemHandler.BLOCK, f, null).insertItem(0, new ItemStack(Items.COAL, 8), false);
        TestHost.tick(l, 40);
        return l;
    }

    private static ServerLevel turbine() {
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

    private static ServerLevel battery() {
        ServerLevel l = rig(2, CONTROLLER.get());
        TestHost.set(l, new BlockPos(1, 1, 1), BATTERY_PACK.get());
        TestHost.tick(l, 20);
        l.getCapability(Capabilities.EnergyStorage.BLOCK, C, null).receiveEnergy(10_000, false);
        TestHost.tick(l, 20);
        return l;
    }

    /** Right-click the controller and draw the screen the registered constructor built, at 256x270. */
    private static List<String> panel(ServerLevel l, String name) throws Exception {
        Player p = new Player(l);
        p.setPos(1.5, 1.5, -2);
        l.getBlockState(C).useWithoutItem(l, p, new BlockHitResult(Vec3.atCenterOf(C), Direction.NORTH, C, false));
        ControllerScreen s = assertInstanceOf(ControllerScreen.class, p.clientScreen);
        s.init(Minecraft.getInstance(), 256, 270);
        GuiGraphics g = new GuiGraphics(256, 270);
        s.render(g, -1, -1, 0f);
        g.savePng(Path.of("target/screens/" + name + ".png"));
        return g.drawnText;
    }

    @Test
    void dashboardDrawsEachPanelFromTheSyncedMenu() throws Exception {
        List<String> b = panel(boiler(true), "boiler");
        assertTrue(b.contains("STEAM BOILER"), b::toString);
        assertEquals(2, Collections.frequency(b, "FIRING"), b::toString); // status pill + lit lamp label
        List<String> t = panel(turbine(), "turbine");
        assertTrue(t.containsAll(List.of("STEAM TURBINE", "SPINNING UP")), t::toString);
        List<String> c = panel(battery(), "battery");
        assertTrue(c.containsAll(List.of("BATTERY BANK", "CHARGED")), c::toString);
    }

    private static BufferSource draw(BlockEntity be, double dz) {
        var d = Minecraft.getInstance().getBlockEntityRenderDispatcher();
        d.camera.setPosition(new Vec3(1.5, 1.5, 0.5 - dz));
        BufferSource buf = new BufferSource();
        assertTrue(d.render(be, 0f, new PoseStack(), buf));
        return buf;
    }

    private static long quads(BufferSource buf, int argb) {
        return buf.quads().stream().filter(q -> q.argb() == argb).count();
    }

    @Test
    void faceHudOnOpenFacesWithinRangeColouredByClientStatus() {
        ServerLevel l = battery();
        BlockEntity c = l.clientMirror.getBlockEntity(C);
        BufferSource buf = draw(c, 28);
        assertEquals(1, quads(buf, PANEL)); // outside face only: the pack fills the cavity, casing east/west
        assertEquals(1, quads(buf, 0x44000000 | GREEN)); // status 1 from the client copy's update tag
        assertTrue(buf.drawnText.contains("1%"), buf.drawnText::toString);
        assertTrue(draw(c, 28.5).vertices.isEmpty());
        TestHost.set(l, BlockPos.ZERO, Blocks.AIR);
        TestHost.tick(l, 20);
        assertTrue(draw(c, 1).vertices.isEmpty(), "unformed");

        BufferSource t = draw(turbine().clientMirror.getBlockEntity(C), 5);
        assertEquals(2, quads(t, PANEL)); // outside and cavity faces (stages don't occlude)
        assertTrue(t.drawnText.stream().anyMatch(s -> s.endsWith(" FE/t")), t.drawnText::toString);
    }

    @Test
    void boilerGlowOnlyWhileDryFiring() {
        BufferSource firing = draw(boiler(true).clientMirror.getBlockEntity(C), 5);
        assertEquals(2, quads(firing, 0x44000000 | GREEN));
        assertTrue(firing.quads().stream().noneMatch(q -> (q.argb() & 0xFFFFFF) == 0xFF3A10));

        ServerLevel l = boiler(false);
        BoilerControllerBlockEntity c = (BoilerControllerBlockEntity) l.clientMirror.getBlockEntity(C);
        for (int i = 0; i < 400 && c.overheatGlow() == 0f; i++) l.tick();
        BufferSource buf = draw(c, 5);
        assertEquals(2, quads(buf, 0x44000000 | RED));
        int alpha = (int) (Math.max(c.overheatGlow(), c.burstProgress()) * 0xC0);
        assertEquals(2, quads(buf, alpha << 24 | 0xFF3A10));
    }

    private static List<Component> tooltip(Item item) {
        List<Component> lines = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(item), null, lines));
        return lines;
    }

    @Test
    void tooltipsOnlyForModItemsWithADescLine() {
        List<Component> hatch = tooltip(FUEL_HATCH_ITEM.get());
        assertEquals(1, hatch.size());
        assertEquals("Takes solid fuel into a boiler; fuel never comes back out.", hatch.get(0).getString());
        assertEquals(List.of(), tooltip(BOILER_CHIP.get())); // no desc key in the lang file
        assertEquals(List.of(), tooltip(Items.COAL));
    }

    private static List<Component> login(Status status) {
        VersionChecker.setResult("realisticgenerators",
                new VersionChecker.CheckResult(status, "9.9.9", Map.of(), "https://example.org/rg"));
        Player p = new Player(TestHost.level());
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(p));
        return p.messages;
    }

    @Test
    void updateNoticeOnLoginOnlyWhenOutdatedAndEnabled() {
        boolean notify = Config.NOTIFY_UPDATES.get();
        try {
            for (Status s : List.of(Status.OUTDATED, Status.BETA_OUTDATED)) {
                List<Component> m = login(s);
                assertEquals(1, m.size(), s.name());
                assertEquals("chat.realisticgenerators.update_available", m.get(0).getKey());
                assertTrue(m.get(0).getString().contains("9.9.9"), m.get(0).getString());
                assertEquals(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://example.org/rg"),
                        m.get(0).getStyle().getClickEvent());
            }
            assertEquals(List.of(), login(Status.UP_TO_DATE));
            Config.NOTIFY_UPDATES.set(false);
            assertEquals(List.of(), login(Status.OUTDATED));
        } finally {
            Config.NOTIFY_UPDATES.set(notify);
            VersionChecker.setResult("realisticgenerators", null);
        }
    }

    @Test
    void steamUsesWaterTexturesTinted() {
        IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(ModFluids.STEAM_TYPE.get());
        assertEquals(0xFFDDE6EA, ext.getTintColor());
        assertEquals("minecraft:block/water_still", ext.getStillTexture().toString());
        assertEquals("minecraft:block/water_flow", ext.getFlowingTexture().toString());
    }
}
