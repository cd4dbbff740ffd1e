/*
 * Renders the doppelganger entity as a player-shaped mob that wears its owner's skin when that
 * owner is a client player, with armour and held-item layers added on top. The texture method
 * picks a skin each time it is asked, falling back to a default skin chosen by UUID.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.DoppelgangerEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class DoppelgangerRenderer extends MobRenderer<DoppelgangerEntity, PlayerModel<DoppelgangerEntity>> {
    public DoppelgangerRenderer(EntityRendererProvider.Context context) {
        // The third argument, 0.5F, is the mob's shadow radius.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        m_115326_(new HumanoidArmorLayer<>(this, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
        m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(DoppelgangerEntity entity) {
        Player owner = entity.getOwner();
        if (owner instanceof AbstractClientPlayer clientPlayer) {
            return clientPlayer.m_108560_();
        }
        // With no client-player owner, the default skin is chosen from the owner UUID if present,
        // otherwise from the entity's own m_20148_(), so the choice stays the same for a given
        // UUID.
        return DefaultPlayerSkin.m_118627_(entity.getOwnerUUID().orElse(entity.m_20148_()));
    }
}
