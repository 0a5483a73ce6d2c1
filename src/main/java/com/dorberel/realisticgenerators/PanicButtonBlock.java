package com.dorberel.realisticgenerators;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Multiblock panic/SCRAM button. Pressing it, or a rising redstone signal, toggles the SCRAM latch
 * on the formed machine it belongs to. {@code ENGAGED} mirrors the latch; {@code POWERED} tracks
 * the neighbour redstone signal.
 */
public class PanicButtonBlock extends Block {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    /** Latched "SCRAM active", independent of POWERED. */
    public static final BooleanProperty ENGAGED = BooleanProperty.create("engaged");

    public PanicButtonBlock(BlockBehaviour.Properties props) {
        super(props);
        // FORMED is borrowed from MachineCasingBlock so stampFormed can mark this button like any
        // other shell block.
        registerDefaultState(stateDefinition.any()
                .setValue(POWERED, false).setValue(ENGAGED, false).setValue(MachineCasingBlock.FORMED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED, ENGAGED, MachineCasingBlock.FORMED);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (!level.isClientSide) {
            panic(level, pos, player);
        }
        // The client returns success without acting; the toggle runs only on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        // Mirror the current redstone signal into POWERED; a signal already present does not
        // toggle the latch.
        boolean signal = level.hasNeighborSignal(pos);
        // Placing into an existing signal only records POWERED, so placing next to a lit lever
        // doesn't trigger a SCRAM.
        if (signal != state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, signal), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        if (level.isClientSide) {
            return;
        }
        // A rising signal edge acts like a press; POWERED is updated on every edge.
        boolean signal = level.hasNeighborSignal(pos);
        if (signal != state.getValue(POWERED)) {
            if (signal) {
                // Only the rising edge toggles; a falling edge leaves the latch as it is, so each
                // fresh pulse flips SCRAM again.
                panic(level, pos, null);
            }
            // The state is re-read because panic() may have just changed ENGAGED at this position;
            // using the stale argument would undo that.
            level.setBlock(pos, level.getBlockState(pos).setValue(POWERED, signal), Block.UPDATE_CLIENTS);
        }
    }

    /** Toggles the SCRAM latch of the formed machine this button belongs to, updates ENGAGED,
     *  plays a sound and tells the player (if any) the result. */
    private static void panic(Level level, BlockPos pos, Player player) {
        BlockPos ctrlPos = MultiblockControllerBlockEntity.findController(level, pos);
        // A fallback controller that doesn't own this button is still accepted here, provided it
        // is formed.
        if (ctrlPos == null || !(level.getBlockEntity(ctrlPos) instanceof MultiblockControllerBlockEntity be)
                || !be.isFormed()) {
            if (player != null) {
                player.displayClientMessage(Component.literal("Panic button: not part of a formed machine"), true);
            }
            return;
        }
        // A toggle, not a set: a press while SCRAMmed releases the machine.
        boolean scram = !be.isScrammed();
        be.setScrammed(scram);
        BlockState cur = level.getBlockState(pos);
        // ENGAGED is written only on a real change, and only if the block at pos still has the
        // property.
        if (cur.hasProperty(ENGAGED) && cur.getValue(ENGAGED) != scram) {
            level.setBlock(pos, cur.setValue(ENGAGED, scram), Block.UPDATE_CLIENTS);
        }
        level.playSound(null, pos,
                scram ? SoundEvents.NOTE_BLOCK_BASEDRUM.value() : SoundEvents.NOTE_BLOCK_BELL.value(),
                SoundSource.BLOCKS, 1.0F, scram ? 0.5F : 1.4F);
        if (player != null) {
            player.displayClientMessage(Component.literal(scram ? "SCRAM \u2014 machine stopped"
                    : "Machine released"), true);
        }
    }
}
