// Stand-in for Minecraft: the vanilla items the mod names (minecraft ids) and their furnace burn times.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item COAL = register("coal", new Item.Properties());
    public static final Item CHARCOAL = register("charcoal", new Item.Properties());
    public static final Item COAL_BLOCK = register("coal_block", new Item.Properties());
    public static final Item BLAZE_ROD = register("blaze_rod", new Item.Properties());
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item.Properties());
    public static final Item BUCKET = register("bucket", new Item.Properties().stacksTo(16));
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item.Properties().stacksTo(1));
    public static final Item PISTON = register("piston", new Item.Properties());
    public static final Item CHEST = register("chest", new Item.Properties());
    public static final Item IRON_TRAPDOOR = register("iron_trapdoor", new Item.Properties());
    public static final Item IRON_BARS = register("iron_bars", new Item.Properties());
    public static final Item BLUE_ICE = register("blue_ice", new Item.Properties());

    /** Vanilla furnace fuel values (ticks); items not listed do not burn. */
    static final Map<Item, Integer> FURNACE_BURN_TICKS = Map.of(
            COAL, 1600,
            CHARCOAL, 1600,
            COAL_BLOCK, 16000,
            BLAZE_ROD, 2400,
            LAVA_BUCKET, 20000,
            CHEST, 300);

    private Items() {}

    /**
     * Each of the thirteen is a plain Item here, so blocks such as chest, piston or blue ice are
     * no BlockItem, unlike Minecraft, which registers them through their blocks.
     */
    private static Item register(String path, Item.Properties properties) {
        Item item = new Item(properties);
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(path), item);
        return item;
    }
}
