/*
 * Sets up the mod's client side. Registration listeners go on the mod event bus: the steam fluid's
 * look, the controller menu's screen and the block entity renderers. Tooltip and login handlers go
 * on the game event bus. At login, the version checker's result is read. When the mod is outdated
 * and update notices are enabled in the config, a clickable chat line is posted. Tooltips of this
 * mod's items gain a grey line, which comes from a language key built from the item's registry
 * path.
 */
package com.dorberel.realisticgenerators;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.VersionChecker;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client-side setup: steam fluid rendering, the controller screen, block
 * entity renderers, item tooltips and the update notice.
 */
@Mod(value = "realisticgenerators", dist = Dist.CLIENT)
public final class RealisticGeneratorsClient {
    /**
     * Registration-time handlers must sit on the mod bus passed in here, while the per-frame and
     * per-session events fire on the global NeoForge bus.
     */
    public RealisticGeneratorsClient(IEventBus modEventBus, ModContainer container) {
        modEventBus.addListener(this::registerClientExtensions);
        modEventBus.addListener(this::registerScreens);
        modEventBus.addListener(this::registerRenderers);
        NeoForge.EVENT_BUS.addListener(RealisticGeneratorsClient::onItemTooltip);
        // "Update available" notice when the player logs in.
        NeoForge.EVENT_BUS.addListener(RealisticGeneratorsClient::onClientLogin);
    }

    private static void onClientLogin(
            ClientPlayerNetworkEvent.LoggingIn event) {
        // Bails out when no local player is attached yet or the player has turned the notice off
        // in the config.
        if (event.getPlayer() == null || !Config.NOTIFY_UPDATES.get()) return;
        var mod = ModList.get()
                .getModContainerById("realisticgenerators").orElse(null);
        // A missing container means no version info can be looked up, so the notice is skipped.
        if (mod == null) return;
        VersionChecker.CheckResult result =
                VersionChecker.getResult(mod.getModInfo());
        // Only the two outdated statuses continue; up-to-date, pending, failed or any other result
        // ends here.
        if (result.status() != VersionChecker.Status.OUTDATED
                && result.status() != VersionChecker.Status.BETA_OUTDATED) return;

        // An absent target version becomes an empty string, so the translation still gets its one
        // argument.
        String version = result.target() != null ? result.target().toString() : "";
        // Without a URL from the checker, a fixed address is used so the click event always has a
        // target.
        String url = result.url() != null ? result.url()
                : "https://updates.example";
        Component msg = Component.translatable("chat.realisticgenerators.update_available", version)
                .withStyle(s -> s.withColor(ChatFormatting.AQUA)
                        .withUnderlined(true)
                        .withClickEvent(new ClickEvent(
                                ClickEvent.Action.OPEN_URL, url)));
        // Passing false sends the message to chat rather than the action bar.
        event.getPlayer().displayClientMessage(msg, false);
    }

    /**
     * The boiler controller gets the glow renderer, and the turbine controller gets the HUD
     * renderer.
     */
    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(RealisticGenerators.BOILER_CONTROLLER_BE.get(),
                BoilerGlowRenderer::new);
        event.registerBlockEntityRenderer(RealisticGenerators.TURBINE_CONTROLLER_BE.get(),
                ControllerHudRenderer::new);
        // Casing controllers use the same HUD renderer.
        event.registerBlockEntityRenderer(RealisticGenerators.CONTROLLER_BE.get(),
                ControllerHudRenderer::new);
    }

    /**
     * Binds the menu type to the screen constructor, so opening that menu on the client shows a
     * ControllerScreen.
     */
    private void registerScreens(RegisterMenuScreensEvent event) {
        event.register(RealisticGenerators.CONTROLLER_MENU.get(),
                (menu, inventory, title) -> new ControllerScreen(menu, inventory, title));
    }

    private void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // Steam borrows the vanilla water still and flowing textures and relies on the tint to
        // look different.
        event.registerFluidType(new IClientFluidTypeExtensions() {
            private static final ResourceLocation STILL =
                    ResourceLocation.withDefaultNamespace("block/water_still");
            private static final ResourceLocation FLOW =
                    ResourceLocation.withDefaultNamespace("block/water_flow");

            @Override
            public ResourceLocation getStillTexture() {
                return STILL;
            }

            @Override
            public ResourceLocation getFlowingTexture() {
                return FLOW;
            }

            @Override
            public int getTintColor() {
                // Opaque pale grey tint so steam reads as vapour
                // instead of water.
                return 0xFFDDE6EA;
            }
        }, ModFluids.STEAM_TYPE.get());
    }

    /** Appends the item's description line, when translated, to tooltips of this mod's items. */
    private static void onItemTooltip(ItemTooltipEvent event) {
        // The item's registry id decides both whether the line applies and which key is looked up.
        ResourceLocation id = BuiltInRegistries.ITEM
                .getKey(event.getItemStack().getItem());
        if (!id.getNamespace().equals("realisticgenerators")) return;
        // An item whose path is "boiler" would look up "desc.realisticgenerators.boiler".
        String key = "desc.realisticgenerators." + id.getPath();
        // Checking first keeps untranslated items from showing the raw key.
        if (I18n.exists(key)) {
            event.getToolTip().add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
        }
    }

}
