/*
 * Builds the resource and data pack contents for the realisticgenerators mod when the
 * data-generation event fires. These contents are blockstates and models, item models, block loot
 * tables, recipes, and block and item tags. gatherData is the single entry point and registers one
 * provider per output kind on the event's generator. Client-side providers run only when the event
 * includes client output, and server-side ones only when it includes server output. The providers
 * share the CUBES and STATE_BLOCKS lists and the common "c" tag keys declared here, so adding a
 * block usually means touching those lists as well as the provider that needs special handling.
 * Each provider resolves its DeferredBlock holders only inside its generation callback, after
 * registration has completed.
 */
package com.dorberel.realisticgenerators;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.data.recipes.SimpleCookingRecipeBuilder;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.neoforge.client.model.generators.BlockModelBuilder;
import net.neoforged.neoforge.client.model.generators.BlockStateProvider;
import net.neoforged.neoforge.client.model.generators.ConfiguredModel;
import net.neoforged.neoforge.client.model.generators.ItemModelProvider;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.data.BlockTagsProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.registries.DeferredBlock;

public final class DataGenerators {

    /**
     * Private constructor, because the class only groups static helpers and nested providers and
     * is never instantiated.
     */
    private DataGenerators() {}

    // ----- shared helpers --------------------------------------------------

    private static ResourceLocation rl(String path) {
        // Builds an id in the mod's own namespace, for example rl("block/steel_block") gives
        // realisticgenerators:block/steel_block; it is used both for texture paths and for
        // explicit recipe ids.
        return ResourceLocation.fromNamespaceAndPath("realisticgenerators", path);
    }

    private static TagKey<Item> cItem(String path) {
        // Item tags in the shared "c" namespace let other mods' matching items satisfy these
        // recipes and tags.
        return ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", path));
    }

    private static TagKey<Block> cBlock(String path) {
        // Block-side counterpart of cItem; block tags and item tags are separate registries, so
        // the same path needs one key of each kind.
        return BlockTags.create(ResourceLocation.fromNamespaceAndPath("c", path));
    }

    /**
     * The item keys are filled in by ModItemTags and used as recipe ingredients. The block keys
     * ending in _B, plus ORES_ALUMINUM_BLOCK, are filled in by ModBlockTags.
     */
    static final TagKey<Item> INGOTS_STEEL = cItem("ingots/steel");
    static final TagKey<Item> INGOTS_ALUMINUM = cItem("ingots/aluminum");
    static final TagKey<Item> RAW_MATERIALS_ALUMINUM = cItem("raw_materials/aluminum");
    static final TagKey<Item> ORES_ALUMINUM_ITEM = cItem("ores/aluminum");
    static final TagKey<Block> ORES_ALUMINUM_BLOCK = cBlock("ores/aluminum");
    static final TagKey<Item> STORAGE_BLOCKS_STEEL = cItem("storage_blocks/steel");
    static final TagKey<Item> STORAGE_BLOCKS_ALUMINUM = cItem("storage_blocks/aluminum");
    static final TagKey<Block> STORAGE_BLOCKS_STEEL_B = cBlock("storage_blocks/steel");
    static final TagKey<Block> STORAGE_BLOCKS_ALUMINUM_B = cBlock("storage_blocks/aluminum");

    // ------------------------------------------------------------------
    // Entry point
    // ------------------------------------------------------------------

    public static void gatherData(GatherDataEvent event) {
        // All providers write into the same PackOutput and share the event's file helper and
        // registry lookup future.
        DataGenerator gen = event.getGenerator();
        PackOutput out = gen.getPackOutput();
        ExistingFileHelper efh = event.getExistingFileHelper();
        CompletableFuture<HolderLookup.Provider> lookup = event.getLookupProvider();

        // Model providers only matter for client assets, so they are gated on includeClient.
        gen.addProvider(event.includeClient(), new ModBlockStates(out, efh));
        gen.addProvider(event.includeClient(), new ModItemModels(out, efh));

        // Loot tables and recipes are data-pack content and are only produced for server output.
        gen.addProvider(event.includeServer(), new ModLoot(out, lookup));
        gen.addProvider(event.includeServer(), new ModRecipes(out, lookup));

        // The block tag provider is kept in a local because the item tag provider below needs its
        // contentsGetter future, so it must be constructed first.
        ModBlockTags blockTags = new ModBlockTags(out, lookup, efh);
        gen.addProvider(event.includeServer(), blockTags);
        // ItemTagsProvider receives the block tag lookup so it can resolve block-tag contents once
        // ModBlockTags has finished.
        gen.addProvider(event.includeServer(), new ModItemTags(out, lookup,
                blockTags.contentsGetter(), efh));
    }

