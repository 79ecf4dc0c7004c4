/*
 * Replaces the vanilla survival inventory with a themed version that adds two side panels. Layout
 * is recomputed from the current screen geometry before buttons are placed and again while
 * drawing, so resizes and recipe-book toggles apply in the same frame. The left panel holds three
 * navigation buttons that shrink to symbols when narrow and hide when covered. The right panel
 * shows level, health, points, XP and a few attributes from the synced ClientState tag. State is
 * requested on init and then periodically, and the first attribute values seen are kept as a
 * baseline for showing deltas.
 */
package com.pribefen.levelbound.client;

import com.pribefen.levelbound.core.ClientState;
import com.pribefen.levelbound.core.InventoryOverlayLayout;
import com.pribefen.levelbound.core.UiText;
import com.pribefen.levelbound.network.LevelboundNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

public final class LevelboundInventoryScreen extends InventoryScreen {
    /**
     * Null until init runs; hasClickedOutside checks for that before using it.
     */
    private InventoryOverlayLayout layout;
    /**
     * Tick countdown to the next state request.
     */
    private int poll;
    private final List<ModernButton> nav = new ArrayList<>();

    /**
     * Attribute key to value, filled once per screen instance from the first synced state.
     */
    private Map<String, Double> baseline = new HashMap<>();

    public LevelboundInventoryScreen(Player player) {
        super(player);
    }

    /** Attribute values first seen while this screen was open, used for the comparison view. */
    public Map<String, Double> baseline() {
        // Map.copyOf returns an unmodifiable snapshot, so callers cannot change the baseline.
        return Map.copyOf(baseline);
    }

    private void layout() {
        layout = InventoryOverlayLayout.of(width, height, leftPos, topPos, imageWidth, imageHeight);
    }

    @Override
    protected void init() {
        super.init();
        layout();
        // init can run more than once for the same screen, so the list is emptied to keep exactly
        // three entries.
        nav.clear();
        String[] labels = {"rpg.status", "rpg.equipment", "ui.appearance.title"};
        for (int i = 0; i < 3; i++) {
            int action = i;
            // Position, width and label are set afterwards by position().
            ModernButton button = new ModernButton(0, 0, 40, 22, UiText.tr(labels[i]),
                    ignored -> Navigation.open(action, this));
            button.setTooltip(Tooltip.create(UiText.tr(labels[i])));
            nav.add(addRenderableWidget(button));
        }
        // -1 with the player's UUID asks for the local player's own state, as the status key does.
        LevelboundNetwork.request(-1, minecraft.player.getUUID());
        poll = 20;
        position();
    }

    /**
     * The left panel counts as taken when the recipe book is open or any child widget overlaps its
     * rectangle.
     */
    private boolean leftOccupied() {
        return getRecipeBookComponent().isVisible()
                || InventoryModPanels.overlaps(children(), layout.leftX(), layout.panelY(), layout.leftWidth(), layout.panelHeight());
    }

    /**
     * Called from init, containerTick, renderBg and render, so the buttons follow layout changes
     * within the same frame.
     */
    private void position() {
        layout();
        for (int i = 0; i < nav.size(); i++) {
            ModernButton button = nav.get(i);
            // At least 60 px shows full labels, 26 to 59 px shows one-character symbols, and below
            // 26 the buttons hide. Width is leftWidth minus 8 but at least 18, e.g. 40 gives 32
            // and 26 gives 18.
            boolean full = layout.leftWidth() >= 60;
            button.visible = !leftOccupied() && layout.leftWidth() >= 26;
            button.setX(layout.leftX() + 4);
            // The first button starts 28 px below the panel top, under the heading at +10; buttons
            // are 22 tall with a 4 px gap, hence a 26 px step.
            button.setY(layout.panelY() + 28 + i * 26);
            button.setWidth(Math.max(18, layout.leftWidth() - 8));
            button.setMessage(full ? UiText.tr(new String[] {"rpg.status", "rpg.equipment", "ui.appearance.title"}[i]) : Component.literal(new String[] {"+", "≡", "⚙"}[i]));
        }
    }

