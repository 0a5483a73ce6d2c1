/*
 * Draws the controller screen for a boiler, a steam turbine or a battery bank, picking the layout
 * from menu data slot 0; any value other than TURBINE or BATTERY gets the boiler layout. On each
 * frame, renderBg clears the hover regions, advances the needle and rotor animation, and paints
 * the casing, the inner screen and a header with a status pill. It then calls the panel method for
 * the current kind and ends with a one-line diagnosis. The panel methods read synced values
 * through data(i) and register tooltip rectangles with hover(). render then calls super.render,
 * which runs renderBg, and afterwards checks those same-frame rectangles against the mouse, so the
 * hover lists must be refilled before they are read.
 */
package com.dorberel.realisticgenerators;

import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen for ControllerMenu that draws all of its content in renderBg and the helpers below.
 * renderLabels is overridden to do nothing, so the default title and inventory captions never
 * appear over the custom layout.
 */
public class ControllerScreen extends AbstractContainerScreen<ControllerMenu> {

    /**
     * Palette of fully opaque ARGB colours. blend() swaps their alpha byte so the same hue can be
     * reused as a translucent glow or border, e.g. blend(RED, 24) gives a faint red wash.
     */
    private static final int GREEN = 0xFF54C45A, AMBER = 0xFFE0A030, RED = 0xFFDF4D4D, BLUE = 0xFF3F86D6,
            HOT = 0xFFE88A36, CYAN = 0xFF5AD0E6, STEAM = 0xFFCFD9DE, WHITE = 0xFFE8EEF2, LABEL = 0xFF8D99A4,
            SUBTLE = 0xFF7C8088, FAINT = 0xFF5D666E, SEG_OFF = 0xFF161A22, TRACK = 0xFF080A0F, EDGE = 0xFF15171D,
            CARD = 0xFF0A0C12, CARD2 = 0xFF0E1118, SCREEN_TOP = 0xFF11141C, SCREEN_BOT = 0xFF090B10,
            BEHIND = 0xFF090B0F;

    /**
     * VENT_PCT is the pressure percentage that turns the boiler status to over-pressure and
     * colours the dial ticks and needle red, and it appears in the pressure tooltip; threshColor's
     * 0.82 cut-off matches it. FE_PER_MB is the base amount that scaleByPercents reduces for the
     * turbine's FE-per-mB readout.
     */
    private static final int FE_PER_MB = 40, VENT_PCT = 82;
    /**
     * Scale for the small text drawn by smol; right-aligned small text also multiplies its
     * measured width by this factor so the scaled glyphs end at the intended edge.
     */
    private static final float SMALL = 0.8f;

    /**
     * Builds a texture location under textures/block in the mod namespace, so the casing and
     * header icons reuse block textures.
     */
    private static ResourceLocation tex(String path) {
        return ResourceLocation.fromNamespaceAndPath("realisticgenerators", "textures/block/" + path);
    }

    private static final ResourceLocation TEX_CASING = tex("machine_casing.png");
    private static final ResourceLocation ICON_BOILER = tex("boiler_controller_active.png");
    private static final ResourceLocation ICON_TURBINE = tex("turbine_controller_active.png");
    private static final ResourceLocation ICON_BATTERY = tex("controller_active.png");

    /**
     * Two custom font styles: mono() applies S_MONO to numbers and readouts, and cond() applies
     * S_LABEL to captions. The width helpers wm and wc measure with the same styles so that
     * alignment matches the drawn glyphs.
     */
    private static final Style S_MONO = Style.EMPTY.withFont(
            ResourceLocation.fromNamespaceAndPath("realisticgenerators", "scada_mono"));
    private static final Style S_LABEL = Style.EMPTY.withFont(
            ResourceLocation.fromNamespaceAndPath("realisticgenerators", "scada_label"));

    /**
     * animPress starts at -1 as a sentinel so the first advanceAnim snaps the needle straight to
     * the live pressure instead of sweeping up from zero; rotorAngle is the accumulated rotor
     * rotation in degrees.
     */
    private float animPress = -1f, rotorAngle = 0f;
    /**
     * Zero means no frame has been timed yet, which makes the first frame's time step zero.
     */
    private long lastFrameNanos = 0;

    /**
     * hoverRects and hoverText are parallel lists: entry i of each describe the same tooltip, with
     * the rectangle stored as {x, y, w, h} in screen coordinates. Both are emptied and rebuilt on
     * every renderBg.
     */
    private final List<int[]> hoverRects = new ArrayList<>();
    private final List<List<Component>> hoverText = new ArrayList<>();

    /**
     * The image size is set in the constructor so it is in place before the base class centres the
     * panel and computes leftPos and topPos. The fixed offsets used below, such as topPos + 254
     * for the content bottom, assume this 256 by 270 size.
     */
    public ControllerScreen(ControllerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 256;
        this.imageHeight = 270;
    }

    /**
     * Reads one synced menu value; what each index means depends on the kind stored at index 0,
     * e.g. index 4 is pressure for a boiler but the stray-stage count for a turbine.
     */
    private int data(int i) {
        return this.menu.getDataValue(i);
    }

    /**
     * Registers a tooltip region for the current frame. Because later registrations are tested
     * first in render, a region added later wins where two overlap.
     */
    private void hover(int x, int y, int w, int h, Component... lines) {
        this.hoverRects.add(new int[] { x, y, w, h });
        this.hoverText.add(List.of(lines));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
        // topmost (last registered) hover region wins
        for (int i = this.hoverRects.size() - 1; i >= 0; --i) {
            int[] r = this.hoverRects.get(i);
            // Half-open test: a region at x with width w covers columns x through x + w - 1, so
            // adjacent regions never both match one pixel.
            if (mouseX >= r[0] && mouseX < r[0] + r[2] && mouseY >= r[1] && mouseY < r[1] + r[3]) {
                g.renderComponentTooltip(this.font, this.hoverText.get(i), mouseX, mouseY);
                break;
            }
        }
    }

    /**
     * Frame-rate-independent animation. dt is the real time since the last frame in seconds,
     * capped at 0.1 so that a pause or lag spike cannot make the needle or rotor jump.
     */
    private void advanceAnim() {
        long now = System.nanoTime();
        float dt = lastFrameNanos == 0 ? 0f
                : Math.min(0.1f, (now - lastFrameNanos) / 1_000_000_000f);
        lastFrameNanos = now;

        // Only a boiler has a pressure gauge. For other kinds the target is 0, so a stale
        // animPress decays toward zero.
        int pressTarget = (data(0) == ControllerMenu.BOILER) ? data(4) : 0;
        if (animPress < 0)
            animPress = pressTarget;
        // Exponential easing: at 60 fps dt is about 0.0167, so the factor is about 0.1 and the
        // needle closes roughly a tenth of the remaining gap each frame. A factor at or above 1
        // lands it exactly on the target.
        animPress += (pressTarget - animPress) * Math.min(1f, dt * 6f);

        int spin = (data(0) == ControllerMenu.TURBINE) ? data(6) : 0;
        // At 100% spin the rotor turns 540 degrees per second, i.e. 1.5 turns per second; at 50%
        // spin and dt 0.02 it advances 0.5 × 540 × 0.02 = 5.4 degrees. The modulo keeps the angle
        // bounded.
        rotorAngle = (rotorAngle + (spin / 100f) * 540f * dt) % 360f;
    }