    // ------------------------------------------------------------------
    // Block models & blockstates
    // ------------------------------------------------------------------

    private static final class ModBlockStates extends BlockStateProvider {
        /**
         * Writes models and blockstates under the realisticgenerators namespace; the file helper
         * lets it check that referenced textures exist.
         */
        ModBlockStates(PackOutput out, ExistingFileHelper efh) {
            super(out, "realisticgenerators", efh);
        }
        /**
         * Covers every block in CUBES and STATE_BLOCKS plus both ores. Each entry emits a
         * blockstate, one or more block models and a block item model.
         */
        @Override protected void registerStatesAndModels() {
            // Each plain cube uses one texture on all faces, and its model is named after the
            // block's registry path, e.g. steel_block.
            for (Cube c : CUBES) {
                BlockModelBuilder model = models().cubeAll(c.block().getId().getPath(), c.tex());
                simpleBlockWithItem(c.block().get(), model);
            }
            // These blocks all switch between two looks on MachineCasingBlock.FORMED, so each one
            // needs a FORMED property or the state lookup in twoState fails.
            twoState(RealisticGenerators.MACHINE_CASING.get(), MachineCasingBlock.FORMED, "machine_casing", "machine_casing_formed");
            twoState(RealisticGenerators.RELIEF_VALVE.get(), MachineCasingBlock.FORMED, "relief_valve", "relief_valve_formed");
            twoState(RealisticGenerators.CONDENSER.get(), MachineCasingBlock.FORMED, "condenser", "condenser_formed");
            twoState(RealisticGenerators.STEAM_PORT.get(), MachineCasingBlock.FORMED, "steam_port", "steam_port_formed");
            twoState(RealisticGenerators.WATER_INLET.get(), MachineCasingBlock.FORMED, "water_inlet", "water_inlet_formed");
            twoState(RealisticGenerators.FUEL_INLET.get(), MachineCasingBlock.FORMED, "fuel_inlet", "fuel_inlet_formed");
            twoState(RealisticGenerators.FUEL_HATCH.get(), MachineCasingBlock.FORMED, "fuel_hatch", "fuel_hatch_formed");
            twoState(RealisticGenerators.TURBINE_STAGE_HP.get(), MachineCasingBlock.FORMED, "turbine_stage_hp", "turbine_stage_hp_formed");
            twoState(RealisticGenerators.TURBINE_STAGE_IP.get(), MachineCasingBlock.FORMED, "turbine_stage_ip", "turbine_stage_ip_formed");
            twoState(RealisticGenerators.TURBINE_STAGE_LP.get(), MachineCasingBlock.FORMED, "turbine_stage_lp", "turbine_stage_lp_formed");

            // Controllers and the energy port combine FORMED with their own ACTIVE flag, giving
            // four models per block.
            quadState(RealisticGenerators.CONTROLLER.get(), MultiblockControllerBlock.ACTIVE,
                    "controller", "controller_active", "controller_formed", "controller_formed_active");
            quadState(RealisticGenerators.BOILER_CONTROLLER.get(), MultiblockControllerBlock.ACTIVE,
                    "boiler_controller", "boiler_controller_active",
                    "boiler_controller_formed", "boiler_controller_formed_active");
            quadState(RealisticGenerators.TURBINE_CONTROLLER.get(), MultiblockControllerBlock.ACTIVE,
                    "turbine_controller", "turbine_controller_active",
                    "turbine_controller_formed", "turbine_controller_formed_active");
            quadState(RealisticGenerators.ENERGY_PORT.get(), MultiblockControllerBlock.ACTIVE,
                    "energy_port", "energy_port_active", "energy_port_formed",
                    "energy_port_formed_active");
            // The panic button uses its ENGAGED property as the second flag, while its texture
            // names still use the _active suffix.
            quadState(RealisticGenerators.PANIC_BUTTON.get(), PanicButtonBlock.ENGAGED,
                    "panic_button", "panic_button_active", "panic_button_formed",
                    "panic_button_formed_active");

            // Ores have no state-dependent look, so a single cube_all model serves both the
            // blockstate and the item.
            simpleBlockWithItem(RealisticGenerators.ALUMINUM_ORE.get(),
                    models().cubeAll("aluminum_ore", rl("block/aluminum_ore")));
            simpleBlockWithItem(RealisticGenerators.DEEPSLATE_ALUMINUM_ORE.get(),
                    models().cubeAll("deepslate_aluminum_ore", rl("block/deepslate_aluminum_ore")));
        }

