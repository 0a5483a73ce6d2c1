package com.dorberel.realisticgenerators;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * HUD drawn on each open horizontal face of a formed controller: a dark display panel with a rim
 * outline, per-machine-type gauges and a status dot — all straight from live block-entity data.
 */
final class ControllerFaceHud {
    private static final int REG = 22;              // layout half-extent in local units before scale
    /**
     * Scale factor: REG 22 units × SCALE ≈ 0.3 block half-width, so the panel spans about 0.6 of
     * the face.
     */
    private static final float SCALE = 0.3f / REG; // local unit → block units
    /**
     * Compared with squared distance to avoid a square root; 28 × 28 = 784.
     */
    private static final double MAX_DIST_SQ = 28 * 28;   // only drawn within 28 blocks of the camera

    // ── palette (ARGB) ──
    private static final int PANEL  = 0xE60A0E14;   // panel background
    private static final int BEZEL  = 0xFF05070B;   // rim
    private static final int TRACK  = 0xFF05070B;   // gauge tracks
    private static final int GREEN  = 0xFF54C45A;   // ok
    private static final int AMBER  = 0xFFE0A030;   // warn
    private static final int RED    = 0xFFDF4D4D;   // alarm
    private static final int BLUE   = 0xFF3F86D6;   // status 4 / turbine spinning up
    private static final int CYAN   = 0xFF5AD0E6;   // status 5
    private static final int LABEL  = 0xFF8D99A4;   // default status
    private static final int FAINT  = 0xFF4A525A;   // stopped rotor

    private ControllerFaceHud() {}

    static void render(MultiblockControllerBlockEntity be, PoseStack pose, MultiBufferSource buffers) {
        Level level = be.getLevel();
        if (level == null || !be.isFormed()) return;
        BlockPos pos = be.getBlockPos();
        // Close-range only, so the HUD declutters with distance.
        Vec3 cam = Minecraft.getInstance().getBlockEntityRenderDispatcher().camera.getPosition();
        if (cam.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > MAX_DIST_SQ) return;
        Font font = Minecraft.getInstance().font;

        for (Direction face : Direction.Plane.HORIZONTAL) {
            BlockPos np = pos.relative(face);
            // Skip faces covered by a solid block.
            if (level.getBlockState(np).isSolidRender(level, np)) continue;
            drawFace(be, pose, buffers, font, face);
        }
    }

    private static void drawFace(MultiblockControllerBlockEntity be, PoseStack pose, MultiBufferSource buffers,
                                 Font font, Direction face) {
        // Face-local basis: face f (north=-z,south=+z,west=-x,east=+x) ⇒ u=(nz,0,-nx), v=(0,-1,0).
        float nx = face.getStepX(), nz = face.getStepZ();
        // u is the face normal rotated 90° about Y: for north (0,0,-1) u is (-1,0,0).
        float ux = nz, uz = -nx;
        float off = 0.505f;     // 0.005 off the block so it floats just outside the front
        // Maps each local z step to a small shift along the normal, so higher z layers are drawn
        // slightly further out and do not z-fight.
        float zu = 0.005454546f;  // local z→world axis component (layering between quads)

        // Start from the block entity's render pose, then map into local face coords.
        Matrix4f m = new Matrix4f(pose.last().pose());
        m.translate(0.5f, 0.5f, 0.5f);
        // JOML set takes column-major order: columns are u·SCALE, -Y·SCALE (v points down),
        // normal·zu, and the offset translation.
        m.mul(new Matrix4f().set(
                ux * SCALE, 0, uz * SCALE, 0,
                0, -SCALE, 0, 0,
                nx * zu, 0, nz * zu, 0,
                nx * off, 0, nz * off, 1));

        VertexConsumer vc = buffers.getBuffer(RenderType.debugQuads());
        // Layer z 0 is the panel, later elements use larger z so they draw on top.
        quad(vc, m, -REG, -REG, REG, REG, 0f, PANEL);                       // dark display panel
        border(vc, m, -REG, -REG, REG, REG, 1f, BEZEL);                    // rim outline

        stateDot(vc, m, be.statusCode());

        if (be instanceof BoilerControllerBlockEntity b) {
            boiler(vc, m, font, buffers, b);
        } else if (be instanceof TurbineControllerBlockEntity t) {
            turbine(vc, m, font, buffers, t);
        } else if (be instanceof ControllerBlockEntity c) {
            battery(vc, m, font, buffers, c);
        }
    }

    // ── shared furniture ───────────────────────────────────────────────────────

    /** Status dot with a soft glow in the top-right corner. */
    private static void stateDot(VertexConsumer vc, Matrix4f m, int code) {
        int col = statusColor(code);
        // The glow reuses the status colour's RGB with alpha 0x44 and sits one layer under the
        // solid dot.
        dot(vc, m, REG - 5, -(REG - 5), 3.0f, 5f, 0x44000000 | (col & 0xFFFFFF));   // soft glow
        dot(vc, m, REG - 5, -(REG - 5), 1.8f, 6f, col);
    }

