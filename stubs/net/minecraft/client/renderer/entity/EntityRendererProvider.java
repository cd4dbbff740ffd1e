// Stand-in for Minecraft's EntityRendererProvider (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context); // create

    /** What a renderer is built from. */
    class Context {
        private final EntityModelSet modelSet;
        /**
         * Each context here makes its own model manager and held-item renderer, while the game's
         * context hands out the ones the game already holds.
         */
        private final ModelManager modelManager = new ModelManager();
        private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

        public Context(EntityModelSet modelSet) {
            this.modelSet = modelSet;
        }

        public ModelPart m_174023_(ModelLayerLocation layer) { // bakeLayer
            return modelSet.m_171103_(layer);
        }

        public ModelManager m_266367_() { // getModelManager
            return modelManager;
        }

        public ItemInHandRenderer m_234598_() { // getItemInHandRenderer
            return itemInHandRenderer;
        }
    }
}