    /**
     * Left empty on purpose: the default title and inventory labels would overlap the custom
     * layout.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {

        // Blink phase toggles every 650 ms (a 1.3 s cycle). It is computed once per frame and
        // passed down so every blinking pill and lamp flashes in step.
        boolean blinkOn = (System.currentTimeMillis() / 650L) % 2L == 0L;
        // Clearing here, before any panel calls hover(), keeps regions from an earlier frame or
        // another machine kind from producing tooltips.
        hoverRects.clear();
        hoverText.clear();
        advanceAnim();

        final int x0 = this.leftPos;
        final int y0 = this.topPos;
        final int W = this.imageWidth;
        final int H = this.imageHeight;

        // The 270-pixel height is not a multiple of 16 (16.875 tiles), so the last tile row
        // overflows the panel; the scissor clips it, while the 256-pixel width fits exactly 16
        // tiles.
        g.enableScissor(x0, y0, x0 + W, y0 + H);
        for (int ty = y0; ty < y0 + H; ty += 16) {
            for (int tx = x0; tx < x0 + W; tx += 16) {
                g.blit(TEX_CASING, tx, ty, 16, 16, 0.0F, 0.0F, 16, 16, 16, 16);
            }
        }
        // Translucent dark gradient over the tiled casing, about 72% opaque at the top and 82% at
        // the bottom, so the texture shows through only faintly.
        gradientV(g, x0, y0, W, H, blend(0x12141A, 184), blend(0x0A0C10, 209));
        g.disableScissor();

        // Dark outline, then a faint light line just inside the top edge and a dark line just
        // inside the bottom edge for a bevelled look.
        edge(g, x0, y0, W, H, EDGE);
        g.fill(x0 + 1, y0 + 1, x0 + W - 1, y0 + 2, blend(0xAEC2C6, 64));
        g.fill(x0 + 1, y0 + H - 2, x0 + W - 1, y0 + H - 1, 0x66000000);

        rivet(g, x0 + 5, y0 + 5);
        rivet(g, x0 + W - 8, y0 + 5);
        rivet(g, x0 + 5, y0 + H - 8);
        rivet(g, x0 + W - 8, y0 + H - 8);

        // Inner display area: inset 8 px at the sides and bottom and starting 34 px down to leave
        // room for the header, so it spans 240 by 228 px.
        int sx = x0 + 8, sy = y0 + 34, sw = W - 16, sh = H - 42;
        gradientV(g, sx, sy, sw, sh, SCREEN_TOP, SCREEN_BOT);
        g.fill(sx, sy, sx + sw, sy + 1, blend(0x7A8C96, 18));
        edge(g, sx, sy, sw, sh, 0xFF000000);
        // Repaints the four corner pixels in the backdrop colour so the screen appears to have
        // rounded corners.
        notch(g, sx, sy, sw, sh, BEHIND);

        // scanlines
        for (int yy = sy + 2; yy < sy + sh - 1; yy += 3) {
            g.fill(sx + 1, yy, sx + sw - 1, yy + 1, 0x12000000);
        }

        // kind selects the branch in this method, in the panel dispatch and in diagnosis; all
        // three use default for the boiler, so they agree on any unrecognised value.
        final int kind = data(0);
        final String name;
        final String sub;
        final String status;
        final int statusColor;
        final boolean sBlink;

        ResourceLocation icon;
        // Each branch picks the header status with a first-match-wins chain, so the checks are
        // ordered by severity: faults first, then halts, then normal running states.
        switch (kind) {
            case ControllerMenu.TURBINE -> {
                icon = ICON_TURBINE;
                name = "STEAM TURBINE";
                sub = "Steam \u2192 FE";
                // Turbine slots read here: 10 is the number of complete trains, 4 the stray
                // stages, 6 the spin percentage. Slot 14 holds bit flags: bit 0x02 means producing
                // and bit 0x04 means halted.
                final int trains = data(10), orphans = data(4), spin = data(6);
                final boolean producing = (data(14) & 2) != 0, halted = (data(14) & 4) != 0;
                if (trains == 0 && orphans > 0) {
                    status = "BAD LAYOUT";
                    statusColor = RED;
                } else if (trains == 0) {
                    status = "NO STAGES";
                    statusColor = AMBER;
                } else if (halted) {
                    status = "HALTED";
                    statusColor = AMBER;
                } else if (producing && spin >= 95) {
                    status = "GENERATING";
                    statusColor = GREEN;
                } else if (producing) {
                    status = "SPINNING UP";
                    statusColor = BLUE;
                } else if (spin > 0) {
                    status = "SPINNING DOWN";
                    statusColor = BLUE;
                } else {
                    status = "IDLE";
                    statusColor = LABEL;
                }
                // Only the layout faults, where no complete train exists, make the turbine status
                // dot blink.
                sBlink = trains == 0;
            }
            case ControllerMenu.BATTERY -> {
                icon = ICON_BATTERY;
                name = "BATTERY BANK";
                sub = "FE Storage";
                // Battery slots: 2 is charge percentage and 3 is overheat percentage. Overheat at
                // 75% or more outranks every other state, and 99% charge already counts as full.
                final int charge = data(2), overheat = data(3);
                final boolean hot = overheat >= 75;
                final boolean full = charge >= 99;

                if (hot) {
                    status = "MELT IMMINENT";
                    statusColor = RED;
                } else if (full) {
                    status = "FULL";
                    statusColor = AMBER;
                } else if (charge > 0) {
                    status = "CHARGED";
                    statusColor = GREEN;
                } else {
                    status = "IDLE";
                    statusColor = LABEL;
                }
                sBlink = hot;
            }
            default -> {
                icon = ICON_BOILER;
                name = "STEAM BOILER";
                sub = "Fuel \u2192 Heat \u2192 Steam";
                // Boiler slot 9 packs the status bits: 0x01 venting, 0x02 dry, 0x04 relief valve
                // fitted, 0x08 burning, 0x10 halted; slot 4 is pressure. A fitted relief valve
                // suppresses the over-pressure state even above VENT_PCT.
                final int flags = data(9), press = data(4);
                final boolean venting = (flags & 0x01) != 0, dry = (flags & 0x02) != 0;
                final boolean relief = (flags & 0x04) != 0, burning = (flags & 0x08) != 0, halted = (flags & 0x10) != 0;
                final boolean overP = press >= VENT_PCT && !relief;
                if (dry) {
                    status = "DRY-FIRING";
                    statusColor = RED;
                } else if (overP) {
                    status = "OVER-PRESSURE";
                    statusColor = RED;
                } else if (halted) {
                    status = "HALTED";
                    statusColor = AMBER;
                } else if (!burning) {
                    status = "IDLE";
                    statusColor = LABEL;
                } else if (venting) {
                    status = "VENTING";
                    statusColor = CYAN;
                } else {
                    status = "FIRING";
                    statusColor = GREEN;
                }
                // Only the two red faults, dry-firing and over-pressure, blink.
                sBlink = dry || overP;
            }
        }

        // Faint green backdrop behind the icon; the 16×16 texture is stretched to 18×18 inside it.
        g.fill(x0 + 7, y0 + 9, x0 + 27, y0 + 29, blend(0x78C8A0, 30));
        g.blit(icon, x0 + 8, y0 + 10, 18, 18, 0.0F, 0.0F, 16, 16, 16, 16);

        // The machine name is drawn at 1.35× scale through the pose stack; push and pop restore
        // the transform so later drawing is unscaled.
        g.pose().pushPose();
        g.pose().translate(x0 + 30, y0 + 9, 0);
        g.pose().scale(1.35f, 1.35f, 1f);
        g.drawString(font, cond(name), 0, 0, WHITE, false);
        g.pose().popPose();
        num(g, sub, x0 + 30, y0 + 24, SUBTLE);
        // The pill is right-anchored 8 px from the panel edge; its left edge depends on the width
        // of the status text.
        statusPill(g, x0 + W - 8, y0 + 11, status, statusColor, sBlink, blinkOn);

        switch (kind) {
            case ControllerMenu.TURBINE -> turbine(g, blinkOn);
            case ControllerMenu.BATTERY -> battery(g, blinkOn);
            default -> boiler(g, blinkOn);
        }

        // Drawn after the panel so the hint line sits on top of the panel's lower area.
        diagnosis(g, kind);
    }

    /**
     * Writes a one-line hint with a colour bar at topPos + 227, just above the lamp row at topPos
     * + 240. Its checks largely mirror the header status but add more detail, e.g. a producing
     * turbine meeting less than 80% of demand is reported as steam-starved.
     */
    private void diagnosis(GuiGraphics g, int kind) {
        int cx = leftPos + 16, cw = 224, ry = topPos + 254 - 27;
        String msg;
        int col;
        switch (kind) {
            case ControllerMenu.TURBINE -> {
                final int steam = data(1), load = data(3), orphans = data(4), spin = data(6), trains = data(10);
                final boolean condenser = (data(14) & 1) != 0, producing = (data(14) & 2) != 0, halted = (data(14) & 4) != 0;
                // Turbine order: layout faults, halt, idle, steam starvation, spin-up, missing
                // condenser, then nominal. A steam-starved turbine is therefore reported as
                // starved even while still spinning up.
                if (trains == 0 && orphans > 0) {
                    msg = "BAD LAYOUT \u2014 lay stages HP\u2192IP\u2192LP in a line";
                    col = RED;
                } else if (trains == 0) {
                    msg = "NO ROTORS \u2014 place turbine stages inside (HP\u2192IP\u2192LP)";
                    col = AMBER;
                } else if (halted) {
                    msg = "HALTED \u2014 released by redstone or panic button";
                    col = AMBER;
                } else if (!producing && spin < 5 && steam <= 3) {
                    msg = "IDLE \u2014 no steam supplied";
                    col = LABEL;
                } else if (producing && load < 80) {
                    msg = "STEAM-STARVED \u2014 only " + load + "% of demand met; feed more steam";
                    col = AMBER;
                } else if (spin < 95) {
                    msg = "SPINNING UP \u2014 " + spin + "%";
                    col = BLUE;
                } else if (!condenser) {
                    msg = "TIP \u2014 add a condenser for higher Carnot efficiency";
                    col = CYAN;
                } else {
                    msg = "NOMINAL \u2014 " + fmtFE(MachineMath.joinFe(data(8), data(9))) + " FE/t";
                    col = GREEN;
                }
            }
            case ControllerMenu.BATTERY -> {
                final int packs = data(1), charge = data(2), overheat = data(3);
                // Masking with 0xFFFFFFFF reads the joined value as unsigned 32-bit, so a stored
                // amount above Integer.MAX_VALUE still displays as a positive number.
                final long stored = MachineMath.joinFe(data(4), data(5)) & 0xFFFFFFFFL;
                final boolean starved = (data(7) & 1) != 0;
                if (packs == 0) {
                    msg = "NO CELLS \u2014 place battery_pack blocks inside the casing";
                    col = AMBER;
                } else if (starved) {
                    msg = "OVERHEATING \u2014 pipe water into a water_inlet to cool the bank";
                    col = RED;
                } else if (overheat >= 75) {
                    msg = "MELT IMMINENT \u2014 reduce the charge rate";
                    col = RED;
                } else if (charge >= 99) {
                    msg = "FULL \u2014 consumers aren't pulling power";
                    col = AMBER;
                } else if (charge == 0) {
                    msg = "EMPTY \u2014 no power coming in";
                    col = LABEL;
                } else {
                    msg = "NOMINAL \u2014 " + fmtFE(stored) + " FE stored";
                    col = GREEN;
                }
            }
            default -> {
                // Boiler slots used here: 1 water, 4 pressure, 7 current steam output, 9 flags.
                // Water running out is only flagged once the fire is burning, because the
                // missing-fuel check comes first.
                final int water = data(1), press = data(4), sNow = data(7), flags = data(9);
                final boolean venting = (flags & 0x01) != 0, dry = (flags & 0x02) != 0;
                final boolean relief = (flags & 0x04) != 0, burning = (flags & 0x08) != 0, halted = (flags & 0x10) != 0;
                if (dry) {
                    msg = "DRY-FIRING \u2014 pipe water in NOW or the vessel ruptures";
                    col = RED;
                } else if (press >= VENT_PCT && !relief) {
                    msg = "OVER-PRESSURE \u2014 fit a relief valve or cut the fuel";
                    col = RED;
                } else if (halted) {
                    msg = "HALTED \u2014 released by redstone or panic button";
                    col = AMBER;
                } else if (!burning) {
                    msg = "NO FUEL \u2014 load the fuel hatch or fuel inlet";
                    col = AMBER;
                } else if (water == 0) {
                    msg = "OUT OF WATER \u2014 feed the water inlet";
                    col = AMBER;
                } else if (venting) {
                    msg = "VENTING \u2014 the turbine isn't taking all the steam";
                    col = CYAN;
                } else if (sNow > 0) {
                    msg = "NOMINAL \u2014 " + sNow + " mB/t steam";
                    col = GREEN;
                } else {
                    msg = "STANDBY \u2014 warming up";
                    col = LABEL;
                }
            }
        }
        // Thin divider above the hint plus a short bar in the hint colour at 80% opacity (alpha
        // 204).
        g.fill(cx, ry - 3, cx + cw, ry - 2, 0x14FFFFFF);
        g.fill(cx, ry, cx + 4, ry + 6, blend(col, 204));

        smol(g, cond(msg), cx + 8, ry, col, SMALL);
    }

