// Stand-in for Minecraft: a fluid type; its states carry an amount (8 = full).
package net.minecraft.world.level.material;

public class Fluid {
    private FluidState defaultState;

    public FluidState defaultFluidState() {
        if (defaultState == null) defaultState = new FluidState(this, isEmpty() ? 0 : 8);
        return defaultState;
    }

    public boolean isSource(FluidState state) { return false; }
    public int getAmount(FluidState state) { return state.amount; }
    public boolean isEmpty() { return this == Fluids.EMPTY; }
}
