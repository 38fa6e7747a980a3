package comp486.tma3;

import java.util.ArrayList;

/**
 * Holds the data for one level. Subclasses fill in the tiles, the teleport locations and the level
 * settings.
 */
public class LevelData {

    /**
     * The tiles that make up the level.
     */
    private ArrayList<String> tiles;

    /**
     * The teleport locations for this level.
     */
    private ArrayList<TeleportLocation> teleportLocations;

    /**
     * The level of difficulty for this level.
     */
    protected SkierLevel difficultyLevel;

    /**
     * The time that the player has to complete the level.
     */
    protected int timeLimit;

    protected int levelNumber;

    /**
     * This returns the live list, so changes made by callers change the level itself.
     */
    public ArrayList<String> getTiles() {
        return tiles;
    }

    public ArrayList<TeleportLocation> getTeleportLocations() {
        return teleportLocations;
    }

    public SkierLevel getDifficultyLevel() {
        return difficultyLevel;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    /**
     * Defaults are a beginner level with a time limit of 0. levelNumber stays 0 unless a subclass
     * sets it.
     */
    public LevelData() {
        this.tiles = new ArrayList<>();
        this.teleportLocations = new ArrayList<>();
        this.difficultyLevel = SkierLevel.BEGINNER;
        this.timeLimit = 0;
    }
}
