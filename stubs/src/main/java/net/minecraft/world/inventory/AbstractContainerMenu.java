// Stand-in for Minecraft: a menu with data slots; broadcastChanges copies them to its client copy.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    @Nullable private final MenuType<?> menuType;
    /** The client-side copy this server menu syncs into (set when the menu is opened). */
    @Nullable public AbstractContainerMenu remote;
    private final List<ContainerData> slotData = new ArrayList<>();
    private final List<Integer> slotIndex = new ArrayList<>();

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            slotData.add(data);
            slotIndex.add(i);
        }
    }

    public void setData(int id, int value) {
        slotData.get(id).set(slotIndex.get(id), value);
    }

    /** Sends every data slot to the client copy, as the container-data packets would. */
    public void broadcastChanges() {
        if (remote == null) return;
        for (int id = 0; id < slotData.size(); id++) {
            remote.setData(id, slotData.get(id).get(slotIndex.get(id)));
        }
    }

    /**
     * This body is empty here; Minecraft's removed hands the carried stack back to the player or
     * drops it.
     */
    public void removed(Player player) {
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);
}
