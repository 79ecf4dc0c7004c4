// Stand-in for FML's FMLPaths: the game folder (set by the host) and its config/ folder.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private static Path gameDir = Path.of("").toAbsolutePath();

    public Path get() { return this == GAMEDIR ? gameDir : gameDir.resolve("config"); }

    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
        try { Files.createDirectories(CONFIGDIR.get()); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
