/*
 * Drives multiblock behaviour in a TestHost level: forming and unforming, ports that forward only
 * while formed, steam pushed into a neighbour, the panic button, redstone inhibit, breaking the
 * controller, and right-click reporting. Machines are 3×3×3 boxes built by box at O or O2. Tests
 * advance time with tick in steps that line up with the 20-tick validation. A foreign tank block
 * with its own fluid and energy capabilities is registered in the static initializer, so the steam
 * port has something to push into.
 */
package com.dorberel.realisticgenerators;

import static com.dorberel.realisticgenerators.MachineCasingBlock.FORMED;
import static com.dorberel.realisticgenerators.MultiblockControllerBlock.ACTIVE;
import static com.dorberel.realisticgenerators.PanicButtonBlock.ENGAGED;
import static com.dorberel.realisticgenerators.RealisticGenerators.*;
import static com.dorberel.realisticgenerators.TestHost.*;
import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.capabilities.Capabilities.*;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import org.junit.jupiter.api.Test;

/** Issue 5: forming, ports, panic button, redstone inhibit, right-click. */
class MultiblockTest {
    /**
     * Two origins ten blocks apart on x, so two 3×3×3 machines in one test never share blocks.
     */
    private static final BlockPos O = new BlockPos(100, 64, 100), O2 = O.offset(10, 0, 0);

    /** Another mod's tank and cable: machines' own ports can't touch. */
    static final class Tank extends BlockEntity {
        /**
         * Accepts any fluid, up to 100,000 mB.
         */
        final FluidTank tank = new FluidTank(100_000, fs -> true);
        /**
         * Capacity and receive limit are both 1,000,000 FE, and the extract limit is 0.
         */
        final net.neoforged.neoforge.energy.EnergyStorage energy = new net.neoforged.neoforge.energy.EnergyStorage(1_000_000, 1_000_000, 0);
        Tank(BlockPos p, BlockState s) { super(TANK_TYPE, p, s); }
    }
    static final Block TANK = new TankBlock();
    static final BlockEntityType<Tank> TANK_TYPE = BlockEntityType.Builder.<Tank>of(Tank::new, TANK).build(null);
    static final class TankBlock extends Block implements EntityBlock {
        TankBlock() { super(BlockBehaviour.Properties.of()); }
        @Override public BlockEntity newBlockEntity(BlockPos p, BlockState s) { return new Tank(p, s); }
    }
    static {
        // Both capabilities are registered on the tank's own type and return the same objects
        // whatever side is asked.
        new RegisterCapabilitiesEvent().registerBlockEntity(FluidHandler.BLOCK, TANK_TYPE, (be, side) -> be.tank);
        new RegisterCapabilitiesEvent().registerBlockEntity(EnergyStorage.BLOCK, TANK_TYPE, (be, side) -> be.energy);
    }

    @Test
    void formsStampsFormedShowsActiveAndUnforms() {
        Level l = level();
        BlockPos c = box(l, O, CONTROLLER.get(), BATTERY_PACK.get());
        var be = ctrl(l, c);
        // Forming happens on the twentieth tick, so after 19 neither the controller nor the casing
        // at O is formed.
        tick(l, 19);
        assertFalse(be.isFormed() || is(l, O, FORMED));
        tick(l, 1);
        assertTrue(be.isFormed() && is(l, O, FORMED) && is(l, c, FORMED));
        assertFalse(is(l, c, ACTIVE));
        // Storing energy makes the controller show ACTIVE on the next tick.
        be.energyStore().receiveEnergy(5000, false);
        tick(l, 1);
        assertTrue(is(l, c, ACTIVE));
        // Removing the far corner breaks the shell. The 19 further ticks bring the total to 40,
        // where the next check unforms the casing and clears both states on the controller.
        l.removeBlock(O.offset(2, 2, 2), false);
        tick(l, 19);
        assertFalse(be.isFormed() || is(l, O, FORMED) || is(l, c, FORMED) || is(l, c, ACTIVE));
    }

    @Test
    void holedOrBlockedBoxDoesNotForm() {
        Level l = level();
        BlockPos holed = box(l, O, CONTROLLER.get(), null);
        // (1,2,1) is the centre of the top face, so this box has a hole. The box at O2 is whole
        // but holds stone inside.
        l.removeBlock(O.offset(1, 2, 1), false);
        BlockPos blocked = box(l, O2, CONTROLLER.get(), Blocks.STONE);
        tick(l, 20);
        for (BlockPos c : new BlockPos[] {holed, blocked}) {
            assertFalse(ctrl(l, c).isFormed() || is(l, c.below(), FORMED));
            // For both failures, validate() returns text that begins with "Unformed".
            assertTrue(ctrl(l, c).validate().getString().startsWith("Unformed"));
        }
    }