        /**
         * Creates two cube_all models whose names equal their texture paths under block/. For
         * example, off "condenser" uses realisticgenerators:block/condenser and on
         * "condenser_formed" uses realisticgenerators:block/condenser_formed.
         */
        private void twoState(Block block, BooleanProperty prop, String off, String on) {
            BlockModelBuilder offModel = models().cubeAll(off, rl("block/" + off));
            BlockModelBuilder onModel = models().cubeAll(on, rl("block/" + on));
            // forAllStates visits every state combination, and any property other than prop maps
            // to the same model as long as prop matches.
            getVariantBuilder(block).forAllStates(s -> ConfiguredModel.builder()
                    .modelFile(s.getValue(prop) ? onModel : offModel).build());
            // The held item always shows the unformed model, since an item has no block state.
            simpleBlockItem(block, offModel);
        }

        /**
         * Expects the block to carry both MachineCasingBlock.FORMED and onProp, and the four names
         * are used both as model names and as texture paths under block/.
         */
        private void quadState(Block block, BooleanProperty onProp, String off, String on,
                               String offFormed, String onFormed) {
            BlockModelBuilder mOff = models().cubeAll(off, rl("block/" + off));
            BlockModelBuilder mOn = models().cubeAll(on, rl("block/" + on));
            BlockModelBuilder mOffF = models().cubeAll(offFormed, rl("block/" + offFormed));
            BlockModelBuilder mOnF = models().cubeAll(onFormed, rl("block/" + onFormed));
            getVariantBuilder(block).forAllStates(s -> {
                // FORMED is read from MachineCasingBlock even for controller and button blocks, so
                // those blocks must share that exact property instance. For example, formed=true
                // with the flag false picks mOffF, and formed=false with the flag true picks mOn.
                boolean f = s.getValue(MachineCasingBlock.FORMED);
                boolean o = s.getValue(onProp);
                return ConfiguredModel.builder()
                        .modelFile(f ? (o ? mOnF : mOffF) : (o ? mOn : mOff)).build();
            });
            // As in twoState, the item model is the plain unformed, inactive look.
            simpleBlockItem(block, mOff);
        }
    }

    // ------------------------------------------------------------------
    // Item models
    // ------------------------------------------------------------------

    private static final class ModItemModels extends ItemModelProvider {
        /**
         * basicItem emits a flat generated model that points at the item texture of the same name.
         * Block items are handled by ModBlockStates instead.
         */
        ModItemModels(PackOutput out, ExistingFileHelper efh) {
            super(out, "realisticgenerators", efh);
        }
        /**
         * Lists only the standalone items; ingots, raw metal, chips and the battery cell each need
         * a texture at item/<registry name>.
         */
        @Override protected void registerModels() {
            basicItem(RealisticGenerators.STEEL_INGOT.get());
            basicItem(RealisticGenerators.ALUMINUM_INGOT.get());
            basicItem(RealisticGenerators.RAW_ALUMINUM.get());
            basicItem(RealisticGenerators.BATTERY_CHIP.get());
            basicItem(RealisticGenerators.BOILER_CHIP.get());
            basicItem(RealisticGenerators.TURBINE_CHIP.get());
            basicItem(RealisticGenerators.BATTERY_CELL.get());
        }
    }

