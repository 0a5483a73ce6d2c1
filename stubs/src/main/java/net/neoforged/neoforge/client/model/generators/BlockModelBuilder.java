// Stand-in for NeoForge: a generated block model.
package net.neoforged.neoforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class BlockModelBuilder extends ModelBuilder {
    public BlockModelBuilder(ResourceLocation location, ExistingFileHelper efh) { super(location, efh); }
}
