// Stand-in for NeoForge: collects generated models of one folder (block/ or item/) and writes
// assets/<ns>/models/<path>.json.
package net.neoforged.neoforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModelProvider<T extends ModelBuilder> {
    protected final String modid;
    private final String folder;
    private final BiFunction<ResourceLocation, ExistingFileHelper, T> factory;
    private final ExistingFileHelper efh;
    private final Map<ResourceLocation, T> generated = new LinkedHashMap<>();

    public ModelProvider(String modid, String folder, BiFunction<ResourceLocation, ExistingFileHelper, T> factory, ExistingFileHelper efh) {
        this.modid = modid;
        this.folder = folder;
        this.factory = factory;
        this.efh = efh;
    }

    /** "name" -> modid:folder/name; "ns:name" -> ns:folder/name; a path with '/' is kept. */
    public T getBuilder(String path) {
        ResourceLocation loc = path.contains(":") ? ResourceLocation.parse(path) : ResourceLocation.fromNamespaceAndPath(modid, path);
        if (!loc.getPath().contains("/")) loc = ResourceLocation.fromNamespaceAndPath(loc.getNamespace(), folder + "/" + loc.getPath());
        // Unlike NeoForge, the new model is not recorded as generated, so later existence checks
        // see only files on the classpath.
        return generated.computeIfAbsent(loc, l -> factory.apply(l, efh));
    }

    public T withExistingParent(String name, ResourceLocation parent) {
        T b = getBuilder(name);
        b.parent(new ModelFile(parent));
        return b;
    }

    public T cubeAll(String name, ResourceLocation texture) {
        T b = withExistingParent(name, ResourceLocation.withDefaultNamespace("block/cube_all"));
        b.texture("all", texture);
        return b;
    }

    void write(PackOutput output) {
        generated.forEach((loc, b) -> output.writeJson(output.json(true, "models", loc), b.toJson()));
    }
}
