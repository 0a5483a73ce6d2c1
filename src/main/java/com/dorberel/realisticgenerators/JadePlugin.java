/*
 * Shows a live status summary for formed multiblock controllers in Jade block tooltips. On the
 * server, the provider copies the controller's dashboard ContainerData into an int array under one
 * NBT key. On the client, the same provider reads that array back and turns it into a colored
 * status header plus one or two gray detail lines. v[0] picks the turbine, battery or boiler
 * layout, and every later value is read by position, so the indices here must match the slot order
 * of dashboardData.
 */
package com.dorberel.realisticgenerators;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ContainerData;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/**
 * The annotation lets Jade find and load this plugin under the mod's namespace.
 */
@WailaPlugin("realisticgenerators")
public class JadePlugin implements IWailaPlugin {

    /**
     * getUid returns this id for both roles of the single provider.
     */
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("realisticgenerators", "controller");
    /**
     * NBT key that carries the dashboard array from server to client; appendServerData writes it
     * and appendTooltip reads it.
     */
    private static final String KEY = "rg_dash";
    /**
     * Boiler pressure percentage at or above which the tooltip reports Over-pressure, unless the
     * relief flag is set.
     */
    private static final int VENT_PCT = 82;

    @Override
    public void register(IWailaCommonRegistration r) {
        // The server side attaches dashboard data to controller block entities.
        r.registerBlockDataProvider(Provider.INSTANCE, MultiblockControllerBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration r) {
        // The client side is keyed on the block class, while the server side is keyed on the block
        // entity class.
        r.registerBlockComponent(Provider.INSTANCE, MultiblockControllerBlock.class);
    }

    /**
     * One enum singleton serves both roles, so the uid and key stay shared.
     */
    enum Provider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public ResourceLocation getUid() {
            return UID;
        }

        @Override
        public void appendServerData(CompoundTag data, BlockAccessor accessor) {
            // An unformed controller or any other entity writes nothing, so the client reads an
            // empty array and shows no lines.
            if (accessor.getBlockEntity() instanceof MultiblockControllerBlockEntity be && be.isFormed()) {
                ContainerData cd = be.dashboardData();
                if (cd == null) return;
                // Snapshots every slot in index order, with the array length taken from getCount.
                int[] v = new int[cd.getCount()];
                for (int i = 0; i < v.length; i++) v[i] = cd.get(i);
                data.putIntArray(KEY, v);
            }
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            int[] v = accessor.getServerData().getIntArray(KEY);
            // Arrays shorter than 12 slots, including the empty one from a missing key, produce no
            // tooltip.
            if (v.length < 12) return;
            for (Component line : lines(v)) tooltip.add(line);
        }
    }

