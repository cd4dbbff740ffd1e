// Stand-in for Minecraft's Language (Minecraft can't be had here): only what this mod calls.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** The current translations. The first one is every assets/<namespace>/lang/en_us.json on the class path. */
public abstract class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Language instance;

    protected Language() {
    }

    public static Language m_128107_() { // getInstance
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                current = instance;
            }
        }
        return current;
    }

    public static void m_128114_(Language language) { // inject
        instance = language;
    }

    public Map<String, String> getLanguageData() {
        return Map.of();
    }

    public abstract String m_118919_(String key, String fallback); // getOrDefault

    public abstract boolean m_6722_(String key); // has

    public abstract boolean m_6627_(); // isDefaultRightToLeft

    public abstract FormattedCharSequence m_5536_(FormattedText text); // getVisualOrder

    public List<FormattedCharSequence> m_128112_(List<FormattedText> lines) { // getVisualOrder
        return lines.stream().map(this::m_5536_).toList();
    }

    private static Language loadDefault() {
        Map<String, String> data = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                for (String path : langFiles(roots.nextElement())) {
                    try (InputStream in = loader.getResourceAsStream(path)) {
                        if (in != null) {
                            read(new InputStreamReader(in, StandardCharsets.UTF_8), data);
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
        Map<String, String> translations = Collections.unmodifiableMap(data);
        return new Language() {
            @Override
            public Map<String, String> getLanguageData() {
                return translations;
            }

            @Override
            public String m_118919_(String key, String fallback) {
                return translations.getOrDefault(key, fallback);
            }

            @Override
            public boolean m_6722_(String key) {
                return translations.containsKey(key);
            }

            @Override
            public boolean m_6627_() {
                return false;
            }

            @Override
            public FormattedCharSequence m_5536_(FormattedText text) {
                // The text is flattened to one plain string with the empty style, so per-part
                // styles are lost, whereas Minecraft visits each styled part and keeps its style.
                return FormattedCharSequence.m_13714_(text.getString(), Style.f_131099_);
            }
        };
    }

    /** The class-path names of the en_us.json files under one "assets" root (a folder or a jar). */
    private static List<String> langFiles(URL assets) throws IOException, URISyntaxException {
        List<String> found = new ArrayList<>();
        URLConnection connection = assets.openConnection();
        if (connection instanceof JarURLConnection jar) {
            jar.setUseCaches(false);
            try (JarFile file = jar.getJarFile()) {
                for (Enumeration<JarEntry> entries = file.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    if (LANG_FILE.matcher(name).matches()) {
                        found.add(name);
                    }
                }
            }
        } else if ("file".equals(assets.getProtocol())) {
            Path root = Paths.get(assets.toURI());
            try (Stream<Path> files = Files.walk(root, 3)) {
                files.map(p -> "assets/" + root.relativize(p).toString().replace('\\', '/'))
                        .filter(name -> LANG_FILE.matcher(name).matches())
                        .forEach(found::add);
            }
        }
        return found;
    }

    private static void read(Reader reader, Map<String, String> into) {
        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            // Values are stored as written, whereas Minecraft also rewrites number specifiers such
            // as %d or %.1f to %s.
            into.put(entry.getKey(), entry.getValue().getAsString());
        }
    }
}
