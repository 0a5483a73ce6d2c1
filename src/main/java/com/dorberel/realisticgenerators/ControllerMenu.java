package com.dorberel.realisticgenerators;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

/**
 * The controller's monitoring menu — <b>read-only</b>. It has no slots and
 * exists only to sync the {@link #data} values to the client.
 *
 * <p>{@link #stillValid} closes the menu once the player is more than
 * 8 blocks from the controller.</p>
 */
public class ControllerMenu extends AbstractContainerMenu {

    /**
     * Length of the client's blank data array; the server's ContainerData must not have more slots
     * than this, or synced indices fall outside it.
     */
    public static final int SIZE = 16;

    // Machine kinds, sent in ContainerData slot 0
    public static final int BOILER  = 0;
    public static final int TURBINE = 1;
    public static final int BATTERY = 2;

    private final ContainerData data;
    private final BlockPos pos;

    /** Server-side construction. */
    public ControllerMenu(int windowId, ContainerData data, BlockPos pos) {
        super(RealisticGenerators.CONTROLLER_MENU.get(), windowId);
        this.data = data;
        this.pos = pos;
        // Registers every value in data for server-to-client sync; the client instance reads them
        // back through getDataValue.
        addDataSlots(data);
    }

    /**
     * Client-side construction: the buffer carries the pos, and a blank
     * {@link SimpleContainerData} stands in until the server syncs the values.
     */
    public ControllerMenu(int windowId, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The pos must be read here in the same order the server wrote it into the open-menu
        // buffer.
        this(windowId, new SimpleContainerData(SIZE), buf.readBlockPos());
    }

    public int getDataValue(int id) {
        return data.get(id);
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is 8 squared, which gives an 8-block reach measured from the block's centre and
        // avoids a square root.
        return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }

    /** No slots, nothing to shift-click. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
