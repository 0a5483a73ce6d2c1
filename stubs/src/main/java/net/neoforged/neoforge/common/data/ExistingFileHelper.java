// Stand-in for NeoForge: answers whether a resource exists; with no resource packs here, it looks on the classpath.
package net.neoforged.neoforge.common.data;

import net.minecraft.resources.ResourceLocation;

public class ExistingFileHelper {
    public boolean exists(ResourceLocation loc, String prefix, String suffix) {
        String path = "assets/" + loc.getNamespace() + "/" + prefix + "/" + loc.getPath() + suffix;
        return ExistingFileHelper.class.getClassLoader().getResource(path) != null;
    }
}
