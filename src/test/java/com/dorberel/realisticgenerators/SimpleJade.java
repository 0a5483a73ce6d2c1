package com.dorberel.realisticgenerators;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/** Jade's part, played by the tests: records a plugin's providers, gathers server data, builds tooltips. */
final class SimpleJade implements IWailaCommonRegistration, IWailaClientRegistration {
    /**
     * Insertion order is kept, so providers run and lines appear in the order the plugin
     * registered them.
     */
    public final Map<IServerDataProvider<BlockAccessor>, Class<? extends BlockEntity>> dataProviders = new LinkedHashMap<>();
    public final Map<IBlockComponentProvider, Class<? extends Block>> components = new LinkedHashMap<>();
    /**
     * One shared config made from the interface's default methods alone; every provider gets it.
     */
    private static final IPluginConfig CONFIG = new IPluginConfig() {};

    /** Registers the plugin on both sides, as Jade does at start-up. */
    public SimpleJade(IWailaPlugin plugin) {
        // Common side first, then client, so both maps are filled before any lookup.
        plugin.register(this);
        plugin.registerClient(this);
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> beClass) {
        // Registering the same provider again replaces its class but keeps its first place in the
        // order.
        dataProviders.put(provider, beClass);
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        components.put(provider, blockClass);
    }

    /** Server side: the data every matching provider writes for the block entity at pos. */
    public CompoundTag serverData(Level serverLevel, BlockPos pos) {
        CompoundTag data = new CompoundTag();
        // The accessor and every provider share this one tag, so a later provider can overwrite an
        // earlier one's keys.
        BlockAccessor accessor = new BlockAccessor(serverLevel, pos, data);
        BlockEntity be = accessor.getBlockEntity();
        dataProviders.forEach((p, c) -> {
            // With no block entity at pos, isInstance(null) is false and the tag stays empty.
            if (c.isInstance(be)) p.appendServerData(data, accessor);
        });
        return data;
    }

    /** Client side: the tooltip lines every matching provider adds for the block at pos, given the server data. */
    public List<Component> tooltip(Level clientLevel, BlockPos pos, CompoundTag serverData) {
        Lines lines = new Lines();
        BlockAccessor accessor = new BlockAccessor(clientLevel, pos, serverData);
        components.forEach((p, c) -> {
            // Matched on the block's class, not the block entity's.
            if (c.isInstance(accessor.getBlock())) p.appendTooltip(lines, accessor, CONFIG);
        });
        return lines.lines;
    }

    /** A tooltip that keeps its lines. */
    public static class Lines implements ITooltip {
        public final List<Component> lines = new ArrayList<>();

        @Override
        public void add(Component line) {
            lines.add(line);
        }
    }
}
