// Stand-in for Minecraft's StateDefinition: collects the properties a block declares.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    public static class Builder<O, S> {
        final List<Property<?>> properties = new ArrayList<>();

        /**
         * Adds duplicates unchecked; Minecraft rejects repeated property names.
         */
        public Builder<O, S> add(Property<?>... added) {
            Collections.addAll(properties, added);
            return this;
        }
    }
}
