// Stand-in for FML's ConfigTracker: not the real class. Reads each tracked config's TOML file with
// NightConfig and takes every entry that passes its spec's test.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<String, ModConfig> configs = new LinkedHashMap<>();

    public void trackConfig(ModConfig config) { configs.put(config.getFileName(), config); }

    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs.values()) {
            Path file = configDir.resolve(config.getFileName());
            if (config.getType() != type || !Files.exists(file)) continue;
            Config toml = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
            for (ModConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
                value.load(toml.get(value.getPath()));
            }
        }
    }
}
