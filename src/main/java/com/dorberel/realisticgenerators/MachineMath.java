/*
 * Static arithmetic for the generator machines: heating ramps, steam made from water and fuel,
 * boiler pressure and rupture, blast and flood sizes, turbine output and Carnot-style efficiency,
 * condensers, and battery leak, heat and cooling. The methods are static and keep no state, and
 * most clamp their inputs, so callers can pass raw machine values each tick. tHot and
 * condenserTCold supply the temperatures that carnotPct compares, and scaleByPercents compounds
 * percentages onto a base value. main runs worked cases and throws AssertionError at the first one
 * that fails.
 */
package com.dorberel.realisticgenerators;

/**
 * Holds only static members; the private constructor blocks instances.
 */
public final class MachineMath {
    private MachineMath() {}

    /**
     * Steam mB made per mB of water when passed as steamPerWater, so 1 mB of water yields 160 mB
     * of steam.
     */
    public static final int STEAM_EXPANSION = 160;
    /**
     * Low end of tHot's range and the sink in condenserTCold with no condensing; carnotPct uses it
     * as an absolute temperature in its ratio.
     */
    public static final int T_SATURATED = 373;

    /**
     * High end of tHot's range and the hot side of carnotPct's 100% reference.
     */
    public static final int T_SUPERHEAT_MAX = 800;

    /**
     * Equal to T_SATURATED; main checks condenserTCold(0) against it.
     */
    public static final int T_COLD_ATMOSPHERIC = 373;

    /**
     * Coldest sink condenserTCold reaches at full adequacy, and the cold side of carnotPct's
     * reference efficiency.
     */
    public static final int T_COLD_CONDENSER = 305;

    /**
     * Temperature ModFluids.steamQuality returns for a steam stack that carries no quality value.
     */
    public static final int T_DEFAULT_HOT = 600;

    /**
     * Applied as one more percent through scaleByPercents: 40 at 88% truncates to 35.
     */
    public static final int PLANT_EFFICIENCY_PCT = 88;
    /**
     * Per-condenser share in parasiticLossPct, before its 80% cap.
     */
    public static final int PARASITIC_PCT_PER_CONDENSER = 2;

    /**
     * Moves heat one step toward max while burning, or toward 0 otherwise, by rise going up and
     * fall going down. Rising never passes max and falling never goes below 0: heat 998 with rise
     * 5 and max 1000 gives min(1000, 1003) = 1000, and heat 2 with fall 3, unlit, gives 0.
     */
    public static int heat(int heat, boolean burning, int max, int rise, int fall) {
        int target = burning ? max : 0;
        if (heat < target) return Math.min(target, heat + rise);
        if (heat > target) return Math.max(0, heat - fall);
        return heat;
    }

    /**
     * Divides the base rate by the cube root of volume over 27, so volume 27 keeps base. Base 5 at
     * volume 1000: 1000/27 ≈ 37.04, cube root ≈ 3.33, and 5/3.33 = 1.5 rounds to 2. Base 3 gives
     * 0.9, which rounds to 1.
     */
    public static int thermalRate(int base, int volume) {
        // Volume below 1 counts as 1, so the cube root divisor is never zero or negative.
        double scaled = base / Math.cbrt(Math.max(1, volume) / 27.0);
        // The floor of 1 keeps heating from stalling on very large vessels.
        return Math.max(1, (int) Math.round(scaled));
    }

    /**
     * Steam rate in proportion to the heat fraction, with heat clamped to 0..maxHeat and integer
     * division truncating: rate 50 at heat 500 of 1000 gives 25000 / 1000 = 25. A non-positive
     * maxHeat returns 0 rather than being divided by.
     */
    public static int ratedSteam(int ratePerTick, int heat, int maxHeat) {
        if (maxHeat <= 0) return 0;
        return Math.max(0, ratePerTick) * Math.max(0, Math.min(heat, maxHeat)) / maxHeat;
    }

