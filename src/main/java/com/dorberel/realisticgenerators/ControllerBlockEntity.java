package com.dorberel.realisticgenerators;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * Energy Storage Controller. Fully capacity-driven: the usable buffer is {@code packs} ×
 * 1,000,000 FE and the transfer ceiling is {@code packs} × 10,000 FE/t. Both scale as
 * battery packs are added to the interior.
 *
 * <p>Moving energy through the buffer builds heat (plus extra when it's full and still being
 * pushed) and past the melt threshold it <b>melts</b> — an explosion. Water piped into the
 * fluid port absorbs heat to prevent that.
 */
public class ControllerBlockEntity extends MultiblockControllerBlockEntity {
    // Capacity and transfer ceiling contributed by each battery pack.
    private static final int CAP_PER_PACK = 1_000_000;
    /**
     * With 10 packs: 10,000,000 FE buffer and 100,000 FE/t in and out; zero packs gives zero
     * capacity and zero transfer.
     */
    private static final int XFER_PER_PACK = 10_000;
    /** Extra heat added in a tick when the buffer is full and fed above its transfer ceiling. */
    private static final int OVERHEAT_RISE = 1;
    /** Melt point for overheat. */
    private static final int MELT_THRESHOLD = 200;
    // Heat model lives in {@link MachineMath}; the storage's throughput/peak counters feed it.
    private static final int HEAT_PER_PACK = 2;
    /**
     * Used by MachineMath.batteryPassiveCooling together with overheat and the structure's surface
     * area.
     */
    private static final int PASSIVE_COOL_DIVISOR = 1000;
    /**
     * Ten mB of water removes one heat point, so a 2,000 mB tank can absorb at most 200 heat,
     * exactly MELT_THRESHOLD.
     */
    private static final int WATER_PER_HEAT = 10;
    private static final int COOLANT_MIN = 2_000;
    /**
     * Tank capacity is the larger of COOLANT_MIN and packs × 2,000 mB, so 0 or 1 pack still gets
     * 2,000 mB.
     */
    private static final int COOLANT_PER_PACK = 2_000;

    /**
     * Self-discharge rate passed to {@link MachineMath#batterySelfDischarge}: the stored energy
     * leaks a little each tick.
     */
    static final int SELF_DISCHARGE_PPM = 5;

    private final Store energy = new Store();
    /**
     * Only water is accepted, and any content change marks the block entity dirty so the tank is
     * saved.
     */
    private final FluidTank coolant = new FluidTank(COOLANT_MIN, fs -> fs.getFluid() == Fluids.WATER) {
        @Override protected void onContentsChanged() { ControllerBlockEntity.this.setChanged(); }
    };

    private int overheat;            // 0..MELT_THRESHOLD
    private int packCount;           // cached (refreshed every second)
    /**
     * Holds the code read from the save; statusCode() returns this value, not a freshly computed
     * one.
     */
    private int statusCode;          // status code loaded from save
    private boolean coolantStarved;  // cooling demand not met by the coolant tank
    private boolean signalFull;      // hysteresis 99%↓90% — drives the redstone output
    // Redstone hysteresis: full near the cap, lets it drain a bit before resuming.
    static final int FULL_ON_PCT  = 99;
    /**
     * Signal turns on at 99% charge and stays on until charge drops below 90%, so it does not
     * flicker around one value.
     */
    static final int FULL_OFF_PCT = 90;

    public ControllerBlockEntity(BlockPos pos, BlockState state) {
        super(RealisticGenerators.CONTROLLER_BE.get(), pos, state);
    }

    @Override protected boolean isInteriorAllowed(BlockState s) {
        return s.isAir() || s.is(RealisticGenerators.BATTERY_PACK.get());
    }

