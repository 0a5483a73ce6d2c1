/*
 * Sets up a NeoForge mod: static fields create deferred registers and queue every block, item,
 * block entity type, menu, creative tab entry and recipe condition codec, and the constructor
 * attaches those registers to the mod event bus so the queued entries are actually registered.
 * Holders refer to each other through suppliers, so a block can name its block entity type before
 * that type exists. The constructor also hooks data generation, registers the common config, and,
 * on common setup, loads the fuel config and logs a notice when the materials flag is off.
 * Capability providers are bound once the block entity types are registered, exposing energy,
 * fluid and item handlers on the matching block entities.
 */
package com.dorberel.realisticgenerators;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.slf4j.Logger;

/**
 * NeoForge builds this class once at mod load and passes the mod event bus and the mod's container
 * into the constructor.
 */
@Mod(RealisticGenerators.MODID)
public final class RealisticGenerators {

    /**
     * Shared by every machine part: metal colour and sound, destroy time 3, explosion resistance
     * 6, and no drop unless mined with the correct tool. Each call builds a fresh Properties
     * object, so the turbine stages can append noOcclusion() without changing the other blocks.
     */
    private static BlockBehaviour.Properties machineProps() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .sound(SoundType.METAL)
                .strength(3.0F, 6.0F)
                .requiresCorrectToolForDrops();
    }

    // Steel/aluminium storage block: drops only with the correct tool.
    private static BlockBehaviour.Properties storageBlockProps() {
        // Same look and sound as machine parts, but destroy time 5 instead of 3, so these take
        // longer to break while resisting explosions equally.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .strength(5.0F, 6.0F);
    }

    /**
     * Namespace for every register below, so each entry's id becomes realisticgenerators:<name>,
     * e.g. realisticgenerators:controller.
     */
    public static final String MODID = "realisticgenerators";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Static fields are all initialised before this runs, so every holder exists already.
     * Attaching a register to the bus is what makes its queued entries get registered; a register
     * left out here would never have its holders filled.
     */
    public RealisticGenerators(IEventBus modEventBus, ModContainer modContainer) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        MENUS.register(modEventBus);
        CONDITION_CODECS.register(modEventBus);
        // Fluid registration is handled by ModFluids and attached to the same bus as the registers
        // above.
        ModFluids.register(modEventBus);

        // Capability providers need the block entity types, which exist only once registration has
        // finished, so they are bound from an event listener rather than from this constructor.
        modEventBus.addListener(RealisticGenerators::registerCapabilities);
        // Attached to the mod bus so data generation runs pick up the generators.
        modEventBus.addListener(DataGenerators::gatherData);

        // Load the fuel config on common setup, and flag the standalone path clearly when provideMaterials is off.
        modEventBus.addListener((FMLCommonSetupEvent e) -> {
            FuelConfig.load();
            // Read when common setup runs, after the config registered below has loaded. That
            // is why the check lives in a listener and not in the constructor body.
            if (!Config.PROVIDE_MATERIALS.get()) {
                // Printed only when the flag is false; with provideMaterials on, setup logs
                // nothing here.
                LOGGER.info("provideMaterials is off — machines craft from a pack's c:ingots/steel + c:ingots/aluminum. Running standalone? Set provideMaterials=true to enable our own steel/aluminium + ore.");
            }
        });

        // This only declares the config spec; values such as PROVIDE_MATERIALS are read later, in
        // the setup listener above and in the creative tab's item list.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        LOGGER.info("Realistic Generators loaded");
    }

    // ---- Blocks ----
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    /**
     * Each registerSimpleBlockItem below reuses its block's id, so the item and the block it
     * places share one name.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    /**
     * One block entity type per machine part with state; the fluid ports share a single type.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, MODID);

    /**
     * IMenuTypeExtension.create takes a constructor that also receives a network buffer, so the
     * server can send extra data to the client when the controller menu opens.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ControllerMenu>> CONTROLLER_MENU =
            MENUS.register("controller", () -> IMenuTypeExtension.create(ControllerMenu::new));

    /**
     * The register calls MachineCasingBlock::new with the machineProps() result when the block is
     * created.
     */
    public static final DeferredBlock<MachineCasingBlock> MACHINE_CASING = BLOCKS.registerBlock(
            "machine_casing", MachineCasingBlock::new, machineProps());
    public static final DeferredItem<BlockItem> MACHINE_CASING_ITEM =
            ITEMS.registerSimpleBlockItem("machine_casing", MACHINE_CASING);

    /**
     * The block is declared before its block entity type, yet the type's builder needs
     * CONTROLLER.get(). Passing a lambda lets the block read CONTROLLER_BE only when it actually
     * needs it, which breaks that cycle; the boiler and turbine controllers use the same pattern.
     */
    public static final DeferredBlock<MultiblockControllerBlock> CONTROLLER = BLOCKS.registerBlock(
            "controller",
            props -> new MultiblockControllerBlock(props, ControllerBlockEntity::new, () -> RealisticGenerators.CONTROLLER_BE.get()),
            machineProps());
    public static final DeferredItem<BlockItem> CONTROLLER_ITEM =
            ITEMS.registerSimpleBlockItem("controller", CONTROLLER);

    /**
     * The supplier runs during registration; CONTROLLER.get() is valid there because blocks are
     * registered before block entity types.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ControllerBlockEntity>> CONTROLLER_BE =
            BLOCK_ENTITIES.register("controller", () -> BlockEntityType.Builder
                    .of(ControllerBlockEntity::new, CONTROLLER.get())
                    .build(null));

    // Plain block with no block entity of its own.
    public static final DeferredBlock<Block> BATTERY_PACK =
            BLOCKS.registerSimpleBlock("battery_pack", machineProps());
    /**
     * Places BATTERY_PACK; the pack itself has no block entity registered here.
     */
    public static final DeferredItem<BlockItem> BATTERY_PACK_ITEM =
            ITEMS.registerSimpleBlockItem("battery_pack", BATTERY_PACK);

    // Crafting material; no function on its own.
    public static final DeferredItem<Item> BATTERY_CELL = ITEMS.registerSimpleItem("battery_cell");

    // ---- Boiler multiblock + port ----
    public static final DeferredBlock<MultiblockControllerBlock> BOILER_CONTROLLER = BLOCKS.registerBlock(
            "boiler_controller",
            props -> new MultiblockControllerBlock(props, BoilerControllerBlockEntity::new, () -> RealisticGenerators.BOILER_CONTROLLER_BE.get()),
            machineProps());
    public static final DeferredItem<BlockItem> BOILER_CONTROLLER_ITEM =
            ITEMS.registerSimpleBlockItem("boiler_controller", BOILER_CONTROLLER);
    /**
     * Only the boiler controller block is listed as a valid block for this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BoilerControllerBlockEntity>> BOILER_CONTROLLER_BE =
            BLOCK_ENTITIES.register("boiler_controller", () -> BlockEntityType.Builder
                    .of(BoilerControllerBlockEntity::new, BOILER_CONTROLLER.get()).build(null));

    // ---- Turbine ----
    public static final DeferredBlock<MultiblockControllerBlock> TURBINE_CONTROLLER = BLOCKS.registerBlock(
            "turbine_controller",
            props -> new MultiblockControllerBlock(props, TurbineControllerBlockEntity::new, () -> RealisticGenerators.TURBINE_CONTROLLER_BE.get()),
            machineProps());
    public static final DeferredItem<BlockItem> TURBINE_CONTROLLER_ITEM =
            ITEMS.registerSimpleBlockItem("turbine_controller", TURBINE_CONTROLLER);
    /**
     * Only the turbine controller block is listed as valid; the capability provider below reads
     * isFormed() from this entity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TurbineControllerBlockEntity>> TURBINE_CONTROLLER_BE =
            BLOCK_ENTITIES.register("turbine_controller", () -> BlockEntityType.Builder
                    .of(TurbineControllerBlockEntity::new, TURBINE_CONTROLLER.get()).build(null));
    // Turbine blade stages. noOcclusion(): the stage blocks don't hide the faces of their neighbours.
    public static final DeferredBlock<TurbineStageBlock> TURBINE_STAGE_HP = BLOCKS.registerBlock(
            "turbine_stage_hp", TurbineStageBlock::new, machineProps().noOcclusion());
    /**
     * Same class and properties as the HP stage; only the registry id differs here.
     */
    public static final DeferredBlock<TurbineStageBlock> TURBINE_STAGE_IP = BLOCKS.registerBlock(
            "turbine_stage_ip", TurbineStageBlock::new, machineProps().noOcclusion());
    /**
     * Same class and properties as the other two stages, again differing only by id.
     */
    public static final DeferredBlock<TurbineStageBlock> TURBINE_STAGE_LP = BLOCKS.registerBlock(
            "turbine_stage_lp", TurbineStageBlock::new, machineProps().noOcclusion());
    /**
     * One item per stage block, with the same ids.
     */
    public static final DeferredItem<BlockItem> TURBINE_STAGE_HP_ITEM =
            ITEMS.registerSimpleBlockItem("turbine_stage_hp", TURBINE_STAGE_HP);
    public static final DeferredItem<BlockItem> TURBINE_STAGE_IP_ITEM =
            ITEMS.registerSimpleBlockItem("turbine_stage_ip", TURBINE_STAGE_IP);
    public static final DeferredItem<BlockItem> TURBINE_STAGE_LP_ITEM =
            ITEMS.registerSimpleBlockItem("turbine_stage_lp", TURBINE_STAGE_LP);

    // Crafting chips, named by the machine they're needed for.
    public static final DeferredItem<Item> BATTERY_CHIP = ITEMS.registerSimpleItem("battery_chip");
    public static final DeferredItem<Item> BOILER_CHIP = ITEMS.registerSimpleItem("boiler_chip");
    public static final DeferredItem<Item> TURBINE_CHIP = ITEMS.registerSimpleItem("turbine_chip");

    /**
     * Registered with its own block entity type below, which backs the energy capability.
     */
    public static final DeferredBlock<EnergyPortBlock> ENERGY_PORT = BLOCKS.registerBlock(
            "energy_port", EnergyPortBlock::new, machineProps());
    public static final DeferredItem<BlockItem> ENERGY_PORT_ITEM =
            ITEMS.registerSimpleBlockItem("energy_port", ENERGY_PORT);
    /**
     * Its capability provider below has no formed check, unlike the controllers.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EnergyPortBlockEntity>> ENERGY_PORT_BE =
            BLOCK_ENTITIES.register("energy_port", () -> BlockEntityType.Builder
                    .of(EnergyPortBlockEntity::new, ENERGY_PORT.get())
                    .build(null));

    // ---- Fluid ports: three blocks sharing one block entity type that exposes an IFluidHandler ----
    public static final DeferredBlock<FluidPortBlock> WATER_INLET = BLOCKS.registerBlock(
            "water_inlet", props -> new FluidPortBlock(props, FluidRole.WATER), machineProps());
    public static final DeferredItem<BlockItem> WATER_INLET_ITEM =
            ITEMS.registerSimpleBlockItem("water_inlet", WATER_INLET);
    /**
     * The FluidRole is fixed when each block is built; since all three ports share one block
     * entity type, the role is held by the block, not by the type.
     */
    public static final DeferredBlock<FluidPortBlock> STEAM_PORT = BLOCKS.registerBlock(
            "steam_port", props -> new FluidPortBlock(props, FluidRole.STEAM), machineProps());
    public static final DeferredItem<BlockItem> STEAM_PORT_ITEM =
            ITEMS.registerSimpleBlockItem("steam_port", STEAM_PORT);
    /**
     * Fuel in fluid form; solid fuel goes through the hatch below.
     */
    public static final DeferredBlock<FluidPortBlock> FUEL_INLET = BLOCKS.registerBlock(
            "fuel_inlet", props -> new FluidPortBlock(props, FluidRole.FUEL), machineProps());
    public static final DeferredItem<BlockItem> FUEL_INLET_ITEM =
            ITEMS.registerSimpleBlockItem("fuel_inlet", FUEL_INLET);

    // Item intake for fuel; exposes an item handler.
    public static final DeferredBlock<FuelHatchBlock> FUEL_HATCH = BLOCKS.registerBlock(
            "fuel_hatch", FuelHatchBlock::new, machineProps());
    public static final DeferredItem<BlockItem> FUEL_HATCH_ITEM =
            ITEMS.registerSimpleBlockItem("fuel_hatch", FUEL_HATCH);
    /**
     * Only the fuel hatch block is valid for this type; it supplies the item handler registered
     * below.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FuelHatchBlockEntity>> FUEL_HATCH_BE =
            BLOCK_ENTITIES.register("fuel_hatch", () -> BlockEntityType.Builder
                    .of(FuelHatchBlockEntity::new, FUEL_HATCH.get()).build(null));

    /**
     * Relief valve and condenser share ShellCubeBlock and the machine properties; neither gets a
     * block entity type in this class.
     */
    public static final DeferredBlock<ShellCubeBlock> RELIEF_VALVE = BLOCKS.registerBlock(
            "relief_valve", ShellCubeBlock::new, machineProps());
    public static final DeferredItem<BlockItem> RELIEF_VALVE_ITEM =
            ITEMS.registerSimpleBlockItem("relief_valve", RELIEF_VALVE);
    public static final DeferredBlock<ShellCubeBlock> CONDENSER = BLOCKS.registerBlock(
            "condenser", ShellCubeBlock::new, machineProps());
    public static final DeferredItem<BlockItem> CONDENSER_ITEM =
            ITEMS.registerSimpleBlockItem("condenser", CONDENSER);

    /**
     * No block entity type is registered for the panic button here.
     */
    public static final DeferredBlock<PanicButtonBlock> PANIC_BUTTON = BLOCKS.registerBlock(
            "panic_button", PanicButtonBlock::new, machineProps());
    public static final DeferredItem<BlockItem> PANIC_BUTTON_ITEM =
            ITEMS.registerSimpleBlockItem("panic_button", PANIC_BUTTON);

    /**
     * One type listing all three fluid port blocks, so a single capability registration below
     * covers water, steam and fuel ports.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluidPortBlockEntity>> FLUID_PORT_BE =
            BLOCK_ENTITIES.register("fluid_port", () -> BlockEntityType.Builder
                    .of(FluidPortBlockEntity::new, WATER_INLET.get(), STEAM_PORT.get(), FUEL_INLET.get())
                    .build(null));

    // ---- Our own steel/aluminium materials (shown in the tab only with `provideMaterials`) ----
    public static final DeferredItem<Item> STEEL_INGOT = ITEMS.registerSimpleItem("steel_ingot");
    /**
     * These materials are registered whatever provideMaterials says; the flag only decides whether
     * they are shown in the creative tab.
     */
    public static final DeferredItem<Item> ALUMINUM_INGOT = ITEMS.registerSimpleItem("aluminum_ingot");
    public static final DeferredItem<Item> RAW_ALUMINUM = ITEMS.registerSimpleItem("raw_aluminum");

    /**
     * Stone colour and sound, destroy time 3, explosion resistance 3.
     */
    public static final DeferredBlock<Block> ALUMINUM_ORE = BLOCKS.registerSimpleBlock(
            "aluminum_ore", BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .sound(SoundType.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(3.0F, 3.0F));
    public static final DeferredItem<BlockItem> ALUMINUM_ORE_ITEM =
            ITEMS.registerSimpleBlockItem("aluminum_ore", ALUMINUM_ORE);
    /**
     * Deepslate colour and sound and a higher destroy time of 4.5; explosion resistance stays at
     * 3.
     */
    public static final DeferredBlock<Block> DEEPSLATE_ALUMINUM_ORE = BLOCKS.registerSimpleBlock(
            "deepslate_aluminum_ore", BlockBehaviour.Properties.of()
                    .mapColor(MapColor.DEEPSLATE)
                    .sound(SoundType.DEEPSLATE)
                    .requiresCorrectToolForDrops()
                    .strength(4.5F, 3.0F));
    public static final DeferredItem<BlockItem> DEEPSLATE_ALUMINUM_ORE_ITEM =
            ITEMS.registerSimpleBlockItem("deepslate_aluminum_ore", DEEPSLATE_ALUMINUM_ORE);

    // Steel / aluminium storage blocks.
    public static final DeferredBlock<Block> STEEL_BLOCK =
            BLOCKS.registerSimpleBlock("steel_block", storageBlockProps());
    /**
     * Items for the two storage blocks, hidden from the tab like the other materials when the flag
     * is off.
     */
    public static final DeferredItem<BlockItem> STEEL_BLOCK_ITEM =
            ITEMS.registerSimpleBlockItem("steel_block", STEEL_BLOCK);
    public static final DeferredBlock<Block> ALUMINUM_BLOCK =
            BLOCKS.registerSimpleBlock("aluminum_block", storageBlockProps());
    public static final DeferredItem<BlockItem> ALUMINUM_BLOCK_ITEM =
            ITEMS.registerSimpleBlockItem("aluminum_block", ALUMINUM_BLOCK);

    /**
     * Lets data files name a loading condition by id, here realisticgenerators:provide_materials.
     */
    public static final DeferredRegister<MapCodec<? extends ICondition>> CONDITION_CODECS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, MODID);
    /**
     * Hands over the condition's existing CODEC instead of building a new one.
     */
    public static final DeferredHolder<MapCodec<? extends ICondition>, MapCodec<ProvideMaterialsCondition>> PROVIDE_MATERIALS_CONDITION =
            CONDITION_CODECS.register("provide_materials", () -> ProvideMaterialsCondition.CODEC);

    // Tab: decorative casing + the machine parts + chips
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = CREATIVE_MODE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.realisticgenerators"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> MACHINE_CASING_ITEM.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // Entries appear in the tab in the order they are accepted, starting with
                        // the casing that also serves as the tab icon.
                        output.accept(MACHINE_CASING_ITEM.get());
                        output.accept(CONTROLLER_ITEM.get());
                        output.accept(BATTERY_PACK_ITEM.get());
                        output.accept(BATTERY_CELL.get());
                        output.accept(BOILER_CONTROLLER_ITEM.get());
                        output.accept(TURBINE_CONTROLLER_ITEM.get());
                        output.accept(BATTERY_CHIP.get());
                        output.accept(BOILER_CHIP.get());
                        output.accept(TURBINE_CHIP.get());
                        output.accept(TURBINE_STAGE_HP_ITEM.get());
                        output.accept(TURBINE_STAGE_IP_ITEM.get());
                        output.accept(TURBINE_STAGE_LP_ITEM.get());
                        output.accept(ENERGY_PORT_ITEM.get());
                        output.accept(WATER_INLET_ITEM.get());
                        output.accept(STEAM_PORT_ITEM.get());
                        output.accept(FUEL_HATCH_ITEM.get());
                        output.accept(FUEL_INLET_ITEM.get());
                        output.accept(RELIEF_VALVE_ITEM.get());
                        output.accept(CONDENSER_ITEM.get());
                        output.accept(PANIC_BUTTON_ITEM.get());

                        // Standalone materials — only with provideMaterials (otherwise the pack's own steel/aluminium apply).
                        if (Config.PROVIDE_MATERIALS.get()) {
                            // The flag is read each time the tab contents are built, so the loaded
                            // config value decides, not the default at class load.
                            output.accept(STEEL_INGOT.get());
                            output.accept(STEEL_BLOCK_ITEM.get());
                            output.accept(ALUMINUM_INGOT.get());
                            output.accept(ALUMINUM_BLOCK_ITEM.get());
                            output.accept(RAW_ALUMINUM.get());
                            output.accept(ALUMINUM_ORE_ITEM.get());
                            output.accept(DEEPSLATE_ALUMINUM_ORE_ITEM.get());
                        }
                    })
                    .build());

    /**
     * Every provider here ignores the side argument, so the same handler answers on every face.
     * Returning null means the block offers no capability at that moment.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The controller exposes its energy store only while the multiblock is formed.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, CONTROLLER_BE.get(),
                (be, side) -> be.isFormed() ? be.energyStore() : null);
        // The turbine exposes its energy store the same way.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, TURBINE_CONTROLLER_BE.get(),
                (be, side) -> be.isFormed() ? be.energyStore() : null);
        // Always returns the port's energy view; nothing here checks whether a multiblock is
        // formed.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ENERGY_PORT_BE.get(),
                (be, side) -> be.energyView());
        // Covers all three fluid port blocks at once, since they share FLUID_PORT_BE.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, FLUID_PORT_BE.get(),
                (be, side) -> be.fluidView());
        // The hatch's item view is exposed on every side, with no condition attached.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, FUEL_HATCH_BE.get(),
                (be, side) -> be.itemView());
    }
}
