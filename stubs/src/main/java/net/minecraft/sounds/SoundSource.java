// Stand-in for the game's sound categories.
package net.minecraft.sounds;


public enum SoundSource {
    MASTER, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS;

}
