package com.dorberel.realisticgenerators;

import java.util.Map;

/** The fuel table's value type and pure resolvers, kept separate from the I/O
 *  in {@link FuelConfig}. */
public final class FuelTable {

    public final double k;
    public final int defaultRate;
    public final double tempThresholdK;
    /**
     * These maps are kept as given, not copied; mergeMissingFrom changes them in place.
     */
    public final Map<String, Integer> liquids;
    public final Map<String, Integer> solids;

    public FuelTable(double k, int defaultRate, double tempThresholdK,
                     Map<String, Integer> liquids, Map<String, Integer> solids) {
        this.k = k;
        this.defaultRate = defaultRate;
        this.tempThresholdK = tempThresholdK;
        this.liquids = liquids;
        this.solids = solids;
    }

    /**
     * Burn-ticks per mb for a fuel volume, accounting for the fluid's temperature
     * (Kelvin). Resolves by <b>fuel name</b> (the fluid id's path, so any mod's
     * {@code <namespace>:diesel} matches {@code "diesel"} in the json); a fluid
     * hotter than {@code tempThresholdK} burns as generic combustible at
     * {@code defaultRate} even if its name isn't listed. Returns 0 for a
     * non-combustible fluid.
     */
    public int liquidBurnTicksPerMb(String fuelName, double tempK) {
        Integer base = liquids.get(fuelName);
        if (base != null) return scale(base);
        // The comparison is strict, so a fluid exactly at the threshold gets 0 and is not
        // accepted.
        if (tempK > tempThresholdK) return scale(defaultRate);
        return 0;
    }

    /** The listed burn-ticks for a solid fuel name, or 0 when it isn't listed — the
     *  override {@link FuelConfig#solidBurnTicks} prefers over the vanilla furnace
     *  burn time (which the caller falls back to when this is 0). */
    public int solidBurnTicks(String fuelName) {
        Integer base = solids.get(fuelName);
        return base == null ? 0 : scale(base);
    }

    /**
     * Adds every entry from {@code defaults} that this table doesn't already have,
     * returning the count added. An existing entry — including a user-edited
     * one — is left untouched, so only missing built-ins are filled in.
     */
    public int mergeMissingFrom(FuelTable defaults) {
        return mergeMissing(liquids, defaults.liquids) + mergeMissing(solids, defaults.solids);
    }

    private static int mergeMissing(Map<String, Integer> target, Map<String, Integer> defaults) {
        int added = 0;
        for (Map.Entry<String, Integer> e : defaults.entrySet()) {
            // putIfAbsent returns null only when the key was missing, so entries the user already
            // has are never overwritten or counted.
            if (target.putIfAbsent(e.getKey(), e.getValue()) == null) added++;
        }
        return added;
    }

    private int scale(int base) {
        // Rounded and floored at 1; for example, diesel 36 with K=0.5 gives 18, and K=0.01 gives
        // round(0.36)=0, raised to 1, so a listed fuel is never worth 0. Negative or zero values
        // in the file also become 1.
        return Math.max(1, (int) Math.round(base * k));
    }
}
