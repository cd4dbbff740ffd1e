// Stand-in for Minecraft's FoodProperties (Minecraft can't be had here): what eating a food gives.
package net.minecraft.world.food;

import com.mojang.datafixers.util.Pair;
import net.minecraft.world.effect.MobEffectInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    /**
     * No builder call sets this and nothing reads it, so it stays false. The game's Builder has
     * meat() and FoodProperties has isMeat().
     */
    private final boolean meat;
    private final boolean canAlwaysEat;
    private final boolean fastFood;
    private final List<Pair<MobEffectInstance, Float>> effects;

    private FoodProperties(Builder b) {
        this.nutrition = b.nutrition;
        this.saturationModifier = b.saturationModifier;
        this.meat = b.meat;
        this.canAlwaysEat = b.canAlwaysEat;
        this.fastFood = b.fastFood;
        this.effects = Collections.unmodifiableList(new ArrayList<>(b.effects));
    }

    public int m_38744_() { return nutrition; } // getNutrition
    public float m_38745_() { return saturationModifier; } // getSaturationModifier
    public boolean m_38747_() { return canAlwaysEat; } // canAlwaysEat
    public boolean m_38748_() { return fastFood; } // isFastFood
    public List<Pair<MobEffectInstance, Float>> m_38749_() { return effects; } // getEffects

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean meat;
        private boolean canAlwaysEat;
        private boolean fastFood;
        /**
         * Always empty, because this Builder has no effect method. The game's has one that adds an
         * effect with its chance.
         */
        private final List<Pair<MobEffectInstance, Float>> effects = new ArrayList<>();

        public Builder m_38760_(int nutrition) { this.nutrition = nutrition; return this; } // nutrition
        public Builder m_38758_(float saturationModifier) { this.saturationModifier = saturationModifier; return this; } // saturationMod
        public Builder m_38765_() { this.canAlwaysEat = true; return this; } // alwaysEat
        public Builder m_38766_() { this.fastFood = true; return this; } // fast
        public FoodProperties m_38767_() { return new FoodProperties(this); } // build
    }
}