    /**
     * Boiler panel: water and steam tanks on the left; on the right a column with firebox heat,
     * the pressure dial, the fuel card and the steam and water rates; a lamp row along the bottom.
     */
    private void boiler(GuiGraphics g, boolean blinkOn) {
        final int cx = leftPos + 16, cy = topPos + 42, cw = 224, cbot = topPos + 254;
        final int water = data(1), steam = data(2), heat = data(3), press = data(4), fuelSecs = data(5), eff = data(6);
        final int sNow = data(7), sMax = data(8), flags = data(9), liq = data(10), solidCount = data(11);
        // status bits: vent, dry, relief, burning, halted
        final boolean venting = (flags & 0x01) != 0, dry = (flags & 0x02) != 0, relief = (flags & 0x04) != 0;
        final boolean burning = (flags & 0x08) != 0, halted = (flags & 0x10) != 0;
        final boolean overP = press >= VENT_PCT && !relief;

        int ry = cy;
        // The tanks start 22 px below the labels and end 44 px above the content bottom, giving
        // 146 px, which segV splits into 146 / 5 = 29 segments.
        final int tankTop = ry + 22, tankH = cbot - 44 - tankTop;
        tank(g, cx, ry, 38, tankTop, tankH, "H2O", water + "%", "WATER", water, BLUE);
        tank(g, cx + 44, ry, 38, tankTop, tankH, "STM", steam + "%", "STEAM", steam, STEAM);
        hover(cx, tankTop, 38, tankH, mono("Water  " + water + "%"));
        hover(cx + 44, tankTop, 38, tankH, mono("Steam  " + steam + "%"),
                cond("producing " + sNow + " / " + sMax + " mB/t"));

        // The right column starts 92 px in, just past the two 38-px tanks and their 6-px gap, and
        // uses the remaining 132 px.
        int rx = cx + 92, rw = cw - 92;
        ry = cy;

        // Linear interpolation from the saturated temperature to the superheat maximum by heat
        // percentage. It multiplies before dividing so that the integer division loses less; at 0%
        // it reads exactly T_SATURATED.
        int tHotK = MachineMath.T_SATURATED + heat * (MachineMath.T_SUPERHEAT_MAX - MachineMath.T_SATURATED) / 100;
        lbl(g, "FIREBOX HEAT", rx, ry, LABEL);
        numR(g, tHotK + "K", rx + rw, ry, heat >= 80 ? HOT : LABEL);
        // Threshold colouring: segments in the first 55% of the bar are green, then amber, and
        // those beyond 82% red, whatever the current value.
        segH(g, rx, ry + 11, rw, 12, heat, true, 0);
        hover(rx, ry, rw, 23, mono("Firebox  " + tHotK + " K"), cond(heat + "% of max heat"));
        ry += 30;

        lbl(g, "PRESSURE", rx, ry, LABEL);
        numR(g, press + "%", rx + rw, ry, press >= VENT_PCT ? RED : press >= 55 ? AMBER : LABEL);
        // The dial centre is 48 px below the label and its radius is 28, so the half-circle sits
        // under the caption. The hover box covers the upper half plus 8 px below the centre.
        int dcx = rx + rw / 2, dcy = ry + 48, dr = 28;
        // The needle uses the eased animPress, while the numeric readout above shows the raw
        // pressure, so the text can lead the needle briefly.
        pressureDial(g, dcx, dcy, dr, animPress, VENT_PCT);
        hover(dcx - dr, dcy - dr, dr * 2, dr + 8, mono("Pressure  " + press + "%"),
                cond("relief vents at " + VENT_PCT + "%"));
        ry += 56;

        card(g, rx, ry, rw, 34);
        hover(rx, ry, rw, 34, mono(burning ? "Fuel  " + fmtTime(fuelSecs) + " left" : "Fuel  OUT"),
                cond("class efficiency " + eff + "%"));
        lbl(g, "FUEL", rx + 6, ry + 4, LABEL);
        numR(g, burning ? fmtTime(fuelSecs) : "OUT", rx + rw - 6, ry + 4, burning ? WHITE : RED);
        // Fuel class comes from efficiency alone: 100% or more is solid, 85–99% liquid, anything
        // lower gas. The liquid level bar appears only for liquid and only if more than 10 px
        // remain beside the chip.
        int clsCol = eff >= 100 ? GREEN : eff >= 85 ? AMBER : RED;
        boolean solid = eff >= 100, liquid = eff >= 85 && eff < 100;
        String cls = solid ? "SOLID \u00d7" + solidCount : (liquid ? "LIQUID" : "GAS");
        int chw = chipSm(g, rx + 6, ry + 16, cls, clsCol);
        // The bar starts 6 px after the chip, which itself starts 6 px into the card, and stops 6
        // px before the card's right edge.
        int barX = rx + 12 + chw, barW = rx + rw - 6 - barX;
        if (liquid && barW > 10)
            segH(g, barX, ry + 18, barW, 8, liq, false, AMBER);
        ry += 42;

        g.fill(rx, ry - 2, rx + rw, ry - 1, 0x14FFFFFF);
        smol(g, cond("STEAM OUTPUT"), rx, ry + 3, LABEL, SMALL);
        String so = sNow + " / " + sMax + " mB/t";
        // Right-aligns scaled text: the mono width is multiplied by SMALL and rounded, then
        // subtracted from the column's right edge.
        smol(g, mono(so), rx + rw - Math.round(wm(so) * SMALL), ry + 3, STEAM, SMALL);
        smol(g, cond("WATER INPUT"), rx, ry + 13, LABEL, SMALL);
        // The water rate is derived from the current steam rate at the boiler's expansion ratio.
        String wi = MachineMath.waterForSteam(sNow, MachineMath.STEAM_EXPANSION) + " mB/t";
        smol(g, mono(wi), rx + rw - Math.round(wm(wi) * SMALL), ry + 13, BLUE, SMALL);
        // The economizer row is drawn only when slot 12 is positive; the value is shown as a fuel
        // saving with a minus sign.
        int econ = data(12);
        if (econ > 0) {
            smol(g, cond("ECONOMIZER"), rx, ry + 23, LABEL, SMALL);
            String ec = "\u2212" + econ + "% fuel";
            smol(g, mono(ec), rx + rw - Math.round(wm(ec) * SMALL), ry + 23, GREEN, SMALL);
        }

        // The five lamp arrays are indexed together. FIRING lights only when burning and not
        // halted. VENT, DRY and OVER-P blink, while FIRING and RELIEF stay steady.
        lampRow(g, cx, cbot - 14, cw, new String[] { "FIRING", "VENT", "RELIEF", "DRY", "OVER-P" },
                new boolean[] { burning && !halted, venting, relief, dry, overP },
                new int[] { HOT, CYAN, GREEN, RED, RED }, new boolean[] { false, true, false, true, true }, blinkOn);
    }

