/*
 * Shows the player's attributes from ClientState as a paged list. Each value can be compared
 * against a baseline captured when the screen opened. The baseline comes from a parent
 * LevelboundInventoryScreen, or else from the first non-empty attribute list seen in tick. The
 * screen asks the server for fresh data on open and then periodically. render re-reads the entries
 * every frame and builds a hover tooltip with the key, base value and optional modifiers.
 */
package com.pribefen.levelbound.client;

import com.pribefen.levelbound.core.ClientState;
import com.pribefen.levelbound.core.UiText;
import com.pribefen.levelbound.network.LevelboundNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;

public final class EquipmentScreen extends ModernScreen {
    private final Screen parent;
    /**
     * Maps attribute key to its value at the reference point. Once filled it is never updated, so
     * differences accumulate for as long as the screen stays open.
     */
    private final Map<String, Double> baseline = new HashMap<>();
    private int page;
    private int x, y, w, h, capacity;

    /**
     * Countdown in ticks until the next data request.
     */
    private int poll;

    public EquipmentScreen(Screen parent) {
        super(UiText.tr("rpg.equipment"));
        this.parent = parent;
        // Reusing the inventory screen's baseline keeps the same reference point when moving
        // between the two screens.
        if (parent instanceof LevelboundInventoryScreen inventory) baseline.putAll(inventory.baseline());
    }

    private List<CompoundTag> entries() {
        // State is looked up again on each call, so every frame and every page click sees the
        // latest polled data. The list is empty if there is no player or no state for them yet.
        CompoundTag state = minecraft.player == null ? null : ClientState.get(minecraft.player.getUUID());
        if (state == null) return List.of();
        // Unless all attributes are enabled, only the minecraft: and neoforge: namespaces are
        // listed, sorted by translated label.
        return state.getList("attributes", Tag.TAG_COMPOUND).stream().map(CompoundTag.class::cast)
                .filter(a -> UiConfig.value(UiConfig.ALL_ATTRIBUTES)
                        || a.getString("key").startsWith("minecraft:") || a.getString("key").startsWith("neoforge:"))
                .sorted(Comparator.comparing(a -> Component.translatable(a.getString("label")).getString()))
                .toList();
    }

    @Override
    protected void init() {
        // The panel is capped at 660x380 and keeps a 6 px margin on each side of smaller windows.
        w = Math.min(660, width - 12);
        h = Math.min(380, height - 12);
        x = (width - w) / 2;
        y = (height - h) / 2;
        // Rows are 22 px tall after 76 px of header and footer. Example: h=380 gives (380-76)/22 =
        // 13 rows, and never fewer than one.
        capacity = Math.max(1, (h - 76) / 22);
        int buttonWidth = (w - 32) / 3;
        addRenderableWidget(new ModernButton(x + 8, y + h - 28, buttonWidth, 20, UiText.tr("ui.previous"), b -> page = Math.max(0, page - 1)));
        // Next stops at the last page index, (size-1)/capacity. Example: 27 entries with 13 rows
        // per page gives a last index of 2.
        addRenderableWidget(new ModernButton(x + 16 + buttonWidth, y + h - 28, buttonWidth, 20, UiText.tr("ui.next"),
                b -> page = Math.min(Math.max(0, (entries().size() - 1) / capacity), page + 1)));
        addRenderableWidget(new ModernButton(x + 24 + buttonWidth * 2, y + h - 28, buttonWidth, 20, UiText.tr("ui.back"), b -> onClose()));
        // Data is requested immediately on open, and the countdown restarts.
        LevelboundNetwork.request(-1, minecraft.player.getUUID());
        poll = 20;
    }

    @Override
    public void tick() {
        // The post-decrement fires only once poll has reached 0, so after a reset to 20 a request
        // goes out every 21 ticks.
        if (poll-- <= 0) {
            LevelboundNetwork.request(-1, minecraft.player.getUUID());
            poll = 20;
        }
        // While no data has arrived, the baseline stays empty and capture is retried on every
        // tick.
        if (baseline.isEmpty()) {
            for (CompoundTag attribute : entries()) baseline.put(attribute.getString("key"), attribute.getDouble("value"));
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
        renderBackground(g, mouseX, mouseY, delta);
        ModernUI.panel(g, x, y, w, h);
        g.drawString(font, title, x + 12, y + 12, ModernUI.ACCENT, false);
        g.drawString(font, UiText.tr("rpg.equipment_hint"), x + 12, y + 30, ModernUI.MUTED, false);
        List<CompoundTag> entries = entries();
        // The page is re-clamped every frame because a poll can shrink the list below the current
        // page.
        page = Math.min(page, Math.max(0, (entries.size() - 1) / capacity));
        List<Component> hover = null;
        for (int i = 0; i < capacity && page * capacity + i < entries.size(); i++) {
            CompoundTag a = entries.get(page * capacity + i);
            int yy = y + 48 + i * 22;
            ModernUI.row(g, x + 8, yy, w - 16, 20, false, mouseY >= yy && mouseY < yy + 20);
            double value = a.getDouble("value");
            // An attribute missing from the baseline defaults to its own value, so it shows no
            // difference.
            double old = baseline.getOrDefault(a.getString("key"), value);
            // Differences at or below 0.0001 are hidden. Only positive gaps get an explicit "+",
            // because Format.number already prints the minus sign. Example: 22 against 20 shows "
            // (+2.00)" with two decimals configured.
            String difference = UiConfig.value(UiConfig.COMPARISON) && Math.abs(value - old) > .0001
                    ? " (" + (value > old ? "+" : "") + Format.number(value - old) + ")" : "";
            // The label is trimmed to w-150 so it cannot run into the value column drawn at w-132.
            g.drawString(font, ModernUI.trim(font, Component.translatable(a.getString("label")).getString(), w - 150), x + 14, yy + 6, ModernUI.TEXT, false);
            g.drawString(font, Format.number(value) + difference, x + w - 132, yy + 6, ModernUI.ACTION, false);
            if (mouseX >= x + 8 && mouseX < x + w - 8 && mouseY >= yy && mouseY < yy + 20) {
                hover = new ArrayList<>();
                hover.add(Component.literal(a.getString("key")));
                hover.add(UiText.tr("rpg.base", Format.number(a.getDouble("base"))));
                if (UiConfig.value(UiConfig.MODIFIERS)) {
                    for (Tag tag : a.getList("modifiers", Tag.TAG_COMPOUND)) {
                        CompoundTag m = (CompoundTag) tag;
                        hover.add(Component.literal(m.getString("id") + ": " + Format.number(m.getDouble("amount")) + " · " + m.getString("operation")));
                    }
                }
            }
        }
        // Widgets are drawn after the rows, and the tooltip is drawn last so it sits above
        // everything.
        super.render(g, mouseX, mouseY, delta);
        if (hover != null) g.renderTooltip(font, hover, Optional.empty(), mouseX, mouseY);
    }

    @Override
    public void onClose() {
        Navigation.back(parent);
    }
}
