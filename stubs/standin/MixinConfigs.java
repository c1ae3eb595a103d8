// Stand-in host part: the mixin configs that the mod's manifest names (MixinConfigs), as Forge reads them, and their packages.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;

public final class MixinConfigs {
    private MixinConfigs() {
    }

    /** The config resource names from every manifest on the class path that has a MixinConfigs entry. */
    public static List<String> names() {
        List<String> names = new ArrayList<>();
        try {
            // Every manifest on the class path is read, not just the mod's, so configs named by
            // library jars are included.
            Enumeration<URL> manifests = MixinConfigs.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                try (InputStream in = manifests.nextElement().openStream()) {
                    String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (configs != null) {
                        for (String name : configs.split(",")) {
                            names.add(name.trim());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the manifests", e);
        }
        return names;
    }

    /** The package of each config, whose classes are mixins and are never loaded as such. */
    static List<String> packages() {
        List<String> packages = new ArrayList<>();
        for (String name : names()) {
            try (InputStream in = MixinConfigs.class.getClassLoader().getResourceAsStream(name)) {
                if (in != null) {
                    JsonObject config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    packages.add(config.get("package").getAsString());
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read mixin config " + name, e);
            }
        }
        return packages;
    }
}
