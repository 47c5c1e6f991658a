// Stand-in for Bukkit's FileConfiguration (stubs/ is not the Bukkit server): a YAML file's top-level values.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final Map<String, Object> values = new HashMap<String, Object>();

	/** Reads the defaults, then the file, whose values win, when it exists. */
	public FileConfiguration(InputStream defaults, File file)
	{
		try (InputStream in = defaults)
		{
			values.putAll(load(in));
			if (file.exists()) try (InputStream fileIn = new FileInputStream(file))
			{
				values.putAll(load(fileIn));
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/** A YAML document's top-level map; empty for an empty document. */
	public static Map<String, Object> load(InputStream in)
	{
		Map<String, Object> map = in == null ? null : new Yaml().load(in);
		return map == null ? new HashMap<String, Object>() : map;
	}

	public String getString(String path)
	{
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path)
	{
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(values.get(path));
	}
}