    @Test
    void portsForwardWhenFormedAndAreInertOtherwise() {
        Level l = level();
        var boiler = ctrl(l, boiler(l, O));
        var battery = ctrl(l, box(l, O2, CONTROLLER.get(), BATTERY_PACK.get()));
        // The energy port replaces the centre of the east face of the battery box at O2.
        BlockPos ep = O2.offset(2, 1, 1);
        set(l, ep, ENERGY_PORT.get());
        var hatch = l.getCapability(ItemHandler.BLOCK, O.offset(1, 2, 1), null);
        var energy = l.getCapability(EnergyStorage.BLOCK, ep, null);
        IFluidHandler water = fluid(l, O.offset(2, 1, 1)), fuel = fluid(l, O.offset(1, 1, 2));
        ItemStack coal = new ItemStack(Items.COAL, 4);
        // Before forming every port is inert: no slots, no tanks, no energy capacity, and
        // insertItem hands back all 4 coal.
        assertEquals(0, hatch.getSlots() + water.getTanks() + energy.getMaxEnergyStored());
        assertEquals(4, hatch.insertItem(0, coal, false).getCount());
        assertEquals(0, water.fill(new FluidStack(Fluids.WATER, 1000), EXECUTE) + energy.receiveEnergy(1000, false));
        tick(l, 20);
        // After forming, the hatch passes all 4 coal to the boiler. Water 1000 plus lava 500 gives
        // 1500 mB accepted, and each fluid lands in the tank for its role.
        assertTrue(hatch.insertItem(0, coal, false).isEmpty());
        assertEquals(4, boiler.itemPort().getStackInSlot(0).getCount());
        assertEquals(1500, water.fill(new FluidStack(Fluids.WATER, 1000), EXECUTE) + fuel.fill(new FluidStack(Fluids.LAVA, 500), EXECUTE));
        assertEquals(1000, boiler.fluidPort(FluidRole.WATER).getFluidInTank(0).getAmount());
        assertEquals(500, boiler.fluidPort(FluidRole.FUEL).getFluidInTank(0).getAmount());
        // Energy sent to the port ends up in the battery controller's store.
        assertEquals(1000, energy.receiveEnergy(1000, false));
        assertEquals(1000, battery.energyStore().getEnergyStored());
        tick(l, 10);
        assertTrue(is(l, ep, ACTIVE));
    }

    @Test
    void steamPortPushesIntoAdjacentHandler() {
        Level l = level();
        // The steam port replaces the centre of the north face, and the tank sits just north of
        // it, outside the box.
        boiler(l, O);
        set(l, O.offset(1, 1, 0), STEAM_PORT.get());
        set(l, O.offset(1, 1, -1), TANK);
        tick(l, 20);
        // Fuel and water go in only after forming, then 40 ticks let the boiler make steam and
        // push it.
        fuelAndWater(l);
        tick(l, 40);
        assertTrue(fluid(l, O.offset(1, 1, -1)).getFluidInTank(0).getAmount() > 0);
    }

    @Test
    void panicButtonTogglesScram() {
        Level l = level();
        var be = ctrl(l, boiler(l, O));
        // btn sits on the boiler's north face. lone sits at O2, where no machine is built.
        BlockPos btn = O.offset(1, 1, 0), lone = O2;
        set(l, btn, PANIC_BUTTON.get());
        set(l, lone, PANIC_BUTTON.get());
        tick(l, 20);
        Player p = new Player(l);
        // Each use toggles the scram, and the player's last chat message confirms the new state.
        use(l, btn, p);
        assertTrue(be.isScrammed() && is(l, btn, ENGAGED));
        assertEquals("SCRAM \u2014 machine stopped", last(p));
        use(l, btn, p);
        assertFalse(be.isScrammed() || is(l, btn, ENGAGED));
        assertEquals("Machine released", last(p));
        set(l, btn.north(), Blocks.REDSTONE_BLOCK);
        // A redstone block beside the button engages the scram without a click.
        assertTrue(be.isScrammed() && is(l, btn, ENGAGED));
        use(l, lone, p);
        assertEquals("Panic button: not part of a formed machine", last(p));
    }

    @Test
    void redstoneStopsBoilerButNotBattery() {
        Level l = level();
        BlockPos c = boiler(l, O);
        // d is read again after later ticks, so it shows current values rather than a snapshot
        // from this line.
        var d = ctrl(l, c).dashboardData();
        set(l, c.west(), Blocks.REDSTONE_BLOCK);
        tick(l, 20);
        fuelAndWater(l);
        tick(l, 20);
        // With the signal moved onto the casing below the controller, index 3 reads 0 and index 11
        // reads 1. Once that block is removed, index 3 rises above 0.
        l.removeBlock(c.west(), false);
        set(l, c.below().west(), Blocks.REDSTONE_BLOCK);
        tick(l, 20);
        assertEquals(0, d.get(3));
        assertEquals(1, d.get(11));
        l.removeBlock(c.below().west(), false);
        tick(l, 20);
        assertTrue(d.get(3) > 0);

        // The battery under the same redstone is offered 30 × 10,000 = 300,000 FE, and 5 ticks
        // later it holds less than that.
        BlockPos bc = box(l, O2, CONTROLLER.get(), BATTERY_PACK.get());
        set(l, bc.west(), Blocks.REDSTONE_BLOCK);
        tick(l, 20);
        var store = ctrl(l, bc).energyStore();
        for (int i = 0; i < 30; i++) store.receiveEnergy(10_000, false);
        tick(l, 5);
        assertTrue(store.getEnergyStored() < 300_000);
    }

