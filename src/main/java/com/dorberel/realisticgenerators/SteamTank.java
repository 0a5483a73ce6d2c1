/*
 * A fluid tank that holds only steam and tracks one steam quality for its whole contents. Each
 * real fill replaces the stored stack with a new steam stack. That stack carries the combined
 * amount and an amount-weighted average quality. The tank then runs the owner's callback, so the
 * owner learns of every content change through that Runnable.
 */
package com.dorberel.realisticgenerators;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * Steam-only buffer: a fill of any fluid other than steam is rejected.
 */
public final class SteamTank extends FluidTank {
    private final Runnable onChanged;

    public SteamTank(int capacity, Runnable onChanged) {
        // The validator passed to the parent accepts steam only, which matches the check in fill.
        super(capacity, fs -> fs.getFluid() == ModFluids.STEAM.get());
        this.onChanged = onChanged;
    }

    @Override
    protected void onContentsChanged() {
        onChanged.run();
    }

    @Override
    public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
        // Empty or non-steam input is refused outright.
        if (resource.isEmpty() || resource.getFluid() != ModFluids.STEAM.get()) return 0;
        int existing = getFluidAmount();
        int add = Math.min(resource.getAmount(), getCapacity() - existing);
        // A full tank yields zero here, so nothing is changed or reported.
        if (add <= 0) return 0;
        if (action.execute()) {
            // Blend incoming with the on-hand steam by amount-weighted quality.
            int qIn = ModFluids.steamQuality(resource);
            // With 300 stored at quality 80 and 100 added at quality 40, the result is (24000 +
            // 4000) / 400 = 70. The division is integer, so fractions are dropped.
            int qNew = existing > 0
                    ? (existing * ModFluids.steamQuality(getFluid()) + add * qIn) / (existing + add)
                    : qIn;
            setFluid(ModFluids.steam(existing + add, qNew));
            onContentsChanged();
        }
        return add;
    }
}
