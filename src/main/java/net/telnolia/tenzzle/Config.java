/*
 * Holds a NeoForge ModConfigSpec builder on which this class defines no options.
 */
package net.telnolia.tenzzle;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config
{
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

}
