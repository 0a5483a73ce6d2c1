package com.dorberel.realisticgenerators;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Shared base for the multiblock machines. It owns the lifecycle that every machine needs:
 * <ul>
 *   <li>a server tick that re-validates the structure once a second and fires
 *       {@link #onFormed()} / {@link #onUnformed(BlockPos, BlockPos)} edge transitions,</li>
 *   <li>the formed flag and the structure's min/max corners, persisted to NBT,</li>
 *   <li>a periodic block update while formed so the client sees live state.</li>
 * </ul>
 */
public abstract class MultiblockControllerBlockEntity extends SyncedBlockEntity {
    /**
     * Bounds on each side of the cuboid, shell included, handed to ShellValidator; a 3-wide side
     * is the smallest that leaves a 1-block cavity.
     */
    protected static final int MIN_DIM = 3;
    protected static final int MAX_DIM = 10;
    /** Upper bound on visited positions in {@link #findController}. */
    private static final int SEARCH_CAP = 2048;

    /**
     * Only persisted alongside structMin/structMax; when formed is true after validate() both
     * corners are non-null, and when false both are null.
     */
    private boolean formed;
    @Nullable
    private BlockPos structMin;
    @Nullable
    private BlockPos structMax;
    /** Becomes true once {@link #onFormed()} has fired, so a loaded-formed machine doesn't
     *  re-initialize on every server tick. */
    private transient boolean initialized;
    /** Whether a neighbour redstone signal is present (refreshed each server tick while formed). */
    private transient boolean redstoneBlocked;
    /** Operator SCRAM latch, toggled by a panic button. */
    private boolean scrammed;

    /** Whether this machine should run this tick: the structure must be formed and neither
     *  SCRAM nor a redstone signal may inhibit it. */
    public boolean running() {
        // Precedence between formed, SCRAM and redstone lives in MachineControls; here all three
        // flags are simply forwarded.
        return MachineControls.running(formed, scrammed, redstoneBlocked);
    }

    public boolean isScrammed() {
        return scrammed;
    }

    /** Updates the redstone inhibit; marks the block entity changed only on an actual edge. */
    public void setRedstoneBlocked(boolean v) {
        if (redstoneBlocked != v) {
            redstoneBlocked = v;
            setChanged();
        }
    }

    /** Sets the SCRAM latch; marks the block entity changed only on an actual edge. */
    public void setScrammed(boolean v) {
        if (scrammed != v) {
            scrammed = v;
            setChanged();
        }
    }

    protected MultiblockControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Whether the multiblock is currently assembled around this controller. */
    public boolean isFormed() {
        return formed;
    }

    @Nullable
    public BlockPos structureMin() {
        return structMin;
    }

    @Nullable
    public BlockPos structureMax() {
        return structMax;
    }

    /** Outer block volume of the formed cuboid, shell included. 0 when the structure is not
     *  formed. */
    public int structureVolume() {
        if (!formed || structMin == null) {
            return 0;
        }
        // Sizes are inclusive, so a 3×3×3 box with min 0 and max 2 on each axis gives 3*3*3 = 27,
        // of which 26 are shell and 1 is cavity.
        return (structMax.getX() - structMin.getX() + 1) * (structMax.getY() - structMin.getY() + 1)
                * (structMax.getZ() - structMin.getZ() + 1);
    }

    /** Outer surface area in block faces — the sum of the six faces of the formed
     *  cuboid. 0 when not formed. */
    public int surfaceArea() {
        if (!formed || structMin == null) {
            return 0;
        }
        int dx = structMax.getX() - structMin.getX() + 1;
        int dy = structMax.getY() - structMin.getY() + 1;
        int dz = structMax.getZ() - structMin.getZ() + 1;
        // Example: a 3×4×5 box gives 2*(12+20+15) = 94 faces.
        return 2 * (dx * dy + dy * dz + dz * dx);
    }

    /** Casing-shell position membership of the formed cuboid. */
    public boolean ownsShellPosition(BlockPos p) {
        if (!formed || structMin == null) {
            return false;
        }
        int x = p.getX(), y = p.getY(), z = p.getZ();
        if (x < structMin.getX() || x > structMax.getX()
                || y < structMin.getY() || y > structMax.getY()
                || z < structMin.getZ() || z > structMax.getZ()) {
            return false; // outside the bounding box
        }
        // Inside the box, a position is shell when it lies on any of the six boundary planes;
        // edges and corners match more than one test but count once.
        return x == structMin.getX() || x == structMax.getX()
                || y == structMin.getY() || y == structMax.getY()
                || z == structMin.getZ() || z == structMax.getZ(); // on the six-face shell
    }

    /** Counts interior (cavity) blocks matching {@code pred} inside the formed bounding box.
     *  Returns 0 when the machine isn't formed. */
    protected int countInteriorBlocks(Predicate<BlockState> pred) {
        // Unlike forEachInterior, this reads block states, so it also needs a level.
        if (!formed || structMin == null || level == null) {
            return 0;
        }
        int n = 0;
        // One mutable cursor is reused for every lookup to avoid allocating a position per block;
        // the predicate only sees the state, never the cursor.
        BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        // Exclusive bounds skip the shell; a 3-wide axis yields exactly one interior coordinate,
        // since the box is never narrower than MIN_DIM.
        for (int x = structMin.getX() + 1; x < structMax.getX(); x++) {
            for (int y = structMin.getY() + 1; y < structMax.getY(); y++) {
                for (int z = structMin.getZ() + 1; z < structMax.getZ(); z++) {
                    if (pred.test(level.getBlockState(c.set(x, y, z)))) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    /** Calls {@code visit} for every interior (cavity) block position inside the formed bounding
     *  box. Does nothing when the machine isn't formed. */
    protected void forEachInterior(Consumer<BlockPos> visit) {
        if (!formed || structMin == null) {
            return;
        }
        for (int x = structMin.getX() + 1; x < structMax.getX(); x++) {
            for (int y = structMin.getY() + 1; y < structMax.getY(); y++) {
                for (int z = structMin.getZ() + 1; z < structMax.getZ(); z++) {
                    // A fresh immutable position per call, because the visitor may keep it.
                    visit.accept(new BlockPos(x, y, z));
                }
            }
        }
    }

    /** Calls {@code visit} for every shell-surface position inside the formed bounding box.
     *  Does nothing when the machine isn't formed. */
    protected void forEachShell(Consumer<BlockPos> visit) {
        if (!formed || structMin == null) {
            return;
        }
        for (int x = structMin.getX(); x <= structMax.getX(); x++) {
            for (int y = structMin.getY(); y <= structMax.getY(); y++) {
                for (int z = structMin.getZ(); z <= structMax.getZ(); z++) {
                    boolean surface = x == structMin.getX() || x == structMax.getX()
                            || y == structMin.getY() || y == structMax.getY()
                            || z == structMin.getZ() || z == structMax.getZ();
                    if (surface) {
                        // A new position is allocated here too, so callers may store what they are
                        // given.
                        visit.accept(new BlockPos(x, y, z));
                    }
                }
            }
        }
    }

    /** Whether any shell-surface block inside the formed box matches {@code pred}. */
    protected boolean anyShellBlock(Predicate<BlockState> pred) {
        if (!formed || structMin == null || level == null) {
            return false;
        }
        BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        for (int x = structMin.getX(); x <= structMax.getX(); x++) {
            for (int y = structMin.getY(); y <= structMax.getY(); y++) {
                for (int z = structMin.getZ(); z <= structMax.getZ(); z++) {
                    boolean surface = x == structMin.getX() || x == structMax.getX()
                            || y == structMin.getY() || y == structMax.getY()
                            || z == structMin.getZ() || z == structMax.getZ();
                    // Short-circuits on the first match; block states are read only for surface
                    // positions.
                    if (surface && pred.test(level.getBlockState(c.set(x, y, z)))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Counts shell-surface blocks matching {@code pred} inside the formed box. */
    protected int countShellBlock(Predicate<BlockState> pred) {
        if (!formed || structMin == null || level == null) {
            return 0;
        }
        int n = 0;
        BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        for (int x = structMin.getX(); x <= structMax.getX(); x++) {
            for (int y = structMin.getY(); y <= structMax.getY(); y++) {
                for (int z = structMin.getZ(); z <= structMax.getZ(); z++) {
                    boolean surface = x == structMin.getX() || x == structMax.getX()
                            || y == structMin.getY() || y == structMax.getY()
                            || z == structMin.getZ() || z == structMax.getZ();
                    if (surface && pred.test(level.getBlockState(c.set(x, y, z)))) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    // ---- hooks for subclasses ----

    /** Data mirrored into the machine's menu, or {@code null} when there is none. */
    @Nullable
    public ContainerData dashboardData() {
        // Hooks below default to "nothing exposed"; callers must handle null and 0.
        return null;
    }

    /** Live status code; 0 unless overridden. */
    public int statusCode() {
        return 0;
    }

    /** Current analog redstone output strength for this controller. Defaults to 0. */
    public int redstoneSignal() {
        return 0;
    }

    /** Whether this machine is stopped by a neighbour redstone signal. Defaults to {@code true}. */
    protected boolean respondsToRedstone() {
        return true;
    }

    /** The buffered energy store, or {@code null} when this machine exposes none. */
    @Nullable
    public IEnergyStorage energyStore() {
        return null;
    }

    /** A filtered fluid port by role, or {@code null} when this machine has no such port. */
    @Nullable
    public IFluidHandler fluidPort(FluidRole role) {
        return null;
    }

    /** The item port, or {@code null} when this machine exposes no item capability. */
    @Nullable
    public IItemHandler itemPort() {
        return null;
    }

    /** Called on each transition to formed. */
    protected void onFormed() {
    }

    /** Called on each transition to unformed with the bounds the structure had before. */
    protected void onUnformed(BlockPos oldMin, BlockPos oldMax) {
    }

    /** Per-tick work while formed and running. Default no-op. */
    protected void machineTick() {
    }

    /** Per-tick work while formed but not running (SCRAM or redstone inhibit), invoked instead of
     *  {@link #machineTick}. Default no-op. */
    protected void coastTick() {
    }

    /** Whether the machine should show as active in the ACTIVE blockstate. Defaults to
     *  {@code false}. */
    protected boolean isActive() {
        return false;
    }

    /** Hook for using a held item on the controller. Returning
     *  {@link ItemInteractionResult#PASS_TO_DEFAULT_BLOCK_INTERACTION} keeps the default
     *  interaction. */
    protected ItemInteractionResult useWithItem(ItemStack stack, Player player, InteractionHand hand) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** Subclass suffix appended to the validate() report after the shell dimensions. */
    protected void appendReport(StringBuilder sb) {
    }

    /**
     * Order matters: deferred onFormed, redstone sampling, machine or coast tick, revalidation,
     * ACTIVE state, then client sync. A removal check follows each step that can drop the block
     * entity.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                   MultiblockControllerBlockEntity be) {
        // Call onFormed the first server tick after a load finds the machine already formed.
        if (be.formed && !be.initialized) {
            be.onFormed();
            be.initialized = true;
            // Re-stamp the shell's FORMED state; only blocks whose value differs are touched.
            if (be.structMin != null) {
                be.stampFormed(be.structMin, be.structMax, true);
            }
        }
        if (be.formed) {
            // Sample the neighbour redstone signal at the controller and the block below it.
            if (be.respondsToRedstone()) {
                // Only updated while formed, so an unformed machine keeps the last sampled value
                // until it forms again.
                be.setRedstoneBlocked(level.hasNeighborSignal(pos) || level.hasNeighborSignal(pos.below()));
            }
            // Exactly one of machineTick or coastTick runs each formed tick.
            if (be.running()) {
                be.machineTick();
            } else {
                be.coastTick();
            }
            if (be.isRemoved()) return; // the tick may have removed the block
        }
        // Re-validate the structure every second, formed or not, so the formed flag follows
        // shell changes.
        if (level.getGameTime() % 20 == 0) {
            be.validate();
        }
        if (be.isRemoved()) return;
        // validate() may have re-stamped FORMED on this block, so the state is read again.
        state = level.getBlockState(pos);
        // Update the ACTIVE blockstate only when it actually changes.
        if (state.hasProperty(MultiblockControllerBlock.ACTIVE)) {
            // ACTIVE is forced false whenever the structure is unformed, whatever isActive
            // reports.
            boolean want = be.formed && be.isActive();
            if (state.getValue(MultiblockControllerBlock.ACTIVE) != want) {
                level.setBlock(pos, state.setValue(MultiblockControllerBlock.ACTIVE, want), Block.UPDATE_CLIENTS);
            }
        }
        // Periodic sync to the client while formed, every 10 ticks.
        if (be.formed && level.getGameTime() % 10 == 0) {
            // Old and new state are passed as the same value, so only the block entity data is
            // resent.
            level.sendBlockUpdated(pos, be.getBlockState(), be.getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Validates the structure around this controller, updates the formed state + bounds, and
     * returns a status message describing the result.
     */
    public Component validate() {
        if (level == null) return Component.literal("no level");
        BlockPos p = getBlockPos();
        // Both predicates share this cursor; each lookup sets it just before reading, so the
        // lambdas must not run concurrently.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        ShellValidator.Box box = ShellValidator.validate(p.getX(), p.getY(), p.getZ(),
                MIN_DIM, MAX_DIM,
                (x, y, z) -> isValidationMember(level.getBlockState(cursor.set(x, y, z))),
                (x, y, z) -> isInteriorAllowed(level.getBlockState(cursor.set(x, y, z))));

        boolean wasFormed = formed;
        BlockPos oldMin = structMin, oldMax = structMax;
        if (box != null) {
            formed = true;
            structMin = new BlockPos(box.minX(), box.minY(), box.minZ());
            structMax = new BlockPos(box.maxX(), box.maxY(), box.maxZ());
        } else {
            formed = false;
            structMin = null;
            structMax = null;
        }

        // Moving or resizing the box while staying formed also counts as a change, and fires
        // onFormed again without an onUnformed in between.
        boolean changed = formed != wasFormed
                || !Objects.equals(structMin, oldMin) || !Objects.equals(structMax, oldMax);
        if (changed) {
            // Fire machine transitions before saving and syncing; onUnformed gets the old bounds.
            if (formed) {
                onFormed();
                initialized = true;
            } else {
                onUnformed(oldMin, oldMax);
                initialized = false;
            }
            setChanged();
            if (level != null && !level.isClientSide) {
                level.sendBlockUpdated(p, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
                // Invalidate capabilities on the new shell, or on the retired one when unformed;
                // fall back to the controller position when there are no bounds.
                BlockPos lo = formed ? structMin : oldMin;
                BlockPos hi = formed ? structMax : oldMax;
                if (lo != null && hi != null) {
                    invalidateShell(lo, hi);
                } else {
                    level.invalidateCapabilities(p);
                }
                // A box that moved or resized while formed drops the handlers on its old shell too.
                if (formed && oldMin != null && oldMax != null) invalidateShell(oldMin, oldMax);
                // Clear FORMED on the old bounds, then set it on the new shell if formed.
                if (oldMin != null && oldMax != null) {
                    // Clearing before setting means blocks shared by old and new boxes end up
                    // true; the reverse order would leave them false.
                    stampFormed(oldMin, oldMax, false);
                }
                if (formed && structMin != null) {
                    stampFormed(structMin, structMax, true);
                }
            }
        }

        if (box == null) {
            // The range text here matches MIN_DIM and MAX_DIM; change it along with them.
            return Component.literal("Unformed: not a valid hollow casing box (3–10 per side)");
        }
        StringBuilder sb = new StringBuilder("Formed: ")
                .append(box.sizeX()).append("×").append(box.sizeY()).append("×").append(box.sizeZ())
                .append(" (").append(box.shellCount()).append(" casing)");
        appendReport(sb);
        return Component.literal(sb.toString());
    }

    /** Clears the FORMED state on the structure's shell for a teardown path where validate()
     *  isn't run. No-op if unformed. */
    protected void clearFormedShell() {
        if (formed && structMin != null) {
            stampFormed(structMin, structMax, false);
        }
    }

    /**
     * Sets the {@code formed} property on every shell block of the box {@code lo..hi} that has it,
     * touching only blocks whose value actually differs.
     */
    private void stampFormed(BlockPos lo, BlockPos hi, boolean value) {
        if (level == null) return;
        BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        for (int x = lo.getX(); x <= hi.getX(); x++) {
            for (int y = lo.getY(); y <= hi.getY(); y++) {
                for (int z = lo.getZ(); z <= hi.getZ(); z++) {
                    boolean surface = x == lo.getX() || x == hi.getX()
                            || y == lo.getY() || y == hi.getY()
                            || z == lo.getZ() || z == hi.getZ();
                    if (!surface) {
                        continue;
                    }
                    BlockState s = level.getBlockState(c.set(x, y, z));
                    if (s.hasProperty(MachineCasingBlock.FORMED)
                            && s.getValue(MachineCasingBlock.FORMED) != value) {
                        // The mutable cursor is copied with immutable() before being passed to
                        // setBlock.
                        level.setBlock(c.immutable(), s.setValue(MachineCasingBlock.FORMED, value),
                                Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

    /** Invalidate capabilities on the structure shell spanned by {@code lo..hi}. */
    private void invalidateShell(BlockPos lo, BlockPos hi) {
        for (int x = lo.getX(); x <= hi.getX(); x++) {
            for (int y = lo.getY(); y <= hi.getY(); y++) {
                for (int z = lo.getZ(); z <= hi.getZ(); z++) {
                    boolean surface = x == lo.getX() || x == hi.getX()
                            || y == lo.getY() || y == hi.getY()
                            || z == lo.getZ() || z == hi.getZ();
                    if (surface) {
                        level.invalidateCapabilities(new BlockPos(x, y, z));
                    }
                }
            }
        }
    }

    /** Whether any shell-surface block inside {@code lo..hi} is NOT a structure member. */
    protected boolean shellMemberMissing(BlockPos lo, BlockPos hi) {
        // A null corner reports "nothing missing" rather than missing, so callers must check
        // formed separately.
        if (level == null || lo == null || hi == null) return false;
        BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        for (int x = lo.getX(); x <= hi.getX(); x++) {
            for (int y = lo.getY(); y <= hi.getY(); y++) {
                for (int z = lo.getZ(); z <= hi.getZ(); z++) {
                    boolean surface = x == lo.getX() || x == hi.getX()
                            || y == lo.getY() || y == hi.getY()
                            || z == lo.getZ() || z == hi.getZ();
                    if (!surface) continue;
                    if (!isValidationMember(level.getBlockState(c.set(x, y, z)))) return true;
                }
            }
        }
        return false;
    }

    /** Whether a block is a valid shell member: machine casing, a port, or this controller's
     *  own block. */
    protected boolean isValidationMember(BlockState s) {
        // Matching the controller's own block type admits this controller; another controller of a
        // different type is not a member.
        return s.is(RealisticGenerators.MACHINE_CASING.get()) || isPort(s) || s.is(getBlockState().getBlock());
    }

    /** Whether a block is allowed in the hollow interior of the shell. Default = air only. */
    protected boolean isInteriorAllowed(BlockState s) {
        return s.isAir();
    }

    /** Whether the block is one of the controller blocks. */
    static boolean isController(BlockState s) {
        return s.is(RealisticGenerators.CONTROLLER.get())
                || s.is(RealisticGenerators.BOILER_CONTROLLER.get())
                || s.is(RealisticGenerators.TURBINE_CONTROLLER.get());
    }

    /** Whether the block is one of the port blocks that may sit in a shell. */
    static boolean isPort(BlockState s) {
        return s.is(RealisticGenerators.ENERGY_PORT.get())
            || s.is(RealisticGenerators.WATER_INLET.get())
            || s.is(RealisticGenerators.STEAM_PORT.get())
            || s.is(RealisticGenerators.FUEL_INLET.get())
            || s.is(RealisticGenerators.FUEL_HATCH.get())
            || s.is(RealisticGenerators.RELIEF_VALVE.get())
            || s.is(RealisticGenerators.CONDENSER.get())
            || s.is(RealisticGenerators.PANIC_BUTTON.get());
    }

    /** Whether the block belongs to a structure: casing, a port, or a controller. */
    static boolean isStructureBlock(BlockState s) {
        return s.is(RealisticGenerators.MACHINE_CASING.get()) || isPort(s) || isController(s);
    }

    /** Find the controller a shell block belongs to. Flood-fills contiguous structure blocks
     *  outward from {@code start} until a controller whose formed shell contains {@code start}
     *  turns up; otherwise returns the first controller found, or {@code null} if none. The walk
     *  stops once more than {@link #SEARCH_CAP} positions have been seen. */
    @Nullable
    static BlockPos findController(Level level, BlockPos start) {
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        seen.add(start);
        queue.add(start);
        BlockPos fallback = null;
        while (!queue.isEmpty()) {
            BlockPos p = queue.poll();
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                // Every neighbour is marked seen when first tested, including non-structure
                // blocks, so the cap also counts air and foreign blocks around the walk.
                if (!seen.add(n)) {
                    continue;
                }
                BlockState s = level.getBlockState(n);
                // A controller is checked before the structure test; a controller is also a
                // structure block, so the walk continues through it into adjacent shells.
                if (isController(s)) {
                    if (level.getBlockEntity(n) instanceof MultiblockControllerBlockEntity c
                            && c.ownsShellPosition(start)) {
                        return n;
                    }
                    // Not the owning controller — keep the first one found as a fallback.
                    if (fallback == null) {
                        fallback = n;
                    }
                }
                if (isStructureBlock(s)) {
                    // The cap is checked only when a structure block is about to be queued, so
                    // seen may go a few entries past SEARCH_CAP.
                    if (seen.size() > SEARCH_CAP) {
                        return fallback; // cap reached
                    }
                    queue.add(n);
                }
            }
        }
        return fallback; // walk exhausted; null if no controller found
    }

    // ---- persisted state ----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Formed", formed);
        tag.putBoolean("Scrammed", scrammed);
        // Corners are written only when formed; loadAdditional treats missing "Min" as unformed
        // bounds.
        if (formed && structMin != null && structMax != null) {
            tag.putLong("Min", structMin.asLong());
            tag.putLong("Max", structMax.asLong());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        formed = tag.getBoolean("Formed");
        scrammed = tag.getBoolean("Scrammed");
        // Loaded already-formed: the next server tick calls onFormed() (see serverTick).
        initialized = false;
        if (formed && tag.contains("Min")) {
            structMin = BlockPos.of(tag.getLong("Min"));
            // "Max" is read without its own check; it is always written together with "Min" by
            // saveAdditional.
            structMax = BlockPos.of(tag.getLong("Max"));
        } else {
            structMin = null;
            structMax = null;
        }
    }
}
