// Stand-in for NeoForge: answers whether a resource exists; no resource packs here, so every resource does.
package net.neoforged.neoforge.common.data;

import net.minecraft.resources.ResourceLocation;

public class ExistingFileHelper {
    public boolean exists(ResourceLocation loc, String prefix, String suffix) { return true; }
}
