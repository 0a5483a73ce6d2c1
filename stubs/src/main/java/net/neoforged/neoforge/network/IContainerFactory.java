// Stand-in for NeoForge: a menu factory that reads the extra data the server wrote when opening.
package net.neoforged.neoforge.network;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Unlike NeoForge, this declares no create method that takes the opening data buffer.
 */
@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
}
