/*
 * Builds the interface settings screen with three tabs, each a list of Setting entries. Each entry
 * pairs a key, a supplier of its current display text and an action that cycles its value.
 * Switching tab or page opens a new instance carrying section and page, and init clamps the page
 * and lays out the buttons. Pressing an option changes it in place, notifies UiConfig and relabels
 * the button. Closing returns to the vanilla inventory when inventory replacement has been turned
 * off.
 */
package com.pribefen.levelbound.client;

import com.pribefen.levelbound.core.InterfaceTheme;
import com.pribefen.levelbound.core.UiText;

import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class InterfaceSettingsScreen extends ModernScreen {
    /**
     * The value supplier is read each time a label is built, so labels show the config as it is at
     * that moment.
     */
    private record Setting(String key, Supplier<String> value, Runnable cycle) {
    }

    private final Screen parent;
    /**
     * Section 0 is appearance and 1 is information; any other value shows controls.
     */
    private int section;
    private int page;

    private int x, y, w, h, capacity;
    private List<Setting> settings = List.of();

    public InterfaceSettingsScreen(Screen parent) {
        this(parent, 0, 0);
    }

    private InterfaceSettingsScreen(Screen parent, int section, int page) {
        super(UiText.tr("ui.appearance.title"));
        this.parent = parent;
        this.section = section;
        this.page = page;
    }

    private Setting bool(String key, ModConfigSpec.BooleanValue value) {
        return new Setting(key, () -> UiText.text(UiConfig.value(value) ? "ui.on" : "ui.off"), () -> value.set(!UiConfig.value(value)));
    }

    /**
     * Steps to the next enum constant and wraps around, so with three constants ordinal 2 goes
     * back to 0. Labels use "ui.choice.<key>.<lower-case constant name>".
     */
    private <T extends Enum<T>> Setting choice(String key, ModConfigSpec.EnumValue<T> value, T[] values) {
        return new Setting(key, () -> UiText.text("ui.choice." + key + "." + UiConfig.value(value).name().toLowerCase(Locale.ROOT)),
                () -> {
                    T old = UiConfig.value(value);
                    value.set(values[(old.ordinal() + 1) % values.length]);
                });
    }

    /**
     * Adds step and wraps to minimum once the result passes maximum. Example: opacity 100+5=105
     * becomes 35, and decimals 2+1 becomes 0. For accent and action, -1 shows the theme colour and
     * any other value shows the UiConfig.COLORS entry at that index as six hex digits.
     */
    private Setting integer(String key, ModConfigSpec.IntValue value, int minimum, int maximum, int step) {
        return new Setting(key, () -> key.equals("accent") || key.equals("action")
                ? UiConfig.value(value) < 0 ? UiText.text("ui.theme_color") : String.format(Locale.ROOT, "#%06X", UiConfig.COLORS[UiConfig.value(value)])
                : Integer.toString(UiConfig.value(value)), () -> {
                    int next = UiConfig.value(value) + step;
                    value.set(next > maximum ? minimum : next);
                });
    }

    private List<Setting> values() {
        return switch (section) {
            case 0 -> List.of(
                    choice("theme", UiConfig.THEME, InterfaceTheme.values()),
                    choice("decoration", UiConfig.DECORATION, UiConfig.Decoration.values()),
                    choice("slots", UiConfig.SLOT_STYLE, UiConfig.Slots.values()),
                    choice("density", UiConfig.DENSITY, UiConfig.Density.values()),
                    integer("accent", UiConfig.ACCENT, -1, 15, 1),
                    integer("action", UiConfig.ACTION, -1, 15, 1),
                    integer("opacity", UiConfig.OPACITY, 35, 100, 5),
                    integer("dim", UiConfig.DIM, 0, 80, 5),
                    bool("blur", UiConfig.BLUR),
                    bool("shadows", UiConfig.SHADOWS),
                    bool("character", UiConfig.CHARACTER),
                    bool("animations", UiConfig.ANIMATIONS),
                    new Setting("sounds", () -> UiText.text(UiSounds.enabled() ? "ui.on" : "ui.off"), UiSounds::toggle));
            case 1 -> List.of(
                    choice("resources", UiConfig.RESOURCE_STYLE, UiConfig.Resources.values()),
                    bool("comparison", UiConfig.COMPARISON),
                    bool("modifiers", UiConfig.MODIFIERS),
                    bool("all_attributes", UiConfig.ALL_ATTRIBUTES),
                    integer("decimals", UiConfig.DECIMALS, 0, 2, 1));
            default -> List.of(
                    bool("replace_inventory", UiConfig.REPLACE_INVENTORY),
                    bool("movement", UiConfig.MOVEMENT),
                    bool("jump", UiConfig.JUMP),
                    bool("sprint", UiConfig.SPRINT),
                    bool("sneak", UiConfig.SNEAK),
                    bool("look", UiConfig.LOOK));
        };
    }

    @Override
    protected void init() {
        w = Math.min(780, width - 12);
        h = Math.min(400, height - 12);
        x = (width - w) / 2;
        y = (height - h) / 2;
        settings = values();
        // Two columns are used once the panel is at least 460 px wide. Rows are 30 px after 110 px
        // of chrome. Example: h=400 gives 9 rows, so capacity is 18 with two columns.
        int columns = w >= 460 ? 2 : 1;
        int rows = Math.max(1, (h - 110) / 30);
        capacity = columns * rows;
        // Keeps the page inside 0..last, so a page number carried over from a longer tab or a
        // larger window still lands on an existing page.
        page = Math.max(0, Math.min(page, Math.max(0, (settings.size() - 1) / capacity)));

        int tabWidth = (w - 28) / 3;
        String[] tabs = {"appearance", "information", "controls"};
        for (int i = 0; i < 3; i++) {
            int index = i;
            // Each tab opens a fresh screen on page 0 of that section, and the tab for the current
            // section is drawn as selected.
            addRenderableWidget(new ModernButton(x + 8 + i * (tabWidth + 6), y + 34, tabWidth, 20,
                    UiText.tr("ui.section." + tabs[i]), b -> minecraft.setScreen(new InterfaceSettingsScreen(parent, index, 0)))
                    .selected(() -> section == index));
        }

        for (int i = 0; i < capacity && page * capacity + i < settings.size(); i++) {
            Setting setting = settings.get(page * capacity + i);
            int column = i % columns;
            int row = i / columns;
            // Each column gets an equal share of the width after margins and 8 px gaps. Example:
            // w=780 with two columns gives (780-24-8)/2 = 374.
            int width = (w - 24 - (columns - 1) * 8) / columns;
            ModernButton button = new ModernButton(x + 12 + column * (width + 8), y + 66 + row * 30, width, 24,
                    UiText.tr("ui.option_value", UiText.tr("ui.option." + setting.key()), setting.value().get()),
                    b -> {
                        // The value is cycled before the relabel so the label reads the new value,
                        // and UiConfig.changed runs in between.
                        setting.cycle().run();
                        UiConfig.changed();
                        b.setMessage(UiText.tr("ui.option_value", UiText.tr("ui.option." + setting.key()), setting.value().get()));
                    });
            button.setTooltip(Tooltip.create(UiText.tr("ui.tip." + setting.key())));
            addRenderableWidget(button);
        }

        int footerY = y + h - 28;
        int footerWidth = (w - 32) / 4;
        ModernButton previous = addRenderableWidget(new ModernButton(x + 8, footerY, footerWidth, 20, UiText.tr("ui.previous"),
                b -> minecraft.setScreen(new InterfaceSettingsScreen(parent, section, page - 1))));
        // Previous and Next are disabled at the ends. Each builds a new screen at page ±1, and its
        // init clamps the page again.
        previous.active = page > 0;
        ModernButton next = addRenderableWidget(new ModernButton(x + 12 + footerWidth, footerY, footerWidth, 20, UiText.tr("ui.next"),
                b -> minecraft.setScreen(new InterfaceSettingsScreen(parent, section, page + 1))));
        next.active = (page + 1) * capacity < settings.size();
        ModernButton mod = addRenderableWidget(new ModernButton(x + 16 + footerWidth * 2, footerY, footerWidth, 20,
                UiText.tr("ui.mod_config"), b -> {
                    // The lookup uses this mod's own id and throws if no such container is found.
                    ModContainer container = ModList.get().getModContainerById("levelbound").orElseThrow();
                    // This screen is passed as the parent so leaving the config screen returns
                    // here.
                    minecraft.setScreen(new ConfigurationScreen(container, this));
                }));
        mod.setTooltip(Tooltip.create(UiText.tr("ui.mod_config_tip")));
        addRenderableWidget(new ModernButton(x + 20 + footerWidth * 3, footerY, footerWidth, 20, UiText.tr("ui.back"), b -> onClose()));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
        renderBackground(g, mouseX, mouseY, delta);
        ModernUI.panel(g, x, y, w, h);
        g.drawString(font, ModernUI.trim(font, title.getString(), w - 90), x + 12, y + 10, ModernUI.ACCENT, false);
        // The page count rounds up. Example: 13 settings with capacity 18 gives (13+17)/18 = 1,
        // and it is never shown below 1.
        g.drawString(font, UiText.tr("ui.page", page + 1, Math.max(1, (settings.size() + capacity - 1) / capacity)),
                x + w - 72, y + 10, ModernUI.MUTED, false);
        super.render(g, mouseX, mouseY, delta);
    }

    @Override
    public void onClose() {
        // When opened from this mod's inventory screen and inventory replacement is now off, the
        // vanilla InventoryScreen is opened instead of returning to the replaced one.
        if (parent instanceof LevelboundInventoryScreen && !UiConfig.value(UiConfig.REPLACE_INVENTORY)
                && minecraft.player != null) minecraft.setScreen(new InventoryScreen(minecraft.player));
        else Navigation.back(parent);
    }
}
