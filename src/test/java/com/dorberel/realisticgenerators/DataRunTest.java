/*
 * Runs the data generator once into a JUnit temporary folder, then reads the generated blockstate,
 * item model, recipe and loot table JSON back with Gson and checks their contents. The worldgen
 * test instead reads data files bundled on the test classpath and follows the chain of ids between
 * them. Two tests flip Config.PROVIDE_MATERIALS to check that the mod's condition and creative tab
 * follow it. Each saves the setting first and restores it in a finally block, because the setting
 * is static state shared by the tests.
 */
package com.dorberel.realisticgenerators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** The data run (GatherDataEvent → DataGenerators) into a temporary folder, and the provideMaterials switch. */
class DataRunTest {
    /**
     * Namespace prefix used to build both the generated file paths and the expected resource ids.
     */
    private static final String NS = "realisticgenerators";

    @TempDir
    static Path out;

    @BeforeAll
    static void dataRun() {
        // The output folder is the only argument, and every json(...) lookup resolves against it,
        // so this run has to finish before any test reads.
        Main.main(new String[] {out.toString()});
    }

    /**
     * Reads a generated file relative to the output folder and parses it as a JSON object; a
     * missing file raises an IOException, which fails the test.
     */
    private static JsonObject json(String path) throws IOException {
        return JsonParser.parseString(Files.readString(out.resolve(path))).getAsJsonObject();
    }

    /**
     * Returns the model id of a blockstate variant key such as "formed=true". Checking the key
     * first makes a failure list the keys that were actually generated, rather than throw a
     * NullPointerException.
     */
    private static String model(JsonObject variants, String key) {
        assertTrue(variants.has(key), "no variant " + key + " in " + variants.keySet());
        return variants.getAsJsonObject(key).get("model").getAsString();
    }

    @Test
    void blockstatesMapFormedAndActiveToTheirModels() throws IOException {
        // The casing has only the formed property, so exactly two variants are expected.
        JsonObject casing = json("assets/" + NS + "/blockstates/machine_casing.json").getAsJsonObject("variants");
        assertEquals(Set.of("formed=false", "formed=true"), casing.keySet());
        assertEquals(NS + ":block/machine_casing", model(casing, "formed=false"));
        assertEquals(NS + ":block/machine_casing_formed", model(casing, "formed=true"));

        JsonObject ctrl = json("assets/" + NS + "/blockstates/controller.json").getAsJsonObject("variants");
        // The controller has two boolean properties, giving 2 × 2 = 4 variants, and each key names
        // active before formed.
        assertEquals(4, ctrl.size(), ctrl.keySet().toString());
        assertEquals(NS + ":block/controller", model(ctrl, "active=false,formed=false"));
        assertEquals(NS + ":block/controller_active", model(ctrl, "active=true,formed=false"));
        assertEquals(NS + ":block/controller_formed", model(ctrl, "active=false,formed=true"));
        assertEquals(NS + ":block/controller_formed_active", model(ctrl, "active=true,formed=true"));

        // Each turbine stage must map its formed state to a _formed model, and its item model must
        // use the unformed block model as its parent.
        for (String stage : List.of("turbine_stage_hp", "turbine_stage_ip", "turbine_stage_lp")) {
            JsonObject v = json("assets/" + NS + "/blockstates/" + stage + ".json").getAsJsonObject("variants");
            assertEquals(NS + ":block/" + stage + "_formed", model(v, "formed=true"));
            assertEquals(NS + ":block/" + stage, json("assets/" + NS + "/models/item/" + stage + ".json").get("parent").getAsString());
        }
    }

    @Test
    void onlyMaterialRecipesCarryTheProvideMaterialsCondition() throws IOException {
        // steel_block is a material recipe, so it must carry exactly one condition whose type is
        // the provide-materials id.
        JsonObject steel = json("data/" + NS + "/recipe/steel_block.json");
        assertTrue(steel.has("neoforge:conditions"), steel.toString());
        assertEquals(1, steel.getAsJsonArray("neoforge:conditions").size());
        String type = steel.getAsJsonArray("neoforge:conditions").get(0).getAsJsonObject().get("type").getAsString();
        assertEquals(NS + ":provide_materials", type);
        // Also compares with the id the condition is registered under, so the literal above and
        // the registration cannot drift apart unnoticed.
        assertEquals(RealisticGenerators.PROVIDE_MATERIALS_CONDITION.getId().toString(), type);
        assertEquals(NS + ":steel_block", steel.getAsJsonObject("result").get("id").getAsString());

        // machine_casing is not a material recipe, so it has no conditions key and loads whatever
        // the setting.
        JsonObject casing = json("data/" + NS + "/recipe/machine_casing.json");
        assertFalse(casing.has("neoforge:conditions"), casing.toString());
    }

    @Test
    void aluminumOreDropsRawAluminum() throws IOException {
        Set<String> names = new HashSet<>();
        // Loot tables nest entries inside pools and children, so item names are gathered by a
        // recursive walk rather than read from a fixed path.
        collectNames(json("data/" + NS + "/loot_table/blocks/aluminum_ore.json"), names);
        assertTrue(names.contains(NS + ":raw_aluminum"), names.toString());
    }