    /**
     * Caps the per-tick rate at what the water on hand can make. Rate 500 with 2 mB of water at
     * 160 per mB gives byWater = 320, so the result is 320.
     */
    public static int steamPotential(int ratePerTick, int water, int steamPerWater) {
        // Long math stops water times expansion from overflowing before the min. A steamPerWater
        // below 1 counts as 1.
        long byWater = (long) Math.max(0, water) * Math.max(1, steamPerWater);
        return (int) Math.max(0L, Math.min(Math.max(0, ratePerTick), byWater));
    }

    /**
     * Ceiling division charges any partial unit of water in full: 161 mB at 160 gives (161 + 159)
     * / 160 = 2. Negative steam counts as 0.
     */
    public static int waterForSteam(int steamMb, int steamPerWater) {
        if (steamPerWater <= 0) return 0;
        return (Math.max(0, steamMb) + steamPerWater - 1) / steamPerWater;
    }

    /**
     * Burn ticks needed for steamMb, scaled by 100/efficiency and rounded up. For 100 mB at 2
     * ticks per mB and 85%: cost is 20000, and (20000 + 84) / 85 = 236. Zero steam or zero
     * efficiency returns 0.
     */
    public static int fuelForSteam(int steamMb, int burnTicksPerMb, int fuelClassEffPct) {
        if (steamMb <= 0 || fuelClassEffPct <= 0) return 0;
        // Long math keeps steamMb × burn × 100 from overflowing int, and the result is capped at
        // Integer.MAX_VALUE on the way back.
        long cost = (long) steamMb * Math.max(0, burnTicksPerMb) * 100L;
        return (int) Math.min(Integer.MAX_VALUE, (cost + fuelClassEffPct - 1) / fuelClassEffPct);
    }

    /**
     * Reverse of fuelForSteam, rounded down: reserve × efficiency / (burn × 100). 1600 ticks at 2
     * per mB and 100% gives 160000 / 200 = 800. A non-positive burn cost returns
     * Integer.MAX_VALUE, so fuel sets no limit.
     */
    public static int steamAffordableByFuel(int fuelReserve, int burnTicksPerMb, int fuelClassEffPct) {
        if (burnTicksPerMb <= 0) return Integer.MAX_VALUE;
        long mb = (long) Math.max(0, fuelReserve) * Math.max(1, fuelClassEffPct) / ((long) burnTicksPerMb * 100L);
        return (int) Math.min(Integer.MAX_VALUE, mb);
    }

    /**
     * Adds overflow to pressure and takes off the bleed, floored at 0. With a relief valve, any
     * result above ventSetpoint is cut to ventSetpoint: 990 + 40 − 8 = 1022 becomes 1000, while 0
     * + 40 − 8 = 32 passes with or without the valve.
     */
    public static int boilerPressure(int pressure, int overflow, boolean hasRelief, int bleed, int ventSetpoint) {
        int p = Math.max(0, pressure + overflow - bleed);
        return (hasRelief && p > ventSetpoint) ? ventSetpoint : p;
    }

    /**
     * Inclusive: a pressure equal to threshold ruptures.
     */
    public static boolean boilerRuptures(int pressure, int threshold) {
        return pressure >= threshold;
    }

    /**
     * Full blast power is 4 plus 0.04 per unit of volume. It is scaled by danger, clamped to
     * 0..100, then clamped to 0..cap. Volume 27 at full danger gives 4 + 1.08 = 5.08, and volume
     * 1000 gives 44, which is cut to the cap.
     */
    public static float breachPower(int dangerPct, int volume, double cap) {
        int d = Math.max(0, Math.min(100, dangerPct));
        double full = 4.0 + Math.max(0, volume) * 0.04;
        return (float) Math.max(0, Math.min(cap, full * d / 100.0));
    }

