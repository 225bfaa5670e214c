// Stands in for the Bukkit API: a plugin's config.yml, read and written as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static FileConfiguration load(Path file) {
        FileConfiguration config = new FileConfiguration();
        try {
            Map<String, Object> loaded = new Yaml().load(Files.readString(file));
            if (loaded != null) {
                config.values.putAll(loaded);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return config;
    }

    public void save(Path file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            Files.writeString(file, new Yaml(options).dump(values));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        if (values.get(path) instanceof List<?> list) {
            // Every item becomes a string here; Bukkit keeps only strings and primitive wrappers.
            list.forEach(item -> strings.add(String.valueOf(item)));
        }
        return strings;
    }

    public int getInt(String path, int def) {
        return values.get(path) instanceof Number number ? number.intValue() : def;
    }

    public void set(String path, Object value) {
        // Keys are flat here; Bukkit treats dots in a path as nesting.
        values.put(path, value);
    }
}
