package com.dorberel.realisticgenerators;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * The Steam Turbine: a consumer of steam. It takes steam in through its steam
 * port, turns it into FE through the stage trains inside its shell (HP→IP→LP,
 * validated in {@link TurbineTrainValidator}) and pushes that FE into its
 * neighbours. Condensers in the shell lower the cold sink, cost some pump
 * power, and return part of the exhaust as water through the water port.
 *
 * <p>A spin flywheel rises while steam is being fed and falls once the feed
 * has been missing for {@link #STEAM_COAST_GRACE} ticks; output is scaled by
 * the spin. If the shell is breached while the turbine spins with hot steam
 * inside, it explodes.
 */
public class TurbineControllerBlockEntity extends MultiblockControllerBlockEntity {

    // ---- tuning ----------------------------------------------------------------

    /** Steam intake per train per tick (mB). */
    private static final int STEAM_PER_TRAIN = 10;

    private static final int FE_PER_MB = 40; // FE yield per mB of steam on a perfect train

    /** FE capacity per train. */
    private static final int FE_CAP_PER_TRAIN = 100000;

    /** Minimum load fraction (%) clamp. */
    private static final int MIN_EFF_PCT = 50;

    /** Spin flywheel: maximum, rise per tick and fall per tick. */
    private static final int SPIN_MAX = 1000;
    private static final int SPIN_RISE = 13;
    private static final int SPIN_FALL = 7;

    /** Ticks without steam arriving before the train stops being driven. */
    private static final int STEAM_COAST_GRACE = 3;

    /** Breach explosion power cap. See {@link MachineMath#breachPower}. */
    private static final double BREACH_POWER_CAP = 6.0;

    /** Steam/condensate tank floor (mB). */
    private static final int BUFFER_MIN = 2000;

    /** Tank size per mB/t of steam intake. */
    private static final int BUFFER_PER_RATE = 200;

    /** Trains one condenser is rated for, passed to {@code MachineMath.condenserAdequacyPct}. */
    private static final int TRAINS_PER_CONDENSER = 2;

    // ---- simulation state -----------------------------------------------------

    private final SteamTank steamTank = new SteamTank(BUFFER_MIN, this::onTankChanged);
    /** Condensate out — the recovered exhaust; drain-only through the water port. */
    private final FluidTank condensateTank = new FluidTank(BUFFER_MIN,
            fs -> fs.getFluid() == Fluids.WATER) {
        @Override protected void onContentsChanged() { TurbineControllerBlockEntity.this.onTankChanged(); }
    };
    private final Store energy = new Store();

    private int trainCount = 0;
    private int orphanStages = 0;
    private int steamPerTick = 0; // mB/t intake
    private int lastFeOut = 0;
    /** Status code as last read from NBT. */
    private int statusCode = 0;

    /** Last tick's steam draw — drives the GUI's steam bar. */
    private int lastSteamUse = 0;
    /** Load fraction (%) at last tick — the GUI's utilization bar. */
    private int loadPct = 100;
    /** Carnot η at last tick (%). */
    private int carnotPct = 100;
    /** Steam hot-side temperature at last tick (K). */
    private int tHotK = MachineMath.T_DEFAULT_HOT;
    /** Spin flywheel (0..SPIN_MAX). */
    private int spin = 0;
    /** The steam feed is driving the train — spins it up. */
    private boolean producing = false;

    // ---- steam tank memory (for the inflow detection) -------------------------
    private int prevSteamAmount = 0;
    /**
     * Starts past the grace window, so a freshly placed or loaded turbine is not driven until
     * steam actually arrives.
     */
    private int ticksSinceSteamIn = STEAM_COAST_GRACE + 1;

    // ---- condenser loop memory ----------------------------------------------
    private int condenserCount = 0;
    /** Condenser adequacy, 0..100 (see {@link MachineMath#condenserAdequacyPct}). */
    private int condenserAdequacyPct = 0;
    /** Accrued steam (mB) not yet returned as water. */
    private int condensateBacklog = 0;

    public TurbineControllerBlockEntity(BlockPos pos, BlockState state) {
        super(RealisticGenerators.TURBINE_CONTROLLER_BE.get(), pos, state);
    }

    // ---- multiblock hooks -----------------------------------------------------

    @Override
    protected void onFormed() { recomputeFromStages(); }

    @Override
    protected boolean isInteriorAllowed(BlockState s) {
        return s.isAir() || stageOf(s) != null;
    }

    /** Re-derive train count / steam intake / storage from the stage blocks
     *  now in the interior, and fit the tanks to the new throughput. */
    private void recomputeFromStages() {
        if (level == null) return;
        Map<TurbineTrainValidator.Pos, TurbineTrainValidator.Stage> stages = new HashMap<>();
        forEachInterior(p -> {
            TurbineTrainValidator.Stage st = stageOf(level.getBlockState(p));
            if (st != null) stages.put(new TurbineTrainValidator.Pos(p.getX(), p.getY(), p.getZ()), st);
        });
        TurbineTrainValidator.Result res = TurbineTrainValidator.validate(stages);
        trainCount = res.trainCount();
        orphanStages = res.orphanStages();
        steamPerTick = trainCount * STEAM_PER_TRAIN;
        // At least one train's capacity is kept so stored FE survives a shell with no valid train;
        // the extract limit is zero when no steam is taken in.
        energy.resize(Math.max(1, trainCount) * FE_CAP_PER_TRAIN, steamPerTick * FE_PER_MB);
        // Tanks hold 200 ticks of intake with a 2000 mB floor; e.g. 3 trains take 30 mB/t and get
        // 6000 mB tanks.
        int buf = Math.max(BUFFER_MIN, steamPerTick * BUFFER_PER_RATE);
        resize(steamTank, buf);
        resize(condensateTank, buf);
        condenserCount = countShellBlock(s -> s.is(RealisticGenerators.CONDENSER.get()));
        condenserAdequacyPct =
                MachineMath.condenserAdequacyPct(condenserCount, trainCount, TRAINS_PER_CONDENSER);
    }

    /** Resize a tank and clamp its contents to the new capacity. */
    private static void resize(FluidTank tank, int cap) {
        tank.setCapacity(cap);
        // Shrinking a tank discards whatever no longer fits.
        int over = tank.getFluidAmount() - cap;
        if (over > 0) tank.drain(over, IFluidHandler.FluidAction.EXECUTE);
    }

    private static TurbineTrainValidator.Stage stageOf(BlockState s) {
        if (s.is(RealisticGenerators.TURBINE_STAGE_HP.get())) return TurbineTrainValidator.Stage.HP;
        if (s.is(RealisticGenerators.TURBINE_STAGE_IP.get())) return TurbineTrainValidator.Stage.IP;
        if (s.is(RealisticGenerators.TURBINE_STAGE_LP.get())) return TurbineTrainValidator.Stage.LP;
        return null;
    }

    // ---- capability surface ---------------------------------------------------

    @Override
    public IEnergyStorage energyStore() { return energy; }

    @Override
    @Nullable
    public IFluidHandler fluidPort(FluidRole role) {
        return switch (role) {
            case STEAM -> PortFluidHandler.fillOnly(steamTank);    // in: steam
            case WATER -> PortFluidHandler.drainOnly(condensateTank); // out: recovered condensate
            default -> null;
        };
    }

    // ---- ticking --------------------------------------------------------------

    @Override
    protected void machineTick() {
        // Recheck the interior stages once a second.
        if (level != null && (level.getGameTime() % 20L) == 0L) recomputeFromStages();

        // Steam arrivals since the last tick.
        int inflow = Math.max(0, steamTank.getFluidAmount() - prevSteamAmount);
        // Counts ticks since steam last arrived and caps it at STEAM_COAST_GRACE + 1 so it can't
        // overflow over a long idle spell; any tank rise resets it to 0.
        ticksSinceSteamIn = inflow > 0 ? 0 : Math.min(ticksSinceSteamIn + 1, STEAM_COAST_GRACE + 1);

        int feSpace = energy.getMaxEnergyStored() - energy.getEnergyStored();

        // Burn whatever's in the buffer up to one tick's intake.
        int avail = Math.min(steamPerTick, steamTank.getFluidAmount());
        loadPct = MachineMath.turbineEfficiencyPct(avail, steamPerTick, MIN_EFF_PCT);
        // Carnot efficiency from the steam temperature and the condenser-set cold sink.
        int tCold = MachineMath.condenserTCold(condenserAdequacyPct);
        tHotK = ModFluids.steamQuality(steamTank.getFluid());
        carnotPct = MachineMath.carnotPct(tHotK, tCold);
        // Per-mB yield is FE_PER_MB scaled by load, Carnot and the fixed plant efficiency; it is
        // floored at 1 so the FE-space division inside turbineSteamUse never sees zero.
        int feMb = Math.max(1, MachineMath.scaleByPercents(FE_PER_MB, loadPct, carnotPct,
                MachineMath.PLANT_EFFICIENCY_PCT));

        // Steam burned this tick is the buffered amount up to one tick's intake, further limited
        // by free FE space at feMb FE per mB, so a full buffer stops steam use.
        int use = MachineMath.turbineSteamUse(avail, avail, feSpace, feMb);
        lastSteamUse = use;
        producing = MachineMath.turbineDriven(ticksSinceSteamIn, STEAM_COAST_GRACE);

        // Spin rises while driven, falls otherwise.
        int oldSpin = spin;
        // Spin moves toward SPIN_MAX by SPIN_RISE while driven and falls by SPIN_FALL otherwise;
        // at 13 per tick a full spin-up takes about 77 ticks.
        spin = MachineMath.heat(spin, producing, SPIN_MAX, SPIN_RISE, SPIN_FALL);

        // Burn the steam, convert to FE at the spin-scaled rate, take the condenser
        // pump loss, then return part of the exhaust as condensate.
        lastFeOut = 0;
        if (use > 0) {
            steamTank.drain(use, IFluidHandler.FluidAction.EXECUTE);
            // Integer percent of the flywheel, e.g. spin 500 gives 50, so gross FE is half of use
            // * feMb.
            int spinPct = spin * 100 / SPIN_MAX;
            int gross = MachineMath.scaleByPercents(use * feMb, spinPct);
            // Condenser pump power comes off after the spin scaling, so it costs output only while
            // steam is being burned.
            lastFeOut = MachineMath.scaleByPercents(gross, 100 - MachineMath.parasiticLossPct(condenserCount));
            energy.generate(lastFeOut);
            if (condenserCount > 0) recoverCondensate(use, condenserAdequacyPct);
        }

        // Snapshot for next tick's inflow check.
        prevSteamAmount = steamTank.getFluidAmount();

        if (use > 0 || spin != oldSpin) setChanged();
        pushToNeighbors();
    }

    /** Halted by SCRAM or redstone: no output, the spin only decays. */
    @Override
    protected void coastTick() {
        producing = false;
        lastFeOut = 0;
        lastSteamUse = 0;
        int old = spin;
        spin = MachineMath.heat(spin, false, SPIN_MAX, SPIN_RISE, SPIN_FALL);
        // Keeps the inflow snapshot current while halted, so steam added meanwhile is not read
        // as a fresh arrival once the turbine runs again.
        prevSteamAmount = steamTank.getFluidAmount();
        if (spin != old) setChanged();
        pushToNeighbors();
    }

    @Override
    protected boolean isActive() { return spin > 0; }

    /** Turbine breach: an explosion sized by spin and shell volume when a
     *  spinning train with hot steam loses a shell member. */
    @Override
    protected void onUnformed(@Nullable BlockPos oldMin, @Nullable BlockPos oldMax) {
        if (level == null || level.isClientSide || oldMin == null || oldMax == null) return;
        // Only a missing shell member counts as a rupture.
        if (!shellMemberMissing(oldMin, oldMax)) return;
        // The steam vents either way; only a spinning train with hot steam explodes.
        boolean hot = spin > 0 && steamTank.getFluidAmount() > 0
                && ModFluids.steamQuality(steamTank.getFluid()) > MachineMath.T_SATURATED;
        // The steam tank empties on any breach, whether or not it explodes.
        steamTank.setFluid(FluidStack.EMPTY);
        if (!hot) return;
        // Volume of the old shell's bounding box, counted inclusively; e.g. corners 0..4 on every
        // axis give 125 blocks.
        int vol = (oldMax.getX() - oldMin.getX() + 1)
                * (oldMax.getY() - oldMin.getY() + 1)
                * (oldMax.getZ() - oldMin.getZ() + 1);
        float power = MachineMath.breachPower(spin * 100 / SPIN_MAX, vol, BREACH_POWER_CAP);
        BlockPos p = getBlockPos();
        level.explode(null, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                power, Level.ExplosionInteraction.BLOCK);
    }

    // ---- condensate return ----------------------------------------------------

    /** Returns the adequacy share of the used steam as water, 160 mB of steam per mB of water. */
    private void recoverCondensate(int steamUsed, int yieldPct) {
        // The backlog keeps the remainder below 160 mB across ticks so small draws still add up to
        // water over time.
        condensateBacklog += MachineMath.scaleByPercents(steamUsed, yieldPct);
        int water = condensateBacklog / MachineMath.STEAM_EXPANSION;
        if (water <= 0) return;
        condensateBacklog -= water * MachineMath.STEAM_EXPANSION;
        // Water that doesn't fit in the condensate tank is not kept back and is lost.
        condensateTank.fill(new FluidStack(Fluids.WATER, water), IFluidHandler.FluidAction.EXECUTE);
    }

    // ---- grid push (eager) ----------------------------------------------------

    /** Push stored FE into every neighbour that takes power; stops once the
     *  buffer is empty. */
    private void pushToNeighbors() {
        if (level == null || energy.getEnergyStored() <= 0) return;
        for (Direction dir : Direction.values()) {
            // Checked again per side because an earlier neighbour may have taken everything.
            if (energy.getEnergyStored() <= 0) break;
            IEnergyStorage dest = level.getCapability(Capabilities.EnergyStorage.BLOCK,
                    getBlockPos().relative(dir), dir.getOpposite());
            if (dest == null) continue;
            // Offers what one extract can give (the steam-rated limit), so the amount the
            // neighbour reports taking is exactly what is removed.
            int accepted = dest.receiveEnergy(energy.extractEnergy(energy.getEnergyStored(), true), false);
            if (accepted > 0) energy.extractEnergy(accepted, false);
        }
    }

    // ---- client sync ----------------------------------------------------------

    /** Flywheel spin fraction. */
    public float spinFrac() { return Math.min(1f, spin / (float) SPIN_MAX); }

    /** FE buffer fill fraction. */
    public float bufferFrac() {
        int m = energy.getMaxEnergyStored();
        return m <= 0 ? 0f : energy.getEnergyStored() / (float) m;
    }

    @Override
    public ContainerData dashboardData() {
        return new ContainerData() {
            @Override public int get(int index) {
                return switch (index) {
                    case 0 -> ControllerMenu.TURBINE;
                    // Steam gauge: the higher of tank fill and draw vs intake.
                    case 1 -> Math.max(MachineMath.pct(steamTank.getFluidAmount(), steamTank.getCapacity()),
                            MachineMath.pct(lastSteamUse, Math.max(1, steamPerTick)));
                    case 2 -> MachineMath.pct(energy.getEnergyStored(), energy.getMaxEnergyStored());
                    case 3 -> producing ? loadPct : 0;                  // utilization
                    case 4 -> Math.min(Short.MAX_VALUE, orphanStages);  // stray-stage count
                    case 5 -> producing ? carnotPct : 0;                // Carnot η
                    case 6 -> MachineMath.pct(spin, SPIN_MAX);          // spin vs max
                    case 7 -> tHotK;
                    // Last FE output is split into two values, since each container data slot
                    // holds one int.
                    case 8 -> MachineMath.feHi(lastFeOut);
                    case 9 -> MachineMath.feLo(lastFeOut);
                    case 10 -> Math.min(Short.MAX_VALUE, trainCount);
                    case 11 -> condenserAdequacyPct;                    // condenser adequacy
                    // Bit flags: 1 for a condenser present, 2 for driven, 4 for not running.
                    case 14 -> (condenserCount > 0 ? 1 : 0) | (producing ? 2 : 0)
                            | (running() ? 0 : 4);
                    case 15 -> MachineMath.pct(condensateTank.getFluidAmount(), condensateTank.getCapacity()); // condensate recovered
                    default -> 0;
                };
            }
            @Override public void set(int index, int value) {}
            @Override public int getCount() { return ControllerMenu.SIZE; }
        };
    }

    @Override
    protected void appendReport(StringBuilder sb) {
        sb.append(" — ").append(trainCount).append(trainCount == 1 ? " train" : " trains");
        if (trainCount == 0 && orphanStages > 0)
            sb.append(" (no valid turbine — ").append(orphanStages)
                    .append(" stray stage(s); lay HP→IP→LP in a line)");
        else if (trainCount == 0)
            sb.append(" (none — place turbine stages inside, HP→IP→LP in a line)");
        else if (orphanStages > 0)
            sb.append(" (+").append(orphanStages).append(" stray stage(s) not in a train)");

        sb.append(", steam ").append(steamTank.getFluidAmount()).append("mB, ")
          .append(energy.getEnergyStored()).append('/').append(energy.getMaxEnergyStored())
          .append(" FE, ").append(steamPerTick).append("mB/t in, T_hot ").append(tHotK)
          .append("K, carnot ").append(producing ? carnotPct : 0).append("%, load ")
          .append(producing ? loadPct : 0).append("%, spin ").append(spin * 100 / SPIN_MAX).append("%");

        if (condenserCount > 0) {
            sb.append(", ").append(condenserCount).append(condenserCount == 1 ? " condenser (" : " condensers (")
              .append(condenserAdequacyPct).append("% adequate, −")
              .append(MachineMath.parasiticLossPct(condenserCount))
              .append("% pumps, ").append(condensateTank.getFluidAmount()).append("mB recovered)");
        } else {
            sb.append(", no condenser (atmospheric exhaust)");
        }
    }

    // ---- fluid sync -----------------------------------------------------------

    private void onTankChanged() {
        setChanged();
        if (level != null && !level.isClientSide)
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    // ---- persistence ----------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Steam", steamTank.writeToNBT(registries, new CompoundTag()));
        tag.put("Condensate", condensateTank.writeToNBT(registries, new CompoundTag()));
        tag.putInt("CondBacklog", condensateBacklog);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Spin", spin);
        tag.putInt("TrainCount", trainCount);
        tag.putInt("SteamPerTick", steamPerTick);
        tag.putInt("LastFeOut", lastFeOut);
        // Status is worked out at save time and read back into statusCode; statusCode() returns
        // that saved value.
        tag.putInt("Status", computeStatusCode());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        steamTank.readFromNBT(registries, tag.getCompound("Steam"));
        // Keep prevSteamAmount coherent so the first post-load tick doesn't read a
        // phantom steam arrival.
        prevSteamAmount = steamTank.getFluidAmount();
        condensateTank.readFromNBT(registries, tag.getCompound("Condensate"));
        condensateBacklog = tag.getInt("CondBacklog");
        trainCount = tag.getInt("TrainCount");
        steamPerTick = tag.getInt("SteamPerTick");
        // Resized before loading energy so the stored amount is clamped to this turbine's capacity
        // and not to the default single-train size.
        energy.resize(Math.max(1, trainCount) * FE_CAP_PER_TRAIN, steamPerTick * FE_PER_MB);
        energy.load(tag.getInt("Energy"));
        spin = tag.getInt("Spin");
        lastFeOut = tag.getInt("LastFeOut");
        statusCode = tag.getInt("Status");
    }

    /** Last tick's FE output. */
    public int feOut() { return lastFeOut; }

    @Override
    public int statusCode() { return statusCode; }

    private int computeStatusCode() {
        if (trainCount == 0 && orphanStages > 0) return 3; // stray stages, no train
        if (trainCount == 0) return 2;                     // no train
        if (!running()) return 2;                          // not running
        // Within 50 of SPIN_MAX counts as full speed.
        if (producing && spin >= SPIN_MAX - 50) return 1;  // driven at near-full spin
        if (!producing && spin <= 0) return 0;             // stopped
        return 4;                                          // spinning up or down
    }

    // ---- the energy store (extract-only) ---------------------------------------

    private static final class Store extends EnergyStorage {
        /**
         * The receive limit is 0 so FE can enter only via generate; the extract limit follows
         * the steam rate.
         */
        Store() { super(FE_CAP_PER_TRAIN, 0, STEAM_PER_TRAIN * FE_PER_MB); }

        void resize(int newCapacity, int newExtract) {
            this.capacity = newCapacity;
            this.maxExtract = newExtract;
            // Shrinking the capacity drops any energy above the new limit.
            this.energy = Math.min(energy, capacity);
        }

        /**
         * Output beyond capacity is lost; turbineSteamUse already limits steam to the free space.
         */
        void generate(int amount) { this.energy = Math.min(capacity, energy + amount); }

        void load(int value) { this.energy = Math.max(0, Math.min(capacity, value)); }
    }
}