    /**
     * Math.round rounds water/mbPerBlock half up: at 1000 per block, 1500 gives 2 and 1499 gives
     * 1. A non-positive block size returns 0.
     */
    public static int floodBlocks(int waterMb, int mbPerBlock) {
        if (mbPerBlock <= 0) return 0;
        return (int) Math.round((double) Math.max(0, waterMb) / mbPerBlock);
    }

    /**
     * Inclusive, like boilerRuptures.
     */
    public static boolean batteryMelts(int overheat, int threshold) {
        return overheat >= threshold;
    }

    /**
     * Steam used is the smallest of the rate, the steam on hand, and the mB the free FE space can
     * take at fePerMb, rounded down. Rate 20, steam 1000 and space 200 at 40 per mB give 200 / 40
     * = 5. A non-positive fePerMb returns 0.
     */
    public static int turbineSteamUse(int ratePerTick, int steam, int feSpace, int fePerMb) {
        if (fePerMb <= 0) return 0;
        return Math.max(0, Math.min(Math.min(ratePerTick, steam), feSpace / fePerMb));
    }

    /**
     * Inclusive grace window: with grace 3, ticks 0 through 3 count as driven and tick 4 does not.
     */
    public static boolean turbineDriven(int ticksSinceSteamIn, int graceTicks) {
        return ticksSinceSteamIn <= graceTicks;
    }

    /**
     * Maps heat linearly onto T_SATURATED..T_SUPERHEAT_MAX with truncating division. Heat 500 of
     * 1000 gives 373 + 427 × 500 / 1000 = 373 + 213 = 586. Heat is clamped, and a non-positive
     * maxHeat gives the saturated value.
     */
    public static int tHot(int heat, int maxHeat) {
        if (maxHeat <= 0) return T_SATURATED;
        int h = Math.max(0, Math.min(heat, maxHeat));
        return T_SATURATED + (T_SUPERHEAT_MAX - T_SATURATED) * h / maxHeat;
    }

    /**
     * Carnot efficiency 1 − tCold/tHot, given as a percent of the reference pair T_SUPERHEAT_MAX
     * and T_COLD_CONDENSER, which scores 100. The reference is 1 − 305/800 = 0.61875. For 800 over
     * 373, eta = 0.53375, and 0.53375 / 0.61875 ≈ 0.863 rounds to 86. Returns 0 unless tHot is
     * above tCold.
     */
    public static int carnotPct(int tHot, int tCold) {
        if (tHot <= 0 || tHot <= tCold) return 0;
        double eta = 1.0 - (double) tCold / tHot;
        double etaRef =
                1.0 - (double) T_COLD_CONDENSER / T_SUPERHEAT_MAX;
        // The clamp keeps a sink colder than the reference from scoring above 100.
        return Math.max(0, Math.min(100, (int) Math.round(eta / etaRef * 100.0)));
    }

