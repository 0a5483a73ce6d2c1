// Stand-in for Minecraft: the registry of renderer providers by block-entity type (filled by RegisterRenderers).
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    private BlockEntityRenderers() {}

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
                                                        BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /**
     * A lookup Minecraft's class lacks; there, createEntityRenderers builds every registered
     * renderer at once.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> @Nullable BlockEntityRendererProvider<? super T> get(BlockEntityType<T> type) {
        return (BlockEntityRendererProvider<? super T>) PROVIDERS.get(type);
    }
}
