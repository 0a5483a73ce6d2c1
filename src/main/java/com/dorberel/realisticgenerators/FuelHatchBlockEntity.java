package com.dorberel.realisticgenerators;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Solid-fuel hatch. Like the fluid/energy ports it owns <b>no storage</b>:
 * the item-handler capability forwards into the owning controller's item port.
 *
 * <p>Inert hatches accept nothing — a hatch that isn't part of a formed
 * machine has no slots. See {@link FuelHatchBlock}.</p>
 */
public class FuelHatchBlockEntity extends BlockEntity {

    @Nullable
    private BlockPos cachedController;
    private final HatchView view = new HatchView();

    public FuelHatchBlockEntity(BlockPos pos, BlockState state) {
        super(RealisticGenerators.FUEL_HATCH_BE.get(), pos, state);
    }

    public IItemHandler itemView() {
        return view;
    }

    /** The controller's fuel handler while formed, else null (hatch inert). */
    @Nullable
    private IItemHandler resolve() {
        if (level == null) return null;
        if (cachedController != null) {
            // Rechecked on every call, so a hatch stops forwarding as soon as its controller
            // unforms or is removed.
            if (level.getBlockEntity(cachedController) instanceof MultiblockControllerBlockEntity c
                    && c.isFormed()) return c.itemPort();
            // A stale cache is cleared so the search below can find another controller.
            cachedController = null;
        }
        // This search runs on every call while the hatch is inert.
        BlockPos found = MultiblockControllerBlockEntity.findController(level, getBlockPos());
        if (found != null && level.getBlockEntity(found) instanceof MultiblockControllerBlockEntity c
                && c.isFormed()) {
            cachedController = found;
            return c.itemPort();
        }
        return null;
    }

    /** Stateless IItemHandler forwarding to the controller's item port. */
    private final class HatchView implements IItemHandler {

        @Override
        public int getSlots() {
            IItemHandler h = resolve();
            return h == null ? 0 : h.getSlots();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            IItemHandler h = resolve();
            return h == null ? ItemStack.EMPTY : h.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            IItemHandler h = resolve();
            // The whole stack is returned untouched, which tells callers nothing was inserted.
            return h == null ? stack : h.insertItem(slot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            IItemHandler h = resolve();
            return h == null ? ItemStack.EMPTY : h.extractItem(slot, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            IItemHandler h = resolve();
            // 0 keeps inserters from offering items to an inert hatch.
            return h == null ? 0 : h.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            IItemHandler h = resolve();
            return h != null && h.isItemValid(slot, stack);
        }
    }
}
