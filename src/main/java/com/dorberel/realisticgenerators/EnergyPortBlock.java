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
 * Energy port: FE in/out through the controller's energy store. The shared
 * {@code ACTIVE} property is lit while the port is connected to a formed
 * controller. See {@link EnergyPortBlockEntity}.
 */
public class EnergyPortBlock extends Block implements EntityBlock {

    public EnergyPortBlock(BlockBehaviour.Properties props) {
        super(props);
        // Both properties start false, so a newly placed port shows as unlit and unformed until a
        // tick or formation check changes it.
        registerDefaultState(stateDefinition.any()
                .setValue(MultiblockControllerBlock.ACTIVE, false)
                .setValue(MachineCasingBlock.FORMED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // ACTIVE and FORMED are the same property objects the controller and casing use, so shared
        // code can read either on this block.
        builder.add(MultiblockControllerBlock.ACTIVE, MachineCasingBlock.FORMED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EnergyPortBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Only the server drives the active-state lighting; clients read the synced state.
        if (!level.isClientSide && type == RealisticGenerators.ENERGY_PORT_BE.get()) {
            // The cast holds because the type check above matches only this port's block entity
            // type.
            return (lvl, pos, st, be) -> EnergyPortBlockEntity.serverTick(lvl, pos, st, (EnergyPortBlockEntity) be);
        }
        // Clients get no ticker at all; the lit state they see comes from the block state sent by
        // the server.
        return null;
    }
}
