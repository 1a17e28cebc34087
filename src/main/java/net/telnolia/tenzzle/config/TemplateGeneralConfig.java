/*
 * Declares a ManasCore config stored under the path returned by getFileName, with one sub-config
 * whose refresh flag starts as true.
 */
package net.telnolia.tenzzle.config;

import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;

public class TemplateGeneralConfig extends ManasConfig {
    public General General = new General();

    @Override
    public String getFileName() {
        return "tensura_template/general";
    }

    public static class General extends ManasSubConfig {
        public boolean refresh = true;
    }
}
