// Stand-in for Minecraft's LivingEntity (Minecraft can't be had here): only what this mod calls.
// Tick: base tick, LivingTickEvent, hurt/death timers, effects (applyEffectTick when due, expiry), item use
// (LivingEntityUseItemEvent Start/Tick/Finish), AI (Mob), then travel: motion with gravity through move().
// hurt posts LivingAttackEvent, LivingHurtEvent (its amount is used), LivingDeathEvent and LivingDropsEvent;
// heal posts LivingHealEvent, landing posts LivingFallEvent, knockback posts LivingKnockBackEvent.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private float lastHurt;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private boolean fallFlying;
    private int noJumpDelay;
    public float f_20883_; // yBodyRot
    public float f_20885_; // yHeadRot
    public float f_20900_, f_20901_, f_20902_; // xxa (strafe), yya, zza (forward)
    public int f_20916_; // hurtTime
    public int f_20919_; // deathTime
    public boolean f_20899_; // jumping
    public boolean f_20911_; // swinging
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND; // swingingArm

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : m_21183_().m_22265_());
        this.health = m_21233_();
        this.f_20883_ = m_146908_();
        this.f_20885_ = m_146908_();
    }

    @Override
    protected void m_8097_() { } // defineSynchedData (health and the rest are plain fields here)

    public static AttributeSupplier.Builder m_21183_() { // createLivingAttributes
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_);
    }

    // --- health ---
    public float m_21223_() { return health; } // getHealth
    public void m_21153_(float value) { this.health = Math.max(0.0F, Math.min(value, m_21233_())); } // setHealth
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); } // getMaxHealth
    public float m_6103_() { return absorption; } // getAbsorptionAmount
    public void m_7911_(float amount) { this.absorption = Math.max(0.0F, amount); } // setAbsorptionAmount
    public boolean m_21224_() { return health <= 0.0F; } // isDeadOrDying
    @Override public boolean m_6084_() { return !m_213877_() && health > 0.0F; } // isAlive
    @Override public boolean m_6087_() { return !m_213877_(); } // isPickable
    public MobType m_6336_() { return MobType.f_21640_; } // getMobType
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; } // getMainArm
    public boolean m_6149_() { return true; } // shouldDropExperience

    public void m_5634_(float amount) { // heal
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        float healed = event.getAmount();
        if (healed > 0.0F && health > 0.0F) m_21153_(health + healed);
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); } // getAttribute
    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); } // getAttributeValue
    public float m_6113_() { return (float) m_21133_(Attributes.f_22279_); } // getSpeed

    // --- effects ---
    public boolean m_7292_(MobEffectInstance instance) { return m_147207_(instance, null); } // addEffect

    /**
     * Posts no MobEffectEvent here, unlike Forge, whose addEffect posts MobEffectEvent.Applicable,
     * which can refuse the effect, and MobEffectEvent.Added. Removal and expiry below likewise
     * post no Remove or Expired event.
     */
    public boolean m_147207_(MobEffectInstance instance, Entity source) { // addEffect
        if (!m_7301_(instance)) return false;
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
            effectsChanged();
            return true;
        }
        int oldAmplifier = old.m_19564_();
        if (old.m_19558_(instance)) {
            old.m_19544_().m_6386_(this, attributes, oldAmplifier);
            old.m_19544_().m_6385_(this, attributes, old.m_19564_());
            effectsChanged();
            return true;
        }
        return false;
    }

    public void m_147215_(MobEffectInstance instance, Entity source) { // forceAddEffect
        MobEffectInstance old = activeEffects.put(instance.m_19544_(), instance);
        if (old != null) old.m_19544_().m_6386_(this, attributes, old.m_19564_());
        instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
        effectsChanged();
    }

    public boolean m_7301_(MobEffectInstance instance) { return true; } // canBeAffected
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); } // getEffect
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); } // hasEffect
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); } // getActiveEffects

    public boolean m_21195_(MobEffect effect) { // removeEffect
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        removed.m_19544_().m_6386_(this, attributes, removed.m_19564_());
        effectsChanged();
        return true;
    }

    public boolean m_21219_() { // removeAllEffects
        if (activeEffects.isEmpty()) return false;
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) m_21195_(effect);
        return true;
    }

    private void effectsChanged() {
        m_6842_(activeEffects.containsKey(MobEffects.f_19609_));
        m_146915_(activeEffects.containsKey(MobEffects.f_19619_));
        if (health > m_21233_()) health = m_21233_();
    }

    protected void m_21217_() { // tickEffects
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
            MobEffectInstance instance = activeEffects.get(effect);
            if (instance == null) continue;
            if (!instance.m_19552_(this, () -> { }) && activeEffects.get(effect) == instance) {
                activeEffects.remove(effect);
                effect.m_6386_(this, attributes, instance.m_19564_());
                effectsChanged();
            }
        }
    }

    // --- equipment ---
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); } // getItemBySlot
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); } // setItemSlot
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); } // getMainHandItem
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); } // getOffhandItem
    public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public void m_21190_(InteractionHand hand) { } // broadcastBreakEvent (the break animation is not shown here)

    // --- swinging, jumping, flying ---
    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); } // swing
    public void m_21011_(InteractionHand hand, boolean updateSelf) { f_20911_ = true; f_20912_ = hand; } // swing
    public boolean m_21255_() { return fallFlying; } // isFallFlying
    protected void setFallFlyingFlag(boolean flying) { this.fallFlying = flying; }
    public void m_6862_(boolean jumping) { this.f_20899_ = jumping; } // setJumping
    protected float m_6118_() { return 0.42F; } // getJumpPower

    protected void m_6135_() { // jumpFromGround
        double power = m_6118_() + (m_21023_(MobEffects.f_19603_) ? 0.1F * (m_21124_(MobEffects.f_19603_).m_19564_() + 1) : 0.0F);
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_, power, v.f_82481_);
        if (m_20142_()) {
            float yaw = m_146908_() * ((float) Math.PI / 180F);
            m_20256_(m_20184_().m_82520_(-Math.sin(yaw) * 0.2, 0.0, Math.cos(yaw) * 0.2));
        }
        f_19812_ = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    @Override public float m_6080_() { return f_20885_; } // getYHeadRot
    @Override public void m_5616_(float rot) { f_20885_ = rot; } // setYHeadRot
    @Override public void m_5618_(float rot) { f_20883_ = rot; } // setYBodyRot

    // --- combat memory ---
    public LivingEntity m_21188_() { return lastHurtByMob; } // getLastHurtByMob
    public int m_21213_() { return lastHurtByMobTimestamp; } // getLastHurtByMobTimestamp
    public void m_6703_(LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = f_19797_; } // setLastHurtByMob
    public LivingEntity m_21214_() { return lastHurtMob; } // getLastHurtMob
    public int m_21215_() { return lastHurtMobTimestamp; } // getLastHurtMobTimestamp
    public void m_21335_(Entity target) { // setLastHurtMob
        lastHurtMob = target instanceof LivingEntity living ? living : null;
        lastHurtMobTimestamp = f_19797_;
    }

    /** Line of sight: no solid block on the straight line from eye to eye, same level, within 128 blocks. */
    public boolean m_142582_(Entity other) { // hasLineOfSight
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        double length = to.m_82554_(from);
        if (length > 128.0) return false;
        Vec3 step = to.m_82546_(from);
        for (double d = 0.0; d < length; d += 0.25) {
            if (isSolidAt(BlockPos.m_274446_(from.m_82549_(step.m_82490_(d / Math.max(length, 1.0e-6)))))) return false;
        }
        return true;
    }

    // --- damage ---
    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (source.m_19384_() && m_21023_(MobEffects.f_19607_)) return false;
        boolean fullHit = true;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
            fullHit = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20916_ = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) {
            m_6703_(living);
            living.m_21335_(this);
        }
        Entity direct = source.m_7640_();
        if (fullHit && direct != null && direct != this) {
            double dx = direct.m_20185_() - m_20185_();
            double dz = direct.m_20189_() - m_20189_();
            while (dx * dx + dz * dz < 1.0E-4) {
                dx = (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.01;
                dz = (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.01;
            }
            m_147240_(0.4, dx, dz);
        }
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** Applies the hurt: LivingHurtEvent's amount, less resistance, then absorption, then health. */
    protected void m_6475_(DamageSource source, float amount) { // actuallyHurt
        if (m_6673_(source)) return;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        float damage = event.getAmount();
        if (damage <= 0.0F) return;
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null && !source.m_19378_()) damage *= Math.max(0.0F, 1.0F - 0.2F * (resistance.m_19564_() + 1));
        float absorbed = Math.min(absorption, damage);
        absorption -= absorbed;
        damage -= absorbed;
        if (damage > 0.0F) m_21153_(health - damage);
    }

    public void m_6667_(DamageSource source) { // die
        if (m_213877_() || dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        if (!m_9236_().f_46443_) {
            List<ItemEntity> captured = new ArrayList<>();
            m_6668_(source);
            captured.addAll(pendingDrops);
            pendingDrops.clear();
            boolean recentlyHit = lastHurtByMob != null || source.m_7639_() instanceof LivingEntity;
            LivingDropsEvent drops = new LivingDropsEvent(this, source, captured, 0, recentlyHit);
            if (!MinecraftForge.EVENT_BUS.post(drops)) {
                for (ItemEntity item : drops.getDrops()) m_9236_().m_7967_(item);
            }
        }
    }

    private final List<ItemEntity> pendingDrops = new ArrayList<>();

    /** Death drops: the equipment a mob may drop (see Mob) and a player's inventory (see Player), gathered for LivingDropsEvent. */
    protected void m_6668_(DamageSource source) { // dropAllDeathLoot
        // Looting is always 0 here, and neither the loot table nor experience orbs drop, unlike
        // Minecraft; only stacks handed to queueDrop reach LivingDropsEvent.
        m_7472_(source, 0, lastHurtByMob != null);
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) { } // dropCustomDeathLoot

    /** Queues an item entity for this death's LivingDropsEvent. */
    protected void queueDrop(ItemStack stack) {
        if (stack.m_41619_()) return;
        pendingDrops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 0.5, m_20189_(), stack));
    }

    public void m_147240_(double strength, double x, double z) { // knockback
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        double s = event.getStrength() * (1.0 - m_21133_(Attributes.f_22278_));
        if (s <= 0.0) return;
        f_19812_ = true;
        Vec3 old = m_20184_();
        Vec3 push = new Vec3(event.getRatioX(), 0.0, event.getRatioZ()).m_82541_().m_82490_(s);
        m_20334_(old.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, old.f_82480_ / 2.0 + s) : old.f_82480_, old.f_82481_ / 2.0 - push.f_82481_);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { // causeFallDamage
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        float reduce = jump == null ? 0.0F : jump.m_19564_() + 1;
        int damage = (int) Math.ceil((event.getDistance() - 3.0F - reduce) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    // --- using items ---
    public boolean m_6117_() { return !useItem.m_41619_(); } // isUsingItem
    public ItemStack m_21211_() { return useItem; } // getUseItem
    public int m_21252_() { // getTicksUsingItem
        return m_6117_() ? useItem.m_41720_().m_8105_(useItem) - useItemRemaining : 0;
    }
    public boolean m_21254_() { // isBlocking
        return m_6117_() && useItem.m_41720_().m_6164_(useItem) == UseAnim.BLOCK && m_21252_() >= 5;
    }

    public void m_6672_(InteractionHand hand) { // startUsingItem
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack, stack.m_41720_().m_8105_(stack));
        if (MinecraftForge.EVENT_BUS.post(event) || event.getDuration() < 0) return;
        useItem = stack;
        useItemRemaining = event.getDuration();
        usedHand = hand;
        if (useItemRemaining == 0) m_8095_();
    }

    protected void updatingUsingItem() {
        if (!m_6117_()) return;
        // Compares by identity and releases the item (Stop event and release call) when the hand
        // changes; Minecraft compares with ItemStack.isSameItem and only stops using the item,
        // without a release.
        if (m_21120_(usedHand) != useItem) { m_5810_(); return; }
        LivingEntityUseItemEvent.Tick tick = new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining);
        if (MinecraftForge.EVENT_BUS.post(tick)) { m_21253_(); return; }
        useItemRemaining = tick.getDuration();
        if (--useItemRemaining <= 0 && !m_9236_().f_46443_) m_8095_();
    }

    protected void m_8095_() { // completeUsingItem
        if (!m_6117_()) return;
        ItemStack copy = useItem.m_41777_();
        ItemStack result = useItem.m_41720_().m_5922_(useItem, m_9236_(), this);
        LivingEntityUseItemEvent.Finish finish = new LivingEntityUseItemEvent.Finish(this, copy, useItemRemaining, result);
        MinecraftForge.EVENT_BUS.post(finish);
        InteractionHand hand = usedHand;
        m_21253_();
        if (finish.getResultStack() != m_21120_(hand)) m_21008_(hand, finish.getResultStack());
    }

    public void m_5810_() { // releaseUsingItem
        if (m_6117_()) {
            LivingEntityUseItemEvent.Stop stop = new LivingEntityUseItemEvent.Stop(this, useItem, useItemRemaining);
            if (!MinecraftForge.EVENT_BUS.post(stop)) useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        }
        m_21253_();
    }

    public void m_21253_() { useItem = ItemStack.f_41583_; useItemRemaining = 0; } // stopUsingItem

    // --- ticking ---
    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        // Runs after the base entity tick here, whereas Forge posts LivingTickEvent before
        // super.tick(), so cancelling it in Minecraft skips the base tick too.
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        if (f_20916_ > 0) f_20916_--;
        if (m_21224_()) {
            m_6153_();
            return;
        }
        if (!m_9236_().f_46443_) m_21217_();
        updatingUsingItem();
        m_8107_();
        // Swinging lasts one tick here; in Minecraft the swing runs for a swing duration of 6
        // ticks by default, counted by swingTime.
        f_20911_ = false;
    }

    protected void m_6153_() { // tickDeath
        if (++f_20919_ >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    /** AI then movement: Mob runs its goals in m_6140_; then travel with the strafe/forward inputs. */
    public void m_8107_() { // aiStep
        if (noJumpDelay > 0) noJumpDelay--;
        if (!m_21525_()) m_6140_();
        if (f_20899_ && m_20096_() && noJumpDelay == 0) {
            m_6135_();
            noJumpDelay = 10;
        }
        m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
    }

    public boolean m_21525_() { return false; } // isNoAi (Mob keeps the flag)
    protected void m_6140_() { } // serverAiStep

    /** Moves by the motion (plus the input pushed along the facing), gravity or levitation, and air/ground drag. */
    public void m_7023_(Vec3 input) { // travel
        double speed = m_20096_() ? m_6113_() : 0.02;
        if (input.m_82556_() > 1.0E-7) {
            Vec3 in = input.m_82556_() > 1.0 ? input.m_82541_() : input;
            float yaw = m_146908_() * ((float) Math.PI / 180F);
            double sin = Math.sin(yaw), cos = Math.cos(yaw);
            m_20256_(m_20184_().m_82520_((in.f_82479_ * cos - in.f_82481_ * sin) * speed, 0.0, (in.f_82481_ * cos + in.f_82479_ * sin) * speed));
        }
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        double y = v.f_82480_;
        MobEffectInstance levitation = m_21124_(MobEffects.f_19620_);
        if (levitation != null) {
            y += (0.05 * (levitation.m_19564_() + 1) - y) * 0.2;
            f_19789_ = 0;
        } else if (!m_20068_() && !noGravityNow()) {
            boolean slowFalling = y <= 0.0 && m_21023_(MobEffects.f_19591_);
            if (slowFalling) f_19789_ = 0;
            y -= slowFalling ? 0.01 : 0.08;
        }
        double drag = m_20096_() ? 0.546 : 0.91;
        m_20334_(v.f_82479_ * drag, y * 0.98, v.f_82481_ * drag);
    }

    /** Whether gravity is off for now beyond the no-gravity flag (players flying). */
    protected boolean noGravityNow() { return false; }

    // --- saving ---
    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        // Writes only these entries, unlike Minecraft, which also saves Attributes, DeathTime,
        // HurtByTimestamp and FallFlying, among others.
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorption);
        tag.m_128405_("HurtTime", f_20916_);
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance instance : activeEffects.values()) list.add(instance.m_19555_(new CompoundTag()));
            tag.m_128365_("ActiveEffects", list);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        absorption = tag.m_128457_("AbsorptionAmount");
        f_20916_ = tag.m_128451_("HurtTime");
        if (tag.m_128441_("ActiveEffects")) {
            ListTag list = tag.m_128437_("ActiveEffects", 10);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance instance = MobEffectInstance.m_19560_(list.m_128728_(i));
                if (instance != null) m_147215_(instance, null);
            }
        }
    }
}
