// Part of the stand-in launcher (plays Forge's part at start; not its code): the Mixin host glue.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/** Child-first loader over the game class path; every game class goes through the Mixin transformer. */
public final class GameClassLoader extends URLClassLoader {
    static { registerAsParallelCapable(); }
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.asm.", "standin.launch."};

    public GameClassLoader(URL[] urls, ClassLoader parent) { super("game", urls, parent); }

    /**
     * Starts Mixin with the given configs (resource names, e.g. "pirateclark.mixins.json") and returns the
     * loader through which the game's classes must be loaded. Touches no game class.
     */
    public static ClassLoader boot(URL[] gameClasspath, List<String> mixinConfigs) {
        GameClassLoader loader = new GameClassLoader(gameClasspath, GameClassLoader.class.getClassLoader());
        MixinHost.gameLoader = loader;
        Thread.currentThread().setContextClassLoader(loader);
        MixinBootstrap.init();
        mixinConfigs.forEach(Mixins::addConfiguration);
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot move Mixin to the DEFAULT phase", e);
        }
        if (MixinHost.transformer == null) throw new IllegalStateException("Mixin offered no transformer");
        return loader;
    }

    @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL res = findResource(name.replace('.', '/') + ".class");
                if (res == null) return super.loadClass(name, resolve);
                byte[] bytes;
                try (InputStream in = res.openStream()) { bytes = in.readAllBytes(); }
                catch (IOException e) { throw new ClassNotFoundException(name, e); }
                bytes = MixinHost.transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
    }
}