    /**
     * Applies each percent to base in turn and truncates after every step, so 40 at 50% and then
     * 50% gives 20, then 10. With no percents it returns base. Negative percents count as 0, and
     * the long running value is clamped to int range at the end.
     */
    public static int scaleByPercents(int base, int... pcts) {
        long v = base;
        for (int p : pcts) v = v * Math.max(0, p) / 100L;
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, v));
    }

    /**
     * Efficiency rises linearly from minEffPct at zero load to 100 once load reaches demand. Load
     * 25 of demand 50 with a floor of 50 gives loadPct 50, then 50 + 50 × 50 / 100 = 75. A
     * non-positive demand returns 0, not the floor.
     */
    public static int turbineEfficiencyPct(int load, int demand, int minEffPct) {
        if (demand <= 0) return 0;
        int loadPct = Math.min(100, Math.max(0, load) * 100 / demand);
        return minEffPct + (100 - minEffPct) * loadPct / 100;
    }

    /**
     * Truncated FE: 10 mB × 40 × 50 / 100 = 200. Only steam is clamped, and the product is
     * computed in int.
     */
    public static int turbineFe(int steamUsed, int fePerMb, int effPct) {
        return Math.max(0, steamUsed) * fePerMb * effPct / 100;
    }

    /**
     * Linear at 2% per condenser, capped at 80 so the loss never takes all gross power: 3
     * condensers give 6, and 100 give 80.
     */
    public static int parasiticLossPct(int condenserCount) {
        return Math.min(80, Math.max(0, condenserCount) * PARASITIC_PCT_PER_CONDENSER);
    }

    /**
     * Percent of the needed condensers that are present. The number needed is trains over
     * trainsPerCondenser, rounded up, and at least 1. One condenser for 3 trains at 2 per
     * condenser: required = (3 + 1) / 2 = 2, so 100 / 2 = 50. The result is capped at 100.
     */
    public static int condenserAdequacyPct(int condenserCount, int trainCount, int trainsPerCondenser) {
        if (condenserCount <= 0 || trainsPerCondenser <= 0) return 0;
        int required = Math.max(1, (Math.max(0, trainCount) + trainsPerCondenser - 1) / trainsPerCondenser);
        return Math.min(100, condenserCount * 100 / required);
    }

    /**
     * Lowers the sink linearly from T_SATURATED at 0% adequacy to T_COLD_CONDENSER at 100%: at
     * 50%, 373 − 68 × 50 / 100 = 339.
     */
    public static int condenserTCold(int adequacyPct) {
        int a = Math.max(0, Math.min(100, adequacyPct));
        return T_SATURATED - (T_SATURATED - T_COLD_CONDENSER) * a / 100;
    }

    /**
     * Saving grows linearly with the heat fraction up to maxPct: heat 500 of 1000 with a max of 12
     * gives 6. A non-positive maxHeat gives 0.
     */
    public static int economizerSavingsPct(int heat, int maxHeat, int maxPct) {
        if (maxHeat <= 0) return 0;
        return Math.max(0, maxPct) * Math.max(0, Math.min(heat, maxHeat)) / maxHeat;
    }

    /**
     * Burn ticks to hold temperature, in proportion to surface area, the per-100-faces rate and
     * the heat fraction, rounded down in long math. Any warm vessel pays at least 1: area 54, rate
     * 2 and heat 100 of 1000 compute 10800 / 100000 = 0, so the result is 1. A cold vessel returns
     * 0.
     */
    public static int standbyFuelDrain(int heat, int maxHeat, int surfaceArea, int burnPer100Faces) {
        if (maxHeat <= 0 || heat <= 0) return 0;
        long bt = (long) Math.max(0, surfaceArea) * Math.max(0, burnPer100Faces) * Math.min(heat, maxHeat)
                / (100L * maxHeat);
        return (int) Math.max(1L, bt);
    }

    /**
     * Leaks ratePpm parts per million of stored energy, rounded down in long math: 1,000,000 at 5
     * ppm gives 5, and small stores can round to 0.
     */
    public static int batterySelfDischarge(int stored, int ratePpm) {
        return (int) ((long) Math.max(0, stored) * Math.max(0, ratePpm) / 1_000_000L);
    }

    /**
     * Heat grows with the square of throughput as a percent of maxRate, capped at 200, times packs
     * and per-pack heat, over 10000. Full rate with 4 packs at 2 gives 2 × 4 × 100 × 100 / 10000 =
     * 8. Half rate gives 2 × 4 × 2500 / 10000 = 2. The cap limits heat to four times the full-rate
     * figure.
     */
    public static int batteryHeatGen(int throughput, int maxRate, int packCount, int heatPerPack) {
        if (maxRate <= 0 || packCount <= 0) return 0;
        long cRatePct = Math.min(200L, (long) Math.max(0, throughput) * 100L / maxRate);
        return (int) ((long) Math.max(0, heatPerPack) * packCount * cRatePct * cRatePct / 10_000L);
    }

    /**
     * Heat shed is overheat × area / divisor, rounded down in long math. A non-positive divisor
     * returns 0.
     */
    public static int batteryPassiveCooling(int overheat, int surfaceArea, int divisor) {
        if (divisor <= 0) return 0;
        return (int) ((long) Math.max(0, overheat) * Math.max(0, surfaceArea) / divisor);
    }

    /**
     * The long multiply keeps value × 100 from overflowing. The result is truncated and clamped to
     * 0..100, and a non-positive max gives 0.
     */
    public static int pct(int value, int max) {
        if (max <= 0) return 0;
        return Math.max(0, Math.min(100, (int) ((long) value * 100L / max)));
    }

    /**
     * Hysteresis latch: the signal turns on at onPct and, once on, stays on down to offPct. With
     * on at 90 and off at 80, a charge of 85 keeps an on signal on and leaves an off signal off.
     */
    public static boolean fullSignal(boolean prev, int chargePct, int onPct, int offPct) {
        return chargePct >= onPct || (prev && chargePct >= offPct);
    }

    /**
     * Bits 15 to 29 of v. Values in 0..2^30−1 split into two halves, each in 0..32767, and
     * round-trip through joinFe; higher bits and the sign are dropped. For example, 32768 gives hi
     * 1 and lo 0.
     */
    public static int feHi(int v) {
        return (v >>> 15) & 0x7FFF;
    }

    public static int feLo(int v) {
        return v & 0x7FFF;
    }

    /**
     * Rebuilds hi × 32768 plus the low 15 bits of lo. hi is not masked, so it must already be in
     * range.
     */
    public static int joinFe(int hi, int lo) {
        return (hi << 15) | (lo & 0x7FFF);
    }

    /**
     * Throws AssertionError itself, so the checks run whether or not JVM assertions are enabled.
     */
    private static void check(boolean cond, String msg) {
        if (!cond) throw new AssertionError(msg);
    }

    /**
     * Runs worked cases for the formulas and prints a line once all pass; the first failed case
     * stops it with that case's message.
     */
    public static void main(String[] args) {
        check(heat(0, true, 1000, 5, 3) == 5, "cold + lit → rises");
        check(heat(998, true, 1000, 5, 3) == 1000, "rise clamps at max");
        check(heat(1000, false, 1000, 5, 3) == 997, "hot + out → decays");
        check(heat(2, false, 1000, 5, 3) == 0, "decay never goes negative");
        check(heat(1000, true, 1000, 5, 3) == 1000, "already hot → holds");
        check(thermalRate(5, 27) == 5, "min vessel (3×3×3) → base rise rate");
        check(thermalRate(5, 1000) == 2, "max vessel (10×10×10) → ~3.3× slower rise");
        check(thermalRate(3, 1000) == 1, "small base on a big vessel floors at 1, never stalls");
        check(thermalRate(5, 1000) < thermalRate(5, 27), "bigger vessel ramps slower than a smaller one");
        check(ratedSteam(50, 1000, 1000) == 50, "fully hot → rated");
        check(ratedSteam(50, 0, 1000) == 0, "cold → none");
        check(ratedSteam(50, 500, 1000) == 25, "half hot → half rate");
        check(turbineSteamUse(20, 1000, 100000, 40) == 20, "rate-limited");
        check(turbineSteamUse(20, 5, 100000, 40) == 5, "steam-limited");
        check(turbineSteamUse(20, 1000, 200, 40) == 5, "fe-headroom-limited");
        check(turbineSteamUse(20, 1000, 100000, 0) == 0, "no FE/mB → none");
        check(turbineDriven(0, 3), "just fed → driven");
        check(turbineDriven(3, 3), "within grace → still driven");
        check(!turbineDriven(4, 3), "no inflow past grace → coasting");
        check(turbineEfficiencyPct(50, 50, 50) == 100, "full load → peak");
        check(turbineEfficiencyPct(0, 50, 50) == 50, "starved → floor");
        check(turbineEfficiencyPct(25, 50, 50) == 75, "half load → midway");
        check(turbineEfficiencyPct(80, 50, 50) == 100, "over-fed clamps at peak");
        check(turbineEfficiencyPct(10, 0, 50) == 0, "no demand → 0");
        check(turbineFe(10, 40, 100) == 400, "fe at peak efficiency");
        check(turbineFe(10, 40, 50) == 200, "fe at half efficiency");

        check(tHot(1000, 1000) == T_SUPERHEAT_MAX, "fully hot → superheat max");
        check(tHot(0, 1000) == T_SATURATED, "stone cold → saturated");
        check(tHot(500, 1000) == T_SATURATED + (T_SUPERHEAT_MAX - T_SATURATED) / 2, "half heat → mid superheat");
        check(carnotPct(T_SUPERHEAT_MAX, T_COLD_CONDENSER) == 100, "superheated + condensed → the 100% reference");
        check(carnotPct(T_SUPERHEAT_MAX, T_SATURATED) == 86, "superheated, no condenser → ~86% (a condenser lifts it)");
        check(carnotPct(T_SUPERHEAT_MAX, T_COLD_CONDENSER) > carnotPct(T_SUPERHEAT_MAX, T_SATURATED),
                "condenser sink beats atmospheric at the same T_hot (the condenser power boost)");
        check(carnotPct(586, T_SATURATED) == 59, "mid superheat, no condenser → ~59%");
        check(carnotPct(T_SATURATED, T_SATURATED) == 0, "saturated with atmospheric sink → no usable ΔT");
        check(carnotPct(0, T_SATURATED) == 0, "no heat → 0");
        check(scaleByPercents(40, 100) == 40, "no derate");
        check(scaleByPercents(40, 60) == 24, "60% part-load");
        check(scaleByPercents(40, 85, 100) == 34, "85% load × full Carnot");
        check(scaleByPercents(40, 50, 50) == 10, "two halves compound");

        check(steamPotential(50, 1000, STEAM_EXPANSION) == 50, "potential rate-limited");
        check(steamPotential(50, 0, STEAM_EXPANSION) == 0, "no water → none");
        check(steamPotential(500, 2, STEAM_EXPANSION) == 320, "water-limited at 160× (2mB water → 320mB steam)");
        check(steamPotential(50, 1, STEAM_EXPANSION) == 50, "1mB water covers the rate at 160×");
        check(waterForSteam(160, STEAM_EXPANSION) == 1, "160mB steam costs 1mB water");
        check(waterForSteam(161, STEAM_EXPANSION) == 2, "water rounds up (never free)");
        check(waterForSteam(0, STEAM_EXPANSION) == 0, "no steam → no water");

        check(fuelForSteam(800, 2, 100) == 1600, "1 coal worth of steam costs 1 coal (energy-conserving)");
        check(fuelForSteam(100, 2, 100) == 200, "solid fuel: 2 bt/mB");
        check(fuelForSteam(100, 2, 85) == 236, "liquid (85%) burns dirtier → more fuel per mB");
        check(fuelForSteam(0, 2, 100) == 0, "no steam → no fuel");
        check(steamAffordableByFuel(1600, 2, 100) == 800, "1 coal pays for 800 mB");
        check(steamAffordableByFuel(50, 2, 100) == 25, "partial reserve caps the boil");
        check(steamAffordableByFuel(0, 2, 100) == 0, "no fuel → no steam");

        // Overflow is the part of the potential the tank does not take: 50 − 10 = 40.
        int potential = steamPotential(50, 1000, STEAM_EXPANSION);
        int toTank = Math.min(potential, 10);
        check(potential - toTank == 40, "overflow = potential − stored");
        check(boilerPressure(0, 40, false, 8, 1000) == 32, "no valve: overflow − bleed");
        check(boilerPressure(1000, 0, false, 8, 1000) == 992, "no valve: bleeds when matched");
        check(boilerPressure(5, 0, false, 8, 1000) == 0, "bleed never goes negative");
        check(boilerPressure(0, 40, true, 8, 1000) == 32, "valve idle: builds like no-valve below setpoint");
        check(boilerPressure(990, 40, true, 8, 1000) == 1000, "valve cracks open, caps at setpoint");
        check(boilerPressure(9999, 0, true, 8, 1000) == 1000, "valve holds at setpoint, never above");
        check(boilerRuptures(64000, 64000), "ruptures at threshold");
        check(!boilerRuptures(63999, 64000), "holds just under threshold");

        // Simulates a sealed boiler with no relief. Each tick adds 13 × 10 = 130 of overflow and
        // bleeds 8, a net gain of 122, while fuel falls by fuelForSteam(13, 2, 100) + 1 = 27.
        // Pressure reaches 30000 on tick 246, after spending 6642 of the 8000 fuel.
        int steamPerTick = 13, perOverflow = 10, bleed = 8, rupture = 30000;
        // vent works out to 24000 but has no effect, because hasRelief is false in the loop.
        int vent = rupture * 4 / 5;
        int fuel = 8000;
        int pressure = 0, ticks = 0;
        // The tick limit ends the loop even if pressure stops rising.
        while (fuel > 0 && pressure < rupture && ticks < 100_000) {
            pressure = boilerPressure(pressure, steamPerTick * perOverflow, false, bleed, vent);
            fuel -= (fuelForSteam(steamPerTick, 2, 100) + 1);
            ticks++;
        }

        check(pressure >= rupture, "a sealed, fired boiler ruptures on its banked fuel (not in 5 minutes / never)");

        check(breachPower(0, 1000, 10.0) == 0f, "no danger → no breach blast");

        // Compared within a tolerance because 5.08 has no exact float value.
        check(Math.abs(breachPower(100, 27, 10.0) - 5.08) < 1e-3,
                "full-danger small vessel blows its casings (>TNT)");
        check(breachPower(100, 1000, 10.0) == 10f,
                "big energetic vessel clamps to the cap");
        check(breachPower(50, 27, 10.0) < breachPower(100, 27, 10.0),
                "more danger → bigger blast");
        check(breachPower(100, 27, 10.0) < breachPower(100, 500, 10.0),
                "bigger vessel → bigger blast (pre-cap)");
        check(breachPower(100, 1000, 6.0) == 6f,
                "turbine's lower cap holds its breach lighter");

        check(floodBlocks(0, 1000) == 0, "no water → no flood");
        check(floodBlocks(1000, 1000) == 1, "1000 mB → 1 block");
        check(floodBlocks(1500, 1000) == 2, "1.5 blocks rounds up");
        check(floodBlocks(1499, 1000) == 1, "1.499 blocks rounds down");
        check(floodBlocks(16000, 1000) == 16, "16000 mB → 16 blocks");

        check(batteryMelts(200, 200), "melts at threshold");
        check(!batteryMelts(199, 200), "holds just under threshold");
        check(pct(50, 100) == 50, "half → 50%");
        check(pct(5, 0) == 0, "zero max → 0%");
        check(pct(999, 100) == 100, "over → clamps 100%");

        // 512,000,000 is still under 2^30, the widest value the two 15-bit halves cover.
        for (int v : new int[]{0, 1, 32767, 32768, 20000, 68_000, 512_000_000}) {
            check(joinFe(feHi(v), feLo(v)) == v, "FE split/join round-trips " + v);
        }

        check(scaleByPercents(40, 100, 100, 100, PLANT_EFFICIENCY_PCT) == 35,
                "88% plant ceiling on the 40 anchor → 35 FE/mB");
        check(scaleByPercents(40, 100, 100, 100, PLANT_EFFICIENCY_PCT) < 40,
                "no plant is 100% efficient");

        check(parasiticLossPct(0) == 0, "no condenser → no parasitic load");
        check(parasiticLossPct(1) == 2 && parasiticLossPct(3) == 6, "2% of gross per condenser");
        check(parasiticLossPct(100) == 80, "parasitic load caps so a daft over-build still nets power");

        check(condenserAdequacyPct(0, 3, 2) == 0, "no condenser → 0 adequacy (rejects to air)");
        check(condenserAdequacyPct(1, 1, 2) == 100, "1 condenser serves a single train fully");
        check(condenserAdequacyPct(1, 3, 2) == 50, "1 condenser under a 3-train turbine (needs 2) → half adequate");
        check(condenserAdequacyPct(2, 3, 2) == 100, "2 condensers cover 3 trains");
        check(condenserAdequacyPct(9, 1, 2) == 100, "over-condensed clamps at 100");
        check(condenserTCold(0) == T_COLD_ATMOSPHERIC, "no condensing → atmospheric sink");
        check(condenserTCold(100) == T_COLD_CONDENSER, "full vacuum → condenser floor");
        check(condenserTCold(100) < condenserTCold(50) && condenserTCold(50) < condenserTCold(0),
                "more condensing → colder sink (monotone)");
        check(carnotPct(T_SUPERHEAT_MAX, condenserTCold(100)) > carnotPct(T_SUPERHEAT_MAX, condenserTCold(0)),
                "fuller condensing → more FE/mB at fixed T_hot");

        check(economizerSavingsPct(0, 1000, 12) == 0, "cold boiler → no economizer saving");
        check(economizerSavingsPct(1000, 1000, 12) == 12, "fully hot → max economizer saving");
        check(economizerSavingsPct(500, 1000, 12) == 6, "half hot → half the saving");

        check(standbyFuelDrain(0, 1000, 600, 2) == 0, "cold boiler → no standby fuel");
        check(standbyFuelDrain(100, 1000, 54, 2) == 1, "barely-warm small boiler still costs the ≥1 floor to hold temp");
        check(standbyFuelDrain(1000, 1000, 600, 2) > standbyFuelDrain(1000, 1000, 54, 2),
                "bigger/hotter vessel radiates more → costs more fuel to hold");

        check(batterySelfDischarge(0, 5) == 0, "empty battery → no leak");
        check(batterySelfDischarge(1_000_000, 5) == 5, "5 ppm of a full pack → 5 FE/tick");
        check(batterySelfDischarge(1_000_000, 5) > batterySelfDischarge(200_000, 5),
                "fuller battery leaks more (SoC-dependent)");
        check(batteryHeatGen(0, 40_000, 4, 2) == 0, "idle battery makes no heat");
        check(batteryHeatGen(20_000, 40_000, 4, 2) * 4 == batteryHeatGen(40_000, 40_000, 4, 2),
                "half C-rate → a quarter the heat (I²R)");
        check(batteryHeatGen(40_000, 40_000, 8, 2) > batteryHeatGen(40_000, 40_000, 4, 2),
                "more packs → more full-rate heat (cube-square)");
        // Passive shed 89 × 90 / 1000 = 8 matches the 8 that a 4-pack bank makes at full rate.
        check(batteryPassiveCooling(89, 90, 1000) >= batteryHeatGen(40_000, 40_000, 4, 2),
                "a 4-pack bank settles ~45% overheat (shed catches heatGen) — warm but safe, no water");
        // Shed 200 × 128 / 1000 = 25 falls short of 2 × 16 × 100 × 100 / 10000 = 32.
        check(batteryPassiveCooling(200, 128, 1000) < batteryHeatGen(160_000, 160_000, 16, 2),
                "a 16-pack bank can't shed its heat even at the melt point — needs active water cooling");
        check(batteryPassiveCooling(50, 0, 1000) == 0, "no formed surface → no passive cooling");

        System.out.println("MachineMath self-check OK");
    }
}
