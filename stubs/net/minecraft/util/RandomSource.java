// Stand-in for Minecraft's RandomSource (Minecraft can't be had here): a real seeded generator.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216335_(long seed) { return new Seeded(seed); } // create

    int m_188503_(int bound); // nextInt

    double m_188500_(); // nextDouble

    float m_188501_(); // nextFloat

    boolean m_188499_(); // nextBoolean

    long m_188505_(); // nextLong

    final class Seeded implements RandomSource {
        private final Random random;

        Seeded(long seed) { this.random = new Random(seed); }

        @Override
        public int m_188503_(int bound) { return random.nextInt(bound); } // nextInt

        @Override
        public double m_188500_() { return random.nextDouble(); } // nextDouble

        @Override
        public float m_188501_() { return random.nextFloat(); } // nextFloat

        @Override
        public boolean m_188499_() { return random.nextBoolean(); } // nextBoolean

        @Override
        public long m_188505_() { return random.nextLong(); } // nextLong
    }
}
