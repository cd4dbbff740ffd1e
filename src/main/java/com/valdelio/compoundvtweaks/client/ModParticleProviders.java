/*
 * Registers particle providers for this mod's particle types during the client-side
 * RegisterParticleProvidersEvent. Four types share GlowSparkParticle.Provider and differ only in
 * their constructor arguments. The others use the SoftMist, SerumBubble and ShockwaveRing
 * providers.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.ModParticles;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "compound_v_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class ModParticleProviders {
    private ModParticleProviders() {
    }

    /**
     * Each registration links a type from ModParticles to a factory that receives the sprite set.
     * The raw ParticleType cast lets the supplier's value be passed to registerSpriteSet.
     */
    @SubscribeEvent
    public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet((ParticleType) ModParticles.V_ENERGY.get(),
                sprites -> new GlowSparkParticle.Provider(sprites, 0.25F, 0.85F, 1.0F, 0.11F, 22, -0.01F, false));
        event.registerSpriteSet((ParticleType) ModParticles.GOLD_MOTE.get(),
                sprites -> new GlowSparkParticle.Provider(sprites, 1.0F, 0.85F, 0.35F, 0.09F, 30, -0.015F, false));
        event.registerSpriteSet((ParticleType) ModParticles.EMBER_SPARK.get(),
                sprites -> new GlowSparkParticle.Provider(sprites, 1.0F, 0.32F, 0.12F, 0.10F, 18, 0.02F, true));
        event.registerSpriteSet((ParticleType) ModParticles.STORM_SPARK.get(),
                sprites -> new GlowSparkParticle.Provider(sprites, 0.78F, 0.55F, 1.0F, 0.12F, 14, 0.0F, true));
        event.registerSpriteSet((ParticleType) ModParticles.BLOOD_MIST.get(),
                sprites -> new SoftMistParticle.Provider(sprites, 0.55F, 0.04F, 0.07F, 0.45F, 34));
        // SerumBubbleParticle.Provider is built from the sprite set alone, with no extra
        // arguments.
        event.registerSpriteSet((ParticleType) ModParticles.SERUM_BUBBLE.get(), SerumBubbleParticle.Provider::new);
        event.registerSpriteSet((ParticleType) ModParticles.V_SHOCKWAVE.get(),
                sprites -> new ShockwaveRingParticle.Provider(sprites, 0.3F, 0.9F, 1.0F));
    }
}
