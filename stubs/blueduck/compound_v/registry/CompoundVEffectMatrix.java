// Stand-in for Compound V's CompoundVEffectMatrix (Compound V can't be had here): only what this mod calls.
package blueduck.compound_v.registry;

import blueduck.compound_v.util.CompoundVEffectGiver;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;

// Weighted roll tables: a giver with weight w is listed w times, so a uniform pick is a weighted roll.
public class CompoundVEffectMatrix {
    public static final List<CompoundVEffectGiver> EFFECT_MATRIX = new ArrayList<>();
    public static final List<CompoundVEffectGiver> FAILURE_MATRIX = new ArrayList<>();
    public static final List<CompoundVEffectGiver> MOB_EFFECT_MATRIX = new ArrayList<>();
    public static final List<CompoundVEffectGiver> V1_EFFECT_MATRIX = new ArrayList<>();

    public static void addEffect(CompoundVEffectGiver giver, int weight) {
        add(EFFECT_MATRIX, giver, weight);
    }

    public static void addFailure(CompoundVEffectGiver giver, int weight) {
        add(FAILURE_MATRIX, giver, weight);
    }

    public static void addMobEffect(CompoundVEffectGiver giver, int weight) {
        add(MOB_EFFECT_MATRIX, giver, weight);
    }

    public static void addV1Effect(CompoundVEffectGiver giver, int weight) {
        add(V1_EFFECT_MATRIX, giver, weight);
    }

    private static void add(List<CompoundVEffectGiver> matrix, CompoundVEffectGiver giver, int weight) {
        for (int i = 0; i < weight; i++) matrix.add(giver);
    }

    // A weighted pick, or null when the table is empty.
    public static CompoundVEffectGiver roll(List<CompoundVEffectGiver> matrix, RandomSource random) {
        return matrix.isEmpty() ? null : matrix.get(random.m_188503_(matrix.size()));
    }
}