    /**
     * Turbine panel: steam and FE-buffer bars side by side, an efficiency card with three factor
     * tiles and the resulting rates, temperature and condenser chips, the turbine-stage summary
     * and a lamp row.
     */
    private void turbine(GuiGraphics g, boolean blinkOn) {
        final int cx = leftPos + 16, cy = topPos + 42, cw = 224, cbot = topPos + 254;
        final int steam = data(1), buffer = data(2), load = data(3), orphans = data(4);
        final int carnot = data(5), spin = data(6), tHot = data(7);
        // FE per tick is joined from two synced slots, 8 and 9.
        final int fet = MachineMath.joinFe(data(8), data(9));
        final int trains = data(10), adequacy = data(11);
        final boolean condenser = (data(14) & 1) != 0, producing = (data(14) & 2) != 0;

        // Each of the two top bars gets (224 − 10) / 2 = 107 px, with a 10-px gap between them.
        final int half = (cw - 10) / 2;
        int ry = cy;
        lbl(g, "STEAM IN", cx, ry, LABEL);
        numR(g, steam + "%", cx + half, ry, STEAM);
        segH(g, cx, ry + 11, half, 12, steam, false, STEAM);
        lbl(g, "FE BUFFER", cx + half + 10, ry, LABEL);
        numR(g, buffer + "%", cx + cw, ry, GREEN);
        segH(g, cx + half + 10, ry + 11, half, 12, buffer, false, GREEN);
        hover(cx, ry, half, 23, mono("Steam in  " + steam + "%"));
        hover(cx + half + 10, ry, half, 23, mono("FE buffer  " + buffer + "%"));
        ry += 30;

        final int cardH = 70;
        card(g, cx, ry, cw, cardH);
        // The card tooltip repeats the three factors and the FE-per-mB figure, so hovering
        // anywhere on the card explains the result line.
        hover(cx, ry, cw, cardH, mono(fmtFE(fet) + " FE/t output"),
                cond("LOAD " + load + "%  \u00b7  CARNOT " + carnot + "%  \u00b7  SPIN " + spin + "%"),
                cond(MachineMath.scaleByPercents(FE_PER_MB, load, carnot, spin, MachineMath.PLANT_EFFICIENCY_PCT)
                        + " FE per mB of steam"));
        lbl(g, "EFFICIENCY", cx + 6, ry + 5, LABEL);
        num(g, "= L\u00d7C\u00d7S \u00d7 88%", cx + 60, ry + 5, FAINT);
        // Three tiles share the card width minus 6-px margins and two 8-px gaps: (224 − 12 − 16) /
        // 3 = 65 px each. The × sign is drawn in the gap, 6 px left of each later tile.
        int tileW = (cw - 12 - 16) / 3, tx = cx + 6;
        int ty = ry + 17;
        String[] tn = { "LOAD", "CARNOT", "SPIN" };
        int[] tv = { load, carnot, spin };
        for (int i = 0; i < 3; i++) {
            if (i > 0)
                g.drawString(this.font, "\u00d7", tx - 6, ty + 10, FAINT, false);
            effTile(g, tx, ty, tileW, tn[i], tv[i]);
            tx += tileW + 8;
        }
        // The result line sits 13 px above the card bottom, with a faint divider 3 px above it.
        int resY = ry + cardH - 13;
        g.fill(cx + 6, resY - 3, cx + cw - 6, resY - 2, 0x14FFFFFF);
        // FE per mB is FE_PER_MB scaled by load, Carnot and spin percentages and the fixed plant
        // efficiency. This is the same expression used in the hover text above.
        int feMb = MachineMath.scaleByPercents(FE_PER_MB, load, carnot, spin, MachineMath.PLANT_EFFICIENCY_PCT);
        String l = feMb + " FE/mB", r = fmtFE(fet) + " FE/t";
        int lw = wm(l), aw = font.width("  \u2192  "), rw2 = wm(r);
        // Centres the three pieces (FE/mB, arrow, FE/t) as one group, using the summed width of
        // all three.
        int sx2 = cx + (cw - lw - aw - rw2) / 2;
        num(g, l, sx2, resY, WHITE);
        g.drawString(this.font, "  \u2192  ", sx2 + lw, resY, FAINT, false);
        num(g, r, sx2 + lw + aw, resY, CYAN);
        ry += cardH + 6;

        // chip returns its width so the condenser chip can be placed 6 px after it.
        int chw = chip(g, cx, ry, "T_HOT " + tHot + "K", HOT);
        hover(cx, ry, chw, 12, mono("Hot-side temp  " + tHot + " K"), cond("drives Carnot efficiency"));
        // With a condenser the chip is cyan only when adequacy reaches 100%, otherwise amber;
        // without one it is amber and hints that a condenser would raise Carnot efficiency.
        chip(g, cx + chw + 6, ry, condenser ? "CONDENSER " + adequacy + "%" : "NO CONDENSER +CARNOT",
                condenser ? (adequacy >= 100 ? CYAN : AMBER) : AMBER);
        ry += 18;

        lbl(g, "TURBINE STAGES", cx, ry, LABEL);
        ry += 11;
        // Three stage layouts: a red two-line warning when only stray stages exist, an amber
        // prompt when nothing is built, or HP/IP/LP chips with the train count, a rotor spinner
        // and an extra line for stages left outside a train.
        if (trains == 0 && orphans > 0) {
            box(g, cx, ry, cw, 27, blend(RED, 24), blend(RED, 119));
            num(g, "\u26a0 NO VALID TURBINE", cx + 5, ry + 4, RED);
            num(g, orphans + " stray stage(s) \u2014 build a line HP\u2192IP\u2192LP", cx + 5, ry + 16, AMBER);
        } else if (trains == 0) {
            box(g, cx, ry, cw, 16, blend(AMBER, 20), blend(AMBER, 102));
            num(g, "\u26a0 place stages inside (HP\u2192IP\u2192LP)", cx + 5, ry + 4, AMBER);
        } else {
            box(g, cx, ry, cw, 15, 0x40000000, 0x10FFFFFF);
            stageChip(g, cx + 5, ry + 2, "HP", true);
            stageChip(g, cx + 28, ry + 2, "IP", true);
            stageChip(g, cx + 51, ry + 2, "LP", true);
            num(g, "\u00d7" + trains, cx + 78, ry + 4, STEAM);
            spinner(g, cx + 104, ry + 7, spin);
            lblR(g, trains == 1 ? "COMPLETE TRAIN" : "COMPLETE TRAINS", cx + cw - 6, ry + 4, GREEN);
            ry += 17;
            if (orphans > 0)
                num(g, "\u26a0 " + orphans + " stage(s) not in a train", cx + 5, ry + 2, AMBER);
        }

        // SPIN UP lights while spin is under 95% and steam is above 3%. Only FAULT, which means
        // stray stages without a train, blinks.
        lampRow(g, cx, cbot - 14, cw, new String[] { "GEN", "SPIN UP", "COND", "FAULT" },
                new boolean[] { producing, (spin < 95 && steam > 3), condenser, trains == 0 && orphans > 0 },
                new int[] { GREEN, BLUE, CYAN, RED }, new boolean[] { false, false, false, true }, blinkOn);
    }

