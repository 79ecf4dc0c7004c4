/*
 * Status screen for viewing and spending stat points of the local player or a targeted mob. Points
 * are staged locally in staged; Confirm sends them with the revision recorded when staging began,
 * and Reset sends operation 2 with the current revision. Only one action is in flight at a time:
 * pending holds its transaction id and blocks edits until tick finds the matching reply in
 * ClientState, which clears the staging and sets a notice. State is re-requested periodically, and
 * render reads it every frame to enable buttons and build bonus text and tooltips.
 */
package com.pribefen.levelbound.client;

import com.pribefen.levelbound.core.ClientState;
import com.pribefen.levelbound.core.Ledger;
import com.pribefen.levelbound.core.Rules;
import com.pribefen.levelbound.core.UiText;
import com.pribefen.levelbound.network.LevelboundNetwork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public final class LevelboundStatusScreen extends ModernScreen {
    private final Screen parent;
    /**
     * Entity id of the shown mob, or -1 for the local player.
     */
    private final int target;
    private final UUID uuid;
    /**
     * Points staged per stat but not yet sent, indexed like the stat_i keys.
     */
    private final int[] staged = new int[Rules.COUNT];
    /**
     * transaction starts at 1 and grows with each submit; pending is -1 when no reply is awaited.
     */
    private int x, y, w, h, poll, transaction = 1, pending = -1;
    /**
     * State revision recorded when staging began; sent with an allocation.
     */
    private long revision;
    /**
     * Translation key of the last reply's message; empty shows the default hint.
     */
    private String notice = "";
    private ModernButton confirm, reset;
    private final List<ModernButton> plus = new ArrayList<>(), minus = new ArrayList<>();

    public LevelboundStatusScreen(Screen parent, int target, UUID uuid) {
        super(UiText.tr("rpg.status"));
        this.parent = parent;
        this.target = target;
        this.uuid = uuid;
    }

    private CompoundTag state() { return ClientState.get(uuid); }

    @Override
    protected void init() {
        // Capped at 660×358 with at least 6 px of margin on each side, then centered.
        w = Math.min(660, width - 12);
        h = Math.min(358, height - 12);
        x = (width - w) / 2;
        y = (height - h) / 2;
        plus.clear();
        minus.clear();
        int columns = 2;
        // Ceiling division, e.g. 5 stats in 2 columns give 3 rows.
        int rows = (Rules.COUNT + columns - 1) / columns;
        // Rows share the height left after 120 px of header and footer, at least 20 each, e.g. h
        // 358 and 3 rows give 79.
        int rowHeight = Math.max(20, (h - 120) / rows);
        int cardWidth = (w - 24 - (columns - 1) * 8) / columns;
        for (int i = 0; i < Rules.COUNT; i++) {
            int index = i;
            int cx = x + 12 + (i % columns) * (cardWidth + 8);
            int cy = y + 76 + (i / columns) * rowHeight;
            // Shift steps by 10 points, otherwise by 1; minus passes a negative amount.
            minus.add(addRenderableWidget(new ModernButton(cx + cardWidth - 58, cy + 1, 24, 18, "−", ignored -> change(index, -(hasShiftDown() ? 10 : 1)))));
            plus.add(addRenderableWidget(new ModernButton(cx + cardWidth - 28, cy + 1, 24, 18, "+", ignored -> change(index, hasShiftDown() ? 10 : 1))));
            // Starting tooltips; render replaces them with bonus details once state is available.
            Tooltip tip = Tooltip.create(UiText.tr("rpg.stat." + i + ".tip"));
            minus.get(i).setTooltip(tip);
            plus.get(i).setTooltip(tip);
        }
        // Three footer buttons share the width minus margins and gaps, e.g. w 660 gives 209 each.
        int buttonWidth = (w - 32) / 3;
        // Operation 1 allocates the staged points, operation 2 resets the stats.
        confirm = addRenderableWidget(new ModernButton(x + 8, y + h - 28, buttonWidth, 20, UiText.tr("rpg.confirm"), ignored -> submit(1)).featured(true));
        reset = addRenderableWidget(new ModernButton(x + 16 + buttonWidth, y + h - 28, buttonWidth, 20, UiText.tr("rpg.reset"), ignored -> submit(2)));
        addRenderableWidget(new ModernButton(x + 24 + buttonWidth * 2, y + h - 28, buttonWidth, 20, UiText.tr("ui.back"), ignored -> onClose()));
        LevelboundNetwork.request(target, uuid);
        poll = 20;
    }

    private int spent() { int total = 0; for (int value : staged) total += value; return total; }

    private void change(int index, int amount) {
        CompoundTag state = state();
        // Ignored without state, for a read-only target, or while a reply is awaited.
        if (state == null || !state.getBoolean("editable") || pending >= 0) return;
        // The revision is taken only when staging starts from empty, so Confirm refers to the
        // state the plan was based on.
        if (spent() == 0) revision = state.getLong("revision");
        // Clamps the stat's stage between 0 and its value plus the unspent points. E.g. points 5,
        // total staged 3 with 2 on this stat, +10: remaining 2, cap 4, result 4; then -10 gives
        // max(0, -6) = 0.
        staged[index] = (int) Math.max(0, Math.min((long) staged[index] + amount, staged[index] + Math.max(0, state.getLong("points") - spent())));
    }

    private void submit(int operation) {
        CompoundTag state = state();
        if (state == null || pending >= 0) return;
        // The id is stored in pending before sending, so further clicks are ignored until the
        // reply arrives.
        pending = transaction++;
        // Allocation sends the revision from staging time, reset sends the latest one; staged is
        // cloned so clearing it later does not alter the sent action.
        LevelboundNetwork.send(new LevelboundNetwork.Action(target, uuid,
                operation == 1 ? revision : state.getLong("revision"),
                operation, pending, staged.clone()));
    }

    @Override
    public void tick() {
        // Replies are looked up only while an action is pending.
        CompoundTag reply = pending >= 0 ? ClientState.reply(uuid, pending) : null;
        if (reply != null) {
            pending = -1;
            Arrays.fill(staged, 0);
            // An unavailable flag on the reply overrides its own notice.
            notice = reply.getBoolean("unavailable") ? "rpg.unavailable" : reply.getString("notice");
        }
        // Polling continues while an action is pending, which lets the awaited reply state
        // refresh.
        if (poll-- <= 0) { LevelboundNetwork.request(target, uuid); poll = 20; }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        ModernUI.panel(graphics, x, y, w, h);
        CompoundTag state = state();
        boolean available = state != null && !state.getBoolean("unavailable");
        // Editing is locked while pending, so every edit button is disabled until the reply
        // arrives.
        boolean editable = available && state.getBoolean("editable") && pending < 0;
        graphics.drawString(font, ModernUI.trim(font, available ? state.getString("name") : UiText.text("rpg.status"), w - 24), x + 12, y + 10, ModernUI.ACCENT, false);
        // Remaining points are points minus staged, floored at 0; with no state yet it shows the
        // sync message.
        String heading = available ? UiText.text("rpg.level_points", state.getLong("level"), Math.max(0, state.getLong("points") - spent())) : UiText.text(state == null ? "ui.sync" : "rpg.unavailable");
        graphics.drawString(font, ModernUI.trim(font, heading, w - 24), x + 12, y + 28, ModernUI.ACTION, false);
        if (available) {
            graphics.drawString(font, UiText.tr("rpg.xp", Format.number(state.getDouble("xp")), Format.number(state.getDouble("next"))), x + 12, y + 44, ModernUI.MUTED, false);
            ModernUI.meter(graphics, x + 12, y + 60, w - 24, state.getDouble("xp") - state.getDouble("floor"), state.getDouble("next") - state.getDouble("floor"), ModernUI.ACCENT);
        }
        // Must match the grid math in init, or the cards drift away from their buttons.
        int columns = 2, rows = (Rules.COUNT + columns - 1) / columns;
        int rowHeight = Math.max(20, (h - 120) / rows);
        int cardWidth = (w - 24 - (columns - 1) * 8) / columns;
        List<Component> shownTip = null;
        for (int i = 0; i < Rules.COUNT; i++) {
            int cx = x + 12 + (i % columns) * (cardWidth + 8);
            int cy = y + 76 + (i / columns) * rowHeight;
            ModernUI.card(graphics, cx, cy, cardWidth, rowHeight - 5);
            // Bit i of mask marks stat i as supported; unsupported stats are drawn muted and
            // cannot be raised.
            boolean supported = available && (state.getInt("mask") & (1 << i)) != 0;
            String value = available ? Long.toString(state.getLong("stat_" + i)) + (staged[i] > 0 ? " + " + staged[i] : "") : "—";
            graphics.drawString(font, ModernUI.trim(font, UiText.text("rpg.stat." + i) + "  " + value, cardWidth - 70), cx + 6, cy + 10, supported ? ModernUI.TEXT : ModernUI.MUTED, false);
            if (available) {
                CompoundTag rates = state.getCompound("bonus_rates");
                long current = state.getLong("stat_" + i);
                List<Component> tip = BonusPresentation.tooltip(i, current, staged[i], rates);
                // Rebuilt every frame with the lines joined, so the tooltip follows the staged
                // amount.
                plus.get(i).setTooltip(Tooltip.create(Component.literal(String.join("\n", tip.stream().map(Component::getString).toList()))));
                minus.get(i).setTooltip(plus.get(i).getTooltip());
                if (rowHeight >= 36) graphics.drawString(font, ModernUI.trim(font, UiText.text("rpg.bonus.next_point", BonusPresentation.incrementLine(i, current, rates)), cardWidth - 12), cx + 6, cy + 24, ModernUI.MUTED, false);
                if (rowHeight >= 62) graphics.drawString(font, ModernUI.trim(font, UiText.text("rpg.bonus.current", BonusPresentation.line(i, current, rates)), cardWidth - 12), cx + 6, cy + 40, ModernUI.TEXT, false);
                if (rowHeight >= 76 && staged[i] > 0) graphics.drawString(font, ModernUI.trim(font, UiText.text("rpg.bonus.planned", BonusPresentation.line(i, Rules.add(current, staged[i]), rates)), cardWidth - 12), cx + 6, cy + 56, ModernUI.ACTION, false);
                // Hovering excludes the card's right 64 px, where the buttons sit, so this tip
                // does not stack on the button tooltips.
                if (mouseX >= cx && mouseX < cx + cardWidth && mouseY >= cy && mouseY < cy + rowHeight - 5 && mouseX < cx + cardWidth - 64) shownTip = tip;
            }
            // When state is null, editable is false and short-circuits before state is read; plus
            // needs unspent points left.
            plus.get(i).active = editable && supported && state.getLong("points") > spent();
            minus.get(i).active = editable && staged[i] > 0;
        }
        confirm.active = editable && spent() > 0;
        // Reset needs remaining reset charges and some points already assigned according to
        // Ledger.stats.
        reset.active = editable && state.getInt("resets") > 0 && Arrays.stream(Ledger.stats(state)).sum() > 0;
        reset.setTooltip(Tooltip.create(UiText.tr("rpg.reset_tip", available ? state.getInt("resets") : 0)));
        // A reply notice wins, then the read-only hint, then the shift hint.
        String status = !notice.isEmpty() ? UiText.text(notice) : available && !state.getBoolean("editable") ? UiText.text("rpg.readonly") : UiText.text("rpg.shift");
        if (h >= 220) graphics.drawString(font, ModernUI.trim(font, status, w - 24), x + 12, y + h - 42, ModernUI.MUTED, false);
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the card tooltip sits above the widgets.
        if (shownTip != null) graphics.renderTooltip(font, shownTip, Optional.empty(), mouseX, mouseY);
    }

    @Override
    public void onClose() { Navigation.back(parent); }
}