    /**
     * Resizing clamps stored energy to the new capacity, and coolant above a shrunken tank is
     * drained away, so removing packs loses both.
     */
    private void recomputeFromPacks() {
        packCount = countInteriorBlocks(s -> s.is(RealisticGenerators.BATTERY_PACK.get()));
        energy.resize(packCount * CAP_PER_PACK, packCount * XFER_PER_PACK);
        coolant.setCapacity(Math.max(COOLANT_MIN, packCount * COOLANT_PER_PACK));
        int over = coolant.getFluidAmount() - coolant.getCapacity();
        if (over > 0) coolant.drain(over, IFluidHandler.FluidAction.EXECUTE);
    }

    @Override protected void machineTick() {
        // Pack count and capacities refresh only once every 20 ticks, so interior changes take up
        // to a second to show.
        if (level != null && level.getGameTime() % 20 == 0) recomputeFromPacks();
        // With no packs there is nothing to heat or leak; only the signal is refreshed.
        if (packCount <= 0) { updateFullSignal(); return; }

        // Read before the leak, which would otherwise keep a full bank from ever counting as full.
        boolean full = energy.getEnergyStored() >= energy.getMaxEnergyStored();
        // Idle leakage: the buffer bleeds a bit of energy each tick.
        int leak = MachineMath.batterySelfDischarge(energy.getEnergyStored(), SELF_DISCHARGE_PPM);
        // load clamps into 0..capacity, so the leak can never drive energy negative.
        if (leak > 0) energy.load(energy.getEnergyStored() - leak);

        // Heat: scales with the energy the buffer actually moved this tick (receive + extract
        // throughput) — charging AND discharging both add heat — plus extra when it's full and
        // keeps getting pushed (overcharge).
        int heatGen = MachineMath.batteryHeatGen(energy.takeThroughput(), energy.maxReceive(),
                packCount, HEAT_PER_PACK);
        // Throughput is read and reset here each tick, so receive and extract totals count toward
        // exactly one tick's heat.
        int passive = MachineMath.batteryPassiveCooling(overheat, surfaceArea(),
                PASSIVE_COOL_DIVISOR);                             // passive cooling to ambient
        // Only heat that passive cooling cannot remove is asked of the coolant.
        int needActive = Math.max(0, heatGen - passive);
        int active = activeCool(needActive);                       // coolant water absorbs heat
        // Set when the tank could not cover all the active demand; shown in the dashboard and
        // report.
        coolantStarved = needActive > 0 && active < needActive;
        // The peak-feed counter is reset every tick, even when not full, so an old push while full
        // cannot count later.
        int overfeed = (energy.takePeakFeed() > energy.maxReceive() && full) ? OVERHEAT_RISE : 0;
        // Floored at 0; with 0 packs this line is never reached, so heat stays where it was.
        overheat = Math.max(0, overheat + heatGen + overfeed - passive - active);

        // Melting resets energy and heat and returns before the near-melt warning and signal
        // update.
        if (MachineMath.batteryMelts(overheat, MELT_THRESHOLD)) { melt(); return; }
        warnIfNearMelt();
        updateFullSignal();
    }

    @Override protected void coastTick() {
        // Keep the output signal up to date.
        updateFullSignal();
    }

    /** Hysteresis check → toggle the redstone signal, notify neighbors only on an edge. */
    private void updateFullSignal() {
        int max = energy.getMaxEnergyStored();
        // chargePct is only trusted when max > 0; the max > 0 guard keeps a zero-capacity store
        // from ever reading as full.
        int chargePct = MachineMath.pct(energy.getEnergyStored(), max);
        // An empty/no-store controller (0 packs) reports EMPTY, never full.
        boolean nowFull = max > 0 && MachineMath.fullSignal(signalFull, chargePct, FULL_ON_PCT, FULL_OFF_PCT);
        // Neighbours are notified only when the signal flips, not every tick.
        if (nowFull != signalFull) {
            signalFull = nowFull;
            notifyRedstone();
            setChanged();
        }
    }

    private void notifyRedstone() {
        if (level == null) return;
        level.updateNeighborsAt(getBlockPos(), getBlockState().getBlock());
        // The block below is updated too, so blocks under the controller re-read its signal.
        level.updateNeighborsAt(getBlockPos().below(), getBlockState().getBlock());
    }

