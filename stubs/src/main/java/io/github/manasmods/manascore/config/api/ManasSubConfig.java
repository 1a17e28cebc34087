// Stand-in for ManasCore's ManasSubConfig: one table of a ManasConfig, its public fields are the keys.
package io.github.manasmods.manascore.config.api;

public abstract class ManasSubConfig {
}