    // ------------------------------------------------------------------
    // Loot tables
    // ------------------------------------------------------------------

    private static final class ModLoot extends LootTableProvider {
        ModLoot(PackOutput out, CompletableFuture<HolderLookup.Provider> registries) {
            // No loot tables are marked as required, and the single sub-provider writes block
            // tables under the BLOCK parameter set.
            super(out, Set.of(), List.of(
                    new LootTableProvider.SubProviderEntry(Blocks::new, LootContextParamSets.BLOCK)),
                    registries);
        }

        /**
         * Produces a loot table for each block listed in knownBlocks, and the base class rejects
         * any mismatch between the blocks given tables and that list.
         */
        private static final class Blocks extends BlockLootSubProvider {
            Blocks(HolderLookup.Provider registries) {
                // No items are treated as explosion resistant, and all feature flags are enabled
                // so no block is skipped for being disabled.
                super(Set.of(), FeatureFlags.REGISTRY.allFlags(), registries);
            }

            /**
             * Every casing, port, controller and cube drops itself, while the ores use the
             * standard ore drop. That drop gives the ore block with silk touch and otherwise raw
             * aluminum, with fortune applied.
             */
            @Override protected void generate() {
                CUBES.forEach(c -> dropSelf(c.block().get()));
                STATE_BLOCKS.forEach(b -> dropSelf(b.get()));
                add(RealisticGenerators.ALUMINUM_ORE.get(),
                        createOreDrop(RealisticGenerators.ALUMINUM_ORE.get(), RealisticGenerators.RAW_ALUMINUM.get()));
                add(RealisticGenerators.DEEPSLATE_ALUMINUM_ORE.get(),
                        createOreDrop(RealisticGenerators.DEEPSLATE_ALUMINUM_ORE.get(), RealisticGenerators.RAW_ALUMINUM.get()));
            }

            /**
             * The base class checks that each block returned here received a table in generate, so
             * a block added to one place but not the other makes generation fail.
             */
            @Override protected Iterable<Block> getKnownBlocks() { return knownBlocks(); }

            /**
             * Builds the list from the same sources generate uses: both shared lists plus the two
             * ores, in the same grouping.
             */
            private static List<Block> knownBlocks() {
                List<Block> blocks = new ArrayList<>();
                CUBES.forEach(c -> blocks.add(c.block().get()));
                STATE_BLOCKS.forEach(b -> blocks.add(b.get()));
                blocks.add(RealisticGenerators.ALUMINUM_ORE.get());
                blocks.add(RealisticGenerators.DEEPSLATE_ALUMINUM_ORE.get());
                return blocks;
            }
        }
    }

    // ------------------------------------------------------------------
    // Recipes
    // ------------------------------------------------------------------

    private static final class ModRecipes extends RecipeProvider {
        /**
         * The registry lookup future is passed through so tag-based ingredients can be resolved
         * when recipes are built.
         */
        ModRecipes(PackOutput out, CompletableFuture<HolderLookup.Provider> registries) {
            super(out, registries);
        }

