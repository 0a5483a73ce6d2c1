/*
 * Controller block for several machines, where the injected block entity factory and type supplier
 * decide which machine it is. It declares ACTIVE and FORMED, builds its entity through the
 * factory, and on the server ticks it through MultiblockControllerBlockEntity.serverTick.
 * Right-click sends the entity's validate() report and, if the machine is formed and has dashboard
 * data, opens a ControllerMenu at this position. Item use, redstone output and the break reaction
 * are all passed to the block entity.
 */
package com.dorberel.realisticgenerators;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Controller block shared by the battery bank, boiler and turbine. Which machine it is comes from
 * the block entity factory and type it is built with. {@code ACTIVE} is lit while the machine
 * runs; {@code FORMED} is the casing's flag. Right-click reports the structure and, when formed,
 * opens the dashboard.
 */
public class MultiblockControllerBlock extends Block implements EntityBlock {
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * newBlockEntity calls this, so whatever it builds decides which machine the controller runs.
     */
    private final BiFunction<BlockPos, BlockState, ? extends MultiblockControllerBlockEntity> factory;
    /**
     * A supplier, so the registered type is only read when getTicker runs; it must be the type the
     * factory builds, or no ticker is given.
     */
    private final Supplier<? extends BlockEntityType<? extends MultiblockControllerBlockEntity>> type;

    public MultiblockControllerBlock(BlockBehaviour.Properties props,
                                     BiFunction<BlockPos, BlockState, ? extends MultiblockControllerBlockEntity> factory,
                                     Supplier<? extends BlockEntityType<? extends MultiblockControllerBlockEntity>> type) {
        super(props);
        this.factory = factory;
        this.type = type;
        // Both properties start false, so a placed controller is idle and unformed until its
        // entity checks the structure.
        registerDefaultState(stateDefinition.any()
                .setValue(ACTIVE, false)
                .setValue(MachineCasingBlock.FORMED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE, MachineCasingBlock.FORMED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return factory.apply(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Comparing against this block's own type keeps the cast below valid and gives the client
        // no ticker.
        if (!level.isClientSide && type == this.type.get()) {
            return (lvl, pos, st, be) -> MultiblockControllerBlockEntity.serverTick(lvl, pos, st,
                    (MultiblockControllerBlockEntity) be);
        }
        return null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // Only the server sends the report and opens the menu; the client goes straight to the
        // shared return.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof MultiblockControllerBlockEntity be) {
            player.sendSystemMessage(be.validate());
            // Read before the formed check, so a machine with no dashboard data still gets its
            // report but no screen.
            ContainerData data = be.dashboardData();
            if (be.isFormed() && data != null) {
                // Captured outside the anonymous provider so getDisplayName returns this block's
                // name.
                Component title = getName();
                player.openMenu(new MenuProvider() {
                    @Override
                    public Component getDisplayName() {
                        return title;
                    }

                    @Override
                    public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                        // The same ContainerData instance goes into the menu, so the server menu
                        // reads the block entity's live values.
                        return new ControllerMenu(id, data, pos);
                    }
                }, buf -> buf.writeBlockPos(pos));
            }
        }
        // The client gets SUCCESS and the server CONSUME, whether or not a menu opened.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Runs on both sides; if no controller entity is present, the default right-click handling
        // takes over.
        if (level.getBlockEntity(pos) instanceof MultiblockControllerBlockEntity be) {
            return be.useWithItem(stack, player, hand);
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Always a source, so neighbours ask getSignal, and the level then comes from the block
        // entity.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Gives 0 when the position holds no controller entity.
        return level.getBlockEntity(pos) instanceof MultiblockControllerBlockEntity be ? be.redstoneSignal() : 0;
    }

    /** Strong power into the block below, so wire beside that block sees the signal too. */
    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Only the UP query, the one the block below makes, gets the signal as strong power; every
        // other side gets 0.
        return direction == Direction.UP ? getSignal(state, level, pos, direction) : 0;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // The boiler check runs on both sides, unlike the branch below, which is server-only; a
        // boiler gets breachFromControllerBreak in place of clearFormedShell.
        if (level.getBlockEntity(pos) instanceof BoilerControllerBlockEntity boiler) {
            boiler.breachFromControllerBreak();
        } else if (!level.isClientSide && level.getBlockEntity(pos) instanceof MultiblockControllerBlockEntity be) {
            be.clearFormedShell();
        }
        // The default break handling still runs after either branch.
        return super.playerWillDestroy(level, pos, state, player);
    }
}