    private static int statusColor(int code) {
        return switch (code) {
            case 1 -> GREEN;
            case 2 -> AMBER;
            case 3 -> RED;
            case 4 -> BLUE;
            case 5 -> CYAN;
            default -> LABEL;
        };
    }

    // ── per-type body furniture ────────────────────────────────────────────────

    /** Boiler: pressure dial with zoned ticks and a needle, plus a heat strip. */
    private static void boiler(VertexConsumer vc, Matrix4f m, Font font, MultiBufferSource buffers,
                               BoilerControllerBlockEntity b) {
        float press = b.pressureFrac();
        float heat = b.heatFrac();
        int cx = 0, cy = 6, r = 18;

        // Tick arc, green → amber → red zones.
        for (int i = 0; i <= 12; i++) {             // 180° sweep split into 12 steps
            // i = 0 is angle π (left), i = 12 is 0 (right); ticks 7 to 9 are amber and 10 to 12
            // red.
            double th = Math.PI * (1.0 - i / 12.0);
            float tx = (float) (cx + Math.cos(th) * r);
            float ty = (float) (cy - Math.sin(th) * r);
            dot(vc, m, tx, ty, 1.5f, 2f, i >= 10 ? RED : (i >= 7 ? AMBER : GREEN));
        }
        needle(vc, m, cx, cy, r - 3, press, 3f, press >= 0.82f ? RED : (press >= 0.55f ? AMBER : GREEN));
        dot(vc, m, cx, cy, 2.4f, 4f, 0xFF9AA6AE);   // needle hub

        // Heat strip under the dial.
        bar(vc, m, -18, 16, 36, 3, heat, 2, heat >= 0.8f ? RED : AMBER);
    }

    /** Turbine: rotor spinning with the spin fraction, FE/t output and buffer bar. */
    private static void turbine(VertexConsumer vc, Matrix4f m, Font font, MultiBufferSource buffers,
                                TurbineControllerBlockEntity t) {
        float spin = t.spinFrac();
        float buf = t.bufferFrac();
        int col = spin >= 0.95f ? GREEN : (spin > 0.02f ? BLUE : FAINT);

        // Angle in degrees: at full spin 0.36°/ms is one turn per second; at spin 0 the rotor
        // stands still.
        float ang = (float) ((System.currentTimeMillis() * 0.36 * spin) % 360.0);
        rotor(vc, m, 0, -5, 14, ang, col);
        bar(vc, m, -18, 17, 36, 3, buf, 2, GREEN);   // buffer fill
        // Text last: asking the buffers for the text type ends the batch that vc writes to.
        text(font, m, buffers, fmtFE(t.feOut()) + " FE/t", 0, 11, col, false);
    }

    /** Battery: charge column with cap, % text, overheat strip under it. */
    private static void battery(VertexConsumer vc, Matrix4f m, Font font, MultiBufferSource buffers,
                                ControllerBlockEntity c) {
        float charge = c.chargeFrac();
        float over = c.overheatFrac();

        // Battery silhouette: dark column with a cap on top.
        int bx = -9, by = -16, bw = 18, bh = 31;
        quad(vc, m, -4, by - 3, 4, by + 1, 2f, 0xFFD2DCE4);          // cap
        quad(vc, m, bx, by, bx + bw, by + bh, 1f, 0xFF0E1218);
        border(vc, m, bx, by, bx + bw, by + bh, 2f, 0xFFD2DCE4);
        // Charge level from the bottom.
        float f = Math.max(0f, Math.min(1f, charge));
        int fill = charge < 0.2f ? 0xFFFF3B30 : (charge < 0.5f ? 0xFFFFC02E : 0xFF2BE84B);
        // Fill rises from 2 units above the bottom; at f = 1 the top is at by + 2, leaving a
        // 2-unit inner margin.
        float fy = by + bh - 2 - (bh - 4) * f;
        if (f > 0f) {
            quad(vc, m, bx + 2, fy, bx + bw - 2, by + bh - 2, 3f, fill);
            quad(vc, m, bx + 2, fy, bx + bw - 2, fy + 2, 4f, 0x77FFFFFF); // surface shine
        }
        bar(vc, m, -18, 18, 36, 3, over, 2, over >= 0.75f ? RED : AMBER);   // overheat strip
        // Big percentage over the column, drawn last as it ends vc's batch.
        text(font, m, buffers, pct(charge), 0, -4, 0xFFFFFFFF, true);
    }

    private static String pct(float f) { return Math.round(f * 100) + "%"; }

    /** Compact FE/t ("3.5M" / "120.0k" / "840"). */
    private static String fmtFE(long v) {
        // Thresholds: 3,500,000 prints "3.5M", 120,000 prints "120.0k", 840 stays "840".
        if (v >= 1_000_000L) return String.format("%.1fM", v / 1e6);
        if (v >= 1_000L) return String.format("%.1fk", v / 1e3);
        return Long.toString(v);
    }

