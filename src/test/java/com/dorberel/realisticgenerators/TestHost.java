package com.dorberel.realisticgenerators;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

/** Shared test helper: loads the mod once through the stand-in loader; builds and ticks levels. */
final class TestHost {
    static {
        // Runs once per JVM, on first use of TestHost, so the mod is loaded before any level()
        // call.
        StandInLoader.load(Dist.CLIENT);
    }

    private TestHost() {}

    /** A fresh server level, after the mod has loaded. */
    static ServerLevel level() {
        return new ServerLevel();
    }

    static void set(Level level, BlockPos pos, Block block) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    /** Casing on every shell cell of the box lo..hi; the interior is left as it is. */
    static void casingBox(Level level, BlockPos lo, BlockPos hi) {
        for (BlockPos p : BlockPos.betweenClosed(lo, hi)) {
            // A cell is shell if it lies on any face; for 0,0,0..4,2,2 that leaves the three
            // interior cells 1..3,1,1.
            boolean shell = p.getX() == lo.getX() || p.getX() == hi.getX() || p.getY() == lo.getY()
                    || p.getY() == hi.getY() || p.getZ() == lo.getZ() || p.getZ() == hi.getZ();
            if (shell) set(level, p, RealisticGenerators.MACHINE_CASING.get());
        }
    }

    static void tick(Level level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }
}
