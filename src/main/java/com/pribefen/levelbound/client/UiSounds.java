/*
 * Plays the mod's interface sound cues through Minecraft's UI sounds, gated by an on/off
 * preference kept in a properties file in the config directory. The preference is read lazily on
 * first use and rewritten whenever toggle() flips it. play() records when a screen opened so hover
 * cues can be suppressed briefly and rate-limited.
 */
package com.pribefen.levelbound.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.fml.loading.FMLPaths;

public final class UiSounds {
    public enum Cue { OPEN, CLOSE, HOVER, SELECT, CONFIRM }
    private static boolean loaded,enabled=true;
    private static long lastHover,opened;
    private UiSounds(){}

    /**
     * The loaded flag is set before reading, so a missing file or an IOException leaves sounds
     * enabled and is not retried later.
     */
    private static void load(){
        if(loaded)return;loaded=true;
        try{
            Path path=FMLPaths.CONFIGDIR.get().resolve("levelbound-ui.properties");
            if(Files.exists(path)){
                Properties properties=new Properties();
                try(BufferedReader reader=Files.newBufferedReader(path)){properties.load(reader);}
                enabled=Boolean.parseBoolean(properties.getProperty("sounds","true"));
            }
        }catch(IOException ignored){}
    }
    public static boolean enabled(){load();return enabled;}
    /**
     * Rewrites the whole file with only the sounds key. If the write fails, the flipped value
     * still holds in memory for this session.
     */
    public static void toggle(){
        load();enabled=!enabled;
        try{
            Files.writeString(FMLPaths.CONFIGDIR.get().resolve("levelbound-ui.properties"),
                "# Interface sounds; also follow Minecraft master volume.\nsounds="+enabled+"\n");
        }catch(IOException ignored){}
        if(enabled)play(Cue.SELECT);
    }
    public static void play(Cue cue){
        if(!enabled())return;
        Minecraft mc=Minecraft.getInstance();
        // Nothing plays while there is no client player.
        if(mc==null||mc.player==null)return;
        long now=System.nanoTime();
        if(cue==Cue.OPEN)opened=now;
        if(cue==Cue.HOVER){
            // Skip hover sounds right after opening and throttle rapid repeats
            if(now-opened<180_000_000L||now-lastHover<100_000_000L)return;
            lastHover=now;
        }
        // The sound id is levelbound:ui. followed by the lower-cased cue name, e.g. HOVER becomes
        // levelbound:ui.hover.
        SoundEvent event=SoundEvent.createVariableRangeEvent(
            ResourceLocation.fromNamespaceAndPath("levelbound","ui."+cue.name().toLowerCase(Locale.ROOT)));
        // forUI takes pitch, then volume. Pitch stays 1, and volume is 0.14 for hover, 0.32 for
        // confirm and 0.25 for the other cues.
        mc.getSoundManager().play(SimpleSoundInstance.forUI(event,1f,
            cue==Cue.HOVER?.14f:cue==Cue.CONFIRM?.32f:.25f));
    }
    /**
     * A screen counts as the mod's own when its class sits in exactly this package; subpackages do
     * not match.
     */
    public static boolean owns(Screen screen){
        return screen!=null&&screen.getClass().getPackageName().equals(UiSounds.class.getPackageName());
    }
}