    /**
     * Depth-first walk. An array recurses into each element and then returns at the object check.
     * An object records the name of a minecraft:item entry and then recurses into all its values.
     * Primitives stop at once.
     */
    private static void collectNames(JsonElement e, Set<String> names) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(c -> collectNames(c, names));
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (o.has("type") && o.get("type").getAsString().equals("minecraft:item")) names.add(o.get("name").getAsString());
        o.entrySet().forEach(en -> collectNames(en.getValue(), names));
    }

    @Test
    void conditionAndCreativeTabFollowTheSetting() {
        // Saved so that the finally block can put the shared setting back whatever the assertions
        // do.
        boolean before = Config.PROVIDE_MATERIALS.get();
        try {
            Config.PROVIDE_MATERIALS.set(false);
            // The condition is tested with the empty context, so its answer here comes from the
            // setting alone.
            assertFalse(ProvideMaterialsCondition.INSTANCE.test(ICondition.IContext.EMPTY));
            List<ItemStack> off = RealisticGenerators.TAB.get().buildContents();
            // With materials off, the tab holds 20 items and no steel ingot.
            assertEquals(20, off.size());
            assertFalse(off.stream().anyMatch(s -> s.getItem() == RealisticGenerators.STEEL_INGOT.get()));

            Config.PROVIDE_MATERIALS.set(true);
            assertTrue(ProvideMaterialsCondition.INSTANCE.test(ICondition.IContext.EMPTY));
            List<ItemStack> on = RealisticGenerators.TAB.get().buildContents();
            // Turning materials on adds 7 items, so 20 + 7 = 27. They follow the base entries,
            // which is why indices 20 through 26 are the material items.
            assertEquals(27, on.size());
            Set<String> added = new HashSet<>();
            // The registry paths are compared as a set, so the order of the seven added items does
            // not matter.
            on.subList(20, 27).forEach(s -> added.add(BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()));
            assertEquals(Set.of("steel_ingot", "steel_block", "aluminum_ingot", "aluminum_block", "raw_aluminum",
                    "aluminum_ore", "deepslate_aluminum_ore"), added);
        } finally {
            Config.PROVIDE_MATERIALS.set(before);
        }
    }

    /** A shipped data file of the given kind, by the id that names it. */
    private static JsonObject shipped(String kind, String id) throws IOException {
        // Turns an id such as realisticgenerators:aluminum_ore into
        // /data/realisticgenerators/<kind>/aluminum_ore.json, the data pack layout. The leading
        // slash makes the classpath lookup absolute rather than relative to this class's package.
        ResourceLocation rl = ResourceLocation.parse(id);
        String path = "/data/" + rl.getNamespace() + "/" + kind + "/" + rl.getPath() + ".json";
        try (InputStream in = DataRunTest.class.getResourceAsStream(path)) {
            // getResourceAsStream returns null for a missing resource, so the assertion reports
            // the path instead of failing later with less detail.
            assertNotNull(in, path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void aluminumOreWorldgenLoadsOnlyWithTheSettingAndPlacesBothOres() throws IOException {
        JsonObject modifier = shipped("neoforge/biome_modifier", NS + ":aluminum_ore");
        // Decodes the first condition through the serializer its own type names, so the test
        // checks the condition as declared in the file rather than the mod's instance.
        JsonObject cond = modifier.getAsJsonArray("neoforge:conditions").get(0).getAsJsonObject();
        ICondition condition = NeoForgeRegistries.CONDITION_SERIALIZERS
                .get(ResourceLocation.parse(cond.get("type").getAsString())).decode(cond);
        boolean before = Config.PROVIDE_MATERIALS.get();
        try {
            Config.PROVIDE_MATERIALS.set(false);
            assertFalse(condition.test(ICondition.IContext.EMPTY));
            Config.PROVIDE_MATERIALS.set(true);
            assertTrue(condition.test(ICondition.IContext.EMPTY));
        } finally {
            Config.PROVIDE_MATERIALS.set(before);
        }
        // Follows biome modifier → placed feature → configured feature by the id each file names,
        // then collects the block name of every ore target.
        JsonObject placed = shipped("worldgen/placed_feature", modifier.get("features").getAsString());
        JsonObject configured = shipped("worldgen/configured_feature", placed.get("feature").getAsString());
        Set<String> ores = new HashSet<>();
        configured.getAsJsonObject("config").getAsJsonArray("targets")
                .forEach(t -> ores.add(t.getAsJsonObject().getAsJsonObject("state").get("Name").getAsString()));
        // Both aluminum ore blocks, and no other blocks, must be among the targets.
        assertEquals(Set.of(BuiltInRegistries.BLOCK.getKey(RealisticGenerators.ALUMINUM_ORE.get()).toString(),
                BuiltInRegistries.BLOCK.getKey(RealisticGenerators.DEEPSLATE_ALUMINUM_ORE.get()).toString()), ores);
    }
}