    @Test
    void breakingABatteryControllerClearsItsShell() {
        Level l = level();
        BlockPos c = box(l, O, CONTROLLER.get(), BATTERY_PACK.get());
        tick(l, 20);
        assertTrue(is(l, O, FORMED));
        // playerWillDestroy runs before removal, as in a player's break, and 40 ticks then pass
        // before the corners are checked.
        CONTROLLER.get().playerWillDestroy(l, c, l.getBlockState(c), new Player(l));
        l.removeBlock(c, false);
        tick(l, 40);
        assertFalse(is(l, O, FORMED) || is(l, O.offset(2, 2, 2), FORMED));
    }

    @Test
    void rightClickReportsAndOpensDashboard() {
        Level l = level();
        BlockPos c = box(l, O, CONTROLLER.get(), BATTERY_PACK.get());
        var be = ctrl(l, c);
        Player p = new Player(l);
        // The player stands two blocks north of the controller, close enough for the first
        // stillValid check.
        p.setPos(c.getX(), c.getY(), c.getZ() - 2);
        // Without the corner casing at O the box is unformed, so use only reports the reason and
        // opens no menu.
        l.removeBlock(O, false);
        use(l, c, p);
        assertTrue(last(p).startsWith("Unformed"));
        assertNull(p.containerMenu);
        set(l, O, MACHINE_CASING.get());
        tick(l, 20);
        be.energyStore().receiveEnergy(10_000, false);
        use(l, c, p);
        assertEquals(be.validate().getString(), last(p));
        ControllerMenu client = assertInstanceOf(ControllerMenu.class, p.clientMenu);
        // Each of the SIZE values synced to the client menu must equal the controller's dashboard
        // value.
        for (int i = 0; i < ControllerMenu.SIZE; i++) assertEquals(be.dashboardData().get(i), client.getDataValue(i));
        assertTrue(client.getDataValue(0) == 2 && client.getDataValue(5) != 0);
        assertTrue(client.stillValid(p));
        // Twenty blocks away the menu is no longer valid.
        p.setPos(c.getX() + 20, c.getY(), c.getZ());
        assertFalse(client.stillValid(p));
    }

    /** 3×3×3 casing box, controller on its west face, optional block inside. */
    private static BlockPos box(Level l, BlockPos o, Block controller, Block inside) {
        // The controller replaces the casing at the centre of the west face, and that position is
        // returned.
        casingBox(l, o, o.offset(2, 2, 2));
        set(l, o.offset(0, 1, 1), controller);
        // A null inside leaves the single interior cell empty.
        if (inside != null) set(l, o.offset(1, 1, 1), inside);
        return o.offset(0, 1, 1);
    }

    /**
     * Boiler layout: controller on the west face, fuel hatch on top, water inlet on the east face,
     * fuel inlet on the south face.
     */
    private static BlockPos boiler(Level l, BlockPos o) {
        BlockPos c = box(l, o, BOILER_CONTROLLER.get(), null);
        set(l, o.offset(1, 2, 1), FUEL_HATCH.get());
        set(l, o.offset(2, 1, 1), WATER_INLET.get());
        set(l, o.offset(1, 1, 2), FUEL_INLET.get());
        return c;
    }

    private static void fuelAndWater(Level l) {
        // Uses the fixed origin O, so it serves only a boiler built there: one coal and 4000 mB of
        // water.
        l.getCapability(ItemHandler.BLOCK, O.offset(1, 2, 1), null).insertItem(0, new ItemStack(Items.COAL), false);
        fluid(l, O.offset(2, 1, 1)).fill(new FluidStack(Fluids.WATER, 4000), EXECUTE);
    }

    private static IFluidHandler fluid(Level l, BlockPos p) {
        return l.getCapability(FluidHandler.BLOCK, p, null);
    }

    private static MultiblockControllerBlockEntity ctrl(Level l, BlockPos c) {
        return (MultiblockControllerBlockEntity) l.getBlockEntity(c);
    }

    private static boolean is(Level l, BlockPos p, BooleanProperty prop) {
        return l.getBlockState(p).getValue(prop);
    }

    private static void use(Level l, BlockPos p, Player player) {
        // Simulates an empty-handed right-click on the top face at the block's centre.
        l.getBlockState(p).useWithoutItem(l, player, new BlockHitResult(Vec3.atCenterOf(p), Direction.UP, p, false));
    }

    private static String last(Player p) {
        // The last chat message sent to the player; it throws if none has been sent.
        return p.messages.get(p.messages.size() - 1).getString();
    }
}
