// Stand-in for the Bukkit server API: a plug-in's config.yml. A dotted path names nested sections;
// keys read back as strings.
package org.bukkit.configuration;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Configuration {

	private final Map<String, Object> root;
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

	private Configuration(Map<String, Object> root) {
		this.root = root;
	}

	public static Configuration load(File file) {
		if (!file.exists()) {
			return new Configuration(new LinkedHashMap<String, Object>());
		}
		try (Reader in = new FileReader(file)) {
			Map<?, ?> yml = new Yaml().load(in);
			return new Configuration(yml == null ? new LinkedHashMap<String, Object>() : withStringKeys(yml));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
	}

	private static Map<String, Object> withStringKeys(Map<?, ?> map) {
		Map<String, Object> section = new LinkedHashMap<String, Object>();
		map.forEach((key, value) -> section.put(String.valueOf(key), value instanceof Map ? withStringKeys((Map<?, ?>) value) : value));
		return section;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(root, out);
		}
	}

	public Configuration getRoot() {
		return this;
	}

	public Configuration options() {
		return this;
	}

	/** With true, every default that the file lacks is set, so the next save writes it. */
	public void copyDefaults(boolean copy) {
		if (copy) {
			defaults.forEach((path, value) -> {
				if (get(path) == null) {
					set(path, value);
				}
			});
		}
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	/**
	 * Defaults from addDefault are not consulted here, so a missing path gives null (and getInt
	 * 0); Bukkit's get falls back to the default.
	 */
	public Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	/** A null value removes the path, and the whole section under it. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : String.valueOf(value);
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}
}
