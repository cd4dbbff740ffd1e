/*
 * Adds the "say shots:" actions to TestHost. Before a script runs, replies registers a hook for
 * each such line, and the hook performs the action when its line is reached and sends "[shots] "
 * plus the result text to the player. shot chooses the action by the first word, and the remaining
 * words are its arguments. living turns "dev" into the first server player in a large box around
 * the origin, and any other word into an entity id.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientSelectedPowerState;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Runs the host for the shot, Anti-V, dampener, exposure and selection tests. A line "say shots:..." stands for what
 * a person can't type here but the world would bring about (a mob born with a power, a wound, a login); it runs as a
 * TestHost hook and answers in chat.
 * Entity ids count on across runs, so "say shots:id 9001" gives the newest mob a fixed id; "dev" names the player.
 */
final class ShotHost extends TestHost {
    /**
     * Never instantiated; only the static methods are used.
     */
    private ShotHost() {
    }

    /** r[i] is what the player was shown after lines[i]. */
    static String[] replies(String... lines) {
        for (String line : lines) {
            if (!line.startsWith("say shots:")) continue;
            // Dropping the ten characters of "say shots:" leaves the words; "say shots:effect 9001
            // compound_v:teleport 1 99999" gives effect, 9001, compound_v:teleport, 1 and 99999.
            // The words are split now, but the action runs only when the line is reached.
            String[] w = line.substring(10).split(" ");
            // The hook key is the line without "say ". Two identical lines share one map entry and
            // so do the same thing.
            HOOKS.put(line.substring(4), dev -> dev.m_213846_(Component.m_237113_("[shots] " + shot(dev, dev.m_284548_(), w))));
        }
        return TestHost.replies(lines);
    }

    private static String shot(ServerPlayer dev, ServerLevel level, String[] w) {
        return switch (w[0]) {
            case "effect" -> {
                LivingEntity e = living(level, w[1]);
                // The arguments are the entity, the effect id, the amplifier and the duration, so
                // the duration w[4] comes before the amplifier w[3] in the constructor.
                e.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(w[2])),
                        Integer.parseInt(w[4]), Integer.parseInt(w[3])));
                yield "given " + w[2];
            }
            case "health" -> {
                living(level, w[1]).m_21153_(Float.parseFloat(w[2]));
                yield "health set";
            }
            case "hurt" -> {
                LivingEntity victim = living(level, w[1]);
                // The attacker id is optional. Without it, the damage source has no attacker.
                LivingEntity attacker = w.length > 3 ? living(level, w[3]) : null;
                victim.m_6469_(attacker == null ? level.m_269111_().m_269264_() : level.m_269111_().m_269333_(attacker),
                        Float.parseFloat(w[2]));
                yield "health now " + victim.m_21223_();
            }
            case "heal" -> {
                LivingEntity e = living(level, w[1]);
                e.m_5634_(Float.parseFloat(w[2]));
                yield "health now " + e.m_21223_();
            }
            case "login", "respawn" -> {
                // Clears the client's selection before posting the event, so the reply shows only
                // what the login or respawn handling set again.
                ClientSelectedPowerState.set("");
                MinecraftForge.EVENT_BUS.post("login".equals(w[0])
                        ? new PlayerEvent.PlayerLoggedInEvent(dev) : new PlayerEvent.PlayerRespawnEvent(dev, false));
                yield "client selected: [" + ClientSelectedPowerState.selectedId() + "]";
            }
            case "id" -> {
                net.minecraft.world.entity.Entity newest = null;
                for (LivingEntity e : level.m_6443_(LivingEntity.class, new net.minecraft.world.phys.AABB(-500, -100, -500, 500, 400, 500),
                        e -> !(e instanceof ServerPlayer))) {
                    // Picks the non-player living entity with the highest id below 9000. Ids
                    // already set to 9000 or above are skipped, so a second "id" line picks the
                    // next newest mob. At least one such mob must be in the box.
                    if (e.m_19879_() < 9000 && (newest == null || e.m_19879_() > newest.m_19879_())) newest = e;
                }
                newest.m_20234_(Integer.parseInt(w[1]));
                yield "id " + w[1];
            }
            case "select" -> {
                // Sends the choice through the same network call the client uses, so the server
                // applies its own rules, such as refusing a power the player lacks.
                FlightNetwork.sendSelectActivePower(w[1]);
                yield "asked for " + w[1];
            }
            case "near" -> {
                LivingEntity target = level.m_6443_(LivingEntity.class, new net.minecraft.world.phys.AABB(-500, -100, -500, 500, 400, 500),
                        e -> w[1].equals(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())))).get(0);
                // Puts the player 1.5 blocks along +x from the first entity whose registry name
                // matches, keeping the player's facing.
                dev.m_7678_(target.m_20185_() + 1.5, target.m_20186_(), target.m_20189_(), dev.m_146908_(), dev.m_146909_());
                yield "next to " + w[1];
            }
            case "fx" -> {
                StringBuilder b = new StringBuilder("effects of " + w[1] + ":");
                for (MobEffectInstance i : living(level, w[1]).m_21220_()) b.append(' ').append(ForgeRegistries.MOB_EFFECTS.getKey(i.m_19544_()));
                yield b.toString();
            }
            case "client" -> "client selected: [" + ClientSelectedPowerState.selectedId() + "]";
            default -> "unknown shots: line";
        };
    }

    private static LivingEntity living(ServerLevel level, String id) {
        // The search box spans -500 to 500 in x and z and -100 to 400 in y. Any id other than
        // "dev" must parse as an integer and name a living entity.
        return "dev".equals(id) ? level.m_6443_(ServerPlayer.class, new net.minecraft.world.phys.AABB(-500, -100, -500, 500, 400, 500),
                p -> true).get(0) : (LivingEntity) level.m_6815_(Integer.parseInt(id));
    }
}