    /** Maps the synced dashboard values to tooltip lines; v[0] selects the machine type. */
    private static List<Component> lines(int[] v) {
        List<Component> out = new ArrayList<>();
        switch (v[0]) {
            case ControllerMenu.TURBINE -> {
                int load = v[3], orphans = v[4], carnot = v[5], spin = v[6], trains = v[10];
                // Two ints are joined into FE and masked, so the value reads as unsigned from 0 to
                // 4294967295 instead of going negative.
                long fe = MachineMath.joinFe(v[8], v[9]) & 0xFFFFFFFFL;
                boolean producing = (v[14] & 2) != 0;
                boolean halted = (v[14] & 4) != 0;
                String s;
                ChatFormatting c;
                // The first matching branch wins: with trains=2, producing set and spin=90, the
                // result is Spinning up, because Generating needs a spin of at least 95.
                if (trains == 0 && orphans > 0) { s = "Bad layout"; c = ChatFormatting.RED; }
                else if (trains == 0) { s = "No rotors"; c = ChatFormatting.YELLOW; }
                else if (halted) { s = "Halted"; c = ChatFormatting.YELLOW; }
                else if (producing && spin >= 95) { s = "Generating"; c = ChatFormatting.GREEN; }
                else if (producing) { s = "Spinning up"; c = ChatFormatting.AQUA; }
                else if (spin > 0) { s = "Spinning down"; c = ChatFormatting.AQUA; }
                else { s = "Idle"; c = ChatFormatting.GRAY; }
                out.add(head("Turbine", s, c));
                out.add(gray(trains + (trains == 1 ? " train" : " trains") + "  ·  " + fmtFE(fe) + " FE/t"));
                // Load, Carnot and Spin are shown only when at least one train exists.
                if (trains > 0) out.add(gray("Load " + load + "%  ·  Carnot " + carnot + "%  ·  Spin " + spin + "%"));
            }
            case ControllerMenu.BATTERY -> {
                int packs = v[1], charge = v[2], overheat = v[3];
                long stored = MachineMath.joinFe(v[4], v[5]) & 0xFFFFFFFFL;
                // Capacity is 1,000,000 FE per pack, computed as a long, so 3 packs give
                // 3,000,000, shown as 3.0M.
                long cap = packs * 1_000_000L;
                boolean starved = (v[7] & 1) != 0;
                String s;
                ChatFormatting c;
                // Order matters here: starved outranks the overheat percentage, and both outrank
                // charge.
                if (packs == 0) { s = "No cells"; c = ChatFormatting.YELLOW; }
                else if (starved) { s = "Overheating"; c = ChatFormatting.RED; }
                else if (overheat >= 75) { s = "Melt imminent"; c = ChatFormatting.RED; }
                else if (charge >= 99) { s = "Full"; c = ChatFormatting.YELLOW; }
                else if (charge > 0) { s = "Charged"; c = ChatFormatting.GREEN; }
                else { s = "Idle"; c = ChatFormatting.GRAY; }
                out.add(head("Battery", s, c));
                out.add(gray("Charge " + charge + "%  ·  " + fmtFE(stored) + " / " + fmtFE(cap) + " FE"));
                // The overheat line appears only from 40% upward.
                if (overheat >= 40) out.add(gray("Overheat " + overheat + "%"));
            }
            default -> { // Boiler
                int water = v[1], heat = v[3], press = v[4], sNow = v[7], sMax = v[8];
                int flags = v[9];
                boolean venting = (flags & 1) != 0;
                boolean dry = (flags & 2) != 0;
                boolean relief = (flags & 4) != 0;
                boolean burning = (flags & 8) != 0;
                boolean halted = (flags & 16) != 0;
                String s;
                ChatFormatting c;
                // Dry-firing outranks everything else; Over-pressure is skipped while relief is
                // set, so press=85 with relief falls through to the later checks.
                if (dry) { s = "Dry-firing"; c = ChatFormatting.RED; }
                else if (press >= VENT_PCT && !relief) { s = "Over-pressure"; c = ChatFormatting.RED; }
                else if (halted) { s = "Halted"; c = ChatFormatting.YELLOW; }
                else if (!burning) { s = "No fuel"; c = ChatFormatting.YELLOW; }
                else if (water == 0) { s = "Out of water"; c = ChatFormatting.YELLOW; }
                else if (venting) { s = "Venting"; c = ChatFormatting.AQUA; }
                else { s = "Firing"; c = ChatFormatting.GREEN; }
                out.add(head("Boiler", s, c));
                out.add(gray("Heat " + heat + "%  ·  Pressure " + press + "%"));
                out.add(gray("Steam " + sNow + " / " + sMax + " mB/t"));
            }
        }
        return out;
    }

    private static Component head(String machine, String status, ChatFormatting c) {
        // Produces a line such as Boiler — Firing, with the machine name in white and the status
        // in its own color.
        return Component.literal(machine + " — ").withStyle(ChatFormatting.WHITE)
                .append(Component.literal(status).withStyle(c));
    }

    private static Component gray(String s) {
        return Component.literal(s).withStyle(ChatFormatting.GRAY);
    }

    /** Compact FE formatting for the tooltip line (k/M for large totals). */
    private static String fmtFE(long v) {
        // The thresholds compare the exact value: 999 prints 999, 1500 prints 1.5k and 2,500,000
        // prints 2.5M, each with one decimal.
        if (v >= 1_000_000) return String.format("%.1fM", v / 1_000_000.0);
        if (v >= 1_000)     return String.format("%.1fk", v / 1_000.0);
        return Long.toString(v);
    }
}
