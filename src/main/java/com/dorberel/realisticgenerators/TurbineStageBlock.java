package com.dorberel.realisticgenerators;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** Turbine blade stage (HP, IP or LP) placed inside a turbine; carries the casing's formed flag. */
public class TurbineStageBlock extends Block {
    public TurbineStageBlock(BlockBehaviour.Properties props) {
        super(props);
        // Stages start unformed. FORMED must also be registered below, or this setValue throws.
        registerDefaultState(stateDefinition.any().setValue(MachineCasingBlock.FORMED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // This property is the one shared with the casing, so the same FORMED value applies across
        // the structure.
        builder.add(MachineCasingBlock.FORMED);
    }
}
