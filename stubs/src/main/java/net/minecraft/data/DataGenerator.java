// Stand-in for Minecraft: collects the data providers and runs them in the order added.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final PackOutput output;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path outputFolder) { this.output = new PackOutput(outputFolder); }

    public PackOutput getPackOutput() { return output; }

    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) providers.add(provider);
        return provider;
    }

    /**
     * Runs providers one after another; Minecraft runs them through futures with a hash cache.
     */
    public void run() {
        for (DataProvider p : providers) {
            int before = output.written.size();
            p.run();
            System.out.println(p.getName() + ": " + (output.written.size() - before) + " files");
            output.written.subList(before, output.written.size())
                    .forEach(f -> System.out.println("  " + output.getOutputFolder().relativize(f)));
        }
    }
}
