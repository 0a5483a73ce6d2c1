// Stand-in for Minecraft: a player's inventory, as handed to menus and screens (no slots are used here).
package net.minecraft.world.entity.player;

public class Inventory {
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }
}