    /**
     * Battery panel: a large charge bar with the stored amount, overheat and coolant bars, a row
     * of cell graphics and a lamp row.
     */
    private void battery(GuiGraphics g, boolean blinkOn) {
        final int cx = leftPos + 16, cy = topPos + 42, cw = 224, cbot = topPos + 254;
        final int packs = data(1), charge = data(2), overheat = data(3), coolPct = data(6);
        final boolean starved = (data(7) & 1) != 0;
        final long stored = MachineMath.joinFe(data(4), data(5)) & 0xFFFFFFFFL;
        // Capacity assumes one million FE per pack. The long literal keeps the multiplication in
        // 64-bit, since an int would overflow beyond 2147 packs.
        final long cap = packs * 1_000_000L;
        final boolean hot = overheat >= 75, full = charge >= 99;
        // The charge colour turns red once overheat reaches 75%, which also tints the bar and the
        // cell fills.
        final int chCol = hot ? RED : GREEN;

        int ry = cy;
        lbl(g, "CHARGE", cx, ry, LABEL);
        numR(g, charge + "%", cx + cw, ry, chCol);
        segH(g, cx, ry + 11, cw, 22, charge, false, chCol);
        num(g, fmtFE(stored) + " / " + fmtFE(cap) + " FE", cx, ry + 37, SUBTLE);
        hover(cx, ry, cw, 33, mono("Charge  " + charge + "%"), cond(fmtFE(stored) + " / " + fmtFE(cap) + " FE"));
        ry += 50;

        lbl(g, "OVERHEAT", cx, ry, LABEL);
        numR(g, overheat + "%", cx + cw, ry, hot ? RED : overheat >= 40 ? AMBER : LABEL);
        segH(g, cx, ry + 11, cw, 14, overheat, true, 0);
        hover(cx, ry, cw, 23, mono("Overheat  " + overheat + "%"), cond("melts at 100%"));
        ry += 30;

        lbl(g, "COOLANT", cx, ry, LABEL);
        numR(g, starved ? "STARVED" : coolPct + "%", cx + cw, ry,
                starved ? RED : (coolPct > 0 ? CYAN : LABEL));
        segH(g, cx, ry + 11, cw, 10, coolPct, false, starved ? RED : CYAN);
        hover(cx, ry, cw, 19, mono("Coolant  " + (starved ? "STARVED" : coolPct + "%")),
                cond(starved ? "pipe water into a water_inlet" : "active water cooling"));
        ry += 26;

        lbl(g, "CELL BANK \u00b7 " + packs + " PACKS", cx, ry, LABEL);
        ry += 12;
        // At most 14 cells are drawn. Each one shows the overall charge, not a per-pack level, and
        // 4-px gaps are kept, e.g. 14 cells get (224 − 52) / 14 = 12 px each.
        final int shown = Math.min(packs, 14);
        final int bankBot = cbot - 30;
        if (shown > 0) {
            final int gap = 4;
            final int cellW = (cw - gap * (shown - 1)) / shown;
            final int bankH = bankBot - ry;
            for (int i = 0; i < shown; i++) {
                int x = cx + i * (cellW + gap);
                box(g, x, ry, cellW, bankH, CARD2, 0x12FFFFFF);
                // The fill rises from the bank bottom in proportion to the charge, with a
                // translucent white line marking its top.
                int fillH = charge * bankH / 100;
                if (fillH > 0) {
                    g.fill(x + 1, bankBot - fillH, x + cellW - 1, bankBot, chCol);
                    g.fill(x + 1, bankBot - fillH, x + cellW - 1, bankBot - fillH + 1, blend(0xFFFFFF, 64));
                }
                // terminal nub on top of each cell
                g.fill(x + cellW / 2 - 3, ry - 3, x + cellW / 2 + 3, ry, 0xFF5A636A);
            }
        }

        // ONLINE lights only with some charge and not full, so it and FULL are never lit together;
        // OVERHEAT and COOLANT blink.
        lampRow(g, cx, cbot - 14, cw, new String[] { "ONLINE", "FULL", "OVERHEAT", "COOLANT" },
                new boolean[] { charge > 0 && !full, full, hot, starved },
                new int[] { GREEN, AMBER, RED, RED }, new boolean[] { false, false, true, true }, blinkOn);
    }

