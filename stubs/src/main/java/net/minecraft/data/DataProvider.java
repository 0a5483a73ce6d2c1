// Stand-in for Minecraft: a data-run provider that writes its files when run.
package net.minecraft.data;

public interface DataProvider {
    /**
     * Synchronous here; the game's run takes a CachedOutput and returns a future.
     */
    void run();

    String getName();
}
