package net.minecraft.world.level.storage;

/** Stand-in for a singleplayer world's saved data: its name. */
public final class WorldData {
    private final String levelName;

    public WorldData(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelName() {
        return levelName;
    }
}
