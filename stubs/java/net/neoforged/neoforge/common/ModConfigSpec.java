// Stand-in for NeoForge's ModConfigSpec: typed config values built by a Builder, loaded from and saved to TOML via night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
    private CommentedFileConfig config;

    /**
     * A flat list in definition order, where NeoForge returns a config tree keyed by path.
     */
    public List<ConfigValue<?>> getValues() { return Collections.unmodifiableList(values); }
    public boolean isLoaded() { return config != null; }

    public void save() { loaded().save(); }

    /** Reads the file (created if absent), resets missing or invalid entries to their defaults, rewrites it in definition order with comments. */
    public void load(Path file) {
        unload();
        CommentedFileConfig c = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        c.load();
        List<Object> raw = new ArrayList<>();
        for (ConfigValue<?> v : values) {
            Object o = c.get(v.path);
            if (v instanceof DoubleValue && o instanceof Number n) o = n.doubleValue();
            boolean valid = o != null && v.test.test(o);
            if (o != null && !valid)
                System.out.println("[config] " + file.getFileName() + ": " + String.join(".", v.path) + " = " + o + " is invalid, reset to " + v.def);
            raw.add(valid ? o : v.toRaw(v.def));
        }
        c.clear();
        c.clearComments();
        for (int i = 0; i < values.size(); i++) {
            ConfigValue<?> v = values.get(i);
            c.set(v.path, raw.get(i));
            String comment = v.comment == null ? v.allowed : v.allowed == null ? v.comment : v.comment + "\n" + v.allowed;
            if (comment != null) c.setComment(v.path, comment);
        }
        sectionComments.forEach(c::setComment);
        // The file is saved on every load, even when nothing was reset, whereas NeoForge rewrites
        // it only after correcting it.
        c.save();
        config = c;
    }

    public void unload() {
        if (config != null) config.close();
        config = null;
    }

    private CommentedFileConfig loaded() {
        if (config == null) throw new IllegalStateException("Config not loaded");
        return config;
    }

    public static class ConfigValue<T> {
        final ModConfigSpec spec;
        final List<String> path;
        final T def;
        final String comment, translation, allowed;
        final Predicate<Object> test;

        ConfigValue(Builder b, String name, T def, Predicate<Object> test, String allowed) {
            spec = b.spec;
            List<String> p = new ArrayList<>(b.path);
            p.add(name);
            path = List.copyOf(p);
            this.def = def; this.test = test; this.allowed = allowed;
            comment = b.comment; translation = b.translation;
            b.comment = b.translation = null;
            spec.values.add(this);
        }

        public List<String> getPath() { return path; }
        public T getDefault() { return def; }
        /** Checks a candidate value: right type and within range. */
        public Predicate<Object> getSpec() { return test; }
        /** May be null. */
        public String getTranslationKey() { return translation; }
        /** May be null; without the range line. */
        public String getComment() { return comment; }

        @SuppressWarnings("unchecked")
        public T get() { return (T) fromRaw(spec.loaded().get(path)); }
        public void set(T value) { spec.loaded().set(path, toRaw(value)); }

        Object toRaw(Object value) { return value; }
        Object fromRaw(Object raw) { return raw; }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder b, String name, boolean def) { super(b, name, def, o -> o instanceof Boolean, null); }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(Builder b, String name, int def, int min, int max) {
            super(b, name, def, o -> o instanceof Integer i && i >= min && i <= max, "Range: " + min + " ~ " + max);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder b, String name, double def, double min, double max) {
            super(b, name, def, o -> o instanceof Double d && d >= min && d <= max, "Range: " + min + " ~ " + max);
        }
    }

    /** Stored in the file as the constant's name. */
    public static final class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(Builder b, String name, T def) {
            // Names must match exactly, whereas NeoForge's defineEnum by default accepts them in
            // any letter case.
            super(b, name, def, o -> def.getDeclaringClass().isInstance(o) || o instanceof String s
                    && Arrays.stream(def.getDeclaringClass().getEnumConstants()).anyMatch(e -> e.name().equals(s)),
                    "Allowed Values: " + String.join(", ", Arrays.stream(def.getDeclaringClass().getEnumConstants()).map(Enum::name).toList()));
            type = def.getDeclaringClass();
        }

        @Override Object toRaw(Object value) { return ((Enum<?>) value).name(); }
        @Override Object fromRaw(Object raw) { return Enum.valueOf(type, (String) raw); }
    }

    public static final class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> path = new ArrayList<>();
        private String comment, translation;

        /** Comment for the next value or section pushed. */
        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }
        public Builder translation(String key) { translation = key; return this; }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) spec.sectionComments.put(List.copyOf(path), comment);
            // A translation key given before push is discarded, while NeoForge keeps it as the
            // section's key.
            comment = translation = null;
            return this;
        }

        public Builder pop() { path.remove(path.size() - 1); return this; }

        public BooleanValue define(String name, boolean def) { return new BooleanValue(this, name, def); }
        public IntValue defineInRange(String name, int def, int min, int max) { return new IntValue(this, name, def, min, max); }
        public DoubleValue defineInRange(String name, double def, double min, double max) { return new DoubleValue(this, name, def, min, max); }
        public <T extends Enum<T>> EnumValue<T> defineEnum(String name, T def) { return new EnumValue<>(this, name, def); }

        public ModConfigSpec build() { return spec; }
    }
}
