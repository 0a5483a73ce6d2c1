package com.dorberel.realisticgenerators;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Energy port. Like the fluid/item ports it has <b>no buffer of its own</b> —
 * the port capability forwards into the owning controller's energy store.
 */
public class EnergyPortBlockEntity extends BlockEntity {

    @Nullable
    private BlockPos cachedController;
    private final PortEnergy view = new PortEnergy();

    public EnergyPortBlockEntity(BlockPos pos, BlockState state) {
        super(RealisticGenerators.ENERGY_PORT_BE.get(), pos, state);
    }

    public IEnergyStorage energyView() {
        return view;
    }

    /**
     * Keeps this port's activity light in sync: lit while {@link #resolve()}
     * finds a formed controller with an energy store, unlit otherwise. Only
     * writes block state on a change.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, EnergyPortBlockEntity be) {
        // Checked every 10 ticks.
        if (level.getGameTime() % 10 != 0) return;
        // True only while resolve finds a formed controller that exposes an energy store.
        boolean want = be.resolve() != null;
        if (state.getValue(MultiblockControllerBlock.ACTIVE) != want) {
            // Writing only on a change avoids a block update and client sync every ten ticks;
            // UPDATE_CLIENTS sends the new state without a neighbour update.
            level.setBlock(pos, state.setValue(MultiblockControllerBlock.ACTIVE, want), Block.UPDATE_CLIENTS);
        }
    }

    /** The owning controller's energy store while formed, else null (port inert). */
    @Nullable
    private IEnergyStorage resolve() {
        if (level == null) return null;
        // A cached controller is checked again on every call, because the machine can unform or be
        // broken at any time.
        if (cachedController != null) {
            if (level.getBlockEntity(cachedController) instanceof MultiblockControllerBlockEntity c
                    && c.isFormed() && c.energyStore() != null) return c.energyStore();
            // A stale cache is cleared so the search below runs again.
            cachedController = null;
        }
        // A fresh search runs whenever nothing is cached, so any call on an inert port pays for
        // this lookup.
        BlockPos found = MultiblockControllerBlockEntity.findController(level, getBlockPos());
        if (found != null && level.getBlockEntity(found) instanceof MultiblockControllerBlockEntity c
                && c.isFormed() && c.energyStore() != null) {
            cachedController = found;
            return c.energyStore();
        }
        return null;
    }

    /** Thin forwarder onto the controller's energy store. */
    private final class PortEnergy implements IEnergyStorage {
        /**
         * Every call resolves again, so an unformed machine reads as 0 capacity and moves no
         * energy, with no error.
         */
        @Override public int receiveEnergy(int max, boolean sim) {
            IEnergyStorage s = resolve(); return s == null ? 0 : s.receiveEnergy(max, sim);
        }
        @Override public int extractEnergy(int max, boolean sim) {
            IEnergyStorage s = resolve(); return s == null ? 0 : s.extractEnergy(max, sim);
        }
        @Override public int getEnergyStored() {
            IEnergyStorage s = resolve(); return s == null ? 0 : s.getEnergyStored();
        }
        @Override public int getMaxEnergyStored() {
            IEnergyStorage s = resolve(); return s == null ? 0 : s.getMaxEnergyStored();
        }
        @Override public boolean canExtract() {
            IEnergyStorage s = resolve(); return s != null && s.canExtract();
        }
        @Override public boolean canReceive() {
            IEnergyStorage s = resolve(); return s != null && s.canReceive();
        }
    }
}
