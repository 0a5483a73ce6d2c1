/*
 * Client-side checks, each run through what the mod's client setup registered: the dashboard
 * screen opened by right-clicking a controller, the face HUD and boiler glow from the block entity
 * renderers, item tooltips, the update notice on login, and steam's fluid textures. Rigs come from
 * MachineRigs, and drawing goes into a BufferSource whose quads, vertices and text the tests read
 * back. The HUD and glow tests read the client mirror's block entity, so they also test that
 * server state reaches the client copy.
 */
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.VersionChecker;
import net.neoforged.fml.VersionChecker.Status;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Issue 10: the client jobs, each through what RealisticGeneratorsClient registered. */
class ClientTest {
    private static final BlockPos C = MachineRigs.C;
    /**
     * PANEL is a full ARGB value; GREEN and RED are RGB only and are combined with alpha 0x44 when
     * quads are matched.
     */
    private static final int PANEL = 0xE60A0E14, GREEN = 0x54C45A, RED = 0xDF4D4D;

    static {
        TestHost.level(); // loads the mod before any holder is read
    }

    /** Right-click the controller and draw the screen the registered constructor built, at 256x270. */
    private static List<String> panel(ServerLevel l, String name) throws Exception {
        Player p = new Player(l);
        p.setPos(1.5, 1.5, -2);
        // The player stands north of C and hits its NORTH face, which goes through
        // MultiblockControllerBlock.useWithoutItem.
        l.getBlockState(C).useWithoutItem(l, p, new BlockHitResult(Vec3.atCenterOf(C), Direction.NORTH, C, false));
        // The opened menu leaves its screen on the player; the test fails here if it is not a
        // ControllerScreen.
        ControllerScreen s = assertInstanceOf(ControllerScreen.class, p.clientScreen);
        s.init(Minecraft.getInstance(), 256, 270);
        GuiGraphics g = new GuiGraphics(256, 270);
        s.render(g, -1, -1, 0f);
        // Saved under target/screens so the drawn panel can be looked at after a run.
        g.savePng(Path.of("target/screens/" + name + ".png"));
        return g.drawnText;
    }

    @Test
    void dashboardDrawsEachPanelFromTheSyncedMenu() throws Exception {
        List<String> b = panel(MachineRigs.boiler(true), "boiler");
        assertTrue(b.contains("STEAM BOILER"), b::toString);
        assertEquals(2, Collections.frequency(b, "FIRING"), b::toString); // status pill + lit lamp label
        List<String> t = panel(MachineRigs.turbine(), "turbine");
        assertTrue(t.containsAll(List.of("STEAM TURBINE", "SPINNING UP")), t::toString);
        List<String> c = panel(MachineRigs.battery(), "battery");
        assertTrue(c.containsAll(List.of("BATTERY BANK", "CHARGED")), c::toString);
    }

    private static BufferSource draw(BlockEntity be, double dz) {
        var d = Minecraft.getInstance().getBlockEntityRenderDispatcher();
        // The camera sits dz blocks further north as dz grows, so tests can show the HUD at 28 and
        // nothing at 28.5.
        d.camera.setPosition(new Vec3(1.5, 1.5, 0.5 - dz));
        BufferSource buf = new BufferSource();
        assertTrue(d.render(be, 0f, new PoseStack(), buf));
        return buf;
    }

    private static long quads(BufferSource buf, int argb) {
        // Matches the exact ARGB value, alpha included.
        return buf.quads().stream().filter(q -> q.argb() == argb).count();
    }

    @Test
    void faceHudOnOpenFacesWithinRangeColouredByClientStatus() {
        ServerLevel l = MachineRigs.battery();
        BlockEntity c = l.clientMirror.getBlockEntity(C);
        BufferSource buf = draw(c, 28);
        assertEquals(1, quads(buf, PANEL)); // outside face only: the pack fills the cavity, casing east/west
        assertEquals(1, quads(buf, 0x44000000 | GREEN)); // status 1 from the client copy's update tag
        assertTrue(buf.drawnText.contains("1%"), buf.drawnText::toString);
        assertTrue(draw(c, 28.5).vertices.isEmpty());
        // Removing a casing block and ticking breaks the structure, so even at distance 1 nothing
        // is drawn.
        TestHost.set(l, BlockPos.ZERO, Blocks.AIR);
        TestHost.tick(l, 20);
        assertTrue(draw(c, 1).vertices.isEmpty(), "unformed");

        BufferSource t = draw(MachineRigs.turbine().clientMirror.getBlockEntity(C), 5);
        assertEquals(2, quads(t, PANEL)); // outside and cavity faces (stages don't occlude)
        assertTrue(t.drawnText.stream().anyMatch(s -> s.endsWith(" FE/t")), t.drawnText::toString);
    }

