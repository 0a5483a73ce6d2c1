// Stand-in for Minecraft: the fluid in a block position and how much of it (0..8).
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;
    final int amount;

    public FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Fluid getType() { return type; }
    public boolean isEmpty() { return type.isEmpty(); }
    public boolean isSource() { return type.isSource(this); }
    public int getAmount() { return type.getAmount(this); }
}
