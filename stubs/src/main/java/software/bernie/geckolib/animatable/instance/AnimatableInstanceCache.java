// Stand-in for GeckoLib's AnimatableInstanceCache: the animation state GeckoLib keeps for an animatable.
package software.bernie.geckolib.animatable.instance;

import software.bernie.geckolib.animatable.GeoEntity;

public class AnimatableInstanceCache {
    protected final GeoEntity animatable;

    public AnimatableInstanceCache(GeoEntity animatable) { this.animatable = animatable; }
}
