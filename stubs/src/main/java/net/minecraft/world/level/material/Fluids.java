// Stand-in for Minecraft: the vanilla fluids, registered under minecraft ids.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    private Fluids() {}

    public static final Fluid EMPTY = register("empty", new Fluid());
    public static final FlowingFluid WATER = register("water", new Vanilla(true));
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", ((Vanilla) WATER).other);
    public static final FlowingFluid LAVA = register("lava", new Vanilla(true));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", ((Vanilla) LAVA).other);

    private static <T extends Fluid> T register(String id, T fluid) {
        BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(id), fluid);
        return fluid;
    }

    /** A vanilla source fluid paired with its flowing form. */
    private static final class Vanilla extends FlowingFluid {
        private final boolean source;
        private final Vanilla other;

        Vanilla(boolean source) {
            this.source = source;
            this.other = source ? new Vanilla(this) : null;
        }

        private Vanilla(Vanilla src) {
            this.source = false;
            this.other = src;
        }

        @Override public Fluid getFlowing() { return source ? other : this; }
        @Override public Fluid getSource() { return source ? this : other; }
    }
}
