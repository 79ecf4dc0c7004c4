/*
 * Defines the client's interface preferences as a NeoForge config spec, built once in a static
 * initializer and grouped into appearance, information and controls sections. Callers read options
 * through value(), which returns declared defaults until the spec is loaded. accent() and action()
 * turn a -1..15 setting into either the theme's colour or a COLORS entry. migrateVisualDefaults()
 * upgrades old files once, keyed on style_revision, and changed() re-applies the theme and saves
 * after edits.
 */
package com.pribefen.levelbound.client;

import com.pribefen.levelbound.core.InterfaceTheme;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class UiConfig {
    public enum Navigation { LIST, PILLS, ICONS, RADIAL }
    public enum Decoration { PLAIN, ANGULAR, SCANLINES, ORBITS, CIRCUIT, STARS }
    public enum Slots { NATIVE, OUTLINED, GLASS }
    public enum Resources { BARS_AND_NUMBERS, NUMBERS, BARS }
    public enum Density { COMPACT, BALANCED, COMFORTABLE }

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.EnumValue<InterfaceTheme> THEME;
    public static final ModConfigSpec.EnumValue<Navigation> NAVIGATION;
    public static final ModConfigSpec.EnumValue<Decoration> DECORATION;
    public static final ModConfigSpec.EnumValue<Slots> SLOT_STYLE;
    public static final ModConfigSpec.EnumValue<Resources> RESOURCE_STYLE;
    public static final ModConfigSpec.EnumValue<Density> DENSITY;
    public static final ModConfigSpec.IntValue ACCENT;
    public static final ModConfigSpec.IntValue ACTION;
    public static final ModConfigSpec.IntValue OPACITY;
    public static final ModConfigSpec.IntValue DIM;
    public static final ModConfigSpec.IntValue DECIMALS;
    public static final ModConfigSpec.IntValue STYLE_REVISION;
    public static final ModConfigSpec.BooleanValue CUSTOM_MENUS;
    public static final ModConfigSpec.BooleanValue REPLACE_INVENTORY;
    public static final ModConfigSpec.BooleanValue MOVEMENT, JUMP, SPRINT, SNEAK, LOOK;
    public static final ModConfigSpec.BooleanValue BLUR, SHADOWS, CHARACTER, COMPARISON, MODIFIERS;
    public static final ModConfigSpec.BooleanValue ALL_ATTRIBUTES;
    public static final ModConfigSpec.BooleanValue RESOURCE_LABELS,COMPACT_NUMBERS,ANIMATIONS;
    /**
     * Palette indexed directly by accent_color and action_color, whose ranges are 0..15, so it
     * must keep sixteen entries.
     */
    public static final int[] COLORS = {
        0x67DDED,0xFFC679,0xFF5371,0x62C9FF,0xFFE066,0x82E2AC,
        0xC99BFF,0xFFAB61,0xA5F4FF,0xEBC76B,0xE7EDF3,0xFFA7D9,
        0xB2D67C,0x9CAFFF,0x49D1C4,0xFFFFFF
    };

    /**
     * Builds an option's translation key, e.g. key("slots") gives levelbound.ui.option.slots. Some
     * options pass a shorter name here than their config path, such as slots for slot_style.
     */
    private static String key(String key){return "levelbound.ui.option."+key;}
    private static ModConfigSpec.BooleanValue bool(ModConfigSpec.Builder config,String name,boolean fallback){
        return config.translation(key(name)).define(name,fallback);
    }

    static{
        // Each comment() and translation() call decorates only the next define, and the push/pop
        // pairs decide which section every value lands in. Moving a line therefore moves that
        // option in the saved file.
        ModConfigSpec.Builder config=new ModConfigSpec.Builder();
        config.comment("Personal interface preferences. This file never changes server progression.").push("appearance");
        THEME=config.translation(key("theme")).defineEnum("theme",InterfaceTheme.SAO_DARK);
        NAVIGATION=config.translation(key("navigation")).defineEnum("navigation",Navigation.LIST);
        DECORATION=config.translation(key("decoration")).defineEnum("decoration",Decoration.ANGULAR);
        SLOT_STYLE=config.translation(key("slots")).defineEnum("slot_style",Slots.GLASS);
        RESOURCE_STYLE=config.translation(key("resources")).defineEnum("resource_style",Resources.BARS_AND_NUMBERS);
        DENSITY=config.translation(key("density")).defineEnum("density",Density.BALANCED);
        ACCENT=config.comment("-1 follows the theme; 0..15 selects an accent palette.").translation(key("accent")).defineInRange("accent_color",-1,-1,15);
        ACTION=config.comment("-1 follows the theme; 0..15 selects an action palette.").translation(key("action")).defineInRange("action_color",-1,-1,15);
        OPACITY=config.translation(key("opacity")).defineInRange("panel_opacity",78,35,100);
        DIM=config.translation(key("dim")).defineInRange("world_dimming",15,0,80);
        BLUR=bool(config,"blur",true);
        SHADOWS=bool(config,"shadows",true);
        CHARACTER=bool(config,"character",true);
        ANIMATIONS=bool(config,"animations",true);
        config.pop().push("information");
        COMPARISON=bool(config,"comparison",true);
        MODIFIERS=bool(config,"modifiers",true);
        ALL_ATTRIBUTES=bool(config,"all_attributes",true);
        RESOURCE_LABELS=bool(config,"resource_labels",true);
        COMPACT_NUMBERS=bool(config,"compact_numbers",false);
        DECIMALS=config.translation(key("decimals")).defineInRange("decimals",1,0,2);
        // Starts at 0 and is raised to 1 by migrateVisualDefaults, which after that returns early
        // for this file.
        STYLE_REVISION=config.comment("Visual defaults migration; do not reset after updating.").defineInRange("style_revision",0,0,1);
        config.pop().push("controls");
        CUSTOM_MENUS=bool(config,"custom_menus",true);
        REPLACE_INVENTORY=bool(config,"replace_inventory",true);
        MOVEMENT=bool(config,"movement",true);
        JUMP=bool(config,"jump",false);
        SPRINT=bool(config,"sprint",true);
        SNEAK=bool(config,"sneak",false);
        LOOK=config.comment("Hold Alt + arrow keys to look around while the pointer remains available.")
            .translation(key("look")).define("look",true);
        config.pop();
        SPEC=config.build();
    }

    public static <T> T value(ModConfigSpec.ConfigValue<T> value){
        // Falls back to the declared default while the spec is not loaded, so early callers still
        // get a usable value.
        return SPEC.isLoaded()?value.get():value.getDefault();
    }
    /**
     * Puts a clamped percentage into the alpha byte and drops any alpha bits already in rgb. For
     * example, alpha(0x67DDED,78) computes 78*255/100=198 (0xC6) and returns 0xC667DDED. Percents
     * above 100 clamp to 0xFF and percents below 0 clamp to 0x00.
     */
    public static int alpha(int rgb,int percent){
        return (Math.max(0,Math.min(100,percent))*255/100)<<24 | (rgb&0xFFFFFF);
    }
    public static InterfaceTheme theme(){return value(THEME);}
    /**
     * Only -1 can be negative here, and it uses the current theme's accent. A value from 0 to 15
     * indexes COLORS, which the range bound keeps in bounds.
     */
    public static int accent(){int v=value(ACCENT);return v<0?theme().accent:COLORS[v];}
    public static int action(){int v=value(ACTION);return v<0?theme().action:COLORS[v];}

    /**
     * Needs a loaded spec and a style_revision below 1. Opacity moves to 78 only if it still
     * equals 88, so other chosen values survive, while blur and character are switched on
     * unconditionally. Bumping the revision and calling changed() persist the result.
     */
    public static void migrateVisualDefaults(){
        if(!SPEC.isLoaded()||STYLE_REVISION.get()>=1)return;
        if(OPACITY.get()==88)OPACITY.set(78);
        BLUR.set(true);
        CHARACTER.set(true);
        STYLE_REVISION.set(1);
        changed();
    }
    /**
     * The theme is re-applied even before the spec loads, but the file is written only once the
     * spec is loaded.
     */
    public static void changed(){ModernUI.applyTheme();if(SPEC.isLoaded())SPEC.save();}
    private UiConfig(){}
}
