package com.dorberel.realisticgenerators;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

/**
 * The boiler controller's renderer: the same face HUD as {@link ControllerHudRenderer}, plus a red
 * glow over each open horizontal face that grows as the boiler nears a dry-fire meltdown or a
 * burst.
 */
public class BoilerGlowRenderer implements BlockEntityRenderer<BoilerControllerBlockEntity> {
    /**
     * Only the alpha varies. At full glow the alpha is 0xC0 (192 of 255), so the red face is never
     * fully opaque.
     */
    private static final int GLOW_RGB = 0xFF3A10;
    /** Just outside the face, under the HUD panel drawn at 0.505. */
    private static final float OFF = 0.502f;

    public BoilerGlowRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(BoilerControllerBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // The HUD is drawn before the early return, so it is still drawn when there is no glow or
        // no level.
        ControllerFaceHud.render(be, pose, buffers);
        Level level = be.getLevel();
        // The stronger of the two danger readings sets the glow. Both are read on the client copy
        // of the block entity.
        float glow = Math.max(be.overheatGlow(), be.burstProgress());
        if (level == null || !be.isFormed() || glow <= 0f) return;
        // Example: glow 0.5 gives an alpha of (int) (0.5 * 0xC0) = 0x60, so argb is 0x60FF3A10.
        int argb = ((int) (glow * 0xC0) << 24) | GLOW_RGB;
        VertexConsumer vc = buffers.getBuffer(RenderType.debugQuads());
        Matrix4f m = pose.last().pose();
        BlockPos pos = be.getBlockPos();
        for (Direction face : Direction.Plane.HORIZONTAL) {
            BlockPos np = pos.relative(face);
            // A face against a solid full block would be hidden, so no quad is drawn there.
            if (level.getBlockState(np).isSolidRender(level, np)) continue;
            // Face centre, and the half-extents along the face (u horizontal, v vertical).
            float nx = face.getStepX(), nz = face.getStepZ();
            float cx = 0.5f + nx * OFF, cz = 0.5f + nz * OFF;
            // u lies along the face, across its normal. For NORTH (nx 0, nz -1), u is (-0.5, 0),
            // so the quad spans x 0..1 at z -0.002.
            float ux = nz * 0.5f, uz = -nx * 0.5f;
            vc.addVertex(m, cx - ux, 0f, cz - uz).setColor(argb);
            vc.addVertex(m, cx - ux, 1f, cz - uz).setColor(argb);
            vc.addVertex(m, cx + ux, 1f, cz + uz).setColor(argb);
            vc.addVertex(m, cx + ux, 0f, cz + uz).setColor(argb);
        }
    }
}
