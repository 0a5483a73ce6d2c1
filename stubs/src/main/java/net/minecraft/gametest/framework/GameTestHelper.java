// Stand-in for Minecraft: a game test's origin-relative view of its level, scheduled tasks and asserts.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;

    private record Task(long tick, Runnable action) {}

    // Run state, driven by GameTestServer.
    long tick;
    boolean succeeded;
    @Nullable String lastWaitReason;
    private final List<Task> tasks = new ArrayList<>();
    private final List<Runnable> successConditions = new ArrayList<>();

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * Only the origin is added here; Minecraft's helper also turns the relative position by the
     * test's rotation.
     */
    public BlockPos absolutePos(BlockPos relative) {
        return relative.offset(origin.getX(), origin.getY(), origin.getZ());
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        level.setBlock(absolutePos(pos), state, 3);
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(absolutePos(pos));
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return level.getBlockEntity(absolutePos(pos));
    }

    public Player makeMockPlayer(GameType gameType) {
        Player player = new Player(level);
        player.gameMode = gameType;
        player.setPos(origin.getX() + 0.5, origin.getY() + 1, origin.getZ() + 0.5);
        return player;
    }

    public void runAfterDelay(long delay, Runnable action) {
        tasks.add(new Task(tick + delay, action));
    }

    /** The test passes on the first tick the condition runs without an assertion failure. */
    public void succeedWhen(Runnable condition) {
        successConditions.add(condition);
    }

    public void succeed() {
        succeeded = true;
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) fail(message);
    }

    public void assertFalse(boolean condition, String message) {
        assertTrue(!condition, message);
    }

    public void assertBlockPresent(Block block, BlockPos pos) {
        Block found = getBlockState(pos).getBlock();
        if (found != block) {
            fail("Expected " + BuiltInRegistries.BLOCK.getKey(block) + ", got "
                    + BuiltInRegistries.BLOCK.getKey(found) + " at " + pos.getX() + "," + pos.getY() + "," + pos.getZ());
        }
    }

    /** Runs this tick's due tasks, then the success conditions; a task's exception fails the test. */
    void runTick() {
        List<Task> due = tasks.stream().filter(t -> t.tick <= tick).toList();
        tasks.removeAll(due);
        for (Task t : due) {
            t.action.run();
            if (succeeded) return;
        }
        for (Runnable condition : successConditions) {
            try {
                condition.run();
                succeeded = true;
                return;
            } catch (GameTestAssertException e) {
                lastWaitReason = e.getMessage();
            }
        }
    }
}
