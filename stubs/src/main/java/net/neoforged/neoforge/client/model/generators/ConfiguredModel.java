// Stand-in for NeoForge: one model choice of a blockstate variant.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;

public final class ConfiguredModel {
    public final ModelFile model;

    public ConfiguredModel(ModelFile model) { this.model = model; }

    public static Builder builder() { return new Builder(); }

    /**
     * Only the model location is written, unlike NeoForge, which also writes rotation, uvlock and
     * weight when they are set.
     */
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("model", model.getLocation().toString());
        return o;
    }

    public static final class Builder {
        private ModelFile model;

        public Builder modelFile(ModelFile model) {
            this.model = model;
            return this;
        }

        public ConfiguredModel[] build() { return new ConfiguredModel[] {new ConfiguredModel(model)}; }
    }
}
