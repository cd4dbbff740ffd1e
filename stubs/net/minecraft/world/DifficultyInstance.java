// Stand-in for Minecraft's DifficultyInstance (Minecraft can't be had here): the difficulty at a place and time.
package net.minecraft.world;

/**
 * Neither field has a getter here; Minecraft's class exposes both.
 */
public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = compute(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    /** Grows from 0.75x towards 1.5x of the base level as the world ages and the chunk is lived in. */
    private static float compute(Difficulty base, long levelTime, long inhabited, float moon) {
        if (base == Difficulty.PEACEFUL) return 0.0F;
        float age = clamp((levelTime - 72000.0F) / 1440000.0F) * 0.25F;
        float local = clamp(inhabited / 3600000.0F) * (base == Difficulty.HARD ? 1.0F : 0.75F);
        local += Math.min(Math.max(moon * 0.25F, 0.0F), age);
        if (base == Difficulty.EASY) local *= 0.5F;
        return base.ordinal() * (0.75F + age + local);
    }

    private static float clamp(float v) { return Math.max(0.0F, Math.min(1.0F, v)); }

}