    /**
     * Output is 15 only while formed and full; a broken structure always reports 0.
     */
    @Override public int redstoneSignal() { return (isFormed() && signalFull) ? 15 : 0; }

    @Override protected void onUnformed(BlockPos oldMin, BlockPos oldMax) {
        // The structure broke — drop the signal.
        if (signalFull) { signalFull = false; notifyRedstone(); }
    }

    @Override protected boolean respondsToRedstone() { return false; }  // pure output device

    /** Water carries heat out: removes up to {@code needed} heat, 10 mB per heat. */
    private int activeCool(int needed) {
        if (needed <= 0 || coolant.getFluidAmount() <= 0) return 0;
        // Integer division: 95 mB can cover 9 heat, and anything under 10 mB covers none.
        int removed = Math.min(needed, coolant.getFluidAmount() / WATER_PER_HEAT);
        if (removed <= 0) return 0;
        coolant.drain(removed * WATER_PER_HEAT, IFluidHandler.FluidAction.EXECUTE);
        return removed;
    }

    @Override public @Nullable IFluidHandler fluidPort(FluidRole role) {
        // Only the water role gets a port, and it is fill-only, so coolant cannot be pumped back
        // out.
        return role == FluidRole.WATER ? PortFluidHandler.fillOnly(coolant) : null;
    }

    private void warnIfNearMelt() {
        // Warns from 75% of the threshold (150 of 200) upward, with a pop every 30 ticks.
        if (level == null || overheat < MELT_THRESHOLD * 3 / 4) return;
        if (level.getGameTime() % 30 == 0) {
            level.playSound(null, getBlockPos(), SoundEvents.LAVA_POP, SoundSource.BLOCKS, 1.2f, 1.8f);
        }
    }

    private void melt() {
        // Explosions run only on the server; the client returns without touching state.
        if (level == null || level.isClientSide) return;
        BlockPos p = getBlockPos();
        // Power is 3 plus 0.02 per block of volume, capped at 8: a 125-block structure gives 5.5.
        float power = (float) Math.min(8.0, 3.0 + structureVolume() * 0.02);
        // Energy and heat are cleared before the explosion so the melt does not repeat next tick.
        energy.load(0);
        overheat = 0;
        setChanged();
        level.explode(null, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, power, Level.ExplosionInteraction.BLOCK);
    }

    @Override protected void onFormed() { recomputeFromPacks(); }

    @Override public IEnergyStorage energyStore() { return energy; }
    @Override protected boolean isActive() { return energy.getEnergyStored() > 0; }

    /** Charge fraction 0..1 for the face HUD. */
    public float chargeFrac() { int m = energy.getMaxEnergyStored(); return m <= 0 ? 0 : (float) energy.getEnergyStored() / m; }
    /** Overheat fraction 0..1 of the melt threshold. */
    public float overheatFrac() { return Math.min(1f, overheat / (float) MELT_THRESHOLD); }

    @Override public ContainerData dashboardData() {
        return new ContainerData() {
            @Override public int get(int i) { return switch (i) {
                // Slot 0 is the machine kind; slot 1 is capped so it fits a signed short.
                case 0 -> ControllerMenu.BATTERY;
                case 1 -> Math.min(Short.MAX_VALUE, packCount);
                case 2 -> MachineMath.pct(energy.getEnergyStored(), energy.getMaxEnergyStored());
                case 3 -> MachineMath.pct(overheat, MELT_THRESHOLD);
                // Energy is split across two slots by feHi and feLo, as each slot syncs as a short;
                // slots 8 to 15 always read 0.
                case 4 -> MachineMath.feHi(energy.getEnergyStored());
                case 5 -> MachineMath.feLo(energy.getEnergyStored());
                case 6 -> MachineMath.pct(coolant.getFluidAmount(), coolant.getCapacity());
                case 7 -> coolantStarved ? 1 : 0;
                default -> 0;
            }; }
            // Writes are ignored; the dashboard is read-only.
            @Override public void set(int i, int v) { }
            @Override public int getCount() { return ControllerMenu.SIZE; }
        };
    }

