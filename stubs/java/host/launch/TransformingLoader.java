// The host's Mixin launch, in the stand-in: child-first class loader passing every class it defines through Mixin.
package host.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class TransformingLoader extends URLClassLoader {
    private static final String[] PARENT = {"java.", "javax.", "sun.", "jdk.", "com.sun.", "org.spongepowered.",
        "com.llamalad7.mixinextras.", "host.launch."};
    IMixinTransformer transformer;

    TransformingLoader(URL[] classPath, ClassLoader parent) { super(classPath, parent); }

    private static boolean parentOnly(String name) {
        if (name.startsWith("org.spongepowered.asm.synthetic.")) return false;
        for (String p : PARENT) if (name.startsWith(p)) return true;
        return false;
    }

    @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentOnly(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = findResource(name.replace('.', '/') + ".class");
                byte[] bytes = null;
                if (url != null) try (InputStream in = url.openStream()) { bytes = in.readAllBytes(); }
                catch (IOException e) { throw new ClassNotFoundException(name, e); }
                bytes = transformer.transformClassBytes(name, name, bytes); // null in: Mixin may generate it
                if (bytes == null) return super.loadClass(name, resolve);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
