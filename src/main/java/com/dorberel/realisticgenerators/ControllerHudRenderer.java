package com.dorberel.realisticgenerators;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the world-space control HUD on the controller's face.
 * The drawing itself is done by {@link ControllerFaceHud}.
 */
public class ControllerHudRenderer implements BlockEntityRenderer<MultiblockControllerBlockEntity> {

    /**
     * The context is unused; all drawing state comes from the block entity on each frame.
     */
    public ControllerHudRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(MultiblockControllerBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // Partial tick, light and overlay are not passed on, so the HUD is drawn the same way
        // whatever the lighting or frame interpolation.
        ControllerFaceHud.render(be, pose, buffers);
    }
}