        /**
         * Recipes saved to r use the result item's registry name as their id, so each such result
         * may have only one recipe. Results with several recipes are given explicit ids through
         * rl.
         */
        @Override protected void buildRecipes(RecipeOutput r) {
            // Recipes saved through gated are written with ProvideMaterialsCondition attached, so
            // they load only when that condition holds. These are the metal processing and storage
            // block recipes.
            RecipeOutput gated = r.withConditions(ProvideMaterialsCondition.INSTANCE);

            // --- Smelting / Blasting ---

            SimpleCookingRecipeBuilder.blasting(
                            Ingredient.of(Tags.Items.INGOTS_IRON), RecipeCategory.MISC,
                            RealisticGenerators.STEEL_INGOT.get(), 0.1f, 200)
                    .unlockedBy("has_iron", has(Tags.Items.INGOTS_IRON))
                    .save(gated, rl("steel_ingot_from_blasting"));

            // Both aluminum cooking recipes produce the same ingot, so distinct explicit ids avoid
            // a duplicate-id failure. Blasting takes 100 ticks against smelting's 200, with the
            // same 0.7 experience.
            SimpleCookingRecipeBuilder.smelting(
                            Ingredient.of(RAW_MATERIALS_ALUMINUM), RecipeCategory.MISC,
                            RealisticGenerators.ALUMINUM_INGOT.get(), 0.7f, 200)
                    .unlockedBy("has_raw_aluminum", has(RAW_MATERIALS_ALUMINUM))
                    .save(gated, rl("aluminum_ingot_from_smelting"));

            SimpleCookingRecipeBuilder.blasting(
                            Ingredient.of(RAW_MATERIALS_ALUMINUM), RecipeCategory.MISC,
                            RealisticGenerators.ALUMINUM_INGOT.get(), 0.7f, 100)
                    .unlockedBy("has_raw_aluminum", has(RAW_MATERIALS_ALUMINUM))
                    .save(gated, rl("aluminum_ingot_from_blasting"));

            // --- Shaped: infrastructure ---

            ShapedRecipeBuilder.shaped(RecipeCategory.BUILDING_BLOCKS,
                            RealisticGenerators.MACHINE_CASING.get(), 4)
                    .define('I', INGOTS_STEEL)
                    .pattern("III").pattern("I I").pattern("III")
                    .unlockedBy("has_steel", has(INGOTS_STEEL))
                    .save(r);

            // The three turbine stages differ in how much aluminum surrounds a machine casing: HP
            // needs 8 ingots, IP needs 6 (two per row) and LP needs 4 (the plus shape).
            stage(r, RealisticGenerators.TURBINE_STAGE_HP.get(), "III", "ICI", "III");
            stage(r, RealisticGenerators.TURBINE_STAGE_IP.get(), "I I", "ICI", "I I");
            stage(r, RealisticGenerators.TURBINE_STAGE_LP.get(), " I ", "ICI", " I ");

            // Eight copper ingots surround one redstone block to make a single battery cell.
            ShapedRecipeBuilder.shaped(RecipeCategory.MISC, RealisticGenerators.BATTERY_CELL.get())
                    .define('C', Tags.Items.INGOTS_COPPER)
                    .define('R', Tags.Items.STORAGE_BLOCKS_REDSTONE)
                    .pattern("CCC").pattern("CRC").pattern("CCC")
                    .unlockedBy("has_redstone_block", has(Tags.Items.STORAGE_BLOCKS_REDSTONE))
                    .save(r);

            // The two outer columns use six steel ingots, and the middle column holds three
            // battery cells.
            ShapedRecipeBuilder.shaped(RecipeCategory.MISC, RealisticGenerators.BATTERY_PACK.get())
                    .define('S', INGOTS_STEEL)
                    .define('E', RealisticGenerators.BATTERY_CELL.get())
                    .pattern("SES").pattern("SES").pattern("SES")
                    .unlockedBy("has_battery_cell", has(RealisticGenerators.BATTERY_CELL.get()))
                    .save(r);

            // --- Shaped: blocks/ingots ---

            metalBlock(gated, RealisticGenerators.STEEL_BLOCK.get(),
                    RealisticGenerators.STEEL_INGOT.get(), INGOTS_STEEL, STORAGE_BLOCKS_STEEL, "steel");
            // Each metal gets both a compression recipe and a decompression recipe, both behind
            // the materials condition.
            metalBlock(gated, RealisticGenerators.ALUMINUM_BLOCK.get(),
                    RealisticGenerators.ALUMINUM_INGOT.get(), INGOTS_ALUMINUM, STORAGE_BLOCKS_ALUMINUM, "aluminum");

            // --- Shaped: chips ---

            chip(r, RealisticGenerators.BATTERY_CHIP.get(), Tags.Items.STORAGE_BLOCKS_REDSTONE);
            // Boiler and turbine chips take a storage block tag as their centre. Any block in
            // c:storage_blocks/steel or c:storage_blocks/aluminum works, not only this mod's
            // blocks.
            chip(r, RealisticGenerators.BOILER_CHIP.get(), STORAGE_BLOCKS_STEEL);
            chip(r, RealisticGenerators.TURBINE_CHIP.get(), STORAGE_BLOCKS_ALUMINUM);

            // --- Shaped: controllers & ports ---

            controller(r, RealisticGenerators.CONTROLLER.get(), RealisticGenerators.BATTERY_CHIP.get());
            // Each controller is keyed to the chip of matching kind; the plain CONTROLLER uses the
            // battery chip.
            controller(r, RealisticGenerators.BOILER_CONTROLLER.get(), RealisticGenerators.BOILER_CHIP.get());
            controller(r, RealisticGenerators.TURBINE_CONTROLLER.get(), RealisticGenerators.TURBINE_CHIP.get());

            // Every port shares the steel-ring layout from port, and only the centre ingredient
            // tells them apart, so each centre must differ to keep the recipes distinct.
            port(r, RealisticGenerators.ENERGY_PORT.get(), Ingredient.of(Tags.Items.DUSTS_REDSTONE));
            port(r, RealisticGenerators.WATER_INLET.get(), Ingredient.of(Items.BUCKET));
            port(r, RealisticGenerators.STEAM_PORT.get(), Ingredient.of(Items.PISTON));
            port(r, RealisticGenerators.FUEL_INLET.get(), Ingredient.of(Items.BLAZE_POWDER));
            port(r, RealisticGenerators.FUEL_HATCH.get(), Ingredient.of(Items.CHEST));
            port(r, RealisticGenerators.RELIEF_VALVE.get(), Ingredient.of(Items.IRON_TRAPDOOR));
            port(r, RealisticGenerators.PANIC_BUTTON.get(), Ingredient.of(ItemTags.BUTTONS));

            // Steel ingots fill the corners, iron bars the edges and blue ice the centre, giving
            // one condenser.
            ShapedRecipeBuilder.shaped(RecipeCategory.MISC, RealisticGenerators.CONDENSER.get())
                    .define('S', INGOTS_STEEL)
                    .define('B', Items.IRON_BARS)
                    .define('I', Items.BLUE_ICE)
                    .pattern("SBS").pattern("BIB").pattern("SBS")
                    .unlockedBy("has_steel", has(INGOTS_STEEL))
                    .save(r);
        }

