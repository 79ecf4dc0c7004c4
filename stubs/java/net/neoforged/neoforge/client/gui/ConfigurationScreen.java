// Stand-in for NeoForge's ConfigurationScreen: lists a mod's registered configs and their values as text, with a Done button.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Only lists file names and current values as read-only text, while NeoForge's screen sorts them
 * into sections and lets each value be edited.
 */
public class ConfigurationScreen extends Screen {
    private final ModContainer container;
    private final Screen parent;
    private final List<String> lines = new ArrayList<>();

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModId() + " configuration"));
        this.container = container;
        this.parent = parent;
    }

    @Override
    protected void init() {
        lines.clear();
        for (ModConfig config : container.getConfigs()) {
            lines.add(config.getFileName());
            ModConfigSpec spec = config.getSpec();
            if (!spec.isLoaded()) lines.add("  (not loaded)");
            else for (ModConfigSpec.ConfigValue<?> value : spec.getValues())
                lines.add("  " + (value.getTranslationKey() != null ? Component.translatable(value.getTranslationKey()).getString()
                        : String.join(".", value.getPath())) + ": " + value.get());
        }
        addRenderableWidget(new Button((width - 200) / 2, height - 27, 200, 20, Component.translatable("gui.done"), b -> onClose(), Button.DEFAULT_NARRATION));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, title, (width - font.width(title.getString())) / 2, 12, 0xFFFFFF, true);
        // Lines flow into as many columns as the height needs.
        int rows = Math.max(1, (height - 70) / 11), columnWidth = (width - 40) / Math.max(1, (lines.size() + rows - 1) / rows);
        for (int i = 0; i < lines.size(); i++)
            g.drawString(font, font.plainSubstrByWidth(lines.get(i), columnWidth - 6), 20 + i / rows * columnWidth, 32 + i % rows * 11,
                    lines.get(i).startsWith(" ") ? 0xE0E0E0 : 0xFFFF55, false);
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }
}