    // ── draw helpers (caller translates + scales to face-local units) ──────────

    private static void text(Font font, Matrix4f m, MultiBufferSource buffers, String s,
                             int cx, int y, int color, boolean shadow) {
        Matrix4f mt = new Matrix4f(m).translate(0f, 0f, 3f);   // sit above furniture quads
        // Text is centred on cx and drawn at full bright light so it is readable in the dark.
        font.drawInBatch(s, cx - font.width(s) / 2f, y, color, shadow, mt, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    private static void quad(VertexConsumer vc, Matrix4f m, float x0, float y0, float x1, float y1, float z, int argb) {
        vertex(vc, m, x0, y0, z, argb);
        vertex(vc, m, x0, y1, z, argb);
        vertex(vc, m, x1, y1, z, argb);
        vertex(vc, m, x1, y0, z, argb);
    }

    /** Arbitrary quad from four corners — for needles and blades that can't axis-align. */
    private static void quad4(VertexConsumer vc, Matrix4f m, float ax, float ay, float bx, float by,
                              float cx, float cy, float dx, float dy, float z, int argb) {
        vertex(vc, m, ax, ay, z, argb);
        vertex(vc, m, bx, by, z, argb);
        vertex(vc, m, cx, cy, z, argb);
        vertex(vc, m, dx, dy, z, argb);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, float x, float y, float z, int argb) {
        vc.addVertex(m, x, y, z).setColor(argb);
    }

    private static void dot(VertexConsumer vc, Matrix4f m, float x, float y, float half, float z, int argb) {
        quad(vc, m, x - half, y - half, x + half, y + half, z, argb);
    }

    /** Filled horizontal gauge: track + colored fill to {@code frac}. */
    private static void bar(VertexConsumer vc, Matrix4f m, float x, float y, float w, float h,
                            float frac, float z, int argb) {
        quad(vc, m, x, y, x + w, y + h, z, TRACK);
        float f = Math.max(0f, Math.min(1f, frac));
        if (f > 0f) quad(vc, m, x, y, x + w * f, y + h, z + 1f, argb);
    }

    /** Gauge needle: a slim quad from the hub to the rim at angle θ = π·(1−frac). */
    private static void needle(VertexConsumer vc, Matrix4f m, float cx, float cy, float len,
                               float frac, float z, int argb) {
        // frac is clamped to 0..1: 0 points left, 0.5 straight up, 1 right.
        double th = Math.PI * (1.0f - Math.max(0f, Math.min(1f, frac)));
        float ex = (float) Math.cos(th), ey = (float) -Math.sin(th);
        float px = -ey * 1.4f, py = ex * 1.4f;      // perpendicular half-width
        float tx = cx + ex * len, ty = cy + ey * len;
        quad4(vc, m, cx - px, cy - py, cx + px, cy + py, tx + px, ty + py, tx - px, ty - py, z, argb);
    }

    /** Six swept blades from the hub at {@code angDeg} + a bright center stud — a fan. */
    private static void rotor(VertexConsumer vc, Matrix4f m, float cx, float cy, float len,
                              float angDeg, int col) {
        for (int k = 0; k < 6; k++) fanBlade(vc, m, cx, cy, 3, len, angDeg + k * 60f, col);
        dot(vc, m, cx, cy, 2.4f, 5f, 0xFFE8EEF2);
    }

    /** A single swept fan blade as a slim trapezoid. */
    private static void fanBlade(VertexConsumer vc, Matrix4f m, float cx, float cy, float ri, float ro,
                                 float deg, int col) {
        double r = Math.toRadians(deg);
        float dx = (float) Math.cos(r), dy = (float) Math.sin(r);
        // (px, py) is the blade direction rotated 90°, used for width.
        float px = -dy, py = dx;
        float ix = cx + dx * ri, iy = cy + dy * ri;
        float ox = cx + dx * ro, oy = cy + dy * ro;
        // The outer edge is shifted sideways by lean, so the blade is swept rather than symmetric.
        float wi = 1f, wo = 2.6f, lean = 2.6f;
        quad4(vc, m, ix + px * wi, iy + py * wi, ix - px * wi, iy - py * wi,
              ox + px * (lean - wo), oy + py * (lean - wo),
              ox + px * (lean + wo), oy + py * (lean + wo), 4f, col);
    }

    private static void border(VertexConsumer vc, Matrix4f m, float x0, float y0, float x1, float y1,
                               float z, int argb) {
        // Each edge is one unit thick, drawn inside the given rectangle.
        quad(vc, m, x0, y0, x1, y0 + 1f, z, argb);          // top
        quad(vc, m, x0, y1 - 1f, x1, y1, z, argb);          // bottom
        quad(vc, m, x0, y0, x0 + 1f, y1, z, argb);          // left
        quad(vc, m, x1 - 1f, y0, x1, y1, z, argb);          // right
    }
}