    @Override protected void appendReport(StringBuilder sb) {
        sb.append(" — ").append(packCount).append(packCount == 1 ? " pack" : " packs");
        if (packCount == 0) sb.append(" (none — place battery_pack blocks inside)");
        sb.append(", ").append(energy.getEnergyStored()).append('/').append(energy.getMaxEnergyStored()).append(" FE")
          .append(", overheat ").append(overheat * 100 / MELT_THRESHOLD).append("%")
          .append(coolant.getCapacity() > 0 ? ", coolant " + coolant.getFluidAmount() + "mB" : "")
          .append(coolantStarved ? " ⚠ NEEDS COOLING (pipe water in)" : "");
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("PackCount", packCount); tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Overheat", overheat); tag.putBoolean("SignalFull", signalFull);
        // The saved status is recomputed at each save, so it reflects charge and heat at that
        // moment.
        tag.putInt("Status", computeStatusCode());
        tag.put("Coolant", coolant.writeToNBT(registries, new CompoundTag()));
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        packCount = tag.getInt("PackCount");
        // Capacity is restored from the saved pack count before loading energy; otherwise load
        // would clamp against the default one-pack capacity.
        energy.resize(packCount * CAP_PER_PACK, packCount * XFER_PER_PACK);
        energy.load(tag.getInt("Energy"));
        overheat = tag.getInt("Overheat"); signalFull = tag.getBoolean("SignalFull");
        statusCode = tag.getInt("Status");
        coolant.readFromNBT(registries, tag.getCompound("Coolant"));
    }

    private int computeStatusCode() {
        int charge = MachineMath.pct(energy.getEnergyStored(), energy.getMaxEnergyStored());
        // Overheat at 75% or more takes priority over charge.
        if (MachineMath.pct(overheat, MELT_THRESHOLD) >= 75) return 3;
        if (charge >= 99) return 2;
        if (charge > 0) return 1;
        return 0;
    }
    @Override public int statusCode() { return statusCode; }

    /** Storage that caps the buffer and tracks throughput/peak-feed for the heat model. */
    private static final class Store extends EnergyStorage {
        private int peakFeedWhileFull;
        private int throughput;   // FE that actually moved this tick (recv + ext), bidirectional

        Store() { super(CAP_PER_PACK, XFER_PER_PACK, XFER_PER_PACK); }

        @Override public int receiveEnergy(int toReceive, boolean simulate) {
            // Records the largest single push made while already full; recorded before
            // super.receiveEnergy, which accepts none of it.
            if (!simulate && toReceive > 0 && energy >= capacity) {
                peakFeedWhileFull = Math.max(peakFeedWhileFull, toReceive);
            }
            int got = super.receiveEnergy(toReceive, simulate);
            if (!simulate) throughput += got;
            return got;
        }

        // Extraction counts too: draining the battery moves real energy and so generates heat.
        @Override public int extractEnergy(int toExtract, boolean simulate) {
            int got = super.extractEnergy(toExtract, simulate);
            if (!simulate) throughput += got;
            return got;
        }

        int takeThroughput() { int v = throughput; throughput = 0; return v; }
        int takePeakFeed()   { int v = peakFeedWhileFull; peakFeedWhileFull = 0; return v; }
        int maxReceive()     { return maxReceive; }

        /** Rescales capacity + transfer for the current pack count (clamping stored energy). */
        void resize(int newCapacity, int newTransfer) {
            this.capacity = newCapacity;
            this.maxReceive = newTransfer;
            this.maxExtract = newTransfer;   // extraction uses the same pack-scaled rate
            this.energy = Math.min(this.energy, newCapacity);
        }
        /**
         * Clamps to 0..capacity, so callers may pass out-of-range values.
         */
        void load(int value) { this.energy = Math.max(0, Math.min(capacity, value)); }
    }
}