        private void stage(RecipeOutput r, ItemLike result, String top, String mid, String bot) {
            ShapedRecipeBuilder.shaped(RecipeCategory.MISC, result)
                    .define('I', INGOTS_ALUMINUM)
                    .define('C', RealisticGenerators.MACHINE_CASING.get())
                    .pattern(top).pattern(mid).pattern(bot)
                    .unlockedBy("has_casing", has(RealisticGenerators.MACHINE_CASING.get()))
                    .save(r);
        }

        /**
         * Ingredients come from the tags, so other mods' ingots and blocks in the same "c" tag
         * also work. The ingot parameter is used only as the shapeless output.
         */
        private void metalBlock(RecipeOutput gated, Block block, Item ingot,
                                TagKey<Item> ingotTag, TagKey<Item> blockTag, String name) {
            ShapedRecipeBuilder.shaped(RecipeCategory.BUILDING_BLOCKS, block)
                    .define('I', ingotTag)
                    .pattern("III").pattern("III").pattern("III")
                    .unlockedBy("has_" + name, has(ingotTag))
                    .save(gated, rl(name + "_block"));

            // Reverses the block recipe: one block from the tag gives 9 ingots, so 9 ingots make a
            // block and that block gives back the same 9 ingots.
            ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, ingot, 9)
                    .requires(blockTag)
                    .unlockedBy("has_" + name + "_block", has(blockTag))
                    .save(gated, rl(name + "_ingot_from_block"));
        }

