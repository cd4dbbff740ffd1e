// Stand-in for GeckoLib's GeoReplacedEntity (GeckoLib can't be had here): only what this mod calls.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.EntityType;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** An animatable drawn in place of (or over) an entity of a vanilla type. */
public interface GeoReplacedEntity extends GeoAnimatable {
    EntityType<?> getReplacingEntityType();
}