    /**
     * Draws a caption, a coloured readout, a vertical segment bar filling from the bottom, and a
     * centred unit name under the bar.
     */
    private void tank(GuiGraphics g, int x, int y, int w, int barTop, int barH, String lab, String read, String unit,
            int pct, int color) {
        lbl(g, lab, x, y, LABEL);
        num(g, read, x, y + 10, color);
        segV(g, x, barTop, w, barH, pct, color);
        numC(g, unit, x + w / 2, barTop + barH + 2, FAINT);
    }

    /**
     * Eleven tick marks at 10% steps along a half circle. The angle runs from π (left, 0%) to 0
     * (right, 100%), and sin is subtracted because screen y grows downward.
     */
    private void pressureDial(GuiGraphics g, int cx, int cy, int r, float pct, int vent) {
        // half-circle dial: 0% at the left, 100% at the right
        for (int i = 0; i <= 10; i++) {
            double th = Math.PI * (1.0 - i / 10.0);
            int tx = (int) Math.round(cx + Math.cos(th) * r);
            int ty = (int) Math.round(cy - Math.sin(th) * r);
            // Tick colours use the same thresholds as the needle: red from the vent percentage up,
            // amber from 55%, green below.
            int col = i * 10 >= vent ? RED : i * 10 >= 55 ? AMBER : GREEN;
            g.fill(tx - 1, ty - 1, tx + 1, ty + 1, blend(col, 204));
        }

        // A longer light tick marks the vent threshold, reaching from 6 px inside the arc to 2 px
        // outside it.
        radial(g, cx, cy, vent, r - 6, r + 2, 0xFFCDD6DA);
        int nc = pct >= vent ? RED : pct >= 55f ? AMBER : GREEN;
        g.pose().pushPose();
        g.pose().translate(cx, cy, 0);
        // The rotation maps 0% to −180° (pointing left), 50% to −90° (up) and 100% to 0° (right),
        // matching the tick layout; the needle is then drawn along the rotated x axis.
        g.pose().mulPose(Axis.ZP.rotationDegrees(pct * 1.8f - 180f));
        g.fill(-3, -1, r - 3, 1, nc);
        g.pose().popPose();

        g.fill(cx - 2, cy - 2, cx + 3, cy + 3, LABEL);
    }

    /**
     * Draws a 2-px-thick radial stroke from radius r0 to r1 at the dial angle for pct, using the
     * same pct × 1.8 − 180 mapping as the needle.
     */
    private void radial(GuiGraphics g, int cx, int cy, int pct, int r0, int r1, int color) {
        g.pose().pushPose();
        g.pose().translate(cx, cy, 0);
        g.pose().mulPose(Axis.ZP.rotationDegrees(pct * 1.8f - 180f));
        g.fill(r0, -1, r1, 1, color);
        g.pose().popPose();
    }

