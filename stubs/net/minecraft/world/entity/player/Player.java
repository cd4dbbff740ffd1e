// Stand-in for Minecraft's Player (Minecraft can't be had here): only what this mod calls.
// Hands and armour live in the Inventory. Tick posts TickEvent.PlayerTickEvent START and END around the living tick
// and runs food and item cooldowns. The messages shown to the player (displayClientMessage, sendSystemMessage) are
// kept in order in `shownMessages` for the host to print; action-bar lines start with "[action bar] ".
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class Player extends LivingEntity {
    /** Every message shown to this player, oldest first (chat lines as they are, action-bar lines prefixed). */
    public final List<String> shownMessages = new ArrayList<>();

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData f_36097_ = new FoodData(); // foodData
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    public final InventoryMenu f_36095_; // inventoryMenu
    public AbstractContainerMenu f_36096_; // containerMenu
    public int f_36078_; // experienceLevel
    public int f_36079_; // totalExperience
    protected int f_36093_; // attackStrengthTicker

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        this.f_19820_ = profile.getId();
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        if (!(this instanceof net.minecraft.server.level.ServerPlayer)) gatherCapabilities();
    }

    /** For the client player, which carries the server player's UUID and name. */
    protected Player(Level level, UUID uuid, String name) {
        this(level, BlockPos.f_121853_, 0.0F, new GameProfile(uuid, name));
    }

    public static AttributeSupplier.Builder m_36340_() { // createAttributes
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_).m_22266_(Attributes.f_22282_);
    }

    public GameProfile m_36316_() { return gameProfile; } // getGameProfile
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); } // getName
    public Inventory m_150109_() { return inventory; } // getInventory
    public Abilities m_150110_() { return abilities; } // getAbilities
    public FoodData m_36324_() { return f_36097_; } // getFoodData
    public ItemCooldowns m_36335_() { return cooldowns; } // getCooldowns
    public boolean m_7500_() { return abilities.f_35937_; } // isCreative
    @Override public boolean m_5833_() { return false; } // isSpectator
    public boolean m_36326_() { return abilities.f_35938_; } // mayBuild
    public void m_6885_() { } // onUpdateAbilities (the abilities are kept as set; nothing to send here)
    public void m_36399_(float exhaustion) { // causeFoodExhaustion
        if (!abilities.f_35934_ && !m_9236_().f_46443_) f_36097_.m_38703_(exhaustion);
    }
    public boolean m_36391_(boolean canAlwaysEat) { return abilities.f_35934_ || canAlwaysEat || f_36097_.m_38721_(); } // canEat

    // --- messages shown ---
    public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
        shownMessages.add((actionBar ? "[action bar] " : "") + message.getString());
    }
    public void m_213846_(Component message) { shownMessages.add(message.getString()); } // sendSystemMessage
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { } // playNotifySound (no sound here)

    // --- equipment from the inventory ---
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
        ItemStack s = stack == null ? ItemStack.f_41583_ : stack;
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, s);
            case OFFHAND -> inventory.f_35976_.set(0, s);
            default -> inventory.f_35975_.set(slot.m_20749_(), s);
        }
    }

    // --- flying ---
    public void m_36320_() { setFallFlyingFlag(true); } // startFallFlying
    public void m_36321_() { setFallFlyingFlag(false); } // stopFallFlying
    @Override protected boolean noGravityNow() { return abilities.f_35935_; }
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) { // causeFallDamage: none while it may fly
        return !abilities.f_35936_ && super.m_142535_(distance, multiplier, source);
    }

    @Override
    public void m_7023_(Vec3 input) { // travel
        // While flying, the movement input is ignored and motion only decays (0.91 sideways, 0.6
        // up and down); the real class still applies the input through LivingEntity.travel at the
        // flying speed.
        if (abilities.f_35935_ && !m_20159_()) {
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 v = m_20184_();
            m_20334_(v.f_82479_ * 0.91, v.f_82480_ * 0.6, v.f_82481_ * 0.91);
            f_19789_ = 0.0F;
            return;
        }
        super.m_7023_(input);
        if (m_20096_() && m_21255_()) m_36321_();
    }

    // --- combat ---
    @Override
    public boolean m_6673_(DamageSource source) { // isInvulnerableTo
        return super.m_6673_(source) || (abilities.f_35934_ && !source.m_19378_());
    }

    public float m_36333_() { return (float) (20.0 / m_21133_(Attributes.f_22283_)); } // getCurrentItemAttackStrengthDelay
    public float m_36403_(float partialTick) { // getAttackStrengthScale
        return Math.max(0.0F, Math.min(1.0F, (f_36093_ + partialTick) / m_36333_()));
    }
    public void m_36334_() { f_36093_ = 0; } // resetAttackStrengthTicker

    /** Hits the target with the attack damage (scaled by the attack strength) after AttackEntityEvent. */
    public void m_5706_(Entity target) { // attack
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        float strength = m_36403_(0.5F);
        // No critical hits, sweeping or enchantment bonus here; the real attack adds enchantment
        // damage scaled by strength and multiplies by 1.5 on a critical hit while falling.
        float damage = (float) m_21133_(Attributes.f_22281_) * (0.2F + strength * strength * 0.8F);
        m_36334_();
        if (damage <= 0.0F) return;
        boolean hurt = target.m_6469_(m_269291_().m_269075_(this), damage);
        if (hurt) {
            float knockback = (float) m_21133_(Attributes.f_22282_) + (m_20142_() && strength > 0.9F ? 1.0F : 0.0F);
            if (knockback > 0 && target instanceof LivingEntity living) {
                float yaw = m_146908_() * ((float) Math.PI / 180F);
                living.m_147240_(knockback * 0.5F, Math.sin(yaw), -Math.cos(yaw));
                m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
                m_6858_(false);
            }
            m_21335_(target);
            m_36399_(0.1F);
        }
    }

    /** Right-click on an entity: PlayerInteractEvent.EntityInteract, then the held item's interactLivingEntity. */
    public InteractionResult m_36157_(Entity target, InteractionHand hand) { // interactOn
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        // The target's own interact is never asked here; the real method calls Entity.interact
        // first and only tries the item's interactLivingEntity when that passes.
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && target instanceof LivingEntity living) {
            InteractionResult result = stack.m_41720_().m_6880_(stack, this, living, hand);
            if (result.m_19077_()) return result;
        }
        return InteractionResult.PASS;
    }

    // --- items ---
    /** Throws the stack out in front (or scattered) as an item entity added to the level. */
    public ItemEntity m_36176_(ItemStack stack, boolean throwRandomly) { // drop
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (throwRandomly) {
            float f = f_19796_.m_188501_() * 0.5F, a = f_19796_.m_188501_() * ((float) Math.PI * 2F);
            item.m_20334_(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            // The look vector gives the aim with no random spread; the real drop adds a small
            // random jitter on each axis.
            item.m_20256_(m_20154_().m_82490_(0.3).m_82520_(0, 0.1, 0));
        }
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }

    @Override
    protected void m_6668_(DamageSource source) { // dropAllDeathLoot
        super.m_6668_(source);
        // The keepInventory game rule is not checked, so every stack is removed and dropped; the
        // real player keeps them when that rule is on.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack s = inventory.m_8016_(i);
            if (!s.m_41619_()) queueDrop(s);
        }
    }

    @Override protected void m_6153_() { f_20919_++; } // tickDeath (a dead player waits for respawn)

    // --- ticking ---
    @Override
    public void m_8119_() { // tick
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        f_36093_++;
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            f_36097_.m_38710_(this);
            cooldowns.m_41518_();
            inventory.m_36068_();
        }
        if (!abilities.f_35936_) abilities.f_35935_ = false;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // --- saving ---
    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        // Experience progress within the level, score and the ender chest are not saved; the real
        // class also writes XpP, Score and EnderItems.
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        f_36097_.m_38719_(tag);
        abilities.m_35945_(tag);
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36097_.m_38715_(tag);
        abilities.m_35950_(tag);
    }
}
