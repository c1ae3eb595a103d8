// Stand-in for Minecraft's ResourceManager: the data of every mod on the class path (data/<namespace>/<path>), from folders and jars alike.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    public static final ResourceManager DATA = new ResourceManager("data");

    private final String root;

    private ResourceManager(String root) {
        this.root = root;
    }

    /** Every resource under <root>/<namespace>/<path>/ whose location passes the filter, by location namespace:path/... */
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        try {
            // Minecraft lists resources from the packs the server has loaded, where the top pack
            // wins. This stub instead scans every class path root named by root, folders and jars
            // alike, and a location found under two roots keeps whichever one was enumerated last.
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("jar".equals(url.getProtocol())) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream()
                            .forEach(entry -> add(found, entry.getName(), path, filter));
                } else {
                    Path dir = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(Files::isRegularFile)
                                .forEach(file -> add(found, root + "/" + dir.relativize(file).toString().replace('\\', '/'), path, filter));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list " + root + "/*/" + path, e);
        }
        return found;
    }

    private void add(Map<ResourceLocation, Resource> found, String name, String path, Predicate<ResourceLocation> filter) {
        String[] parts = name.split("/", 3);
        if (parts.length == 3 && parts[0].equals(root) && parts[2].startsWith(path + "/")) {
            ResourceLocation location = new ResourceLocation(parts[1], parts[2]);
            if (filter.test(location)) {
                found.put(location, () -> ResourceManager.class.getClassLoader().getResourceAsStream(name));
            }
        }
    }

    public interface Resource {
        InputStream m_215507_() throws IOException;
    }
}