    /**
     * Rotor icon turned by the shared rotorAngle. Each loop step adds another 90°, so the four
     * blades are a quarter turn apart before each fill.
     */
    private void spinner(GuiGraphics g, int cx, int cy, int spinPct) {

        // Green from 95% spin, blue for any lower nonzero spin, faint when stopped, matching the
        // header status thresholds.
        int col = spinPct >= 95 ? GREEN : (spinPct > 0 ? BLUE : FAINT);
        g.pose().pushPose();
        g.pose().translate(cx, cy, 0);
        g.pose().mulPose(Axis.ZP.rotationDegrees(rotorAngle));
        for (int k = 0; k < 4; k++) {
            g.pose().mulPose(Axis.ZP.rotationDegrees(90f));
            g.fill(0, -5, 3, 0, col);
        }
        g.pose().popPose();
        // White hub drawn after popping the pose so it stays upright at the centre.
        g.fill(cx - 1, cy - 1, cx + 2, cy + 2, WHITE);
    }

    /**
     * One efficiency factor tile, 28 px tall: a colour strip on top, caption, percentage and a
     * thin bar, all tinted green from 85%, amber from 50%, red below.
     */
    private void effTile(GuiGraphics g, int x, int y, int w, String name, int pct) {
        int col = tint(pct);
        int h = 28;
        g.fill(x, y, x + w, y + h, CARD2);
        notch(g, x, y, w, h, CARD);
        g.fill(x, y, x + w, y + 2, col);
        lblC(g, name, x + w / 2, y + 4, SUBTLE);
        numC(g, pct + "%", x + w / 2, y + 13, col);
        segH(g, x + 2, y + h - 5, w - 4, 4, pct, false, col);
    }

    /**
     * 20-by-12 stage badge with its label centred by measured mono width.
     */
    private void stageChip(GuiGraphics g, int x, int y, String label, boolean on) {
        box(g, x, y, 20, 12, on ? GREEN : 0xFF1B1F27, on ? GREEN : 0x18FFFFFF);
        g.drawString(this.font, mono(label), x + (20 - wm(label)) / 2, y + 2, on ? 0xFF0C0E12 : 0xFF4A525A, false);
    }

    /**
     * Outlined tag sized to its text plus 5 px padding per side; returns the width so callers can
     * place the next element.
     */
    private int chip(GuiGraphics g, int x, int y, String text, int color) {
        int w = wm(text) + 10;
        box(g, x, y, w, 12, blend(color, 26), blend(color, 85));
        num(g, text, x + 5, y + 2, color);
        return w;
    }

    /**
     * Smaller tag variant whose width is based on the SMALL-scaled text width plus 8 px; returns
     * that width for layout.
     */
    private int chipSm(GuiGraphics g, int x, int y, String text, int color) {
        int w = Math.round(wm(text) * SMALL) + 8;
        box(g, x, y, w, 11, blend(color, 26), blend(color, 85));
        smol(g, mono(text), x + 4, y + 3, color, SMALL);
        return w;
    }

