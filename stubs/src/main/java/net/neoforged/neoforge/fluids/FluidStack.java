// Stand-in for NeoForge: an amount of a fluid with data components; saves to and parses from NBT.
package net.neoforged.neoforge.fluids;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    @Nullable private final Fluid fluid;
    private int amount;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public FluidType getFluidType() {
        return FluidType.of(getFluid());
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void grow(int n) {
        amount += n;
    }

    public void shrink(int n) {
        amount -= n;
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == null || fluid == Fluids.EMPTY || amount <= 0;
    }

    public boolean is(Fluid f) {
        return getFluid() == f;
    }

    public FluidStack copy() {
        return copyWithAmount(amount);
    }

    public FluidStack copyWithAmount(int newAmount) {
        if (isEmpty()) return EMPTY;
        FluidStack c = new FluidStack(fluid, newAmount);
        c.components.putAll(components);
        return c;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public static boolean isSameFluid(FluidStack a, FluidStack b) {
        return a.getFluid() == b.getFluid();
    }

    public static boolean isSameFluidSameComponents(FluidStack a, FluidStack b) {
        return isSameFluid(a, b) && a.components.equals(b.components);
    }

    /** {"id": fluid id, "amount": n, "components": {component id: value as its codec's JSON}}. */
    @SuppressWarnings("unchecked")
    public CompoundTag save(HolderLookup.Provider registries) {
        // NeoForge encodes component values as NBT through their codecs rather than as JSON text,
        // and throws when asked to save an empty stack.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.FLUID.getKey(fluid).toString());
        tag.putInt("amount", amount);
        if (!components.isEmpty()) {
            CompoundTag comps = new CompoundTag();
            components.forEach((type, value) -> {
                if (!type.isTransient())
                    comps.putString(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(),
                            ((DataComponentType<Object>) type).codec().encode(value).toString());
            });
            tag.put("components", comps);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    public static FluidStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (!tag.contains("id")) return EMPTY;
        Fluid f = BuiltInRegistries.FLUID.get(ResourceLocation.parse(tag.getString("id")));
        if (f == null) return EMPTY;
        FluidStack stack = new FluidStack(f, tag.getInt("amount"));
        CompoundTag comps = tag.getCompound("components");
        for (String key : comps.getAllKeys()) {
            DataComponentType<Object> type =
                    (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type != null && !type.isTransient())
                stack.set(type, type.codec().decode(JsonParser.parseString(comps.getString(key))));
        }
        return stack.isEmpty() ? EMPTY : stack;
    }

    @Override
    public String toString() {
        return getAmount() + " mB " + (isEmpty() ? "empty" : BuiltInRegistries.FLUID.getKey(fluid)) + (components.isEmpty() ? "" : " " + components);
    }
}
