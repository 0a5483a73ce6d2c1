// Stand-in for NeoForge: a mod fluid (source + flowing) whose type and partner fluids come from Properties.
package net.neoforged.neoforge.fluids;

import java.util.function.Supplier;

import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;

public abstract class BaseFlowingFluid extends FlowingFluid {
    private final Properties props;

    protected BaseFlowingFluid(Properties props) {
        this.props = props;
    }

    public FluidType getFluidType() {
        return props.fluidType.get();
    }

    @Override
    public Fluid getSource() {
        return props.still.get();
    }

    @Override
    public Fluid getFlowing() {
        return props.flowing.get();
    }

    /**
     * In NeoForge, Source reports itself as a source with the full amount, and Flowing adds the
     * level property and takes its amount from it; here the two subclasses differ only in name.
     */
    public static class Source extends BaseFlowingFluid {
        public Source(Properties p) {
            super(p);
        }
    }

    public static class Flowing extends BaseFlowingFluid {
        public Flowing(Properties p) {
            super(p);
        }
    }

    /** Flow spread (slope distance, level drop) and the liquid block are not kept: no flow is simulated. */
    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still;
        private final Supplier<? extends Fluid> flowing;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties slopeFindDistance(int v) { return this; }
        public Properties levelDecreasePerBlock(int v) { return this; }
        public Properties block(Supplier<? extends LiquidBlock> v) { return this; }
    }
}
