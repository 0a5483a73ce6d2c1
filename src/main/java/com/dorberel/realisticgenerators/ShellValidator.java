package com.dorberel.realisticgenerators;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * Topology-correct hollow-shell validation.
 *
 * A shell is formable only if ALL hold:
 *  1. the shell cells reachable from the start form ONE 6-connected component;
 *  2. the component's bounding box fits [min,max] on every axis;
 *  3. every bounding-box surface cell is a shell block (no holes);
 *  4. every interior cell is hollow (spatial, not a count — an
 *     "obstructed" interior must fail).
 *
 * Pure logic over callbacks so it is testable without a world: see
 * {@link #main(String[])}.
 */
public final class ShellValidator {
    private ShellValidator() {}

    /** Predicate over block coordinates. */
    @FunctionalInterface
    public interface Cell {
        boolean test(int x, int y, int z);
    }

    public record Box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        public int sizeX() {
            return maxX - minX + 1;
        }

        public int sizeY() {
            return maxY - minY + 1;
        }

        public int sizeZ() {
            return maxZ - minZ + 1;
        }

        public int shellCount() {
            // Total cells minus interior cells. A 5x4x6 box gives 120 - 3*2*4 = 96.
            return sizeX() * sizeY() * sizeZ() - (sizeX() - 2) * (sizeY() - 2) * (sizeZ() - 2);
        }
    }

    private record P(int x, int y, int z) {}

    private static final int[][] DIRS = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

    /**
     * @param sx,sy,sz start (e.g. the controller position)
     * @param min,max allowed bounding-box size per axis
     * @param isShell true if the cell is part of the shell
     * @param isHollow true if the cell counts as empty interior space
     * @return the resolved bounding box, or null if not a valid shell
     */
    public static Box validate(
            int sx, int sy, int sz, int min, int max, Cell isShell, Cell isHollow) {
        // A start cell that is not shell fails at once, such as an interior or air position.
        if (!isShell.test(sx, sy, sz)) return null;
        // Flood fill, bailing the moment we exceed what a max-cube can claim.
        int cap = max * max * max;
        Set<P> seen = new HashSet<>();
        Deque<P> queue = new ArrayDeque<>();
        // The start goes into the seen set before the loop so that it is never queued twice.
        seen.add(new P(sx, sy, sz));
        queue.add(new P(sx, sy, sz));
        int minX = sx, minY = sy, minZ = sz, maxX = sx, maxY = sy, maxZ = sz;
        while (!queue.isEmpty()) {
            P p = queue.poll();
            for (int[] d : DIRS) {
                int nx = p.x() + d[0];
                int ny = p.y() + d[1];
                int nz = p.z() + d[2];
                if (!isShell.test(nx, ny, nz)) continue;
                // Set.add returns false for a cell already visited, and that one check both
                // dedupes and marks the cell.
                if (!seen.add(new P(nx, ny, nz))) continue;
                if (seen.size() > cap) return null;
                queue.add(new P(nx, ny, nz));
                // A new neighbour can extend only one side per axis, so else-if is enough when the
                // bounds grow outward.
                if (nx < minX) minX = nx; else if (nx > maxX) maxX = nx;
                if (ny < minY) minY = ny; else if (ny > maxY) maxY = ny;
                if (nz < minZ) minZ = nz; else if (nz > maxZ) maxZ = nz;
            }
        }
        Box box = new Box(minX, minY, minZ, maxX, maxY, maxZ);
        // Sizes are checked before the surface scan, which keeps that triple loop within max on
        // each axis.
        if (box.sizeX() < min || box.sizeX() > max) return null;
        if (box.sizeY() < min || box.sizeY() > max) return null;
        if (box.sizeZ() < min || box.sizeZ() > max) return null;
        // Each box cell is visited exactly once, and the first hole or non-hollow interior cell
        // stops the scan. Any shell cell that belongs to another component but lies inside the box
        // fails the hollow test.
        for (int x = minX; x <= maxX; x++)
            for (int y = minY; y <= maxY; y++)
                for (int z = minZ; z <= maxZ; z++) {
                    boolean surface = x == minX || x == maxX || y == minY || y == maxY
                            || z == minZ || z == maxZ;
                    if (surface) {
                        if (!isShell.test(x, y, z)) return null; // hole in the shell
                    } else if (!isHollow.test(x, y, z)) {
                        return null; // solid or foreign block entombed inside
                    }
                }
        return box;
    }

    // --- pure-Java self-check, no game, no server test framework ---

    private static Cell boxShell(int x0, int y0, int z0, int x1, int y1, int z1) {
        return (x, y, z) -> x >= x0 && x <= x1 && y >= y0 && y <= y1 && z >= z0 && z <= z1
                && (x == x0 || x == x1 || y == y0 || y == y1 || z == z0 || z == z1);
    }

    private static void check(boolean cond, String msg) {
        if (!cond) throw new AssertionError(msg);
    }

    /** Run with: java com.dorberel.realisticgenerators.ShellValidator */
    public static void main(String[] args) {
        Cell shell = boxShell(0, 0, 0, 4, 3, 5);
        Cell hollow = (x, y, z) -> !shell.test(x, y, z);
        // The shell spans 0..4, 0..3, 0..5 and starts on the bottom face at (2,0,2), with sizes
        // allowed from 3 to 10.
        Box ok = validate(2, 0, 2, 3, 10, shell, hollow);
        check(ok != null, "clean box should form");
        check(ok.sizeX() == 5 && ok.sizeY() == 4 && ok.sizeZ() == 6, "wrong size: " + ok);
        check(ok.shellCount() == 96, "wrong shell count: " + ok.shellCount());

        // A hole in the shell (one face cell missing) must fail.
        Cell holed = (x, y, z) -> shell.test(x, y, z) && !(x == 1 && y == 0 && z == 1);
        check(validate(2, 0, 2, 3, 10, holed, (x, y, z) -> !holed.test(x, y, z)) == null, "holed shell should fail");

        // A block entombed inside must fail (spatial, obstructed interior).
        Cell blocked = (x, y, z) -> hollow.test(x, y, z) && !(x == 2 && y == 1 && z == 2);
        check(validate(2, 0, 2, 3, 10, shell, blocked) == null, "obstructed interior should fail");

        // Too thin (2 wide) must fail.
        Cell tiny = boxShell(0, 0, 0, 1, 2, 2);
        // A box two wide on X has size 2 on that axis, which is below min 3.
        check(validate(0, 0, 0, 3, 10, tiny, (x, y, z) -> !tiny.test(x, y, z)) == null, "2-thick box should fail");

        // Degenerate flat plate (1 high) fails the size check.
        Cell plate = boxShell(0, 0, 0, 4, 0, 5);
        check(validate(0, 0, 0, 3, 10, plate, (x, y, z) -> !plate.test(x, y, z)) == null, "flat plate should fail");

        // Start not on a shell block fails.
        check(validate(2, 1, 2, 3, 10, shell, hollow) == null, "interior start should fail");
        System.out.println("ShellValidator self-check OK");
    }
}
