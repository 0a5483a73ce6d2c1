// Stand-in for Minecraft: a player's 36 main slots with the selected hotbar slot, plus the off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;

    public final Player player;
    public int selected;
    private final ItemStack[] items = new ItemStack[SIZE];
    ItemStack offhand = ItemStack.EMPTY;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getSelected() {
        return items[selected];
    }
}