    @Override
    public void containerTick() {
        super.containerTick();
        position();
        CompoundTag state = ClientState.get(minecraft.player.getUUID());
        // Captures the baseline only once, on the first tick that has state.
        if (state != null && baseline.isEmpty()) {
            for (Tag tag : state.getList("attributes", Tag.TAG_COMPOUND)) {
                CompoundTag a = (CompoundTag) tag;
                baseline.put(a.getString("key"), a.getDouble("value"));
            }
        }
        // Post-decrement: starting at 20, the check first passes when poll is 0, so a request is
        // sent every 21 ticks.
        if (poll-- <= 0) { LevelboundNetwork.request(-1, minecraft.player.getUUID()); poll = 20; }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Replaces the inherited background. Blur needs a loaded world, and renderBg is called
        // here explicitly to draw the container surface.
        if (minecraft.level != null && UiConfig.value(UiConfig.BLUR)) renderBlurredBackground(partialTick);
        ModernUI.background(graphics, width, height);
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The themed surface at the configured opacity goes under the vanilla texture drawn by
        // super.
        ModernUI.surface(graphics, leftPos, topPos, imageWidth, imageHeight,
                UiConfig.alpha(UiConfig.theme().background, UiConfig.value(UiConfig.OPACITY)));
        super.renderBg(graphics, partialTick, mouseX, mouseY);
        position();
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            UiConfig.Slots style = UiConfig.value(UiConfig.SLOT_STYLE);
            // Slot fill is a fixed gray for NATIVE, otherwise the theme's raised color, at alpha
            // 45 for OUTLINED and 70 otherwise. A half-alpha accent outline frames the 18×18 cell.
            graphics.fill(x, y, x + 16, y + 16, UiConfig.alpha(style == UiConfig.Slots.NATIVE ? 0x686868 : UiConfig.theme().raised, style == UiConfig.Slots.OUTLINED ? 45 : 70));
            ModernUI.outline(graphics, x - 1, y - 1, 18, 18, 0x80000000 | ModernUI.ACCENT, false);
        }
        // These are the same conditions that decide button visibility, so the panel and its
        // buttons appear together.
        if (layout.leftWidth() >= 26 && !leftOccupied()) {
            ModernUI.panel(graphics, layout.leftX(), layout.panelY(), layout.leftWidth(), layout.panelHeight());
            graphics.drawString(font, ModernUI.trim(font, "Levelbound", layout.leftWidth() - 8), layout.leftX() + 4, layout.panelY() + 10, ModernUI.ACCENT, false);
        }
        // A right panel narrower than 50 px is not drawn at all.
        if (layout.rightWidth() < 50) return;
        int x = layout.rightX();
        int y = layout.panelY();
        int w = layout.rightWidth();
        ModernUI.panel(graphics, x, y, w, layout.panelHeight());
        CompoundTag state = ClientState.get(minecraft.player.getUUID());
        int line = y + 12;
        // A dash stands in for the level until the first state arrives.
        graphics.drawString(font, ModernUI.trim(font, UiText.text("rpg.level", state == null ? "—" : state.getLong("level")), w - 12), x + 6, line, ModernUI.ACCENT, false);
        line += 22;
        float health = minecraft.player.getHealth();
        float maximum = minecraft.player.getMaxHealth();
        // BARS hides the numbers and leaves only the "HP" label, NUMBERS hides the bars, and any
        // other style shows both.
        boolean showText = UiConfig.value(UiConfig.RESOURCE_STYLE) != UiConfig.Resources.BARS;
        boolean showBar = UiConfig.value(UiConfig.RESOURCE_STYLE) != UiConfig.Resources.NUMBERS;
        if (showText) {
            graphics.drawString(font, ModernUI.trim(font, "HP " + Format.number(health) + " / " + Format.number(maximum), w - 12), x + 6, line, ModernUI.TEXT, false);
        } else {
            graphics.drawString(font, "HP", x + 6, line, ModernUI.TEXT, false);
        }
        line += 14;
        if (showBar) {
            ModernUI.meter(graphics, x + 6, line, w - 12, health, maximum, ModernUI.ACCENT);
            line += 14;
        }
        // Health comes from the local player and shows without sync; everything below needs the
        // synced state.
        if (state == null) return;
        graphics.drawString(font, ModernUI.trim(font, UiText.text("rpg.points", state.getLong("points")), w - 12), x + 6, line, ModernUI.ACTION, false);
        line += 20;
        if (showText) graphics.drawString(font, ModernUI.trim(font, "XP " + Format.number(state.getDouble("xp")), w - 12), x + 6, line, ModernUI.TEXT, false);
        line += 14;
        // The bar shows progress inside the current level, e.g. xp 150, floor 100, next 200 gives
        // 50 of 100.
        if (showBar) { ModernUI.meter(graphics, x + 6, line, w - 12, state.getDouble("xp") - state.getDouble("floor"), state.getDouble("next") - state.getDouble("floor"), ModernUI.ACTION); line += 14; }
        // Attribute lines are drawn only when the panel is at least 120 px wide.
        if (w < 120) return;
        for (Tag tag : state.getList("attributes", Tag.TAG_COMPOUND)) {
            CompoundTag a = (CompoundTag) tag;
            String key = a.getString("key");
            if (!List.of("minecraft:generic.attack_damage", "minecraft:generic.armor", "minecraft:generic.movement_speed").contains(key)) continue;
            // Stops before a 14 px line would come within 8 px of the panel bottom.
            if (line + 14 > y + layout.panelHeight() - 8) break;
            double value = a.getDouble("value");
            // A key missing from the baseline compares with itself, so it shows no delta.
            double reference = baseline.getOrDefault(key, value);
            // A delta appears only when comparison is enabled and the change exceeds 0.0001; only
            // increases get an explicit "+", e.g. baseline 4 and value 6 give " (+" plus the
            // formatted 2.
            String delta = UiConfig.value(UiConfig.COMPARISON) && Math.abs(value - reference) > 0.0001 ? " (" + (value > reference ? "+" : "") + Format.number(value - reference) + ")" : "";
            graphics.drawString(font, ModernUI.trim(font, Component.translatable(a.getString("label")).getString() + ": " + Format.number(value) + delta, w - 12), x + 6, line, ModernUI.MUTED, false);
            line += 16;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { position(); super.render(graphics, mouseX, mouseY, partialTick); }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        // Clicks inside either side panel are not treated as outside the container, where vanilla
        // would throw the carried stack.
        if (layout != null && mouseY >= layout.panelY() && mouseY < layout.panelY() + layout.panelHeight()
                && ((mouseX >= layout.leftX() && mouseX < layout.leftX() + layout.leftWidth())
                || (mouseX >= layout.rightX() && mouseX < layout.rightX() + layout.rightWidth()))) return false;
        return super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, button);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Both labels are redrawn at fixed positions in the theme text color.
        graphics.drawString(font, title, 97, 6, ModernUI.TEXT, false);
        graphics.drawString(font, playerInventoryTitle, 8, inventoryLabelY, ModernUI.TEXT, false);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
