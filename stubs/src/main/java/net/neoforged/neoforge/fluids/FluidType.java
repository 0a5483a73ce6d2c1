// Stand-in for NeoForge: a fluid's physical properties; vanilla water/lava figures in a plain table.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class FluidType {
    /** Vanilla figures: water 300 K, lava 1300 K. */
    public static final FluidType EMPTY = new FluidType(Properties.create());
    public static final FluidType WATER = new FluidType(Properties.create());
    public static final FluidType LAVA = new FluidType(Properties.create().temperature(1300));

    private final int temperature;

    public FluidType(Properties p) {
        temperature = p.temperature;
    }

    /** The type of a fluid: a mod fluid's from its properties, vanilla ones from the table above. */
    public static FluidType of(Fluid fluid) {
        if (fluid instanceof BaseFlowingFluid b) return b.getFluidType();
        if (fluid == Fluids.WATER || fluid == Fluids.FLOWING_WATER) return WATER;
        if (fluid == Fluids.LAVA || fluid == Fluids.FLOWING_LAVA) return LAVA;
        return EMPTY;
    }

    public int getTemperature() { return temperature; }
    public int getTemperature(FluidStack stack) { return temperature; }

    public static final class Properties {
        private int temperature = 300;

        private Properties() {}

        public static Properties create() { return new Properties(); }
        /**
         * This stub drops density and viscosity, unlike NeoForge, where FluidType keeps and
         * reports them.
         */
        public Properties density(int v) { return this; }
        public Properties viscosity(int v) { return this; }
        public Properties temperature(int v) { temperature = v; return this; }
        // Entity behaviour in the fluid: nothing here simulates entities, so these are not kept.
        public Properties canDrown(boolean v) { return this; }
        public Properties canSwim(boolean v) { return this; }
        public Properties canPushEntity(boolean v) { return this; }
        public Properties supportsBoating(boolean v) { return this; }
    }
}
