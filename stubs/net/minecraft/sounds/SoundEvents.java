// Stand-in for Minecraft's SoundEvents (Minecraft can't be had here): the sounds this mod plays, each registered under its vanilla id.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only the sounds listed here exist in this stub, registered through ForgeRegistries; Minecraft's
 * class defines many more and registers them in its built-in sound registry.
 */
public final class SoundEvents {
    public static final SoundEvent f_11668_ = register("block.anvil.land"); // ANVIL_LAND
    public static final SoundEvent f_11671_ = register("block.anvil.use"); // ANVIL_USE
    public static final SoundEvent f_11674_ = register("item.armor.equip_elytra"); // ARMOR_EQUIP_ELYTRA
    public static final SoundEvent f_11677_ = register("item.armor.equip_iron"); // ARMOR_EQUIP_IRON
    public static final SoundEvent f_11679_ = register("item.armor.equip_netherite"); // ARMOR_EQUIP_NETHERITE
    public static final SoundEvent f_11687_ = register("entity.arrow.shoot"); // ARROW_SHOOT
    public static final Holder.Reference<SoundEvent> f_11689_ = registerHolder("ambient.cave"); // AMBIENT_CAVE
    public static final SoundEvent f_11705_ = register("entity.blaze.shoot"); // BLAZE_SHOOT
    public static final SoundEvent f_11708_ = register("block.bone_block.break"); // BONE_BLOCK_BREAK
    public static final SoundEvent f_11711_ = register("block.bone_block.place"); // BONE_BLOCK_PLACE
    public static final SoundEvent f_11736_ = register("block.beacon.activate"); // BEACON_ACTIVATE
    public static final SoundEvent f_11737_ = register("block.beacon.ambient"); // BEACON_AMBIENT
    public static final SoundEvent f_11738_ = register("block.beacon.deactivate"); // BEACON_DEACTIVATE
    public static final SoundEvent f_11739_ = register("block.beacon.power_select"); // BEACON_POWER_SELECT
    public static final SoundEvent f_11745_ = register("block.bell.resonate"); // BELL_RESONATE
    public static final SoundEvent f_11768_ = register("entity.dolphin.play"); // DOLPHIN_PLAY
    public static final SoundEvent f_11772_ = register("block.brewing_stand.brew"); // BREWING_STAND_BREW
    public static final SoundEvent f_11797_ = register("entity.player.attack.nodamage"); // PLAYER_ATTACK_NODAMAGE
    public static final SoundEvent f_11800_ = register("entity.dolphin.ambient_water"); // DOLPHIN_AMBIENT_WATER
    public static final SoundEvent f_11801_ = register("entity.dolphin.ambient"); // DOLPHIN_AMBIENT
    public static final SoundEvent f_11852_ = register("entity.elder_guardian.curse"); // ELDER_GUARDIAN_CURSE
    public static final SoundEvent f_11857_ = register("entity.ender_pearl.throw"); // ENDER_PEARL_THROW
    public static final SoundEvent f_11862_ = register("entity.evoker_fangs.attack"); // EVOKER_FANGS_ATTACK
    public static final SoundEvent f_11871_ = register("block.end_portal.spawn"); // END_PORTAL_SPAWN
    public static final SoundEvent f_11874_ = register("entity.blaze.ambient"); // BLAZE_AMBIENT
    public static final SoundEvent f_11886_ = register("entity.ender_dragon.flap"); // ENDER_DRAGON_FLAP
    public static final SoundEvent f_11893_ = register("entity.ender_dragon.growl"); // ENDER_DRAGON_GROWL
    public static final SoundEvent f_11907_ = register("block.furnace.fire_crackle"); // FURNACE_FIRE_CRACKLE
    public static final SoundEvent f_11908_ = register("entity.generic.big_fall"); // GENERIC_BIG_FALL
    public static final SoundEvent f_11912_ = register("entity.generic.eat"); // GENERIC_EAT
    public static final SoundEvent f_11913_ = register("entity.generic.explode"); // GENERIC_EXPLODE
    public static final SoundEvent f_11914_ = register("entity.generic.extinguish_fire"); // GENERIC_EXTINGUISH_FIRE
    public static final SoundEvent f_11928_ = register("entity.firework_rocket.blast"); // FIREWORK_ROCKET_BLAST
    public static final SoundEvent f_11932_ = register("entity.firework_rocket.launch"); // FIREWORK_ROCKET_LAUNCH
    public static final SoundEvent f_11936_ = register("block.fire.ambient"); // FIRE_AMBIENT
    public static final SoundEvent f_11937_ = register("block.fire.extinguish"); // FIRE_EXTINGUISH
    public static final SoundEvent f_11939_ = register("entity.fishing_bobber.splash"); // FISHING_BOBBER_SPLASH
    public static final SoundEvent f_11941_ = register("entity.fish.swim"); // FISH_SWIM
    public static final SoundEvent f_11942_ = register("item.flintandsteel.use"); // FLINTANDSTEEL_USE
    public static final SoundEvent f_11967_ = register("entity.phantom.flap"); // PHANTOM_FLAP
    public static final SoundEvent f_11970_ = register("entity.generic.drink"); // GENERIC_DRINK
    public static final SoundEvent f_11983_ = register("block.glass.break"); // GLASS_BREAK
    public static final SoundEvent f_11985_ = register("block.glass.hit"); // GLASS_HIT
    public static final SoundEvent f_11998_ = register("block.grindstone.use"); // GRINDSTONE_USE
    public static final SoundEvent f_12009_ = register("entity.hoglin.angry"); // HOGLIN_ANGRY
    public static final SoundEvent f_12011_ = register("entity.hoglin.converted_to_zombified"); // HOGLIN_CONVERTED_TO_ZOMBIFIED
    public static final SoundEvent f_12018_ = register("entity.item.break"); // ITEM_BREAK
    public static final SoundEvent f_12019_ = register("entity.item.pickup"); // ITEM_PICKUP
    public static final SoundEvent f_12052_ = register("entity.illusioner.mirror_move"); // ILLUSIONER_MIRROR_MOVE
    public static final SoundEvent f_12055_ = register("block.conduit.activate"); // CONDUIT_ACTIVATE
    public static final SoundEvent f_12056_ = register("block.conduit.deactivate"); // CONDUIT_DEACTIVATE
    public static final SoundEvent f_12057_ = register("entity.iron_golem.attack"); // IRON_GOLEM_ATTACK
    public static final SoundEvent f_12089_ = register("entity.lightning_bolt.impact"); // LIGHTNING_BOLT_IMPACT
    public static final SoundEvent f_12090_ = register("entity.lightning_bolt.thunder"); // LIGHTNING_BOLT_THUNDER
    public static final Holder.Reference<SoundEvent> f_12170_ = registerHolder("event.raid.horn"); // RAID_HORN
    public static final SoundEvent f_12230_ = register("entity.player.burp"); // PLAYER_BURP
    public static final SoundEvent f_12278_ = register("entity.phantom.swoop"); // PHANTOM_SWOOP
    public static final SoundEvent f_12312_ = register("block.piston.extend"); // PISTON_EXTEND
    public static final SoundEvent f_12313_ = register("entity.player.attack.crit"); // PLAYER_ATTACK_CRIT
    public static final SoundEvent f_12316_ = register("entity.player.attack.strong"); // PLAYER_ATTACK_STRONG
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep"); // PLAYER_ATTACK_SWEEP
    public static final SoundEvent f_12323_ = register("entity.player.hurt"); // PLAYER_HURT
    public static final SoundEvent f_12346_ = register("item.shield.block"); // SHIELD_BLOCK
    public static final SoundEvent f_12347_ = register("item.shield.break"); // SHIELD_BREAK
    public static final SoundEvent f_12363_ = register("entity.shulker.teleport"); // SHULKER_TELEPORT
    public static final SoundEvent f_12374_ = register("entity.guardian.attack"); // GUARDIAN_ATTACK
    public static final SoundEvent f_12376_ = register("entity.shulker.shoot"); // SHULKER_SHOOT
    public static final SoundEvent f_12389_ = register("entity.slime.jump"); // SLIME_JUMP
    public static final SoundEvent f_12390_ = register("entity.slime.squish"); // SLIME_SQUISH
    public static final SoundEvent f_12391_ = register("block.slime_block.fall"); // SLIME_BLOCK_FALL
    public static final SoundEvent f_12392_ = register("block.slime_block.place"); // SLIME_BLOCK_PLACE
    public static final SoundEvent f_12417_ = register("entity.zombie_villager.cure"); // ZOMBIE_VILLAGER_CURE
    public static final SoundEvent f_12434_ = register("entity.turtle.hurt"); // TURTLE_HURT
    public static final SoundEvent f_12437_ = register("entity.snowball.throw"); // SNOWBALL_THROW
    public static final SoundEvent f_12446_ = register("block.stone.hit"); // STONE_HIT
    public static final SoundEvent f_12447_ = register("block.stone.place"); // STONE_PLACE
    public static final Holder.Reference<SoundEvent> f_12490_ = registerHolder("block.note_block.basedrum"); // NOTE_BLOCK_BASEDRUM
    public static final SoundEvent f_12513_ = register("entity.villager.no"); // VILLAGER_NO
    public static final SoundEvent f_12517_ = register("item.trident.riptide_1"); // TRIDENT_RIPTIDE_1
    public static final SoundEvent f_12520_ = register("item.trident.throw"); // TRIDENT_THROW
    public static final SoundEvent f_12521_ = register("item.trident.hit"); // TRIDENT_HIT
    public static final SoundEvent f_12522_ = register("item.trident.return"); // TRIDENT_RETURN
    public static final SoundEvent f_12530_ = register("entity.turtle.ambient_land"); // TURTLE_AMBIENT_LAND
    public static final SoundEvent f_12534_ = register("entity.zombie.attack_iron_door"); // ZOMBIE_ATTACK_IRON_DOOR
    public static final SoundEvent f_12557_ = register("entity.witch.throw"); // WITCH_THROW
    public static final SoundEvent f_12558_ = register("entity.witch.drink"); // WITCH_DRINK
    public static final SoundEvent f_12563_ = register("entity.wither.spawn"); // WITHER_SPAWN
    public static final SoundEvent f_12600_ = register("block.stone.break"); // STONE_BREAK
    public static final SoundEvent f_12601_ = register("block.wood.break"); // WOOD_BREAK
    public static final SoundEvent f_12627_ = register("block.wooden_door.open"); // WOODEN_DOOR_OPEN
    public static final SoundEvent f_12634_ = register("block.wood.hit"); // WOOD_HIT
    public static final SoundEvent f_12635_ = register("block.wood.place"); // WOOD_PLACE
    public static final SoundEvent f_12639_ = register("entity.zombie.attack_wooden_door"); // ZOMBIE_ATTACK_WOODEN_DOOR
    public static final SoundEvent f_12641_ = register("block.wool.hit"); // WOOL_HIT
    public static final SoundEvent f_144050_ = register("block.amethyst_block.chime"); // AMETHYST_BLOCK_CHIME
    public static final SoundEvent f_144111_ = register("block.candle.extinguish"); // CANDLE_EXTINGUISH
    public static final SoundEvent f_144135_ = register("block.pointed_dripstone.land"); // POINTED_DRIPSTONE_LAND
    public static final SoundEvent f_144219_ = register("entity.glow_squid.squirt"); // GLOW_SQUID_SQUIRT
    public static final SoundEvent f_144242_ = register("block.amethyst_cluster.break"); // AMETHYST_CLUSTER_BREAK
    public static final SoundEvent f_144243_ = register("block.amethyst_block.resonate"); // AMETHYST_BLOCK_RESONATE
    public static final SoundEvent f_215676_ = register("entity.allay.ambient_without_item"); // ALLAY_AMBIENT_WITHOUT_ITEM
    public static final SoundEvent f_215750_ = register("block.sculk.charge"); // SCULK_CHARGE
    public static final SoundEvent f_215762_ = register("entity.warden.heartbeat"); // WARDEN_HEARTBEAT
    public static final SoundEvent f_215769_ = register("entity.warden.roar"); // WARDEN_ROAR
    public static final SoundEvent f_215778_ = register("entity.warden.attack_impact"); // WARDEN_ATTACK_IMPACT
    public static final SoundEvent f_276532_ = register("block.cherry_wood.hit"); // CHERRY_WOOD_HIT

    private SoundEvents() {}

    private static SoundEvent register(String id) {
        ResourceLocation key = new ResourceLocation("minecraft", id);
        SoundEvent sound = SoundEvent.m_262824_(key);
        ForgeRegistries.SOUND_EVENTS.register(key, sound);
        return sound;
    }

    /**
     * Wraps the sound in a new Holder.Reference made here, where Minecraft takes the holder from
     * its sound registry.
     */
    private static Holder.Reference<SoundEvent> registerHolder(String id) {
        SoundEvent sound = register(id);
        return new Holder.Reference<>(ResourceKey.m_135785_(ForgeRegistries.Keys.SOUND_EVENTS, sound.m_11660_()), sound);
    }
}
