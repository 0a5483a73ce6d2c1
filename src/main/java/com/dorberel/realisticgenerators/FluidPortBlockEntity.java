package com.dorberel.realisticgenerators;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Fluid port. Owns <b>no buffer</b> — every capability query resolves the owning
 * controller and forwards into the controller's handler for this port's role,
 * so whichever port a player inserts fluid through fills the shared tank. The
 * port is inert until the machine is formed.
 *
 * <p>Each server tick the port also pushes drainable fluid into adjacent
 * fluid handlers.</p>
 */
public class FluidPortBlockEntity extends BlockEntity {

    /**
     * Cap in mb per direction per tick; up to six neighbours can each receive this amount.
     */
    private static final int EJECT_PER_TICK = 4000;

    @Nullable
    private BlockPos cachedController;
    private final PortView view = new PortView();

    public FluidPortBlockEntity(BlockPos pos, BlockState state) {
        super(RealisticGenerators.FLUID_PORT_BE.get(), pos, state);
    }

    /** Pushes up to {@link #EJECT_PER_TICK} mb of drainable fluid into each adjacent fluid handler. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, FluidPortBlockEntity be) {
        IFluidHandler self = be.resolve();
        // A simulated drain is a cheap exit when the tank is empty, or when it holds nothing this
        // role can drain, so the capability lookups are skipped.
        if (self == null || self.drain(EJECT_PER_TICK, IFluidHandler.FluidAction.SIMULATE).isEmpty()) return;
        for (Direction d : Direction.values()) {
            // Each neighbour is asked from its own side, which is the opposite of the direction
            // pointing from this port.
            IFluidHandler dest = level.getCapability(Capabilities.FluidHandler.BLOCK,
                    pos.relative(d), d.getOpposite());
            if (dest != null) {
                // Each direction can drain the shared tank again, so one tick may move up to six
                // times EJECT_PER_TICK.
                FluidUtil.tryFluidTransfer(dest, self, EJECT_PER_TICK, true);
            }
        }
    }

    public IFluidHandler fluidView() {
        return view;
    }

    /** This port's role, taken from its {@link FluidPortBlock}. */
    private FluidRole role() {
        // The cast expects this entity to sit on a FluidPortBlock; on any other block it throws
        // ClassCastException.
        return ((FluidPortBlock) getBlockState().getBlock()).role();
    }

    /** The owning controller's fluid handler for this port's role, or null if the port is inert. */
    @Nullable
    private IFluidHandler resolve() {
        if (level == null) return null;
        if (cachedController != null) {
            // Unlike the energy port, this does not check the handler for null; fluidPort(role())
            // is returned as given.
            if (level.getBlockEntity(cachedController) instanceof MultiblockControllerBlockEntity c && c.isFormed()) {
                return c.fluidPort(role());
            }
            // A stale cache is cleared so a new or re-formed controller is found by the search
            // below.
            cachedController = null;
        }
        BlockPos found = MultiblockControllerBlockEntity.findController(level, getBlockPos());
        if (found != null && level.getBlockEntity(found) instanceof MultiblockControllerBlockEntity c && c.isFormed()) {
            cachedController = found;
            return c.fluidPort(role());
        }
        return null;
    }

    /** Stateless IFluidHandler that forwards everything to the controller's tank. */
    private final class PortView implements IFluidHandler {
        /**
         * With no formed controller the view reports zero tanks, so pipes see an empty handler.
         */
        @Override public int getTanks() {
            IFluidHandler h = resolve(); return h == null ? 0 : h.getTanks();
        }
        @Override public FluidStack getFluidInTank(int tank) {
            IFluidHandler h = resolve(); return h == null ? FluidStack.EMPTY : h.getFluidInTank(tank);
        }
        @Override public int getTankCapacity(int tank) {
            IFluidHandler h = resolve(); return h == null ? 0 : h.getTankCapacity(tank);
        }
        @Override public boolean isFluidValid(int tank, FluidStack stack) {
            IFluidHandler h = resolve(); return h != null && h.isFluidValid(tank, stack);
        }
        @Override public int fill(FluidStack resource, FluidAction action) {
            IFluidHandler h = resolve(); return h == null ? 0 : h.fill(resource, action);
        }
        @Override public FluidStack drain(FluidStack resource, FluidAction action) {
            IFluidHandler h = resolve(); return h == null ? FluidStack.EMPTY : h.drain(resource, action);
        }
        @Override public FluidStack drain(int maxDrain, FluidAction action) {
            IFluidHandler h = resolve(); return h == null ? FluidStack.EMPTY : h.drain(maxDrain, action);
        }
    }
}
