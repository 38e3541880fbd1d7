// Stand-in for the game's game modes.
package net.minecraft.world.level;


public enum GameType {
    SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure"), SPECTATOR(3, "spectator");

    private final int id;
    private final String name;

    GameType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }

    public static GameType byId(int id) {
        for (GameType t : values()) if (t.id == id) return t;
        return SURVIVAL;
    }

}
