// Stand-in for NeoForge: a generated model (parent + textures) written as JSON.
package net.neoforged.neoforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModelBuilder extends ModelFile {
    private final ExistingFileHelper efh;
    private ResourceLocation parent;
    private final Map<String, String> textures = new LinkedHashMap<>();

    public ModelBuilder(ResourceLocation location, ExistingFileHelper efh) {
        super(location);
        this.efh = efh;
    }

    /**
     * The parent's existence is not checked here, unlike NeoForge, which throws when the parent
     * model cannot be found.
     */
    public ModelBuilder parent(ModelFile parent) {
        this.parent = parent.getLocation();
        return this;
    }

    public ModelBuilder texture(String key, ResourceLocation texture) {
        if (!efh.exists(texture, "textures", ".png")) throw new IllegalArgumentException("Texture " + texture + " does not exist");
        textures.put(key, texture.toString());
        return this;
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        if (parent != null) o.addProperty("parent", parent.toString());
        if (!textures.isEmpty()) {
            JsonObject t = new JsonObject();
            textures.forEach(t::addProperty);
            o.add("textures", t);
        }
        return o;
    }
}
