// Stand-in for Minecraft: builds renderers from the registered providers and runs them for a block entity.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    /** Full-bright packed light and vanilla's "no overlay" value; the stand-in has no light engine. */
    private static final int FULL_BRIGHT = 0xF000F0, NO_OVERLAY = 0xA0000;

    public final Camera camera = new Camera();
    private final Font font;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public BlockEntityRenderDispatcher(Font font) {
        this.font = font;
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> @Nullable BlockEntityRenderer<E> getRenderer(E blockEntity) {
        BlockEntityType<?> type = blockEntity.getType();
        BlockEntityRenderer<?> r = renderers.get(type);
        // Renderers are built on first lookup here; the game builds them all when resources
        // reload.
        if (r == null) {
            BlockEntityRendererProvider<?> p = BlockEntityRenderers.get(type);
            if (p == null) return null;
            r = p.create(new BlockEntityRendererProvider.Context(this, font));
            renderers.put(type, r);
        }
        return (BlockEntityRenderer<E>) r;
    }

    /** Draws the block entity with its registered renderer; false when none is registered. */
    public <E extends BlockEntity> boolean render(E blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers) {
        BlockEntityRenderer<E> r = getRenderer(blockEntity);
        if (r == null) return false;
        r.render(blockEntity, partialTick, pose, buffers, FULL_BRIGHT, NO_OVERLAY);
        return true;
    }
}
