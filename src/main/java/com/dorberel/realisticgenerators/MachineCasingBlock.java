/*
 * Defines a plain casing block whose only blockstate is a FORMED flag, added in
 * createBlockStateDefinition and defaulted to false in the constructor, so newly placed casings
 * start unformed.
 */
package com.dorberel.realisticgenerators;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Generic machine casing block. Its only state is FORMED, which starts out false.
 */
public class MachineCasingBlock extends Block {

    public static final BooleanProperty FORMED = BooleanProperty.create("formed");

    public MachineCasingBlock(BlockBehaviour.Properties props) {
        super(props);
        // This has to come after super, because stateDefinition only holds FORMED once the Block
        // constructor has run createBlockStateDefinition.
        registerDefaultState(stateDefinition.any().setValue(FORMED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FORMED);
    }
}
