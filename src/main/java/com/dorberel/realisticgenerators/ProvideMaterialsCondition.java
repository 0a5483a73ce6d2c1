package com.dorberel.realisticgenerators;

import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.conditions.ICondition;

/**
 * Recipe condition that passes when the {@link Config#PROVIDE_MATERIALS} config option is
 * enabled. It has no parameters, so {@link #CODEC} is a unit codec around {@link #INSTANCE}.
 */
public record ProvideMaterialsCondition() implements ICondition {

    public static final ProvideMaterialsCondition INSTANCE = new ProvideMaterialsCondition();

    /**
     * No fields to encode, so decoding always yields the shared INSTANCE.
     */
    public static final MapCodec<ProvideMaterialsCondition> CODEC =
            MapCodec.unit(ProvideMaterialsCondition.INSTANCE);

    @Override
    public boolean test(IContext context) {
        // Read on every test call, so the current config value decides each time recipes are
        // checked.
        return Config.PROVIDE_MATERIALS.get();
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
