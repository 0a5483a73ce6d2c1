// Stand-in for NeoForge: blockstates plus their block and item models; writes
// assets/<ns>/blockstates/<block>.json and assets/<ns>/models/(block|item)/*.json.
package net.neoforged.neoforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class BlockStateProvider implements DataProvider {
    private final PackOutput output;
    private final String modid;
    private final ModelProvider<BlockModelBuilder> blockModels;
    private final ItemModelProvider itemModels;
    private final Map<Block, VariantBlockStateBuilder> states = new LinkedHashMap<>();

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper efh) {
        this.output = output;
        this.modid = modid;
        this.blockModels = new ModelProvider<>(modid, "block", BlockModelBuilder::new, efh);
        this.itemModels = new ItemModelProvider(output, modid, efh) {
            @Override protected void registerModels() {}
        };
    }

    protected abstract void registerStatesAndModels();

    public ModelProvider<BlockModelBuilder> models() { return blockModels; }

    public VariantBlockStateBuilder getVariantBuilder(Block block) {
        return states.computeIfAbsent(block, VariantBlockStateBuilder::new);
    }

    public void simpleBlock(Block block, ModelFile model) {
        getVariantBuilder(block).forAllStates(s -> ConfiguredModel.builder().modelFile(model).build());
    }

    public void simpleBlockItem(Block block, ModelFile model) {
        itemModels.getBuilder(BuiltInRegistries.BLOCK.getKey(block).getPath()).parent(model);
    }

    public void simpleBlockWithItem(Block block, ModelFile model) {
        simpleBlock(block, model);
        simpleBlockItem(block, model);
    }

    @Override public void run() {
        registerStatesAndModels();
        states.forEach((block, b) -> output.writeJson(output.json(true, "blockstates", BuiltInRegistries.BLOCK.getKey(block)), b.toJson()));
        blockModels.write(output);
        itemModels.write(output);
    }

    @Override public String getName() { return "Block States: " + modid; }
}
