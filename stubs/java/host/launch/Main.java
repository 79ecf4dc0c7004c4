// The host's Mixin launch, in the stand-in: starts Mixin, then runs host.Host through the transforming class loader.
package host.launch;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Option;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.extensibility.IMixinErrorHandler;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

public final class Main implements IMixinErrorHandler {
    private static final String TOML = "META-INF/neoforge.mods.toml";
    static final TransformingLoader LOADER = new TransformingLoader(classPath(), Main.class.getClassLoader());

    public static void main(String[] args) throws Throwable {
        MixinBootstrap.init();
        MixinEnvironment env = MixinEnvironment.getDefaultEnvironment();
        // Because the side is fixed to CLIENT, Mixin applies a config's common and client mixin
        // lists but never its server list in this host.
        env.setSide(Side.CLIENT);
        env.setOption(Option.DEBUG_TARGETS, true); // a missing @Mixin target class is an error too
        LOADER.transformer = ((HostMixinService) MixinService.getService()).transformer();
        MixinExtrasBootstrap.init();
        Mixins.registerErrorHandlerClass(Main.class.getName());
        try (Reader r = new InputStreamReader(Objects.requireNonNull(
                LOADER.getResourceAsStream(TOML), TOML + " not on the class path"), StandardCharsets.UTF_8)) {
            List<Config> mixins = new TomlParser().parse(r).getOrElse("mixins", List.of());
            for (Config m : mixins) Mixins.addConfiguration(m.get("config"));
        }
        HostMixinService.phases.accept(Phase.DEFAULT);
        Thread.currentThread().setContextClassLoader(LOADER);
        try {
            Class.forName("host.Host", true, LOADER).getMethod("run", String[].class).invoke(null, (Object) args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // Mixin errors are fatal even for a config not marked "required": nothing is skipped
    @Override public ErrorAction onPrepareError(IMixinConfig c, Throwable t, IMixinInfo m, ErrorAction a) { return ErrorAction.ERROR; }
    @Override public ErrorAction onApplyError(String target, Throwable t, IMixinInfo m, ErrorAction a) { return ErrorAction.ERROR; }

    // java.class.path, with the Class-Path of a manifest-only jar (as Surefire may use) expanded
    private static URL[] classPath() {
        List<URL> urls = new ArrayList<>();
        try {
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                File f = new File(entry);
                URL url = f.toURI().toURL();
                urls.add(url);
                if (!f.isFile() || !entry.endsWith(".jar")) continue;
                try (JarFile jar = new JarFile(f)) {
                    Manifest mf = jar.getManifest();
                    String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
                    if (cp != null) for (String s : cp.trim().split("\\s+")) urls.add(new URL(url, s));
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return urls.toArray(URL[]::new);
    }
}
