// Stand-in for Minecraft's resource packs (Minecraft can't be had here): a ResourceManager reading assets/<namespace>/<path> from the class path.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Optional;

/**
 * Reads only from the class path, with no stack of resource packs overriding one another as in
 * Minecraft.
 */
public class ClasspathResourceManager implements ResourceManager {
    private final String root;

    public ClasspathResourceManager() { this("assets"); }

    public ClasspathResourceManager(String root) { this.root = root; }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) { // getResource
        String path = root + "/" + location.m_135827_() + "/" + location.m_135815_();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ClasspathResourceManager.class.getClassLoader();
        URL url = loader.getResource(path);
        if (url == null) return Optional.empty();
        ClassLoader finalLoader = loader;
        return Optional.of(new Resource("classpath", () -> {
            InputStream in = finalLoader.getResourceAsStream(path);
            if (in == null) throw new FileNotFoundException(path);
            return in;
        }));
    }
}
