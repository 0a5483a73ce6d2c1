// Stand-in for NeoForge: a fixed number of item slots that really store, limit and save to NBT.
package net.neoforged.neoforge.items;

import java.util.Arrays;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    protected ItemStack[] stacks;

    public ItemStackHandler(int size) {
        setSize(size);
    }

    public void setSize(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        // An out-of-range slot throws ArrayIndexOutOfBoundsException here, while NeoForge checks
        // the range first and throws a RuntimeException.
        return stacks[slot];
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
        ItemStack existing = stacks[slot];
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
        if (!existing.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(existing, stack)) return stack;
            limit -= existing.getCount();
        }
        if (limit <= 0) return stack;
        // The slot gets a split-off copy, so the caller's stack is never stored, while NeoForge
        // stores the given instance when it fits whole.
        ItemStack rest = stack.copy();
        ItemStack moved = rest.split(limit);
        if (!simulate) {
            if (existing.isEmpty()) stacks[slot] = moved;
            else existing.grow(moved.getCount());
            onContentsChanged(slot);
        }
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        if (amount <= 0 || existing.isEmpty()) return ItemStack.EMPTY;
        int n = Math.min(amount, existing.getMaxStackSize());
        if (simulate) return existing.copy().split(n);
        ItemStack out = existing.split(n);
        if (existing.isEmpty()) stacks[slot] = ItemStack.EMPTY;
        onContentsChanged(slot);
        return out;
    }

    @Override
    public int getSlotLimit(int slot) {
        return 99;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    /** {"Items": [{"Slot": i, "id": item id, "count": n}...], "Size": n}. */
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].isEmpty()) continue;
            CompoundTag t = new CompoundTag();
            t.putInt("Slot", i);
            // Only the id and count are saved, so data components are lost, while NeoForge saves
            // each whole stack.
            t.putString("id", BuiltInRegistries.ITEM.getKey(stacks[i].getItem()).toString());
            t.putInt("count", stacks[i].getCount());
            items.add(t);
        }
        CompoundTag nbt = new CompoundTag();
        nbt.put("Items", items);
        nbt.putInt("Size", stacks.length);
        return nbt;
    }

    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag nbt) {
        setSize(nbt.contains("Size") ? nbt.getInt("Size") : stacks.length);
        ListTag items = nbt.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag t = items.getCompound(i);
            int slot = t.getInt("Slot");
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(t.getString("id")));
            if (slot >= 0 && slot < stacks.length && item != null) stacks[slot] = new ItemStack(item, t.getInt("count"));
        }
    }

    protected void onContentsChanged(int slot) {}
}
