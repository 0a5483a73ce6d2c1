// Stand-in for Minecraft: a concrete player; records messages and opens menus as server+network+client would.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    public final List<Component> messages = new ArrayList<>();
    public GameType gameMode = GameType.SURVIVAL;
    /** The open server-side menu, its client copy and the screen built for it (null when none). */
    @Nullable public AbstractContainerMenu containerMenu;
    @Nullable public AbstractContainerMenu clientMenu;
    @Nullable public Screen clientScreen;

    private final Inventory inventory = new Inventory(this);
    private int containerCounter;

    public Player(Level level) {
        super(level);
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    /**
     * The actionBar flag is ignored and both kinds land in messages; Minecraft shows action-bar
     * text apart from chat.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, buf -> {});
    }

    /** Opens a menu on the server and mirrors it to the client side, as the network would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null || level().isClientSide) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        extraData.accept(buf);
        MenuType type = menu.getType();
        AbstractContainerMenu client = type.create(containerCounter, inventory, buf);
        menu.remote = client;
        menu.broadcastChanges();
        containerMenu = menu;
        clientMenu = client;
        clientScreen = MenuScreens.create(type, client, inventory, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
        clientMenu = null;
        clientScreen = null;
    }

    /** The server's per-tick menu upkeep: close it when out of reach, else sync its data. */
    public void tick() {
        if (containerMenu == null) return;
        if (!containerMenu.stillValid(this)) closeContainer();
        else containerMenu.broadcastChanges();
    }
}
