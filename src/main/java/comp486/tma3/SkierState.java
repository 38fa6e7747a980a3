/*
 * Holds a player's progress and current run: purchases, the chosen resort and skis, coins, trials,
 * speed, countdown time, skill and run levels, a restart point and one completion flag per level.
 * A new state starts on Resort.LITTLE with basic skis, three trials and nine levels marked 'N'.
 * The countdown runs on repeated updateTime calls measured against the wall clock.
 */
package comp486.tma3;

import android.graphics.Point;

import java.io.Serializable;

public class SkierState implements Serializable {
    private boolean mediocreResortPurchased;
    private boolean superDuperResortPurchased;
    private Resort selectedResort;
    private boolean raceSkiesPurchased;
    private boolean gsSkiesPurchased;
    private Ski selectedSkis;
    private int remainingTrials = 3;
    private float speed = 0;
    private int time = 0;
    private int coins = 0;
    private SkierLevel skierLevel = SkierLevel.BEGINNER;
    /**
     * runLevel and restartLocation stay null until they are set. The restart point is kept as x
     * and y, as the graphics point is not serializable.
     */
    private SkierLevel runLevel;
    private int[] restartLocation;
    /**
     * Wall-clock milliseconds of the last countdown step. It starts at 0, so the first updateTime
     * call decrements at once unless setTime ran before it.
     */
    private long lastTimeUpdate;
    /**
     * Holds one character per level, indexed from 0 by level number, set to 'Y' once that level is
     * completed.
     */
    private String levelsCompleted;

    public int getRemainingTrials() {
        return remainingTrials;
    }

    public void setRemainingTrials(int remainingTrials) {
        this.remainingTrials = remainingTrials;
    }

    public void incrementRemainingTrials() {
        remainingTrials++;
    }

    public void decrementRemainingTrials() {
        remainingTrials--;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        // Restarting the clock here gives the new time a full second before its first decrement.
        this.time = time;
        lastTimeUpdate = System.currentTimeMillis();
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public SkierLevel getSkierLevel() {
        return skierLevel;
    }

    public void setSkierLevel(SkierLevel level) {
        this.skierLevel = level;
    }

    public SkierLevel getRunLevel() {
        return runLevel;
    }

    public void setRunLevel(SkierLevel runLevel) {
        this.runLevel = runLevel;
    }

    public void incrementSpeed(int amount) {
        this.speed += amount;
    }

    /**
     * The result is never below minimumSpeed: speed 3 minus 5 with a minimum of 0 gives 0. Speed 1
     * minus 1 with a minimum of 2 is raised to 2.
     */
    public void decrementSpeed(int amount, int minimumSpeed) {
        this.speed = Math.max(minimumSpeed, speed - amount);
    }

    public Point getRestartLocation() {
        // Builds a new Point on every call, so changing it leaves the stored location untouched.
        return restartLocation == null ? null : new Point(restartLocation[0], restartLocation[1]);
    }

    public void setRestartLocation(Point restartLocation) {
        // Copies the coordinates, so later changes to the caller's Point are not seen, and a null
        // argument throws.
        this.restartLocation = new int[]{restartLocation.x, restartLocation.y};
    }

    public int getCoins() {
        return coins;
    }

    public void incrementCoins() {
        this.coins++;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public boolean isMediocreResortPurchased() {
        return mediocreResortPurchased;
    }

    public void setMediocreResortPurchased(boolean mediocreResortPurchased) {
        this.mediocreResortPurchased = mediocreResortPurchased;
    }

    public boolean isSuperDuperResortPurchased() {
        return superDuperResortPurchased;
    }

    public void setSuperDuperResortPurchased(boolean superDuperResortPurchased) {
        this.superDuperResortPurchased = superDuperResortPurchased;
    }

    public Resort getSelectedResort() {
        return selectedResort;
    }

    public void setSelectedResort(Resort selectedResort) {
        this.selectedResort = selectedResort;
    }

    public boolean isRaceSkiesPurchased() {
        return raceSkiesPurchased;
    }

    public void setRaceSkiesPurchased(boolean raceSkiesPurchased) {
        this.raceSkiesPurchased = raceSkiesPurchased;
    }

    public boolean isGsSkiesPurchased() {
        return gsSkiesPurchased;
    }

    public void setGsSkiesPurchased(boolean gsSkiesPurchased) {
        this.gsSkiesPurchased = gsSkiesPurchased;
    }

    public Ski getSelectedSkis() {
        return selectedSkis;
    }

    public void setSelectedSkis(Ski selectedSkis) {
        this.selectedSkis = selectedSkis;
    }

    public String getLevelsCompleted() {
        return levelsCompleted;
    }

    public void setLevelsCompleted(String levelsCompleted) {
        this.levelsCompleted = levelsCompleted;
    }

    public SkierState() {
        setSelectedResort(Resort.LITTLE);
        setSelectedSkis(Ski.BASIC);
        setLevelsCompleted("NNNNNNNNN");
    }

    public void updateTime() {
        long currentTime = System.currentTimeMillis();
        // Steps at most once per call, so a gap of several seconds between calls still removes
        // only one.
        if (currentTime > lastTimeUpdate + 1000) {
            time--;
            lastTimeUpdate = currentTime;
        }
    }

    public void recordLevelCompletion(int levelNumber) {
        // levelNumber must lie within the string, 0 to 8 for the default, or the array index
        // throws.
        char[] levels = levelsCompleted.toCharArray();
        levels[levelNumber] = 'Y';

        levelsCompleted = String.valueOf(levels);
    }

    public boolean hasCompletedAllLevels() {
        boolean completed = true;
        char[] levels = levelsCompleted.toCharArray();

        // Any character other than 'Y' makes the result false.
        for (char level : levels) {
            if (level != 'Y') {
                completed = false;
            }
        }
        return completed;
    }
}
