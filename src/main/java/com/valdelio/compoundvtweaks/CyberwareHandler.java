/*
 * Keeps a cyberware inventory on every player, carries it across player clones, and sends its
 * contents to clients on login, dimension change, respawn, tracking and slot changes. Query
 * helpers put each cyberware check behind the cybernetics config flag, so a disabled config reads
 * as nothing equipped. The battery belt holds the shared energy. Sneaking right-clicks with fuel
 * items charge it, and the dampener gauntlet drains it for a targeted or an area pulse. The
 * gauntlet's cooldown is kept as an absolute game time in the player's persistent data, and each
 * change to belt charge is followed by a sync.
 */
package com.valdelio.compoundvtweaks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class CyberwareHandler {
    /**
     * Key under which the game time when the gauntlet may fire again is kept in the player's
     * persistent data.
     */
    private static final String GAUNTLET_COOLDOWN_TAG = "CompoundVTweaksCyberGauntletCooldown";
    /**
     * Dust colours used for the beam, hit bursts, area bursts and miss puffs.
     */
    private static final DustParticleOptions CYBER_BLUE = new DustParticleOptions(new Vector3f(0.16f, 0.90f, 1.0f), 1.05f);
    private static final DustParticleOptions DAMPENER_GREEN = new DustParticleOptions(new Vector3f(0.42f, 1.0f, 0.18f), 1.15f);

    @SubscribeEvent
    public void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the capability; other entities are left as they are.
        if (event.getObject() instanceof Player player) {
            event.addCapability(CyberwareInventoryProvider.ID, new CyberwareInventoryProvider(player));
        }
    }

    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // The old player's capabilities are revived so get can still find its inventory, and they
        // are invalidated again below once the copy is done.
        event.getOriginal().reviveCaps();
        CyberwareInventoryProvider.get(event.getOriginal()).ifPresent(oldInventory ->
                CyberwareInventoryProvider.get(event.getEntity()).ifPresent(newInventory -> {
                    // Contents move by serialising to NBT and loading that into the new inventory,
                    // replacing whatever it held.
                    CompoundTag data = oldInventory.serializeNBT();
                    newInventory.deserializeNBT(data);
                    if (event.getEntity() instanceof ServerPlayer player) {
                        // The owner is reset to the new player object, so later slot-change syncs
                        // go to that player.
                        newInventory.setOwner(player);
                        sync(player);
                    }
                }));
        event.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The owner is set before the first sync, so later slot changes send updates for this
            // player.
            CyberwareInventoryProvider.get(player).ifPresent(inventory -> inventory.setOwner(player));
            sync(player);
        }
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    @SubscribeEvent
    public void onStartTracking(PlayerEvent.StartTracking event) {
        // When one player starts tracking another, only the viewer is sent the target's inventory.
        if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof ServerPlayer target) {
            sendTo(viewer, target);
        }
    }

    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Both click kinds go through the same recharge, so fuel works whether the player aims at
        // air or at a block.
        handleBatteryRecharge(event);
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        handleBatteryRecharge(event);
    }

    public static boolean cyberneticsEnabled() {
        return CompoundVAddonConfig.ENABLE_CYBERNETICS.get();
    }

    public static boolean cyberwareMenuEnabled() {
        // The menu needs both flags, so turning cybernetics off disables it whatever the menu flag
        // says.
        return cyberneticsEnabled() && CompoundVAddonConfig.ENABLE_CYBERWARE_MENU.get();
    }

    public static boolean hasEquipped(Player player, ItemStack stack) {
        // contains matches by item type only, so the count and tag data of the argument don't
        // matter. The result is false when cybernetics is off or the player has no capability.
        return cyberneticsEnabled() && CyberwareInventoryProvider.get(player).map(inv -> inv.contains(stack)).orElse(false);
    }

    public static boolean hasDampenerGauntlet(Player player) {
        // A one-item stack is built only to pass the item type to contains.
        return cyberneticsEnabled() && CyberwareInventoryProvider.get(player)
                .map(inv -> inv.contains(new ItemStack(ModItems.DAMPENER_GAUNTLET.get())))
                .orElse(false);
    }

    public static boolean hasBatteryBelt(Player player) {
        return cyberneticsEnabled() && CyberwareInventoryProvider.get(player)
                .map(inv -> inv.contains(new ItemStack(ModItems.BATTERY_BELT.get())))
                .orElse(false);
    }

    public static boolean hasCyberneticLegBraces(Player player) {
        return cyberneticsEnabled() && CyberwareInventoryProvider.get(player)
                .map(inv -> inv.contains(new ItemStack(ModItems.CYBERNETIC_LEG_BRACES.get())))
                .orElse(false);
    }

    public static boolean hasScrapSpineRig(Player player) {
        return cyberneticsEnabled() && CyberwareInventoryProvider.get(player)
                .map(inv -> inv.contains(new ItemStack(ModItems.SCRAP_SPINE_RIG.get())))
                .orElse(false);
    }

    /**
     * Returns the stack stored in the lowest slot that holds the item, so changes to it, such as
     * charge, go straight into the inventory. Returns the empty stack when cybernetics is off, the
     * item is absent or the player has no capability.
     */
    public static ItemStack firstEquipped(Player player, Item item) {
        if (!cyberneticsEnabled()) {
            return ItemStack.f_41583_;
        }
        // An AtomicReference is used because the lambda can't assign a local. The return inside
        // the loop ends only the lambda, which stops the scan at the first match.
        AtomicReference<ItemStack> result = new AtomicReference<>(ItemStack.f_41583_);
        CyberwareInventoryProvider.get(player).ifPresent(inventory -> {
            for (int slot = 0; slot < CyberwareInventory.SLOTS; slot++) {
                ItemStack stack = inventory.getStackInSlot(slot);
                if (stack.m_150930_(item)) {
                    result.set(stack);
                    return;
                }
            }
        });
        return result.get();
    }

    /**
     * Returns true only when a belt is equipped and consumeCharge accepts the amount, and only
     * then is a sync sent.
     */
    public static boolean consumeBatteryCharge(ServerPlayer player, int amount) {
        if (!cyberneticsEnabled()) {
            return false;
        }
        ItemStack belt = firstEquipped(player, ModItems.BATTERY_BELT.get());
        if (belt.m_41619_() || !BatteryBeltItem.consumeCharge(belt, amount)) {
            return false;
        }
        sync(player);
        return true;
    }

    public static void useDampenerGauntlet(ServerPlayer player) {
        if (!cyberneticsEnabled()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.cyberware.disabled"), true);
            return;
        }
        if (!hasDampenerGauntlet(player)) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.cyberware.gauntlet_missing"), true);
            return;
        }

        ItemStack belt = firstEquipped(player, ModItems.BATTERY_BELT.get());
        if (belt.m_41619_()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.cyberware.battery_missing"), true);
            return;
        }

        // Sneaking fires the area pulse instead of the targeted one
        boolean areaPulse = player.m_6144_();
        // The area cost and cooldown are derived from the targeted ones; see areaPulseCost and
        // areaPulseCooldown.
        int cost = areaPulse ? areaPulseCost() : targetPulseCost();
        int charge = BatteryBeltItem.getCharge(belt);
        // Charge is checked before the cooldown, so a belt without enough charge reports no charge
        // even while the cooldown runs.
        if (charge < cost) {
            player.m_5661_(Component.m_237110_("message.compound_v_tweaks.cyberware.no_charge", charge, cost), true);
            return;
        }

        long now = player.m_284548_().m_46467_();
        long cooldownUntil = player.getPersistentData().m_128454_(GAUNTLET_COOLDOWN_TAG);
        // A stored time that is not past now lets the pulse through. Example: 21 ticks left gives
        // (21 + 19) / 20 = 2 seconds, and 1 tick left gives 1.
        if (cooldownUntil > now) {
            // Remaining ticks rounded up to whole seconds
            long seconds = Math.max(1L, (cooldownUntil - now + 19L) / 20L);
            player.m_5661_(Component.m_237110_("message.compound_v_tweaks.cyberware.cooldown", seconds), true);
            return;
        }

        // Charge is spent and the cooldown set only when a pulse actually fires, so a miss costs
        // nothing.
        boolean fired = areaPulse ? fireAreaPulse(player) : fireTargetPulse(player);
        if (!fired) {
            return;
        }

        // The result is ignored because charge was already checked against cost above.
        BatteryBeltItem.consumeCharge(belt, cost);
        // The cooldown is stored as an absolute game time: now plus the cooldown ticks of the
        // pulse that fired.
        player.getPersistentData().m_128356_(GAUNTLET_COOLDOWN_TAG, now + (areaPulse ? areaPulseCooldown() : targetPulseCooldown()));
        sync(player);
        player.m_5661_(Component.m_237110_(
                "message.compound_v_tweaks.cyberware.charge_status",
                BatteryBeltItem.getCharge(belt),
                BatteryBeltItem.maxCharge()
        ), true);
    }

    /**
     * Returns false when cybernetics is off or the player has no capability; otherwise
     * addCyberware decides.
     */
    public static boolean equipFromHand(ServerPlayer player, ItemStack stack) {
        if (!cyberneticsEnabled()) {
            return false;
        }
        return CyberwareInventoryProvider.get(player).map(inventory -> inventory.addCyberware(stack)).orElse(false);
    }

    public static void sync(ServerPlayer player) {
        // With cybernetics off, an all-empty snapshot is sent instead, so clients show nothing
        // equipped while the server inventory stays as it is.
        CyberwareInventoryProvider.get(player).ifPresent(inventory ->
                FlightNetwork.sendCyberwareInventoryTracking(player, cyberneticsEnabled() ? snapshot(player.m_19879_(), inventory) : emptySnapshot(player.m_19879_())));
    }

    public static void sendTo(ServerPlayer viewer, ServerPlayer target) {
        // Sends the same payload as sync, but to one viewer and about another player.
        CyberwareInventoryProvider.get(target).ifPresent(inventory ->
                FlightNetwork.sendCyberwareInventory(viewer, cyberneticsEnabled() ? snapshot(target.m_19879_(), inventory) : emptySnapshot(target.m_19879_())));
    }

    public static void syncAll(ServerPlayer source) {
        // Walks every player returned by the source's server, not only the source.
        for (ServerPlayer player : source.f_8924_.m_6846_().m_11314_()) {
            sync(player);
        }
    }

    private static CyberwareInventorySyncPacket snapshot(int entityId, CyberwareInventory inventory) {
        List<ItemStack> stacks = new ArrayList<>(CyberwareInventory.SLOTS);
        for (int slot = 0; slot < CyberwareInventory.SLOTS; slot++) {
            // Each stack is copied, so the packet doesn't share stacks with the inventory.
            stacks.add(inventory.getStackInSlot(slot).m_41777_());
        }
        return new CyberwareInventorySyncPacket(entityId, stacks);
    }

    private static CyberwareInventorySyncPacket emptySnapshot(int entityId) {
        List<ItemStack> stacks = new ArrayList<>(CyberwareInventory.SLOTS);
        for (int slot = 0; slot < CyberwareInventory.SLOTS; slot++) {
            // The packet always carries SLOTS entries, even when every one is empty.
            stacks.add(ItemStack.f_41583_);
        }
        return new CyberwareInventorySyncPacket(entityId, stacks);
    }

    private static void handleBatteryRecharge(PlayerInteractEvent event) {
        // Acts only on the server side for a sneaking server player; plain right-clicks go on to
        // normal item use.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getLevel().m_5776_() || !player.m_6144_()) {
            return;
        }
        if (!cyberneticsEnabled()) {
            return;
        }

        ItemStack fuel = event.getItemStack();
        int chargeValue = chargeValue(fuel);
        // A value of zero or less means the held item is not fuel, and the click is left alone.
        if (chargeValue <= 0) {
            return;
        }

        ItemStack belt = firstEquipped(player, ModItems.BATTERY_BELT.get());
        if (belt.m_41619_()) {
            return;
        }

        // addCharge returns the amount actually stored, which can be less than chargeValue near
        // the cap, or zero when the belt is full.
        int added = BatteryBeltItem.addCharge(belt, chargeValue);
        // The click is cancelled even when the belt is full, so a sneaking player wearing a belt
        // never triggers the fuel item's own use.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
        if (added <= 0) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.cyberware.battery_full"), true);
            return;
        }

        // One fuel item is used up only when some charge was added and the ability flag checked
        // here is unset.
        if (!player.m_150110_().f_35937_) {
            fuel.m_41774_(1);
        }
        sync(player);
        player.m_5661_(Component.m_237110_(
                "message.compound_v_tweaks.cyberware.recharged",
                added,
                BatteryBeltItem.getCharge(belt),
                BatteryBeltItem.maxCharge()
        ), true);
    }

    private static int targetPulseCost() {
        // Negative config values are clamped to 0.
        return Math.max(0, CompoundVAddonConfig.CYBERWARE_GAUNTLET_COST.get());
    }

    private static int areaPulseCost() {
        int base = targetPulseCost();
        // The area cost is twice the base less 10, but never below the base. Example: base 20
        // gives max(20, 30) = 30, base 8 gives max(8, 6) = 8, and base 0 gives 0.
        return Math.max(base, base * 2 - 10);
    }

    private static int targetPulseCooldown() {
        return Math.max(0, CompoundVAddonConfig.CYBERWARE_GAUNTLET_COOLDOWN.get());
    }

    private static int areaPulseCooldown() {
        int base = targetPulseCooldown();
        // The area cooldown is twice the base plus 20 ticks. Example: base 100 gives 220, and base
        // 0 gives 20, so the area pulse always has some cooldown.
        return Math.max(base, base * 2 + 20);
    }

    /**
     * Two vanilla items have fixed values of 540 and 60. Anything else goes to ModCompat, and a
     * result of zero or less means the item is not fuel.
     */
    private static int chargeValue(ItemStack stack) {
        if (stack.m_150930_(Items.f_42153_)) {
            return 540;
        }
        if (stack.m_150930_(Items.f_42451_)) {
            return 60;
        }
        return ModCompat.alexCavesBatteryChargeValue(stack);
    }

    private static boolean fireTargetPulse(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Searches up to 10 blocks ahead, with hit boxes grown by 0.75 so near misses still count.
        LivingEntity target = findLookTarget(player, 10.0D, 0.75f);
        if (target == null) {
            missVisual(level, player);
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.cyberware.no_target"), true);
            return false;
        }

        boolean powered = VDampenerSystem.hasCompoundVPower(target);
        // The beam starts just below the eye and ends a little above the target's mid-height.
        Vec3 eye = player.m_146892_().m_82492_(0.0D, 0.18D, 0.0D);
        Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.56D, 0.0D);
        beam(level, eye, targetPos, 22);

        // Targets for which hasCompoundVPower holds take the strong branch throughout: suppression
        // 1.0 against 0.38, effects of 120 ticks at amplifier 4 against 55 at 1, and 90 ticks at 3
        // against 40 at 1, and damage of 7.5 against 3.0.
        VDampenerSystem.applyFocusedSuppression(level, target, powered ? 1.0D : 0.38D);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, powered ? 120 : 55, powered ? 4 : 1, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, powered ? 90 : 40, powered ? 3 : 1, false, true, true));
        target.m_6469_(player.m_269291_().m_269425_(), powered ? 7.5f : 3.0f);

        // The push uses the look vector's x and z times 0.34, so a steep aim gives a weaker
        // horizontal push, while the lift is a fixed 0.12.
        Vec3 knockback = player.m_20252_(1.0f).m_82541_();
        target.m_5997_(knockback.f_82479_ * 0.34D, 0.12D, knockback.f_82481_ * 0.34D);
        target.f_19812_ = true;
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        level.m_8767_(DAMPENER_GREEN, targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, powered ? 36 : 18, target.m_20205_() * 0.42D, target.m_20206_() * 0.28D, target.m_20205_() * 0.42D, 0.08D);
        level.m_8767_(ParticleTypes.f_175830_, targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, 18, 0.35D, 0.35D, 0.35D, 0.12D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.72F, powered ? 0.68F : 1.35F);
        return true;
    }

    private static boolean fireAreaPulse(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // The particle centre is at half the player's height.
        Vec3 center = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.5D, 0.0D);
        int targets = 0;
        // Collects living entities in the player's box grown by 4.25, leaving out the player and
        // dead entities.
        for (LivingEntity living : level.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(4.25D),
                entity -> entity != player && entity.m_6084_())) {
            double distance = living.m_20270_(player);
            // The box reaches further at its corners, and this 4.75 distance cap trims them.
            if (distance > 4.75D) {
                continue;
            }

            boolean powered = VDampenerSystem.hasCompoundVPower(living);
            // Each entity gets less than from the targeted pulse: suppression 0.78 or 0.28, one
            // effect only, and damage 5.5 or 2.0.
            VDampenerSystem.applyFocusedSuppression(level, living, powered ? 0.78D : 0.28D);
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, powered ? 100 : 45, powered ? 3 : 1, false, true, true));
            living.m_6469_(player.m_269291_().m_269425_(), powered ? 5.5f : 2.0f);

            Vec3 away = living.m_20182_().m_82546_(player.m_20182_());
            // A squared length above 0.01 means more than 0.1 blocks apart. Closer entities get no
            // push, so a near-zero vector is never normalised.
            if (away.m_82556_() > 0.01D) {
                away = away.m_82541_();
                living.m_5997_(away.f_82479_ * 0.28D, 0.08D, away.f_82481_ * 0.28D);
                living.f_19812_ = true;
            }
            targets++;
        }

        // With no entity in range the pulse counts as a miss, so the caller spends no charge and
        // sets no cooldown.
        if (targets == 0) {
            missVisual(level, player);
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.cyberware.no_target"), true);
            return false;
        }

        player.m_21011_(InteractionHand.MAIN_HAND, true);
        level.m_8767_(DAMPENER_GREEN, center.f_82479_, center.f_82480_, center.f_82481_, 76, 1.80D, 0.80D, 1.80D, 0.12D);
        level.m_8767_(CYBER_BLUE, center.f_82479_, center.f_82480_, center.f_82481_, 34, 1.35D, 0.65D, 1.35D, 0.06D);
        level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_, 26, 1.35D, 0.55D, 1.35D, 0.15D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.90F, 0.82f);
        return true;
    }

    /**
     * Casts from the eye along the look vector for range blocks, searching the player's box
     * stretched along that path and grown by 1. A candidate must be living, not the player, alive
     * and pass the player's sight check. Returns null when nothing is hit.
     */
    static LivingEntity findLookTarget(ServerPlayer player, double range, float inflation) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0f);
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        EntityHitResult hit = ProjectileUtil.m_150175_(
                player.m_9236_(),
                player,
                eye,
                end,
                player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0D),
                entity -> entity instanceof LivingEntity living
                        && living != player
                        && living.m_6084_()
                        && player.m_142582_(living),
                inflation
        );
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    private static void beam(ServerLevel level, Vec3 start, Vec3 end, int steps) {
        Vec3 delta = end.m_82546_(start);
        // Example with 22 steps: points sit at 1/22 through 22/22 of the way, so the start is
        // skipped and the end is included. i = 3, 6, ..., 21 give 7 blue points and the other 15
        // are green.
        for (int i = 1; i <= steps; i++) {
            Vec3 point = start.m_82549_(delta.m_82490_((double) i / steps));
            level.m_8767_(i % 3 == 0 ? CYBER_BLUE : DAMPENER_GREEN, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.018D, 0.018D, 0.018D, 0.0D);
        }
    }

    private static void missVisual(ServerLevel level, ServerPlayer player) {
        // The puff appears 3.4 blocks ahead of the eye along the look vector.
        Vec3 end = player.m_146892_().m_82549_(player.m_20252_(1.0f).m_82490_(3.4D));
        level.m_8767_(CYBER_BLUE, end.f_82479_, end.f_82480_, end.f_82481_, 9, 0.12D, 0.12D, 0.12D, 0.02D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11797_, SoundSource.PLAYERS, 0.55F, 1.35f);
    }
}
