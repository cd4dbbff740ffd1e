package com.valdelio.compoundvtweaks;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.util.RandomSource;

/**
 * The rule-based brain. {@link #choose} scores every agenda against the persona's temperament bias
 * and the surroundings, rolls a little randomness in, and returns the winner.
 * Pure function of its inputs -- no side doors, no server access.
 */
public final class AlterEgoBrain {
    private AlterEgoBrain() {}

    /** What the world around the alter ego looks like at brain time. */
    public record Perception(boolean uglyNear, boolean flammableNear, boolean containerNear,
                             boolean canBuild, boolean hasProject) {}

    public static AlterEgoHandler.Agenda choose(AlterEgoPersona persona, Perception p, RandomSource rng) {
        // Traits are scaled by 0.01, so a trait of 80 becomes 0.8.
        float w = persona.wrath() * 0.01F;
        float v = persona.vanity() * 0.01F;
        float g = persona.greed() * 0.01F;
        float t = persona.territory() * 0.01F;
        float r = persona.restless() * 0.01F;
        float[] bias = bias(persona.temperament());

        Map<AlterEgoHandler.Agenda, Double> s = new EnumMap<>(AlterEgoHandler.Agenda.class);
        // Each score is trait times bias, zeroed when its precondition fails. Example: VAIN,
        // vanity 80, territory 50, canBuild and hasProject gives PROJECT = 1.3 * 0.8 * 1.6 =
        // 1.664.
        s.put(AlterEgoHandler.Agenda.REDECORATE, p.uglyNear() && p.canBuild() ? (double) (v * bias[0]) : 0.0);
        s.put(AlterEgoHandler.Agenda.ARSON, p.flammableNear() && p.canBuild() ? (double) (w * bias[1]) : 0.0);
        s.put(AlterEgoHandler.Agenda.CLAIM, p.canBuild() ? 0.7 * t * bias[2] : 0);
        s.put(AlterEgoHandler.Agenda.MESSAGE, p.canBuild() ? 0.4 * v * bias[3] : 0);
        s.put(AlterEgoHandler.Agenda.THEFT, p.containerNear() ? (double) (g * bias[4]) : 0.0);
        s.put(AlterEgoHandler.Agenda.PROJECT, p.canBuild() ? (p.hasProject() ? 1.3 : 0.5) * Math.max(v, t) * bias[5] : 0);
        // BROOD is always available as the quiet fallback -- restlessness decides how often it wins by default.
        s.put(AlterEgoHandler.Agenda.BROOD, 0.18 + r * 0.15);

        // Mostly pick the favourite; occasionally spin the wheel so behaviour is lively without being random.
        AlterEgoHandler.Agenda best = AlterEgoHandler.Agenda.BROOD;
        double bestScore = -1;
        double total = 0;
        // Strict > keeps the earliest enum constant on a tie, and -1 ensures some entry is taken.
        for (var e : s.entrySet()) {
            total += e.getValue();
            if (e.getValue() > bestScore) {
                bestScore = e.getValue();
                best = e.getKey();
            }
        }
        // There is a 25% chance of a weighted spin. If float rounding leaves roll above zero after
        // every entry, the favourite is returned.
        if (rng.m_188501_() < 0.25F && total > 0) {
            double roll = rng.m_188500_() * total;
            for (var e : s.entrySet()) {
                roll -= e.getValue();
                if (roll <= 0) return e.getKey();
            }
        }
        return best;
    }

    // Bias order: [redecorate, arson, claim, message, theft, project]
    private static float[] bias(AlterEgoPersona.Temperament temperament) {
        // The switch must cover every Temperament, and each array keeps the six-slot order above.
        return switch (temperament) {
            case PETTY -> new float[]{1.6F, 0.7F, 0.8F, 1.3F, 0.6F, 0.9F};
            case WRATHFUL -> new float[]{0.7F, 1.7F, 0.8F, 0.5F, 0.9F, 0.7F};
            case VAIN -> new float[]{1.2F, 0.6F, 1.1F, 1.0F, 0.6F, 1.6F};
            case GREEDY -> new float[]{0.7F, 0.8F, 0.9F, 0.8F, 1.7F, 0.9F};
            case TERRITORIAL -> new float[]{1.0F, 0.9F, 1.5F, 0.7F, 0.7F, 1.5F};
        };
    }
}
