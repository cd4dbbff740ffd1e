/*
 * Registers the mod's entity types in a deferred register, each built by an EntityType.Builder
 * from a constructor reference and the MISC category. Every builder chain calls m_20699_ with two
 * floats, m_20702_ with an int and m_20717_ with an int, then ends in m_20712_ with the registry
 * name. Each chain runs only when Forge fires the entity type registry event, so get() on these
 * fields is valid only after that.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    /**
     * This uses the same namespace as the effect and item registers, so these types become
     * compound_v_tweaks:<name>.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "compound_v_tweaks");

    /**
     * In every entry here, the string given to m_20712_ equals the name given to register. A new
     * entry should keep the two strings in step.
     */
    public static final RegistryObject<EntityType<BoneSpikeProjectileEntity>> BONE_SPIKE_PROJECTILE = ENTITIES.register(
            "bone_spike_projectile", () -> EntityType.Builder.<BoneSpikeProjectileEntity>m_20704_(BoneSpikeProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.28F, 0.28F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("bone_spike_projectile"));

    public static final RegistryObject<EntityType<BoneGroundSpikeEntity>> BONE_GROUND_SPIKE = ENTITIES.register(
            "bone_ground_spike", () -> EntityType.Builder.<BoneGroundSpikeEntity>m_20704_(BoneGroundSpikeEntity::new, MobCategory.MISC)
                    .m_20699_(0.75F, 1.55F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("bone_ground_spike"));

    public static final RegistryObject<EntityType<CrystalShardProjectileEntity>> CRYSTAL_SHARD_PROJECTILE = ENTITIES.register(
            "crystal_shard_projectile", () -> EntityType.Builder.<CrystalShardProjectileEntity>m_20704_(CrystalShardProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.28F, 0.28F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("crystal_shard_projectile"));

    public static final RegistryObject<EntityType<CrystalGroundSpikeEntity>> CRYSTAL_GROUND_SPIKE = ENTITIES.register(
            "crystal_ground_spike", () -> EntityType.Builder.<CrystalGroundSpikeEntity>m_20704_(CrystalGroundSpikeEntity::new, MobCategory.MISC)
                    .m_20699_(0.82F, 1.65F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("crystal_ground_spike"));

    public static final RegistryObject<EntityType<AngelicSpearEntity>> ANGELIC_SPEAR = ENTITIES.register(
            "angelic_spear", () -> EntityType.Builder.<AngelicSpearEntity>m_20704_(AngelicSpearEntity::new, MobCategory.MISC)
                    .m_20699_(0.32F, 1.85F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("angelic_spear"));

    /**
     * DOPPELGANGER is the only chain that passes 40 and 2 where the others pass 64 or 96 and 1. It
     * is also the only type here that ModEntityAttributes gives attributes to.
     */
    public static final RegistryObject<EntityType<DoppelgangerEntity>> DOPPELGANGER = ENTITIES.register(
            "doppelganger", () -> EntityType.Builder.<DoppelgangerEntity>m_20704_(DoppelgangerEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(40)
                    .m_20717_(2)
                    .m_20712_("doppelganger"));

    /**
     * HEAVEN_PORTAL passes the largest values in this file: 2.35F and 3.1F to m_20699_, and 96 to
     * m_20702_.
     */
    public static final RegistryObject<EntityType<HeavenPortalEntity>> HEAVEN_PORTAL = ENTITIES.register(
            "heaven_portal", () -> EntityType.Builder.<HeavenPortalEntity>m_20704_(HeavenPortalEntity::new, MobCategory.MISC)
                    .m_20699_(2.35F, 3.1F)
                    .m_20702_(96)
                    .m_20717_(1)
                    .m_20712_("heaven_portal"));

}
