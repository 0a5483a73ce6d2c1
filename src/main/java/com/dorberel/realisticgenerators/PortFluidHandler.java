package com.dorberel.realisticgenerators;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Thin pass-through {@link IFluidHandler} that lets a port expose only one side of an internal
 * tank (fill-only vs drain-only), without changing the tank's own fill/drain rules.
 *
 * <h2>Access policy</h2>
 * <ul>
 *   <li><b>fillOnly</b> — {@link #drain} always returns {@link FluidStack#EMPTY} (no fluid
 *       escapes). {@link #fill} and {@link #isFluidValid} delegate to the inner tank.</li>
 *   <li><b>drainOnly</b> — {@link #fill} always returns 0 and {@link #isFluidValid} returns false
 *       (no fluid enters). {@link #drain} delegates to the inner tank.</li>
 *   <li><b>neither flag</b> — fill returns 0 and drain returns {@link FluidStack#EMPTY}; only the
 *       tank contents and capacities are visible.</li>
 * </ul>
 */
public final class PortFluidHandler implements IFluidHandler {

    private final IFluidHandler tank;
    private final boolean canFill;
    private final boolean canDrain;

    public PortFluidHandler(IFluidHandler tank, boolean canFill, boolean canDrain) {
        this.tank = tank;
        this.canFill = canFill;
        this.canDrain = canDrain;
    }

    public static PortFluidHandler fillOnly(IFluidHandler tank) {
        return new PortFluidHandler(tank, true, false);
    }

    public static PortFluidHandler drainOnly(IFluidHandler tank) {
        return new PortFluidHandler(tank, false, true);
    }

    @Override
    public int getTanks() {
        return tank.getTanks();
    }

    @Override
    public FluidStack getFluidInTank(int t) {
        return tank.getFluidInTank(t);
    }

    @Override
    public int getTankCapacity(int t) {
        return tank.getTankCapacity(t);
    }

    @Override
    public boolean isFluidValid(int t, FluidStack stack) {
        // Reporting false while fill is blocked stops pipes from offering fluid that fill would
        // reject anyway.
        return canFill && tank.isFluidValid(t, stack);
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        return canFill ? tank.fill(resource, action) : 0;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        // Both drain overloads apply the same gate, so neither one can bypass the fill-only
        // setting.
        return canDrain ? tank.drain(resource, action) : FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        return canDrain ? tank.drain(maxDrain, action) : FluidStack.EMPTY;
    }
}
