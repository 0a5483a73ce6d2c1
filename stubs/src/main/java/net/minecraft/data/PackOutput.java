// Stand-in for Minecraft: the data run's output folder; writes JSON files and keeps the list written.
package net.minecraft.data;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;

public class PackOutput {
    private final Path outputFolder;
    public final List<Path> written = new ArrayList<>();

    public PackOutput(Path outputFolder) { this.outputFolder = outputFolder; }

    public Path getOutputFolder() { return outputFolder; }

    /** <output>/(assets|data)/<ns>/<kind>/<path>.json */
    public Path json(boolean assets, String kind, ResourceLocation id) {
        return outputFolder.resolve(assets ? "assets" : "data").resolve(id.getNamespace())
                .resolve(kind).resolve(id.getPath() + ".json");
    }

    public void writeJson(Path path, JsonElement json) {
        try {
            Files.createDirectories(path.getParent());
            // Writes at once in insertion order; Minecraft's DataProvider.saveStable sorts object
            // keys and skips files whose hash is unchanged.
            Files.writeString(path, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json) + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        written.add(path);
    }
}
