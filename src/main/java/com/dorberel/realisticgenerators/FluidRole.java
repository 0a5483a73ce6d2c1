package com.dorberel.realisticgenerators;

/**
 * The generator machine's fluid port roles; each fluid port forwards to the
 * controller's handler for its role.
 */
public enum FluidRole {
    /**
     * Each constant names one tank role on the controller; a port's block decides which one it
     * forwards to.
     */
    WATER, STEAM, FUEL
}
