// Stand-in for Minecraft: a level holding blocks by position (air elsewhere) and their block entities;
// ticks tickers, carries redstone, records explosions/sounds/particles and syncs to a client mirror.
package net.minecraft.world.level;

import java.util.*;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level implements BlockGetter {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    /** The client's copy of this (server) level; block updates are copied into it as the network would. */
    @Nullable public Level clientMirror;
    public final List<Explosion> explosions = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private long gameTime;

    public record Explosion(@Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                            ExplosionInteraction interaction) {}

    public record Sound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public record Particle(ParticleOptions type, double x, double y, double z, int count,
                           double dx, double dy, double dz, double speed) {}

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }

    public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }
    public HolderLookup.Provider registryAccess() { return HolderLookup.Provider.INSTANCE; }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Every unset position reads as plain air; Minecraft gives void air outside the build
        // height.
        BlockState s = blocks.get(pos);
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always air, and isMoving is ignored; Minecraft puts the block of the fluid there, so
        // water stays.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Puts {@code state} at {@code pos}: runs onRemove on the old state, swaps the block entity (created by
     * an EntityBlock, removed when the block changes), runs onPlace, then syncs the client (flag 2) and
     * notifies the six neighbours (flag 1). onRemove/onPlace/neighbour updates run on the server only.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // There is no build-height check here; Minecraft returns false for positions outside the
        // world's height.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        if (!isClientSide) old.onRemove(this, pos, state, false);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && (!old.is(state.getBlock()) || !state.hasBlockEntity())) {
            removeBlockEntity(pos);
            be = null;
        }
        if (getBlockState(pos) != state) return true; // onRemove already replaced it
        if (state.getBlock() instanceof EntityBlock eb) {
            if (be == null) {
                BlockEntity created = eb.newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            } else {
                be.setBlockState(state);
            }
        }
        if (!isClientSide) state.onPlace(this, pos, old, false);
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, getBlockState(pos), flags);
        // No neighbour shape updates follow here; Minecraft runs them unless flag 16 is set.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, old.getBlock());
        return true;
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Tells the six neighbours of {@code pos} that it changed (server side). */
    public void updateNeighborsAt(BlockPos pos, Block changed) {
        for (Direction d : Direction.values()) neighborChanged(pos.relative(d), changed, pos);
    }

    public void neighborChanged(BlockPos pos, Block changed, BlockPos fromPos) {
        if (!isClientSide) getBlockState(pos).handleNeighborChanged(this, pos, changed, fromPos, false);
    }

    /**
     * On a server level with a client mirror, copies the state to the client and loads the client's block
     * entity from the server one's update tag, as the network would.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (isClientSide || clientMirror == null) return;
        clientMirror.setBlock(pos, newState, 0);
        BlockEntity be = getBlockEntity(pos);
        if (be == null) return;
        BlockEntity clientBe = clientMirror.getBlockEntity(pos);
        if (clientBe == null) {
            clientBe = be.getType().create(be.getBlockPos(), newState);
            if (clientBe == null) return;
            clientMirror.setBlockEntity(clientBe);
        }
        // A block update carries the block entity's update packet, when it gives one.
        CompoundTag tag = be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet
                ? packet.getTag() : be.getUpdateTag(registryAccess());
        clientBe.handleUpdateTag(tag, clientMirror.registryAccess());
    }

    // ---- ticking ----

    /** Advances game time by one and runs the ticker of every live block entity (snapshot per tick). */
    public void tick() {
        gameTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (!be.isRemoved() && blockEntities.get(be.getBlockPos()) == be) tickBlockEntity(be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = getBlockState(be.getBlockPos());
        BlockEntityTicker<T> ticker = state.getTicker(this, (BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    // ---- redstone; a direction points from the receiving block toward the emitter at pos ----

    public int getDirectSignal(BlockPos pos, Direction dir) {
        return getBlockState(pos).getDirectSignal(this, pos, dir);
    }

    /** Strongest direct (strong) signal going into the block at {@code pos}. */
    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) {
            best = Math.max(best, getDirectSignal(pos.relative(d), d));
            if (best >= 15) break;
        }
        return best;
    }

    /** Signal the block at {@code pos} gives toward its neighbour on the {@code dir.getOpposite()} side;
     *  a conducting block passes on the strong signal it receives. */
    public int getSignal(BlockPos pos, Direction dir) {
        BlockState s = getBlockState(pos);
        int own = s.getSignal(this, pos, dir);
        return s.isRedstoneConductor(this, pos) ? Math.max(own, getDirectSignalTo(pos)) : own;
    }

    public boolean hasSignal(BlockPos pos, Direction dir) { return getSignal(pos, dir) > 0; }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) if (hasSignal(pos.relative(d), d)) return true;
        return false;
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) {
            best = Math.max(best, getSignal(pos.relative(d), d));
            if (best >= 15) break;
        }
        return best;
    }

    // ---- capabilities ----

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, @Nullable C context) {
        return cap.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    /** No capability cache is kept, so there is nothing to drop. */
    public void invalidateCapabilities(BlockPos pos) {}

    // ---- recorded effects ----

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                             ExplosionInteraction interaction) {
        // The explosion is only recorded; unlike Minecraft, no blocks break and no entities are
        // hurt.
        Explosion e = new Explosion(source, x, y, z, radius, fire, interaction);
        explosions.add(e);
        return e;
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(except, pos.immutable(), sound, source, volume, pitch));
    }
}
