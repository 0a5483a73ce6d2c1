package com.dorberel.realisticgenerators;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pure, Minecraft-free validation for the turbine's stage train.
 *
 * A train is a straight horizontal line of three stages: HP, then IP (1 block
 * further), then LP (2 blocks further): {@code a → a+d → a+2d} for a unit
 * horizontal offset {@code d}.
 *
 * Each stage belongs to at most one train; stages in no train are orphans.
 */
public final class TurbineTrainValidator {
    private TurbineTrainValidator() {}

    public enum Stage { HP, IP, LP }

    public record Pos(int x, int y, int z) {
        Pos offset(int[] d, int n) { return new Pos(x + d[0] * n, y + d[1] * n, z + d[2] * n); }
    }

    public record Result(int trainCount, int orphanStages) {}

    /**
     * Only the four horizontal unit offsets, so vertical lines never form a train.
     */
    private static final int[][] DIRS = {{0, 0, -1}, {1, 0, 0}, {0, 0, 1}, {-1, 0, 0}};

    /**
     * Count valid trains and orphan stages.
     *
     * @param stages every turbine stage in the interior, by position
     */
    public static Result validate(Map<Pos, Stage> stages) {
        List<Pos> hps = new ArrayList<>();
        for (var e : stages.entrySet()) {
            if (e.getValue() == Stage.HP) hps.add(e.getKey());
        }
        // Deterministic order so the claiming doesn't depend on map iteration
        // order. Sort by (x, y, z).
        hps.sort(Comparator.comparingInt(Pos::x)
                .thenComparingInt(Pos::y)
                .thenComparingInt(Pos::z));

        Set<Pos> claimed = new HashSet<>();
        int trains = 0;
        for (Pos hp : hps) {
            // An HP is never claimed as IP or LP, so this skip never takes effect; each stage is
            // claimed by one train at most.
            if (claimed.contains(hp)) continue;
            // The first direction that completes a train wins, and the loop breaks to stop one HP
            // making two trains.
            for (int[] d : DIRS) {
                Pos ip = hp.offset(d, 1);
                Pos lp = hp.offset(d, 2);
                if (stages.get(ip) == Stage.IP && !claimed.contains(ip)
                        && stages.get(lp) == Stage.LP && !claimed.contains(lp)) {
                    claimed.add(hp);
                    claimed.add(ip);
                    claimed.add(lp);
                    trains++;
                    break;
                }
            }
        }
        // Orphans are every interior stage not claimed by a train, IP and LP stages in broken
        // lines included.
        return new Result(trains, stages.size() - claimed.size());
    }
}