        /**
         * Copper goes on the four corners, gold on the four edges and the given tag in the centre.
         * The recipe unlocks on holding gold, whichever chip it makes.
         */
        private void chip(RecipeOutput r, Item result, TagKey<Item> centre) {
            ShapedRecipeBuilder.shaped(RecipeCategory.MISC, result)
                    .define('C', Tags.Items.INGOTS_COPPER)
                    .define('G', Tags.Items.INGOTS_GOLD)
                    .define('B', centre)
                    .pattern("CGC").pattern("GBG").pattern("CGC")
                    .unlockedBy("has_gold", has(Tags.Items.INGOTS_GOLD))
                    .save(r);
        }

        /**
         * The pattern uses 5 steel ingots on the left and middle columns, 3 glass blocks on the
         * right column and the chip in the centre.
         */
        private void controller(RecipeOutput r, Block result, Item chip) {
            ShapedRecipeBuilder.shaped(RecipeCategory.MISC, result)
                    .define('S', INGOTS_STEEL)
                    .define('G', Tags.Items.GLASS_BLOCKS)
                    .define('M', chip)
                    .pattern("SSG").pattern("SMG").pattern("SSG")
                    .unlockedBy("has_chip", has(chip))
                    .save(r);
        }

        /** Steel ingot ring around a block-specific centre ingredient. */
        private void port(RecipeOutput r, Block result, Ingredient centre) {
            ShapedRecipeBuilder.shaped(RecipeCategory.MISC, result)
                    .define('S', INGOTS_STEEL)
                    .define('X', centre)
                    .pattern("SSS").pattern("SXS").pattern("SSS")
                    .unlockedBy("has_steel", has(INGOTS_STEEL))
                    .save(r);
        }
    }

    // ------------------------------------------------------------------
    // Block tags
    // ------------------------------------------------------------------

    private static final class ModBlockTags extends BlockTagsProvider {
        /**
         * The tag JSON it writes goes under the realisticgenerators namespace, even for vanilla
         * and "c" tag ids.
         */
        ModBlockTags(PackOutput out, CompletableFuture<HolderLookup.Provider> lookup, ExistingFileHelper efh) {
            super(out, lookup, "realisticgenerators", efh);
        }

        /**
         * tag() returns the same builder on repeated calls for one key, so adding blocks to it one
         * at a time or in groups adds to a single tag file.
         */
        @Override protected void addTags(HolderLookup.Provider provider) {
            // All multiblock parts are pickaxe-mineable and need at least a stone tier tool, so
            // they only drop loot when mined with a suitable pickaxe.
            for (DeferredBlock<?> b : STATE_BLOCKS) {
                tag(BlockTags.MINEABLE_WITH_PICKAXE).add(b.get());
                tag(BlockTags.NEEDS_STONE_TOOL).add(b.get());
            }
            // The battery pack sits in CUBES rather than STATE_BLOCKS, so it is tagged separately
            // here with the same mining rules.
            tag(BlockTags.MINEABLE_WITH_PICKAXE).add(RealisticGenerators.BATTERY_PACK.get());
            tag(BlockTags.NEEDS_STONE_TOOL).add(RealisticGenerators.BATTERY_PACK.get());

            // Both ore variants go into the shared c:ores/aluminum block tag; ModItemTags adds the
            // matching item tag for their block items.
            tag(ORES_ALUMINUM_BLOCK).add(RealisticGenerators.ALUMINUM_ORE.get(),
                    RealisticGenerators.DEEPSLATE_ALUMINUM_ORE.get());
            tag(BlockTags.MINEABLE_WITH_PICKAXE).add(RealisticGenerators.ALUMINUM_ORE.get(),
                    RealisticGenerators.DEEPSLATE_ALUMINUM_ORE.get());
            // Ores require an iron tier tool, stricter than the stone tier used for the machine
            // blocks and metal blocks.
            tag(BlockTags.NEEDS_IRON_TOOL).add(RealisticGenerators.ALUMINUM_ORE.get(),
                    RealisticGenerators.DEEPSLATE_ALUMINUM_ORE.get());

            // Storage blocks join the shared "c" block tags and use the same pickaxe and
            // stone-tier rules as the machines.
            tag(STORAGE_BLOCKS_STEEL_B).add(RealisticGenerators.STEEL_BLOCK.get());
            tag(STORAGE_BLOCKS_ALUMINUM_B).add(RealisticGenerators.ALUMINUM_BLOCK.get());
            tag(BlockTags.MINEABLE_WITH_PICKAXE).add(RealisticGenerators.STEEL_BLOCK.get(),
                    RealisticGenerators.ALUMINUM_BLOCK.get());
            tag(BlockTags.NEEDS_STONE_TOOL).add(RealisticGenerators.STEEL_BLOCK.get(),
                    RealisticGenerators.ALUMINUM_BLOCK.get());
        }
    }

    // ------------------------------------------------------------------
    // Item tags
    // ------------------------------------------------------------------

    private static final class ModItemTags extends ItemTagsProvider {
        /**
         * The blockTags future comes from ModBlockTags.contentsGetter, which ties this provider's
         * completion to the block tags it can read.
         */
        ModItemTags(PackOutput out, CompletableFuture<HolderLookup.Provider> lookup,
                    CompletableFuture<TagsProvider.TagLookup<Block>> blockTags, ExistingFileHelper efh) {
            super(out, lookup, blockTags, "realisticgenerators", efh);
        }

        /**
         * Fills the "c" item tags that the recipes consume. Without these entries this mod's own
         * ingots and blocks would not satisfy its tag-based ingredients.
         */
        @Override protected void addTags(HolderLookup.Provider provider) {
            tag(INGOTS_STEEL).add(RealisticGenerators.STEEL_INGOT.get());
            tag(INGOTS_ALUMINUM).add(RealisticGenerators.ALUMINUM_INGOT.get());
            tag(RAW_MATERIALS_ALUMINUM).add(RealisticGenerators.RAW_ALUMINUM.get());
            // Ore and storage blocks are added by their block items through asItem, because item
            // tags hold items and not blocks.
            tag(ORES_ALUMINUM_ITEM).add(RealisticGenerators.ALUMINUM_ORE.get().asItem(),
                    RealisticGenerators.DEEPSLATE_ALUMINUM_ORE.get().asItem());
            tag(STORAGE_BLOCKS_STEEL).add(RealisticGenerators.STEEL_BLOCK.get().asItem());
            tag(STORAGE_BLOCKS_ALUMINUM).add(RealisticGenerators.ALUMINUM_BLOCK.get().asItem());
        }
    }

    /**
     * Plain single-texture blocks, each with a texture path under block/. These are also given
     * self-drops by ModLoot and cube models by ModBlockStates.
     */
    private static final List<Cube> CUBES = List.of(
            new Cube(RealisticGenerators.BATTERY_PACK, rl("block/battery_pack")),
            new Cube(RealisticGenerators.STEEL_BLOCK, rl("block/steel_block")),
            new Cube(RealisticGenerators.ALUMINUM_BLOCK, rl("block/aluminum_block")));

    /**
     * Blocks with formed or active states. These drop themselves, are tagged for pickaxe and stone
     * tier, and have their models set up individually in registerStatesAndModels.
     */
    private static final List<DeferredBlock<?>> STATE_BLOCKS = List.of(
            RealisticGenerators.MACHINE_CASING, RealisticGenerators.CONTROLLER,
            RealisticGenerators.BOILER_CONTROLLER, RealisticGenerators.TURBINE_CONTROLLER,
            RealisticGenerators.ENERGY_PORT, RealisticGenerators.TURBINE_STAGE_HP,
            RealisticGenerators.TURBINE_STAGE_IP, RealisticGenerators.TURBINE_STAGE_LP,
            RealisticGenerators.PANIC_BUTTON, RealisticGenerators.RELIEF_VALVE,
            RealisticGenerators.CONDENSER, RealisticGenerators.STEAM_PORT,
            RealisticGenerators.WATER_INLET, RealisticGenerators.FUEL_INLET,
            RealisticGenerators.FUEL_HATCH);

    /**
     * Pairs a block holder with the texture used on all six faces of its cube_all model; holding
     * the DeferredBlock defers resolving the block until generation.
     */
    private record Cube(DeferredBlock<?> block, ResourceLocation tex) {}
}
