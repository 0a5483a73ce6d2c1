package com.dorberel.realisticgenerators;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The industrial boiler multiblock. The block entity is the controller; only
 * {@link #machineTick()} is specific to the boiler, and {@link #fluidPort} maps the port roles onto
 * water-in / steam-out / fuel-in. Shell geometry and forming live in
 * {@link MultiblockControllerBlockEntity}; dry-fire meltdown, rupture and breach handling live here.
 *
 * <p>Fuel sustains heat, and higher heat boils more water per tick up to the rated steam output. A
 * burning, hot boiler without water <b>dry-fires</b> and eventually melts down; steam with no room
 * in the tank builds pressure, which a relief valve vents and an unvented boiler ruptures from.</p>
 */
public class BoilerControllerBlockEntity extends MultiblockControllerBlockEntity {

    private static final int TANK_MIN = 4_000;
    private static final int TANK_PER_BLOCK = 64;
    private static final int STEAM_RATE_DIVISOR = 2;
    private static final int BURN_TICKS_PER_MB = 2;
    private static final int FUEL_RESERVE_MIN = 8_000;
    private static final int FUEL_RESERVE_PER_BLOCK = 256;
    private static final int FUEL_SLOTS = 3;
    private static final int LIQUID_FUEL_MIN = 2_000;
    private static final int LIQUID_FUEL_PER_BLOCK = 16;
    private static final int LIQUID_SIP_PER_REFUEL = 200;
    /**
     * The refuel threshold is 2/5 of the minimum reserve, which is 3,200 burn ticks, even when a
     * larger structure raises the cap.
     */
    private static final int REFUEL_BELOW = FUEL_RESERVE_MIN * 2 / 5;
    private static final int RUPTURE_PRESSURE = 30_000;
    private static final int PRESSURE_BLEED = 8;
    private static final int VENT_SETPOINT = 24_000;
    private static final int PRESSURE_PER_OVERFLOW = 10;
    private static final int HEAT_MAX = 1_000;
    private static final int HEAT_RISE = 5;
    private static final int HEAT_FALL = 3;
    /** Standby burn drawn per 100 faces of boiler surface while burning — a bigger boiler burns
     *  more just to stay hot. */
    private static final int STANDBY_BURN_PER_100_FACES = 2;
    /** The economizer saves at most this % of the fuel burned flat-out. */
    private static final int ECONOMIZER_MAX_PCT = 12;

    private static final int BOIL_DRY_HEAT = 750;
    private static final int CRITICAL_HEAT = 800;
    private static final int BOIL_DRY_TICKS = 240;
    /** Dry-fire ticks recovered per tick once the boiler is no longer dry-firing. */
    private static final int DRY_RECOVER = 1;
    private static final double BREACH_POWER_CAP = 10.0;
    /** Indicator-facing pressure when burning flat out: 50% = loaded and healthy. Only surge
     *  pressure pushes the gauge beyond it. */
    private static final int OPERATING_PRESSURE_PCT = 50;
    /** One block of water, in millibuckets — the flood accounting unit. */
    private static final int MB_PER_FLOOD_BLOCK = 1000;

    private final FluidTank waterTank = new FluidTank(TANK_MIN, fs -> fs.getFluid() == Fluids.WATER) {
        @Override
        protected void onContentsChanged() {
            onTankChanged();
        }
    };
    private final SteamTank steamTank = new SteamTank(TANK_MIN, this::onTankChanged);
    private final ItemStackHandler fuelItems = new ItemStackHandler(FUEL_SLOTS) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return FuelConfig.solidBurnTicks(stack) > 0;
        }
        @Override
        protected void onContentsChanged(int slot) {
            BoilerControllerBlockEntity.this.setChanged();
        }
    };
    /** Liquid fuels, fed through the Fuel port. Sipped at most 200 mB at a time. */
    private final FluidTank liquidFuelTank = new FluidTank(LIQUID_FUEL_MIN, FuelConfig::acceptsLiquid) {
        @Override
        protected void onContentsChanged() {
            onTankChanged();
        }
    };
    /** Solid fuel may be inserted but never pulled — a furnace door, one-way. */
    private final IItemHandler fuelInsert = new IItemHandler() {
        @Override public int getSlots() { return fuelItems.getSlots(); }
        @Override public ItemStack getStackInSlot(int s) {
            return fuelItems.getStackInSlot(s); }
        @Override public ItemStack insertItem(int s,
                ItemStack stack, boolean sim) {
            return fuelItems.insertItem(s, stack, sim); }
        @Override public ItemStack extractItem(int s, int amt, boolean sim) {
            // Extraction always returns empty, so automation cannot pull fuel back out of the
            // port.
            return ItemStack.EMPTY; }
        @Override public int getSlotLimit(int s) { return fuelItems.getSlotLimit(s); }
        @Override public boolean isItemValid(int s, ItemStack stack) {
            return fuelItems.isItemValid(s, stack); }
    };
    /** Burn ticks banked in the furnace. */
    private int fuelReserve;
    /** How efficiently the current reserve converts to work: solid fuel is the 100% baseline;
     *  liquid fuel converts at a lower %. */
    private int fuelClassEffPct = 100;
    private int heat;
    private int dryTicks;
    private int pressure;
    private int steamPerTick;
    private int heatRise = HEAT_RISE;
    private int heatFall = HEAT_FALL;
    private int fuelReserveCap = FUEL_RESERVE_MIN;
    private boolean hasRelief;
    private boolean venting;
    /** Status read back from the last save. */
    private int statusCode;

    private int lastSteam;
    private int lastEconomizer;

    public BoilerControllerBlockEntity(BlockPos pos, BlockState state) {
        super(RealisticGenerators.BOILER_CONTROLLER_BE.get(), pos, state);
    }

    // ---------------------------------------------------------------- multiblock lifecycle

    @Override
    protected void onFormed() {
        int vol = structureVolume();
        // The rated steam output is half the structure volume per tick, never less than 1; 27
        // blocks gives 13 mB/t.
        steamPerTick = Math.max(1, vol / STEAM_RATE_DIVISOR);
        heatRise = MachineMath.thermalRate(HEAT_RISE, vol);
        heatFall = MachineMath.thermalRate(HEAT_FALL, vol);
        hasRelief = anyShellBlock(s -> s.is(RealisticGenerators.RELIEF_VALVE.get()));
        // Water and steam share one capacity: 64 mB per block with a 4,000 mB floor. A volume of
        // 100 gives 6,400.
        int tankCap = Math.max(TANK_MIN, vol * TANK_PER_BLOCK);
        resize(waterTank, tankCap);
        resize(steamTank, tankCap);
        resize(liquidFuelTank, Math.max(LIQUID_FUEL_MIN, vol * LIQUID_FUEL_PER_BLOCK));
        fuelReserveCap = Math.max(FUEL_RESERVE_MIN, vol * FUEL_RESERVE_PER_BLOCK);
        // A shrink to a smaller structure discards any banked burn above the new cap.
        fuelReserve = Math.min(fuelReserve, fuelReserveCap);
        reclaimFloodWater();
    }

    @Override
    protected boolean isInteriorAllowed(BlockState s) {
        // Water is allowed inside the shell so a flooded boiler can still form; onFormed reclaims
        // that water.
        return s.isAir() || s.is(Blocks.WATER);
    }

    /** Water inside the shell is removed; every source block of it is added to the water tank. */
    private void reclaimFloodWater() {
        if (level == null || level.isClientSide) return;
        int[] recovered = {0};
        forEachInterior(p -> {
            if (!level.getBlockState(p).is(Blocks.WATER)) return;
            // Flowing water is removed but earns nothing; only source blocks add 1,000 mB each.
            if (level.getFluidState(p).isSource()) recovered[0] += MB_PER_FLOOD_BLOCK;
            level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
        });
        if (recovered[0] > 0)
            waterTank.fill(new FluidStack(
                    Fluids.WATER, recovered[0]),
                    IFluidHandler.FluidAction.EXECUTE);
    }

    private static void resize(FluidTank tank, int cap) {
        tank.setCapacity(cap);
        // After a shrink, any fluid over the new capacity is drained away and lost.
        int over = tank.getFluidAmount() - cap;
        if (over > 0) tank.drain(over,
                IFluidHandler.FluidAction.EXECUTE);
    }

    // ---------------------------------------------------------------- vitals + ports

    @Override
    protected boolean isActive() {
        return heat > 0;
    }

    /** The boiler ports: water in, steam out and liquid fuel in. */
    @Override
    public @Nullable IFluidHandler fluidPort(FluidRole role) {
        return switch (role) {
            case WATER -> PortFluidHandler.fillOnly(waterTank);
            case STEAM -> PortFluidHandler.drainOnly(steamTank);
            case FUEL -> PortFluidHandler.fillOnly(liquidFuelTank);
        };
    }

    @Override
    public IItemHandler itemPort() {
        return fuelInsert;
    }

    // ---------------------------------------------------------------- tick

    @Override
    protected void machineTick() {
        int oldHeat = heat, oldFuel = fuelReserve;
        topUpFuel();
        boolean burning = fuelReserve > 0;
        heat = MachineMath.heat(heat, burning, HEAT_MAX, heatRise, heatFall);

        int water = waterTank.getFluidAmount();
        int overflow = boil(burning);
        // Overflow only turns into pressure while fuel burns; coasting boils off leftover water
        // without building surge.
        if (!burning) overflow = 0;
        if (burning) fuelReserve = Math.max(0, fuelReserve
                - MachineMath.standbyFuelDrain(heat, HEAT_MAX, surfaceArea(), STANDBY_BURN_PER_100_FACES));

        // A hot, burning boiler with no water dry-fires; enough dry ticks melt it down.
        int potential = lastSteam;
        boolean dryFiring = burning && heat >= BOIL_DRY_HEAT && water == 0;
        int prevDry = dryTicks;
        dryTicks = dryFiring ? dryTicks + 1 : Math.max(0, dryTicks - DRY_RECOVER);
        if (dryFiring) overheatWarning();
        // The check includes the previous count so the GUI gets one more refresh on the tick
        // dryTicks falls back to zero.
        if (dryTicks > 0 || prevDry > 0) {
            if (level.getGameTime() % 4 == 0) onTankChanged(); // push the danger cue to the GUI
        }

        if (dryTicks >= BOIL_DRY_TICKS) {
            meltdown();
            return;
        }

        // Steam with no room in the tank becomes pressure; a relief valve vents it, otherwise the
        // boiler ruptures.
        int surge = overflow * PRESSURE_PER_OVERFLOW;
        // Same arithmetic as the pressure update, taken in advance so the venting flag reflects
        // this tick's surge; it must stay in step with boilerPressure.
        int wouldBe = Math.max(0, pressure + surge - PRESSURE_BLEED);
        venting = hasRelief && wouldBe > VENT_SETPOINT;
        pressure = MachineMath.boilerPressure(pressure, surge, hasRelief, PRESSURE_BLEED, VENT_SETPOINT);
        // Only an unvented boiler can rupture; with a relief valve the pressure is held at the
        // setpoint instead.
        if (!hasRelief && MachineMath.boilerRuptures(pressure, RUPTURE_PRESSURE)) {
            rupture();
            return;
        }
        ventOrWarn();

        if (potential > 0 || heat != oldHeat || fuelReserve != oldFuel) setChanged();
    }

    /** Boil as much as the rated budget, water, steam headroom, and fuel allow. Returns overflow. */
    private int boil(boolean burnFuel) {
        int rate = MachineMath.ratedSteam(steamPerTick, heat, HEAT_MAX);
        int water = waterTank.getFluidAmount();
        int space = steamTank.getCapacity() - steamTank.getFluidAmount();
        int potential = MachineMath.steamPotential(rate, water, MachineMath.STEAM_EXPANSION);
        // Economizer: feed-water preheat cuts fuel burned per mB of steam, scaling with how hard
        // the boiler is worked. It never blocks steaming — that still follows heat.
        lastEconomizer = burnFuel ? MachineMath.economizerSavingsPct(heat, HEAT_MAX, ECONOMIZER_MAX_PCT) : 0;
        // The saving + this class's efficiency as one effective-efficiency figure for fuel-limiting.
        int effFuelEff = fuelClassEffPct * 100 / Math.max(1, 100 - lastEconomizer);
        if (burnFuel) {
            potential = Math.min(potential, MachineMath.steamAffordableByFuel(fuelReserve,
                    BURN_TICKS_PER_MB, effFuelEff));
        }
        // Steam beyond the tank headroom is still boiled and paid for in water and fuel; that
        // excess is returned as overflow, which becomes pressure.
        int toTank = Math.min(potential, space);
        // lastSteam records the full boiled amount, including the overflow that never reaches the
        // tank.
        lastSteam = potential;
        if (potential > 0) {
            waterTank.drain(MachineMath.waterForSteam(potential, MachineMath.STEAM_EXPANSION),
                    IFluidHandler.FluidAction.EXECUTE);
            if (burnFuel) fuelReserve = Math.max(0, fuelReserve
                    - MachineMath.fuelForSteam(potential, BURN_TICKS_PER_MB, effFuelEff));
            // Water and fuel are charged for the whole potential even when toTank is 0.
            if (toTank > 0) // steam carries the current boiler temperature
                steamTank.fill(ModFluids.steam(toTank, MachineMath.tHot(heat, HEAT_MAX)),
                        IFluidHandler.FluidAction.EXECUTE);
        }
        return potential - toTank;
    }

    /** Coasting: no fuel is burned, heat falls, dry-fire damage recovers and pressure bleeds off. */
    @Override
    protected void coastTick() {
        int old = heat;
        heat = MachineMath.heat(heat, false, HEAT_MAX, heatRise, heatFall);
        // Boiling without fuel draws only water and fills steam; its overflow is discarded, so
        // coasting never adds pressure.
        boil(false); // remaining heat still boils leftover water
        dryTicks = Math.max(0, dryTicks - DRY_RECOVER);
        // Pressure bleeds by 8 per tick and never drops below 0.
        pressure = Math.max(0, pressure - PRESSURE_BLEED);
        venting = false;
        if (heat != old || lastSteam > 0) setChanged();
        // Keep the GUI following while heat or dry-fire damage decays.
        if ((heat > 0 || dryTicks > 0) && level != null && level.getGameTime() % 4 == 0) onTankChanged();
    }

    /** While venting, hiss and puff steam from the controller; otherwise warn if close to rupture. */
    private void ventOrWarn() {
        if (level == null) return;
        if (venting) {
            if (level.getGameTime() % 15 == 0) {
                level.playSound(null, getBlockPos(), SoundEvents.LAVA_EXTINGUISH, SoundSource.BLOCKS,
                        0.5F, 1.6F);
                if (level instanceof ServerLevel sl) {
                    BlockPos p = getBlockPos();
                    sl.sendParticles(ParticleTypes.CLOUD,
                            p.getX() + 0.5, p.getY() + 1.1, p.getZ() + 0.5,
                            6, 0.2, 0.05, 0.2, 0.02);
                }
            }
            return;
        }
        warnIfNearRupture();
    }

    /** Without a relief valve, pop audibly once pressure reaches 3/4 of the rupture point. */
    private void warnIfNearRupture() {
        if (level == null || hasRelief || pressure < RUPTURE_PRESSURE * 3 / 4) return;
        if (level.getGameTime() % 30 == 0)
            level.playSound(null, getBlockPos(), SoundEvents.LAVA_POP, SoundSource.BLOCKS,
                    1.2F, 1.6F);
    }

    /** Rising dry-fire danger as a 0..1 glow, reaching 1 at meltdown. */
    public float overheatGlow() {
        // The glow climbs linearly and reaches 1 at BOIL_DRY_TICKS (240), the tick that triggers
        // meltdown.
        return dryTicks <= 0 ? 0f : Math.min(1f, dryTicks / (float) BOIL_DRY_TICKS);
    }

    public float heatFrac() {
        return Math.min(1f, heat / (float) HEAT_MAX);
    }

    public float pressureFrac() {
        return effectivePressurePct() / 100f;
    }

    /** 0..1 progress toward failure from dry-fire time or, without relief, pressure; zero below
     *  critical heat. */
    public float burstProgress() {
        // Below the critical heat of 800, the bar shows 0 even if dry ticks or pressure are
        // present.
        if (heat < CRITICAL_HEAT) return 0f;
        float byDry = dryTicks / (float) BOIL_DRY_TICKS;
        float byPressure = hasRelief ? 0f : pressure / (float) RUPTURE_PRESSURE;
        return Math.max(0f, Math.min(1f, Math.max(byDry, byPressure)));
    }

    /** Dry-fire warning: lava, smoke and popping that grow as meltdown nears. */
    private void overheatWarning() {
        if (!(level instanceof ServerLevel sl)) return;
        float t = dryTicks / (float) BOIL_DRY_TICKS;
        // The particle spread grows with the cube root of the volume, roughly the structure's side
        // length.
        double r = 0.5 + Math.cbrt(structureVolume()) * 0.4;
        BlockPos p = getBlockPos();
        int n = 1 + Math.round(t * 8);
        sl.sendParticles(ParticleTypes.LAVA,
                p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, n, r, r, r, 0);
        sl.sendParticles(ParticleTypes.LARGE_SMOKE,
                p.getX() + 0.5, p.getY() + 0.8, p.getZ() + 0.5, n, r, r, r, 0.01);
        // The popping interval shortens from 18 ticks to a floor of 4 as dry-fire time nears
        // meltdown.
        int period = Math.max(4, 18 - Math.round(t * 14));
        if (level.getGameTime() % period == 0)
            sl.playSound(null, p, SoundEvents.LAVA_POP, SoundSource.BLOCKS,
                    1.2F, 0.5F + t * 0.7F);
    }

    /** Dry-fire meltdown: contents are lost and the structure turns partly to magma and fire. */
    private void meltdown() {
        if (level == null || level.isClientSide) return;
        BlockPos p = getBlockPos();
        pressure = 0; heat = 0; dryTicks = 0; fuelReserve = 0;
        steamTank.setFluid(FluidStack.EMPTY);
        waterTank.setFluid(FluidStack.EMPTY);
        setChanged();
        var rnd = level.random;
        // The shell is cleared before blocks are replaced, so ports are released before any of
        // them turn to magma.
        clearFormedShell(); // melted casing is gone; release the ports with it
        forEachInterior(ip -> {        // scatter magma with fire on top through the interior
            // About one interior air block in three becomes magma; non-air blocks are left alone.
            if (rnd.nextInt(3) != 0 || !level.getBlockState(ip).isAir()) return;
            level.setBlockAndUpdate(ip, Blocks.MAGMA_BLOCK.defaultBlockState());
            BlockPos up = ip.above();
            if (level.getBlockState(up).isAir())
                level.setBlockAndUpdate(up, Blocks.FIRE.defaultBlockState());
        });
        forEachShell(sp -> {           // some casing and ports turn to magma
            // The controller is skipped here and turned to magma last, after the explosion and
            // sound at its position.
            if (sp.equals(p)) return;
            var s = level.getBlockState(sp);
            if ((s.is(RealisticGenerators.MACHINE_CASING.get()) || isPort(s)) && rnd.nextInt(4) == 0)
                level.setBlockAndUpdate(sp, Blocks.MAGMA_BLOCK.defaultBlockState());
        });
        level.explode(null, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                2.0F, false, Level.ExplosionInteraction.NONE);
        level.playSound(null, p, SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.BLOCKS,
                2.0F, 0.5F);
        level.setBlockAndUpdate(p, Blocks.MAGMA_BLOCK.defaultBlockState());
    }

    /** Pressure rupture of an unvented boiler: contents are lost and an explosion scaled with the
     *  structure's size goes off at the controller. */
    private void rupture() {
        if (level == null || level.isClientSide) return;
        BlockPos p = getBlockPos();
        // Blast power is 3 plus 0.02 per block, capped at 8; a 125-block boiler gives 5.5.
        float power = (float) Math.min(8.0, 3.0 + structureVolume() * 0.02);
        pressure = 0; heat = 0; dryTicks = 0; fuelReserve = 0;
        steamTank.setFluid(FluidStack.EMPTY);
        waterTank.setFluid(FluidStack.EMPTY);
        setChanged();
        // The shell is cleared before the explosion, so blocks it destroys are no longer treated
        // as members.
        clearFormedShell(); // ejected members are no longer part of the machine
        level.explode(null, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                power, Level.ExplosionInteraction.BLOCK);
    }

    /** The structure unformed: if a shell member is missing, the hull is breached. */
    @Override
    protected void onUnformed(BlockPos oldMin, BlockPos oldMax) {
        if (level == null || level.isClientSide || oldMin == null || oldMax == null) return;
        if (!shellMemberMissing(oldMin, oldMax)) return;
        breach(oldMin, oldMax);
    }

    /** The controller itself broke: tear the shell down (clearing its ports first) then breach. */
    public void breachFromControllerBreak() {
        // structureMin/Max are read before clearFormedShell, which could discard the bounds breach
        // needs.
        if (level == null || level.isClientSide || !isFormed()) return;
        BlockPos lo = structureMin(), hi = structureMax();
        if (lo == null || hi == null) return;
        clearFormedShell();
        breach(lo, hi);
    }

    /** Loss of containment: a blast scaled to how close the boiler was to failing, the interior
     *  floods with the water that wasn't flashed off, and steam, water and pressure are lost. */
    private void breach(BlockPos lo, BlockPos hi) {
        int vol = boxVolume(lo, hi);
        // The breach strength follows whichever is higher, heat or gauge pressure, both in
        // percent.
        int danger = Math.max(MachineMath.pct(heat, HEAT_MAX), effectivePressurePct());
        int waterMb = waterTank.getFluidAmount();

        // 1) Blast (skipped when too weak), then flood.
        float power = MachineMath.breachPower(danger, vol, BREACH_POWER_CAP);
        // A blast below power 1 is skipped, leaving only the flood.
        if (power >= 1f) {
            BlockPos p = getBlockPos();
            level.explode(null, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                    power, Level.ExplosionInteraction.BLOCK);
            if (level instanceof ServerLevel sl) {
                double r = 0.5 + Math.cbrt(vol) * 0.4;
                sl.sendParticles(ParticleTypes.CLOUD,
                        p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 40 + vol / 4, r, r, r, 0.15);
            }
        }
        // The nearer the boiler was to failure, the more of its water is treated as flashed off.
        // For example, 8,000 mB at 75% danger floods with 2,000 mB.
        int floodMb = waterMb * (100 - danger) / 100;
        floodInterior(lo, hi, MachineMath.floodBlocks(floodMb, MB_PER_FLOOD_BLOCK));

        // 2) Steam and water leave the chamber; pressure is gone.
        pressure = 0; heat = 0;
        steamTank.setFluid(FluidStack.EMPTY);
        waterTank.setFluid(FluidStack.EMPTY);
        // Fuel in the furnace survives a breach, unlike after a meltdown or rupture.
        setChanged(); // fuelReserve deliberately untouched
    }

    /** Flood the breached interior with source water, bottom-up, {@code blocks} of it. */
    private void floodInterior(BlockPos lo, BlockPos hi, int blocks) {
        if (blocks <= 0) return;
        int placed = 0;
        BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        // Only the strict interior is filled, shell layers excluded, from the lowest layer up;
        // filling stops once the block budget is placed.
        for (int y = lo.getY() + 1; y < hi.getY() && placed < blocks; y++) for (int x = lo.getX() + 1; x < hi.getX() && placed < blocks; x++)
            for (int z = lo.getZ() + 1; z < hi.getZ() && placed < blocks; z++)
                if (level.getBlockState(c.set(x, y, z)).isAir()) {
                    level.setBlockAndUpdate(c.immutable(),
                            Blocks.WATER.defaultBlockState());
                    placed++;
                }
    }

    private static int boxVolume(BlockPos lo, BlockPos hi) {
        return (hi.getX() - lo.getX() + 1) * (hi.getY() - lo.getY() + 1) * (hi.getZ() - lo.getZ() + 1);
    }

    // ---------------------------------------------------------------- fuel

    /** Refill the reserve once it runs low, from one solid fuel item or else a sip of liquid fuel. */
    private void topUpFuel() {
        if (fuelReserve >= REFUEL_BELOW) return;
        // Solid fuel first, liquid fuel only if no solid item fits.
        if (consumeSolidFuel()) return;
        consumeLiquidFuel();
    }

    private boolean consumeSolidFuel() {
        for (int s = 0; s < fuelItems.getSlots(); s++) {
            int burn = FuelConfig.solidBurnTicks(fuelItems.getStackInSlot(s));
            // An item is skipped when its whole burn would overshoot the cap, so one large item
            // can wait until the reserve falls low enough to take it.
            if (burn <= 0 || fuelReserve + burn > fuelReserveCap) continue;
            fuelItems.extractItem(s, 1, false);
            fuelReserve += burn;
            fuelClassEffPct = 100;
            setChanged();
            return true;
        }
        return false;
    }

    /** Drain up to 200 mB of liquid fuel, no more than the reserve has room for. */
    private void consumeLiquidFuel() {
        int btPerMb = FuelConfig.liquidBurnTicksPerMb(liquidFuelTank.getFluid());
        if (btPerMb <= 0) return;
        int mb = Math.min(Math.min(liquidFuelTank.getFluidAmount(), LIQUID_SIP_PER_REFUEL),
                (fuelReserveCap - fuelReserve) / btPerMb);
        if (mb <= 0) return;
        liquidFuelTank.drain(mb, IFluidHandler.FluidAction.EXECUTE);
        fuelReserve += mb * btPerMb;
        // Liquid fuel converts less efficiently than solid fuel.
        fuelClassEffPct = 85;
        setChanged();
    }

    // ---------------------------------------------------------------- gauges
    // Dashboard values are kept within a short, as the container data sync carries them.

    /** Seconds the fuel reserve sustains at the rated boil rate and class efficiency. */
    private int fuelSecondsLeft() {
        int drawPerTick = MachineMath.fuelForSteam(steamPerTick, BURN_TICKS_PER_MB, fuelClassEffPct);
        // If the rated draw rounds to zero, this falls back to one reserve tick per game tick so
        // the division stays valid.
        if (drawPerTick <= 0) return Math.min(Short.MAX_VALUE, fuelReserve / 20);
        // The /20 converts ticks to seconds, and the result is clamped to fit a short for
        // container sync.
        return Math.min(Short.MAX_VALUE, fuelReserve / (drawPerTick * 20));
    }

    private int solidFuelCount() {
        int n = 0;
        for (int s = 0; s < fuelItems.getSlots(); s++) n += fuelItems.getStackInSlot(s).getCount();
        return Math.min(Short.MAX_VALUE, n);
    }

    @Override
    public ContainerData dashboardData() {
        return new ContainerData() {
            @Override public int get(int i) {
                return switch (i) {
                    case 0 -> ControllerMenu.BOILER;
                    case 1 -> MachineMath.pct(waterTank.getFluidAmount(), waterTank.getCapacity());
                    // The larger of stored steam and this tick's output against the rated rate.
                    case 2 -> Math.max(MachineMath.pct(steamTank.getFluidAmount(), steamTank.getCapacity()),
                            MachineMath.pct(lastSteam, Math.max(1, steamPerTick)));
                    case 3 -> MachineMath.pct(heat, HEAT_MAX);
                    case 4 -> effectivePressurePct();
                    case 5 -> fuelSecondsLeft();
                    case 6 -> fuelClassEffPct;
                    case 7 -> Math.min(Short.MAX_VALUE, lastSteam);
                    case 8 -> Math.min(Short.MAX_VALUE, steamPerTick);
                    // Bit flags: 1 venting, 2 dry-fire damage present, 4 relief valve fitted, 8
                    // fuel banked, 16 not running.
                    case 9 -> (venting ? 1 : 0) | (dryTicks > 0 ? 2 : 0)
                            | (hasRelief ? 4 : 0) | (fuelReserve > 0 ? 8 : 0)
                            | (running() ? 0 : 16);
                    case 10 -> MachineMath.pct(liquidFuelTank.getFluidAmount(), liquidFuelTank.getCapacity());
                    case 11 -> solidFuelCount();
                    case 12 -> lastEconomizer;
                    default -> 0;
                };
            }
            @Override public void set(int i, int v) {}
            // Only indices 0 to 12 are used; the rest read as 0.
            @Override public int getCount() { return ControllerMenu.SIZE; }
        };
    }

    /** Pressure for the gauge in percent: a working share that reaches 50 at full heat with water
     *  present, plus surge pressure relative to the rupture point, capped at 100. */
    private int effectivePressurePct() {
        int surge = MachineMath.pct(pressure, RUPTURE_PRESSURE);
        // 50% means loaded and healthy; only surge climbs past it, toward the setpoint and beyond.
        int working = heat > 0 && waterTank.getFluidAmount() > 0
                ? MachineMath.pct(heat, HEAT_MAX) * OPERATING_PRESSURE_PCT / 100 : 0;
        return Math.min(100, working + surge);
    }

    @Override
    protected void appendReport(StringBuilder sb) {
        sb.append(" — water ").append(waterTank.getFluidAmount()).append("mB, steam ")
                .append(steamTank.getFluidAmount()).append("mB, fuel ").append(fuelReserve)
                .append(" (").append(fuelClassEffPct).append("% class)")
                .append(liquidFuelTank.getFluidAmount() > 0
                        ? ", liquidFuel " + liquidFuelTank.getFluidAmount() + "mB" : "")
                .append(", heat ").append(heat * 100 / HEAT_MAX).append("%")
                .append(", ").append(steamPerTick).append("mB/t max")
                .append(", pressure ").append(effectivePressurePct()).append("%")
                .append(hasRelief ? (venting ? " (relief valve: venting)" : " (relief valve)") : "")
                .append(lastEconomizer > 0 ? ", economizer −" + lastEconomizer + "% fuel" : "")
                .append(dryTicks > 0 ? " ⚠ DRY-FIRING" : "");
    }

    private void onTankChanged() {
        setChanged();
        if (level != null && !level.isClientSide)
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Water", waterTank.writeToNBT(registries, new CompoundTag()));
        tag.put("Steam", steamTank.writeToNBT(registries, new CompoundTag()));
        tag.putInt("Fuel", fuelReserve);
        tag.putInt("FuelEff", fuelClassEffPct);
        tag.putInt("Heat", heat);
        tag.putInt("DryTicks", dryTicks);
        tag.putInt("Pressure", pressure);
        tag.putBoolean("HasRelief", hasRelief);
        // The status is computed at save time and read back on load; statusCode() returns only the
        // value from the last load, not a live one.
        tag.putInt("Status", computeStatusCode());
        tag.put("FuelItems", fuelItems.serializeNBT(registries));
        tag.put("LiquidFuel", liquidFuelTank.writeToNBT(registries, new CompoundTag()));
    }

    /** Status saved with the boiler: 3 danger (dry-firing, or high pressure without relief),
     *  2 not running, 0 out of fuel, 5 venting, 1 running normally. */
    private int computeStatusCode() {
        if (dryTicks > 0) return 3; // dry-fire alarm ticking
        // Without relief, a gauge reading of 82% or more counts as danger even when not
        // dry-firing.
        if (effectivePressurePct() >= 82 && !hasRelief) return 3;
        if (!running()) return 2;
        if (fuelReserve <= 0) return 0;
        if (venting) return 5;
        return 1;
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        waterTank.readFromNBT(registries, tag.getCompound("Water"));
        steamTank.readFromNBT(registries, tag.getCompound("Steam"));
        fuelReserve = tag.getInt("Fuel");
        // Older saves with no FuelEff key fall back to the solid-fuel baseline of 100.
        fuelClassEffPct = tag.contains("FuelEff") ? tag.getInt("FuelEff") : 100;
        heat = tag.getInt("Heat");
        dryTicks = tag.getInt("DryTicks");
        pressure = tag.getInt("Pressure");
        // hasRelief is also rescanned on the next onFormed; until then the saved value applies.
        hasRelief = tag.getBoolean("HasRelief");
        statusCode = tag.getInt("Status");
        fuelItems.deserializeNBT(registries, tag.getCompound("FuelItems"));
        liquidFuelTank.readFromNBT(registries, tag.getCompound("LiquidFuel"));
    }
}
