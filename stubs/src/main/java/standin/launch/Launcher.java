// The stand-in launcher (plays Forge's and Minecraft's part at start; not their code): reads the
// Mixin configs that the mods' jar manifests name (MixinConfigs), boots Mixin with them, and
// starts the game through the class loader that applies them.
package standin.launch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Manifest;

public final class Launcher {
    private Launcher() {}

    public static void main(String[] args) throws Exception {
        // The game's log shows a mod's info lines; Maven's -q would set slf4j-simple to error for this JVM.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        boot().loadClass("standin.game.Game").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** Mixin started with the mods' configs; the game's classes are to be loaded through the result. */
    public static ClassLoader boot() throws IOException {
        ClassLoader own = Launcher.class.getClassLoader();
        List<URL> classpath = new ArrayList<>();
        if (own instanceof URLClassLoader urls) classpath.addAll(List.of(urls.getURLs()));
        else for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) classpath.add(new File(p).toURI().toURL());
        List<String> configs = new ArrayList<>();
        for (URL toml : Collections.list(own.getResources("META-INF/mods.toml"))) {
            URL manifest = new URL(toml.toString().replace("META-INF/mods.toml", "META-INF/MANIFEST.MF"));
            try (InputStream in = manifest.openStream()) {
                String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (names != null) for (String name : names.split(",")) configs.add(name.trim());
            } catch (IOException noManifest) {
                // a mod without a manifest has no mixins
            }
        }
        return GameClassLoader.boot(classpath.toArray(URL[]::new), configs);
    }
}
