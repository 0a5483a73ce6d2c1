// Stand-in for Minecraft: the vanilla blocks this mod and its tests name, registered under minecraft ids.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", new Block(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone",
            new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, liquid(MapColor.WATER)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, liquid(MapColor.FIRE)));
    /**
     * A plain Block in this stub, unlike Minecraft's magma block, so it gives no light and never
     * hurts entities standing on it.
     */
    public static final Block MAGMA_BLOCK = register("magma_block",
            new Block(Properties.of().mapColor(MapColor.NETHER).requiresCorrectToolForDrops().strength(0.5F)));
    /**
     * A plain Block here, unlike Minecraft's fire, so it never spreads, burns out or sets entities
     * alight.
     */
    public static final Block FIRE = register("fire",
            new Block(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().noLootTable()
                    .pushReaction(PushReaction.DESTROY)));
    public static final Block REDSTONE_WIRE = register("redstone_wire",
            new RedStoneWireBlock(Properties.of().noCollission().pushReaction(PushReaction.DESTROY)));
    /** A full block that weakly powers every neighbour at 15 and does not conduct. */
    public static final Block REDSTONE_BLOCK = register("redstone_block",
            new Block(Properties.of().mapColor(MapColor.FIRE).requiresCorrectToolForDrops().strength(5.0F, 6.0F)
                    .isRedstoneConductor((s, l, p) -> false)) {
                @Override protected boolean isSignalSource(BlockState state) { return true; }
                @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return 15; }
            });

    private static Properties liquid(MapColor color) {
        return Properties.of().mapColor(color).replaceable().noCollission().strength(100.0F)
                .pushReaction(PushReaction.DESTROY).noLootTable().liquid();
    }

    private static Block register(String id, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
        return block;
    }
}
