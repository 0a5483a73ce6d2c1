// Stand-in for NeoForge: game-bus events about the client player's connection; LoggingIn when it joins.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

public abstract class ClientPlayerNetworkEvent extends Event {
    private final @Nullable Player player;

    protected ClientPlayerNetworkEvent(@Nullable Player player) {
        this.player = player;
    }

    public @Nullable Player getPlayer() {
        return player;
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(@Nullable Player player) {
            super(player);
        }
    }
}
