package com.dorberel.realisticgenerators;

/**
 * Pure machine-control decisions kept free of Minecraft state.
 */
public final class MachineControls {

    private MachineControls() {}

    /**
     * Whether a machine is running this tick: it must be formed, not scrammed and not
     * blocked by redstone.
     */
    public static boolean running(boolean formed, boolean scrammed, boolean redstoneBlocked) {
        // All three conditions must hold; any one of them stops the machine this tick.
        return formed && !scrammed && !redstoneBlocked;
    }
}
