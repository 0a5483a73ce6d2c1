// Stand-in for Minecraft: a fluid with a source and a flowing form (no flow is simulated).
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getFlowing();
    public abstract Fluid getSource();

    /**
     * falling is ignored in this stub; Minecraft stores it in the state's FALLING property.
     */
    public FluidState getFlowing(int amount, boolean falling) { return new FluidState(getFlowing(), amount); }

    @Override public boolean isSource(FluidState state) { return state.getType() == getSource(); }
}
