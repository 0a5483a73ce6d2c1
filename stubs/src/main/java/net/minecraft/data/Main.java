// Stand-in for Minecraft: the data run; loads the mod, posts GatherDataEvent, runs the providers.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;

public final class Main {
    private Main() {}

    public static void main(String[] args) {
        // Only a positional output folder; Minecraft's data Main parses named options like
        // --output.
        Path out = Path.of(args.length > 0 ? args[0] : "generated").toAbsolutePath();
        StandInLoader.load(Dist.CLIENT);
        DataGenerator gen = new DataGenerator(out);
        StandInLoader.modBus().post(new GatherDataEvent(gen, new ExistingFileHelper(),
                CompletableFuture.completedFuture(HolderLookup.Provider.INSTANCE), true, true));
        gen.run();
        System.out.println("Wrote " + gen.getPackOutput().written.size() + " files under " + out);
    }
}
