/*
 * Block for a fluid port that holds one fixed FluidRole alongside the shared FORMED state. Each
 * role is its own block instance, but every instance creates the same FluidPortBlockEntity, and
 * the block hands the server a ticker that runs that entity's serverTick. The client gets no
 * ticker, and role() is how other code learns which tank this port feeds.
 */
package com.dorberel.realisticgenerators;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * Fluid port: a casing block with the shared {@link MachineCasingBlock#FORMED} state and a
 * {@link FluidRole}. All three roles share {@link FluidPortBlockEntity}, which forwards into the
 * controller's tank for this role.
 */
public class FluidPortBlock extends Block implements EntityBlock {
    /**
     * Set once in the constructor, so a registered port never changes role.
     */
    private final FluidRole role;

    public FluidPortBlock(BlockBehaviour.Properties props, FluidRole role) {
        super(props);
        this.role = role;
        // FORMED has to be declared in createBlockStateDefinition before this default can set it;
        // a newly placed port starts unformed.
        registerDefaultState(stateDefinition.any().setValue(MachineCasingBlock.FORMED, false));
    }

    public FluidRole role() {
        return role;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MachineCasingBlock.FORMED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FluidPortBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Only the server pushes fluid into neighbours.
        if (!level.isClientSide && type == RealisticGenerators.FLUID_PORT_BE.get()) {
            // The cast holds because the check above only passes for the fluid port's block entity
            // type.
            return (lvl, pos, st, be) -> FluidPortBlockEntity.serverTick(lvl, pos, st, (FluidPortBlockEntity) be);
        }
        // Null means no ticking, which covers the client side and any other block entity type.
        return null;
    }
}