    @Test
    void boilerGlowOnlyWhileDryFiring() {
        BufferSource firing = draw(MachineRigs.boiler(true).clientMirror.getBlockEntity(C), 5);
        // Two green status quads while firing, and no quad in the glow colour at any alpha.
        assertEquals(2, quads(firing, 0x44000000 | GREEN));
        assertTrue(firing.quads().stream().noneMatch(q -> (q.argb() & 0xFFFFFF) == 0xFF3A10));

        ServerLevel l = MachineRigs.boiler(false);
        BoilerControllerBlockEntity c = (BoilerControllerBlockEntity) l.clientMirror.getBlockEntity(C);
        // Ticks at most 400 times, until the unvented boiler's client copy shows a glow.
        for (int i = 0; i < 400 && c.overheatGlow() == 0f; i++) l.tick();
        BufferSource buf = draw(c, 5);
        assertEquals(2, quads(buf, 0x44000000 | RED));
        // Same formula as BoilerGlowRenderer: a glow of 0.5 gives (int)(0.5 × 0xC0) = 0x60.
        int alpha = (int) (Math.max(c.overheatGlow(), c.burstProgress()) * 0xC0);
        // Two glow quads, one for each open face the HUD counted.
        assertEquals(2, quads(buf, alpha << 24 | 0xFF3A10));
    }

    private static List<Component> tooltip(Item item) {
        List<Component> lines = new ArrayList<>();
        // The event is posted with no player, and the test reads back whatever lines the listeners
        // added.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(item), null, lines));
        return lines;
    }

    @Test
    void tooltipsOnlyForModItemsWithADescLine() {
        List<Component> hatch = tooltip(FUEL_HATCH_ITEM.get());
        assertEquals(1, hatch.size());
        assertEquals("Takes solid fuel into a boiler; fuel never comes back out.", hatch.get(0).getString());
        assertEquals(List.of(), tooltip(BOILER_CHIP.get())); // no desc key in the lang file
        // A vanilla item gets no line either.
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
        // Saved here and restored in finally, along with clearing the checker result, so later
        // tests see the original setting.
        boolean notify = Config.NOTIFY_UPDATES.get();
        try {
            for (Status s : List.of(Status.OUTDATED, Status.BETA_OUTDATED)) {
                List<Component> m = login(s);
                // Both outdated statuses must give exactly one chat line.
                assertEquals(1, m.size(), s.name());
                assertEquals("chat.realisticgenerators.update_available", m.get(0).getKey());
                assertTrue(m.get(0).getString().contains("9.9.9"), m.get(0).getString());
                assertEquals(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://example.org/rg"),
                        m.get(0).getStyle().getClickEvent());
            }
            assertEquals(List.of(), login(Status.UP_TO_DATE));
            Config.NOTIFY_UPDATES.set(false);
            // With notices turned off, even an outdated result sends nothing.
            assertEquals(List.of(), login(Status.OUTDATED));
        } finally {
            Config.NOTIFY_UPDATES.set(notify);
            VersionChecker.setResult("realisticgenerators", null);
        }
    }

    @Test
    void steamUsesWaterTexturesTinted() {
        IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(ModFluids.STEAM_TYPE.get());
        // Steam has no textures of its own; it uses the vanilla water still and flowing sprites
        // under this tint.
        assertEquals(0xFFDDE6EA, ext.getTintColor());
        assertEquals("minecraft:block/water_still", ext.getStillTexture().toString());
        assertEquals("minecraft:block/water_flow", ext.getFlowingTexture().toString());
    }
}
