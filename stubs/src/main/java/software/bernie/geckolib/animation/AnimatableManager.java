// Stand-in for GeckoLib's AnimatableManager: holds the registrar animatables add their controllers to.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoEntity;

public class AnimatableManager<T extends GeoEntity> {
    // The stand-in plays no animations, so there is nothing to register controllers into.
    public static final class ControllerRegistrar {}
}
