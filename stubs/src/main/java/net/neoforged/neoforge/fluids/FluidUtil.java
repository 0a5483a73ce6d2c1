// Stand-in for NeoForge: moves fluid between two handlers.
package net.neoforged.neoforge.fluids;

import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public final class FluidUtil {
    private FluidUtil() {}

    /** Drains up to maxAmount from source into destination; returns what moved (or would move). */
    public static FluidStack tryFluidTransfer(IFluidHandler destination, IFluidHandler source, int maxAmount, boolean doTransfer) {
        FluidStack offered = source.drain(maxAmount, FluidAction.SIMULATE);
        if (offered.isEmpty()) return FluidStack.EMPTY;
        int accepted = destination.fill(offered, FluidAction.SIMULATE);
        if (accepted <= 0) return FluidStack.EMPTY;
        FluidStack moving = source.drain(offered.copyWithAmount(accepted), FluidAction.SIMULATE);
        if (moving.isEmpty()) return FluidStack.EMPTY;
        if (!doTransfer) return moving;
        FluidStack drained = source.drain(moving, FluidAction.EXECUTE);
        int filled = destination.fill(drained, FluidAction.EXECUTE);
        return drained.copyWithAmount(filled);
    }
}
