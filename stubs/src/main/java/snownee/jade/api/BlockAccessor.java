// Stand-in for Jade: the block being looked at, with the server data sent for it.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockAccessor {
    private final Level level;
    private final BlockPos pos;
    private final CompoundTag serverData;

    public BlockAccessor(Level level, BlockPos pos, CompoundTag serverData) {
        this.level = level;
        this.pos = pos;
        this.serverData = serverData;
    }

    /**
     * The state and block entity are read from the level on each call, while Jade's accessor holds
     * the ones it was built with.
     */
    public BlockState getBlockState() {
        return level.getBlockState(pos);
    }

    public Block getBlock() {
        return getBlockState().getBlock();
    }

    public @Nullable BlockEntity getBlockEntity() {
        return level.getBlockEntity(pos);
    }

    public CompoundTag getServerData() {
        return serverData;
    }
}
