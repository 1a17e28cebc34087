// Stand-in for ManasCore's ManasConfig: a TOML config file whose public ManasSubConfig fields are its tables.
package io.github.manasmods.manascore.config.api;

public abstract class ManasConfig {
    /** Path below the config folder, without the .toml extension. */
    public abstract String getFileName();
}
