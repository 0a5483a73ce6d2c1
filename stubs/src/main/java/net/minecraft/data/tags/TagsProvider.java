// Stand-in for Minecraft: builds tags (entries by registry id) and writes data/<ns>/tags/<registry>/<path>.json.
package net.minecraft.data.tags;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class TagsProvider<T> implements DataProvider {
    private final PackOutput output;
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final String modId;
    private final Map<TagKey<T>, Set<String>> builders = new LinkedHashMap<>();
    private final CompletableFuture<TagLookup<T>> contents = new CompletableFuture<>();

    protected TagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey,
                           CompletableFuture<HolderLookup.Provider> lookupProvider, String modId, ExistingFileHelper efh) {
        this.output = output;
        this.registryKey = registryKey;
        this.lookupProvider = lookupProvider;
        this.modId = modId;
    }

    protected abstract void addTags(HolderLookup.Provider provider);

    protected TagAppender<T> tag(TagKey<T> tag) {
        Set<String> entries = builders.computeIfAbsent(tag, k -> new LinkedHashSet<>());
        return new TagAppender<>(Registry.byKey(registryKey), entries);
    }

    /** Completes with the built tags once this provider has run. */
    public CompletableFuture<TagLookup<T>> contentsGetter() { return contents; }

    @Override public void run() {
        addTags(lookupProvider.join());
        String dir = "tags/" + registryKey.location().getPath();
        builders.forEach((tag, entries) -> {
            JsonArray values = new JsonArray();
            entries.forEach(values::add);
            JsonObject o = new JsonObject();
            o.add("values", values);
            output.writeJson(output.json(false, dir, tag.location()), o);
        });
        Map<TagKey<T>, List<String>> built = new LinkedHashMap<>();
        builders.forEach((k, v) -> built.put(k, List.copyOf(v)));
        contents.complete(key -> Optional.ofNullable(built.get(key)));
    }

    @Override public String getName() { return "Tags for " + registryKey.location() + " mod id " + modId; }

    /** Entries (ids, "#tag" for nested tags) of a built tag. */
    public interface TagLookup<T> extends Function<TagKey<T>, Optional<List<String>>> {}

    public static final class TagAppender<T> {
        private final Registry<T> registry;
        private final Set<String> entries;

        TagAppender(Registry<T> registry, Set<String> entries) {
            this.registry = registry;
            this.entries = entries;
        }

        @SafeVarargs
        public final TagAppender<T> add(T... values) {
            for (T v : values) {
                ResourceLocation id = registry.getKey(v);
                if (id == null) throw new IllegalArgumentException("Unregistered tag entry " + v);
                entries.add(id.toString());
            }
            return this;
        }
    }
}
