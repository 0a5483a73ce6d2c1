/*
 * Registers a steam fluid with NeoForge: its fluid type, source and flowing fluids, the placed
 * liquid block, and an integer data component that stores a steam temperature on fluid stacks.
 * Entries sit in deferred registers and are created only when those registers fire, which requires
 * register to be called with the mod event bus; STEAM_BLOCK goes into RealisticGenerators.BLOCKS
 * instead. steam builds a stack stamped with a temperature, and steamQuality reads it back.
 */
package com.dorberel.realisticgenerators;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModFluids {
    private static final String MODID = "realisticgenerators";

    private ModFluids() {}

    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, MODID);
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.FLUID, MODID);
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, MODID);

    /**
     * Codec.INT saves the value with the stack and ByteBufCodecs.INT sends it to clients.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> STEAM_QUALITY =
            DATA_COMPONENTS.register("steam_quality", () ->
                    DataComponentType.<Integer>builder()
                            .persistent(Codec.INT)
                            .networkSynchronized(ByteBufCodecs.INT)
                            .build());

    /**
     * Calls STEAM.get() and STEAM_QUALITY.get(), so it works only after the registers have fired;
     * tHotK is stored as given.
     */
    public static FluidStack steam(int amount, int tHotK) {
        FluidStack fs = new FluidStack(STEAM.get(), amount);
        fs.set(STEAM_QUALITY.get(), tHotK);
        return fs;
    }

    public static int steamQuality(FluidStack stack) {
        // Stacks without the component read as the default hot-side temperature.
        return stack.getOrDefault(STEAM_QUALITY.get(), MachineMath.T_DEFAULT_HOT);
    }

    /**
     * These properties stop steam from drowning entities, letting them swim, pushing them, or
     * carrying boats.
     */
    public static final DeferredHolder<FluidType, FluidType> STEAM_TYPE =
            FLUID_TYPES.register("steam", () -> new FluidType(FluidType.Properties.create()
                    .density(-1000)
                    .viscosity(200)
                    .temperature(500)
                    .canDrown(false)
                    .canSwim(false)
                    .canPushEntity(false)
                    .supportsBoating(false)));

    // Qualified name: STEAM_PROPS is declared further down
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> STEAM =
            FLUIDS.register("steam", () -> new BaseFlowingFluid.Source(ModFluids.STEAM_PROPS));

    /**
     * Like STEAM's, this supplier runs at registration time, after class initialisation, so
     * STEAM_PROPS is already set when it is read.
     */
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> STEAM_FLOWING =
            FLUIDS.register("steam_flowing", () -> new BaseFlowingFluid.Flowing(ModFluids.STEAM_PROPS));

    /**
     * Pistons destroy the block, it drops nothing, and entities pass through it.
     */
    public static final DeferredBlock<LiquidBlock> STEAM_BLOCK =
            RealisticGenerators.BLOCKS.register("steam", () -> new LiquidBlock(STEAM.get(),
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.SNOW)
                            .replaceable()
                            .noCollission()
                            .strength(100.0F)
                            .pushReaction(PushReaction.DESTROY)
                            .noLootTable()
                            .liquid()));

    /**
     * Links the type, both fluids and the block; each flow step loses two levels and slope search
     * reaches two blocks.
     */
    public static final BaseFlowingFluid.Properties STEAM_PROPS =
            new BaseFlowingFluid.Properties(STEAM_TYPE, STEAM, STEAM_FLOWING)
                    .slopeFindDistance(2)
                    .levelDecreasePerBlock(2)
                    .block(STEAM_BLOCK);

    public static void register(IEventBus modEventBus) {
        FLUID_TYPES.register(modEventBus);
        FLUIDS.register(modEventBus);
        DATA_COMPONENTS.register(modEventBus);
    }
}
