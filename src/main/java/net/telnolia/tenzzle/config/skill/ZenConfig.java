/*
 * Declares a ManasCore config stored under the path returned by getFileName with a Zen sub-config,
 * defaulting mpAcquirement to 25000 as a double and maxMastery to 200.
 */
package net.telnolia.tenzzle.config.skill;

import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;

public class ZenConfig extends ManasConfig {
    public Zen Zen = new Zen();

    @Override
    public String getFileName() {
        return "tensura_template/ability/unique_config";
    }

    public static class Zen extends ManasSubConfig {
        public double mpAcquirement = 25000D;
        public int maxMastery = 200;
    }
}
