// Stand-in for Minecraft's EntityType (Minecraft can't be had here): a factory plus size and category.
// create(Level) makes a fresh entity through the factory. The vanilla types this mod names (and the few the entity
// stand-ins need) are registered under their vanilla ids; living ones get their attribute supplier in DefaultAttributes.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Dolphin;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.animal.Turtle;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.frog.Tadpole;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = vanilla("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F), Player.m_36340_()); // PLAYER
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie", Builder.of(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F), Zombie.m_34328_()); // ZOMBIE
    public static final EntityType<Husk> f_20458_ = vanilla("husk", Builder.of(Husk::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F), Zombie.m_34328_()); // HUSK
    public static final EntityType<Drowned> f_20562_ = vanilla("drowned", Builder.of(Drowned::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F), Zombie.m_34328_()); // DROWNED
    public static final EntityType<Skeleton> f_20524_ = vanilla("skeleton", Builder.of(Skeleton::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F), monster(20, 0.25, 2)); // SKELETON
    public static final EntityType<Creeper> f_20558_ = vanilla("creeper", Builder.of(Creeper::new, MobCategory.MONSTER).m_20699_(0.6F, 1.7F), monster(20, 0.25, 2)); // CREEPER
    public static final EntityType<Spider> f_20479_ = vanilla("spider", Builder.of(Spider::new, MobCategory.MONSTER).m_20699_(1.4F, 0.9F), monster(16, 0.3, 2)); // SPIDER
    public static final EntityType<EnderMan> f_20566_ = vanilla("enderman", Builder.of(EnderMan::new, MobCategory.MONSTER).m_20699_(0.6F, 2.9F), monster(40, 0.3, 7)); // ENDERMAN
    public static final EntityType<Endermite> f_20567_ = vanilla("endermite", Builder.of(Endermite::new, MobCategory.MONSTER).m_20699_(0.4F, 0.3F), monster(8, 0.25, 2)); // ENDERMITE
    public static final EntityType<Shulker> f_20521_ = vanilla("shulker", Builder.of(Shulker::new, MobCategory.MONSTER).m_20699_(1.0F, 1.0F), mob(30, 0.0)); // SHULKER
    public static final EntityType<Ghast> f_20453_ = vanilla("ghast", Builder.of(Ghast::new, MobCategory.MONSTER).m_20699_(4.0F, 4.0F), mob(10, 0.7)); // GHAST
    public static final EntityType<Blaze> f_20551_ = vanilla("blaze", Builder.of(Blaze::new, MobCategory.MONSTER).m_20699_(0.6F, 1.8F), monster(20, 0.23, 6)); // BLAZE
    public static final EntityType<Slime> f_20526_ = vanilla("slime", Builder.of(Slime::new, MobCategory.MONSTER).m_20699_(2.04F, 2.04F), monster(16, 0.3, 4)); // SLIME
    public static final EntityType<MagmaCube> f_20468_ = vanilla("magma_cube", Builder.of(MagmaCube::new, MobCategory.MONSTER).m_20699_(2.04F, 2.04F), monster(16, 0.2, 6)); // MAGMA_CUBE
    public static final EntityType<Phantom> f_20509_ = vanilla("phantom", Builder.of(Phantom::new, MobCategory.MONSTER).m_20699_(0.9F, 0.5F), monster(20, 0.7, 6)); // PHANTOM
    public static final EntityType<Vex> f_20491_ = vanilla("vex", Builder.of(Vex::new, MobCategory.MONSTER).m_20699_(0.4F, 0.8F), monster(14, 0.7, 4)); // VEX
    public static final EntityType<Guardian> f_20455_ = vanilla("guardian", Builder.of(Guardian::new, MobCategory.MONSTER).m_20699_(0.85F, 0.85F), monster(30, 0.5, 6)); // GUARDIAN
    public static final EntityType<Vindicator> f_20493_ = vanilla("vindicator", Builder.of(Vindicator::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F), monster(24, 0.35, 5)); // VINDICATOR
    public static final EntityType<Pillager> f_20513_ = vanilla("pillager", Builder.of(Pillager::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F), monster(24, 0.35, 5)); // PILLAGER
    public static final EntityType<Villager> f_20492_ = vanilla("villager", Builder.of(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F), mob(20, 0.5)); // VILLAGER
    public static final EntityType<Cow> f_20557_ = vanilla("cow", Builder.of(Cow::new, MobCategory.CREATURE).m_20699_(0.9F, 1.4F), mob(10, 0.2)); // COW
    public static final EntityType<Pig> f_20510_ = vanilla("pig", Builder.of(Pig::new, MobCategory.CREATURE).m_20699_(0.9F, 0.9F), mob(10, 0.25)); // PIG
    public static final EntityType<Wolf> f_20499_ = vanilla("wolf", Builder.of(Wolf::new, MobCategory.CREATURE).m_20699_(0.6F, 0.85F), mob(8, 0.3).m_22268_(Attributes.f_22281_, 2.0)); // WOLF
    public static final EntityType<Turtle> f_20490_ = vanilla("turtle", Builder.of(Turtle::new, MobCategory.CREATURE).m_20699_(1.2F, 0.4F), mob(30, 0.25)); // TURTLE
    public static final EntityType<Axolotl> f_147039_ = vanilla("axolotl", Builder.of(Axolotl::new, MobCategory.WATER_CREATURE).m_20699_(0.75F, 0.42F), mob(14, 1.0).m_22268_(Attributes.f_22281_, 2.0)); // AXOLOTL
    public static final EntityType<Frog> f_218476_ = vanilla("frog", Builder.of(Frog::new, MobCategory.CREATURE).m_20699_(0.5F, 0.5F), mob(10, 1.0).m_22268_(Attributes.f_22281_, 10.0)); // FROG
    public static final EntityType<Tadpole> f_218477_ = vanilla("tadpole", Builder.of(Tadpole::new, MobCategory.CREATURE).m_20699_(0.4F, 0.3F), mob(6, 1.0)); // TADPOLE
    public static final EntityType<Dolphin> f_20559_ = vanilla("dolphin", Builder.of(Dolphin::new, MobCategory.WATER_CREATURE).m_20699_(0.9F, 0.6F), mob(10, 1.2).m_22268_(Attributes.f_22281_, 3.0)); // DOLPHIN
    public static final EntityType<Squid> f_20480_ = vanilla("squid", Builder.of(Squid::new, MobCategory.WATER_CREATURE).m_20699_(0.8F, 0.8F), mob(10, 0.7)); // SQUID
    public static final EntityType<GlowSquid> f_147034_ = vanilla("glow_squid", Builder.of(GlowSquid::new, MobCategory.WATER_CREATURE).m_20699_(0.8F, 0.8F), mob(10, 0.7)); // GLOW_SQUID
    public static final EntityType<Bat> f_20549_ = vanilla("bat", Builder.of(Bat::new, MobCategory.AMBIENT).m_20699_(0.5F, 0.9F), mob(6, 0.7)); // BAT
    public static final EntityType<Parrot> f_20508_ = vanilla("parrot", Builder.of(Parrot::new, MobCategory.CREATURE).m_20699_(0.5F, 0.9F), mob(6, 0.2).m_22268_(Attributes.f_22280_, 0.4)); // PARROT
    public static final EntityType<Allay> f_217014_ = vanilla("allay", Builder.of(Allay::new, MobCategory.CREATURE).m_20699_(0.35F, 0.6F), mob(20, 0.1).m_22268_(Attributes.f_22280_, 0.1)); // ALLAY
    public static final EntityType<IronGolem> f_20460_ = vanilla("iron_golem", Builder.of(IronGolem::new, MobCategory.MISC).m_20699_(1.4F, 2.7F), mob(100, 0.25).m_22268_(Attributes.f_22278_, 1.0).m_22268_(Attributes.f_22281_, 15.0)); // IRON_GOLEM
    public static final EntityType<ArmorStand> f_20529_ = vanilla("armor_stand", Builder.<ArmorStand>of(ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F), LivingEntity.m_21183_()); // ARMOR_STAND
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F), null); // ITEM
    public static final EntityType<FallingBlockEntity> f_20450_ = vanilla("falling_block", Builder.of(FallingBlockEntity::new, MobCategory.MISC).m_20699_(0.98F, 0.98F), null); // FALLING_BLOCK
    public static final EntityType<Arrow> f_20548_ = vanilla("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F), null); // ARROW
    public static final EntityType<ThrownPotion> f_20486_ = vanilla("potion", Builder.<ThrownPotion>of(ThrownPotion::new, MobCategory.MISC).m_20699_(0.25F, 0.25F), null); // POTION
    public static final EntityType<ThrownEnderpearl> f_20484_ = vanilla("ender_pearl", Builder.<ThrownEnderpearl>of(ThrownEnderpearl::new, MobCategory.MISC).m_20699_(0.25F, 0.25F), null); // ENDER_PEARL

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level); // create
    }

    private final EntityFactory<T> factory;
    /**
     * Stored but without a getter here, unlike Minecraft's EntityType, which exposes the category
     * through getCategory.
     */
    private final MobCategory category;
    private final float width;
    private final float height;
    private final int clientTrackingRange;
    /**
     * Every type here keeps the builder defaults of 5 and 3, because no registration calls
     * m_20702_ or m_20717_. Minecraft sets these per type, giving item entities and arrows longer
     * update intervals, and it exposes both values through getters, which this stub lacks.
     */
    private final int updateInterval;
    private final String builtId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, int clientTrackingRange, int updateInterval, String builtId) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.builtId = builtId;
    }

    /** A fresh entity of this type in the level (not yet added to it); null for types that can't be made so (players). */
    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); } // create

    public float m_20678_() { return width; } // getWidth
    public float m_20680_() { return height; } // getHeight


    public String m_20675_() { // getDescriptionId
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key != null ? "entity." + key.m_135827_() + "." + key.m_135815_() : "entity.unregistered." + builtId;
    }

    public Component m_20676_() { return Component.m_237115_(m_20675_()); } // getDescription

    /**
     * Gives the registry key, such as minecraft:zombie, or the built id when the type is
     * unregistered; Minecraft's EntityType.toString returns the description id instead.
     */
    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key != null ? key.toString() : String.valueOf(builtId);
    }

    private static AttributeSupplier.Builder mob(double health, double speed) {
        return net.minecraft.world.entity.Mob.m_21552_().m_22268_(Attributes.f_22276_, health).m_22268_(Attributes.f_22279_, speed);
    }

    private static AttributeSupplier.Builder monster(double health, double speed, double damage) {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, health).m_22268_(Attributes.f_22279_, speed).m_22268_(Attributes.f_22281_, damage);
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, Builder<T> builder, AttributeSupplier.Builder attributes) {
        EntityType<T> type = builder.m_20712_(id);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", id), type);
        // Attributes go straight into DefaultAttributes when the class loads here. In Minecraft
        // the vanilla suppliers sit in a fixed map inside DefaultAttributes, and Forge mods add
        // theirs through EntityAttributeCreationEvent.
        if (attributes != null) DefaultAttributes.put(type, attributes.m_22265_());
        return type;
    }

    /**
     * Has no fireImmune, noSave, noSummon or canSpawnFarFromPlayer, so this builder cannot mark
     * ghasts, blazes and magma cubes as fire-immune, as Minecraft's builder does.
     */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); } // of
        static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>(null, category); } // createNothing

        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; } // sized
        public Builder<T> m_20702_(int range) { this.clientTrackingRange = range; return this; } // clientTrackingRange
        public Builder<T> m_20717_(int interval) { this.updateInterval = interval; return this; } // updateInterval
        public EntityType<T> m_20712_(String id) { // build
            return new EntityType<>(factory, category, width, height, clientTrackingRange, updateInterval, id);
        }
    }
}
