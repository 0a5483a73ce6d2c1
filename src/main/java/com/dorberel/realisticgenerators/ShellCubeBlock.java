/*
 * A casing block whose only state is MachineCasingBlock's formed flag, which starts out false. The
 * property has to be added in createBlockStateDefinition before the constructor's
 * registerDefaultState can set it.
 */
package com.dorberel.realisticgenerators;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** Shell casing block carrying a formed state. */
public class ShellCubeBlock extends Block {
    public ShellCubeBlock(BlockBehaviour.Properties props) {
        super(props);
        // Reuses the casing's formed flag.
        registerDefaultState(stateDefinition.any().setValue(MachineCasingBlock.FORMED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MachineCasingBlock.FORMED);
    }
}