    /**
     * Translates before scaling, so the text scales about its own top-left corner and x, y stay in
     * unscaled screen pixels.
     */
    private void smol(GuiGraphics g, Component c, int x, int y, int color, float s) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(s, s, 1f);
        g.drawString(this.font, c, 0, 0, color, false);
        g.pose().popPose();
    }

    /**
     * Status pill sized to its label plus 17 px for the dot and padding, extending leftward from
     * xRight. During the blink-off phase the halo is skipped and the dot dims to alpha 85.
     */
    private void statusPill(GuiGraphics g, int xRight, int y, String label, int color, boolean blink, boolean blinkOn) {
        int pw = wc(label) + 17, x = xRight - pw;
        box(g, x, y, pw, 13, blend(color, 40), blend(color, 102));
        notch(g, x, y, pw, 13, BEHIND);
        boolean dotOn = !blink || blinkOn;
        if (dotOn)
            g.fill(x + 3, y + 3, x + 11, y + 11, blend(color, 51));
        g.fill(x + 5, y + 5, x + 9, y + 9, dotOn ? color : blend(color, 85));
        g.drawString(this.font, cond(label), x + 12, y + 3, color, false);
    }

    /**
     * Splits the width into equal lamps with 2-px gaps, e.g. five lamps over 224 px are 43 px
     * wide. The on, cols and blink arrays must be at least as long as labels because they share
     * its index.
     */
    private void lampRow(GuiGraphics g, int x, int y, int w, String[] labels, boolean[] on, int[] cols,
            boolean[] blink, boolean blinkOn) {
        int n = labels.length, gap = 2, lw = (w - gap * (n - 1)) / n;
        for (int i = 0; i < n; i++) {
            int lx = x + i * (lw + gap);
            // A lamp shows as lit only when it is on and either steady or in the blink-on phase;
            // otherwise it falls back to the dark unlit look.
            boolean show = on[i] && (!blink[i] || blinkOn);
            box(g, lx, y, lw, 14, show ? 0x12FFFFFF : 0x38000000, show ? blend(cols[i], 102) : 0x18FFFFFF);
            if (show)
                g.fill(lx + 2, y + 3, lx + 10, y + 11, blend(cols[i], 51));
            g.fill(lx + 4, y + 5, lx + 8, y + 9, show ? cols[i] : 0xFF2A2D38);
            smol(g, cond(labels[i]), lx + 11, y + 4, show ? cols[i] : 0xFF5B6470, SMALL);
        }
    }

    /**
     * Horizontal segment bar with a 5-px pitch (4-px segment and 1-px gap); a 224-px bar has 44
     * segments, and 50% lights round(22.0) = 22 of them. The percentage is clamped to 0–100 first.
     */
    private void segH(GuiGraphics g, int x, int y, int w, int h, int pct, boolean thresh, int color) {
        g.fill(x, y, x + w, y + h, TRACK);
        int n = w / 5;
        int lit = Math.round(clamp(pct) / 100f * n);
        if (lit > 0) {
            // Right edge of the last lit segment, used to size the glow lines drawn just above and
            // below the lit span.
            int litEnd = x + 1 + (lit - 1) * 5 + 4;
            int glow = thresh ? threshColor((lit - 0.5f) / n) : color;
            g.fill(x, y - 1, litEnd + 1, y, blend(glow, 38));
            g.fill(x, y + h, litEnd + 1, y + h + 1, blend(glow, 38));
        }
        for (int i = 0; i < n; i++) {
            int cx = x + 1 + i * 5;
            // In threshold mode each segment's colour comes from its position along the bar,
            // measured at the segment centre, not from the current value.
            int col = thresh ? threshColor((i + 0.5f) / n) : color;
            if (i < lit) {
                g.fill(cx, y + 1, cx + 4, y + h - 1, col);
                g.fill(cx, y + 1, cx + 4, y + 2, blend(0xFFFFFF, 85));
            } else {
                g.fill(cx, y + 1, cx + 4, y + h - 1, SEG_OFF);
            }
        }
    }

    /**
     * Vertical segment bar filling from the bottom. Segment i's top is computed up from the bottom
     * edge, e.g. a 146-px tank has 29 segments and 50% lights Math.round(14.5) = 15.
     */
    private void segV(GuiGraphics g, int x, int y, int w, int h, int pct, int color) {
        g.fill(x, y, x + w, y + h, TRACK);
        int n = h / 5;
        int lit = Math.round(clamp(pct) / 100f * n);
        for (int i = 0; i < n; i++) {
            int cy = y + h - 1 - i * 5 - 4;
            if (i < lit) {
                g.fill(x + 1, cy, x + w - 1, cy + 4, color);
                g.fill(x + 1, cy, x + w - 1, cy + 1, blend(0xFFFFFF, 64));
            } else {
                g.fill(x + 1, cy, x + w - 1, cy + 4, SEG_OFF);
            }
        }
    }

    /**
     * Filled rectangle with a 1-px border drawn inside its bounds.
     */
    private void box(GuiGraphics g, int x, int y, int w, int h, int bg, int border) {
        g.fill(x, y, x + w, y + h, bg);
        edge(g, x, y, w, h, border);
    }

    /**
     * Four 1-px strips along the inside of the rectangle; the corners are painted twice, which is
     * harmless for opaque colours.
     */
    private void edge(GuiGraphics g, int x, int y, int w, int h, int c) {
        g.fill(x, y, x + w, y + 1, c);
        g.fill(x, y + h - 1, x + w, y + h, c);
        g.fill(x, y, x + 1, y + h, c);
        g.fill(x + w - 1, y, x + w, y + h, c);
    }

    /**
     * Dark panel with a faint border and notched corners that match the screen background.
     */
    private void card(GuiGraphics g, int x, int y, int w, int h) {
        box(g, x, y, w, h, CARD, 0x14FFFFFF);
        notch(g, x, y, w, h, SCREEN_BOT);
    }

    /**
     * Overwrites the four corner pixels with the colour behind the shape, so boxes look slightly
     * rounded.
     */
    private void notch(GuiGraphics g, int x, int y, int w, int h, int behind) {
        g.fill(x, y, x + 1, y + 1, behind);
        g.fill(x + w - 1, y, x + w, y + 1, behind);
        g.fill(x, y + h - 1, x + 1, y + h, behind);
        g.fill(x + w - 1, y + h - 1, x + w, y + h, behind);
    }

    /**
     * A 3-px dark square with a 2-px light square in its top-left, giving a small raised stud.
     */
    private void rivet(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 3, y + 3, 0xFF5A636A);
        g.fill(x, y, x + 2, y + 2, 0xFFCDD6DA);
    }

    /**
     * mono and cond wrap a plain string in the number font or the caption font respectively.
     */
    private static Component mono(String s) {
        return Component.literal(s).withStyle(S_MONO);
    }

    private static Component cond(String s) {
        return Component.literal(s).withStyle(S_LABEL);
    }

    /**
     * Widths must be measured with the same style the text is drawn in, or right and centre
     * alignment drift.
     */
    private int wm(String s) {
        return this.font.width(mono(s));
    }

    private int wc(String s) {
        return this.font.width(cond(s));
    }

    /**
     * num, numR and numC draw mono text left-aligned, right-aligned to xR, or centred on xC.
     * Centring halves the width with integer division, so odd widths sit half a pixel left.
     */
    private void num(GuiGraphics g, String s, int x, int y, int c) {
        g.drawString(this.font, mono(s), x, y, c, false);
    }

    private void numR(GuiGraphics g, String s, int xR, int y, int c) {
        g.drawString(this.font, mono(s), xR - wm(s), y, c, false);
    }

    private void numC(GuiGraphics g, String s, int xC, int y, int c) {
        g.drawString(this.font, mono(s), xC - wm(s) / 2, y, c, false);
    }

    /**
     * lbl, lblR and lblC are the caption-font counterparts of the num helpers, with the same
     * alignment rules.
     */
    private void lbl(GuiGraphics g, String s, int x, int y, int c) {
        g.drawString(this.font, cond(s), x, y, c, false);
    }

    private void lblR(GuiGraphics g, String s, int xR, int y, int c) {
        g.drawString(this.font, cond(s), xR - wc(s), y, c, false);
    }

    private void lblC(GuiGraphics g, String s, int xC, int y, int c) {
        g.drawString(this.font, cond(s), xC - wc(s) / 2, y, c, false);
    }

    /**
     * Keeps the RGB of a colour and replaces its alpha byte, e.g. blend(RED, 204) gives
     * 0xCCDF4D4D.
     */
    private static int blend(int rgb, int alpha) {
        return (alpha << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Limits a percentage to 0–100 so bars never draw more segments than they have, or a negative
     * count.
     */
    private static int clamp(int pct) {
        return Math.max(0, Math.min(100, pct));
    }

    /**
     * Tile colour: green at 85% and above, amber from 50%, red below.
     */
    private static int tint(int pct) {
        return pct >= 85 ? GREEN : pct >= 50 ? AMBER : RED;
    }

    /**
     * Colour by position along a bar as a fraction from 0 to 1: red from 0.82, amber from 0.55,
     * green below.
     */
    private static int threshColor(float frac) {
        return frac >= 0.82f ? RED : frac >= 0.55f ? AMBER : GREEN;
    }

    /**
     * One fill per row, with t running from 0 at the top row to 1 at the bottom; a 1-px-tall
     * gradient uses just the top colour, avoiding a division by zero.
     */
    private void gradientV(GuiGraphics g, int x, int y, int w, int h, int top, int bot) {
        for (int i = 0; i < h; i++) {
            float t = h > 1 ? i / (float) (h - 1) : 0f;
            g.fill(x, y + i, x + w, y + i + 1, lerp(top, bot, t));
        }
    }

    // per-channel ARGB interpolation
    private static int lerp(int a, int b, float t) {
        // Alpha is extracted with an unsigned shift so opaque colours, which are negative ints, do
        // not sign-extend. Each channel is interpolated separately and truncated toward zero.
        int aa = (a >>> 24) & 0xFF, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24) & 0xFF, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return ((int) (aa + (ba - aa) * t) << 24) | ((int) (ar + (br - ar) * t) << 16)
                | ((int) (ag + (bg - ag) * t) << 8) | (int) (ab + (bb - ab) * t);
    }

    /**
     * Formats seconds for the fuel readout, e.g. 125 gives "2m 5s" and 59 gives "59s".
     */
    private static String fmtTime(int s) {
        return s >= 60 ? (s / 60) + "m " + (s % 60) + "s" : s + "s";
    }

    /**
     * Abbreviates FE amounts to one decimal place, e.g. 1,500,000 gives "1.5M", 2,340 gives "2.3k"
     * and 999 stays "999". String.format uses the default locale, so the decimal separator follows
     * it.
     */
    private static String fmtFE(long v) {
        if (v >= 1_000_000L)
            return String.format("%.1fM", v / 1_000_000.0);
        if (v >= 1_000L)
            return String.format("%.1fk", v / 1_000.0);
        return Long.toString(v);
    }
}
