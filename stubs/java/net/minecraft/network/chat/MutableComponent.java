// Stand-in for Minecraft's MutableComponent, literal and translatable contents and the en_us language table.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String literal, key, fallback; // literal text, or a translation key with an optional fallback
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, String fallback, Object[] args) { this.literal = literal; this.key = key; this.fallback = fallback; this.args = args; }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }

    /** Colours are not painted here: the text stays as it is. */
    public MutableComponent withStyle(ChatFormatting... formats) { return this; }

    /** Own text (translated on each call), then the siblings'. */
    @Override public String getString() {
        // Translated against a table read from the class path here; the game translates with the
        // language it has currently selected.
        StringBuilder out = new StringBuilder(literal != null ? literal
                : format(Lang.TABLE.getOrDefault(key, fallback != null ? fallback : key), args));
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override public String toString() { return getString(); }

    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    /** Fills %s, %n$s and %%; a malformed pattern or a missing argument shows the pattern as it is. */
    private static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        Matcher m = PLACEHOLDER.matcher(pattern);
        int last = 0, next = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%") && m.group(1) == null) { out.append('%'); continue; }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (!m.group(2).equals("s") || index < 0 || index >= args.length) return pattern;
            out.append(args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]));
        }
        return out.append(pattern, last, pattern.length()).toString();
    }

    /** Every assets/<namespace>/lang/en_us.json on the class path, read once. */
    private static final class Lang {
        /**
         * Only en_us is read here, from assets folders on the class path at first use; the game
         * loads the chosen language from its resource packs.
         */
        static final Map<String, String> TABLE = load();

        private static Map<String, String> load() {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = Component.class.getClassLoader();
            Map<String, String> table = new HashMap<>();
            try {
                Set<String> namespaces = new TreeSet<>();
                for (URL root : Collections.list(loader.getResources("assets"))) {
                    if (root.getProtocol().equals("jar")) {
                        ((JarURLConnection) root.openConnection()).getJarFile().stream().map(e -> e.getName().split("/"))
                                .filter(p -> p.length > 2 && p[0].equals("assets")).forEach(p -> namespaces.add(p[1]));
                    } else if (root.getProtocol().equals("file")) {
                        File[] dirs = new File(root.toURI()).listFiles(File::isDirectory);
                        if (dirs != null) for (File dir : dirs) namespaces.add(dir.getName());
                    }
                }
                for (String namespace : namespaces)
                    for (URL file : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json")))
                        try (Reader in = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(in).getAsJsonObject().entrySet()
                                    .forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                        }
            } catch (IOException | URISyntaxException e) { throw new IllegalStateException(e); }
            return table;
        }
    }
}
