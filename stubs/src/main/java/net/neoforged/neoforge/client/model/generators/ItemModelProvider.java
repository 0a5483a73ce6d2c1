// Stand-in for NeoForge: item models provider (basicItem: item/generated with layer0 = <ns>:item/<path>).
package net.neoforged.neoforge.client.model.generators;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ItemModelProvider extends ModelProvider<ModelBuilder> implements DataProvider {
    private final PackOutput output;

    public ItemModelProvider(PackOutput output, String modid, ExistingFileHelper efh) {
        super(modid, "item", ModelBuilder::new, efh);
        this.output = output;
    }

    protected abstract void registerModels();

    public ModelBuilder basicItem(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        ModelBuilder b = withExistingParent(id.toString(), ResourceLocation.withDefaultNamespace("item/generated"));
        b.texture("layer0", ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath()));
        return b;
    }

    @Override public void run() {
        registerModels();
        write(output);
    }

    @Override public String getName() { return "Item Models: " + modid; }
}
