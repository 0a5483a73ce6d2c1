// Stand-in for Minecraft: redstone dust whose POWER is its best neighbour signal, less one along wires.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class RedStoneWireBlock extends Block {
    public static final IntegerProperty POWER = BlockStateProperties.POWER;
    /** Off while a wire measures its inputs, so wires don't feed themselves through blocks. */
    private static boolean shouldSignal = true;

    public RedStoneWireBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(POWER, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWER);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(this)) updatePowerStrength(level, pos, state);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!newState.is(this)) notifyAround(level, pos);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                   boolean movedByPiston) {
        // Unlike Minecraft, the wire never checks that the block below can still hold it, so it
        // stays instead of dropping when its support goes.
        if (!level.isClientSide) updatePowerStrength(level, pos, state);
    }

    @Override protected boolean isSignalSource(BlockState state) { return shouldSignal; }

    /** Powers the block below and every side, not the block above. */
    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) {
        // This stub has no side-connection properties and powers every side but down, while
        // Minecraft's dust powers a horizontal neighbour only on a side it connects to.
        return !shouldSignal || dir == Direction.DOWN ? 0 : state.getValue(POWER);
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) {
        return getSignal(state, level, pos, dir);
    }

    private void updatePowerStrength(Level level, BlockPos pos, BlockState state) {
        int target = calculateTargetStrength(level, pos);
        if (state.getValue(POWER) != target && level.getBlockState(pos) == state) {
            level.setBlock(pos, state.setValue(POWER, target), UPDATE_CLIENTS);
            notifyAround(level, pos);
        }
    }

    private void notifyAround(Level level, BlockPos pos) {
        level.updateNeighborsAt(pos, this);
        for (Direction d : Direction.values()) level.updateNeighborsAt(pos.relative(d), this);
    }

    private int calculateTargetStrength(Level level, BlockPos pos) {
        shouldSignal = false;
        int fromBlocks = level.getBestNeighborSignal(pos);
        shouldSignal = true;
        if (fromBlocks >= 15) return 15;
        boolean aboveConducts = level.getBlockState(pos.above()).isRedstoneConductor(level, pos.above());
        int fromWires = 0;
        for (Direction d : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            BlockPos side = pos.relative(d);
            BlockState s = level.getBlockState(side);
            fromWires = Math.max(fromWires, wirePower(s));
            if (s.isRedstoneConductor(level, side)) {
                if (!aboveConducts) fromWires = Math.max(fromWires, wirePower(level.getBlockState(side.above())));
            } else {
                fromWires = Math.max(fromWires, wirePower(level.getBlockState(side.below())));
            }
        }
        return Math.max(fromBlocks, fromWires - 1);
    }

    private int wirePower(BlockState s) {
        return s.is(this) ? s.getValue(POWER) : 0;
    }
}
