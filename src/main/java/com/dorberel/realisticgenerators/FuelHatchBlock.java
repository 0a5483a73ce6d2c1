package com.dorberel.realisticgenerators;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * Fuel hatch: a casing block with the shared {@link MachineCasingBlock#FORMED}
 * state and a solid-fuel port — inert until formed, then its item handler
 * forwards into the controller's item port. See {@link FuelHatchBlockEntity}.
 */
public class FuelHatchBlock extends Block implements EntityBlock {

    public FuelHatchBlock(BlockBehaviour.Properties props) {
        super(props);
        // FORMED starts false, so a newly placed hatch shows unformed until a formation check sets
        // it.
        registerDefaultState(getStateDefinition().any().setValue(MachineCasingBlock.FORMED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The same property object as the casing's, so formation code can set it on this block
        // too.
        builder.add(MachineCasingBlock.FORMED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FuelHatchBlockEntity(pos, state);
    }
}
