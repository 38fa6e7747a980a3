/*
 * Holds a level name as a string, set only by the constructor.
 */
package comp486.tma3;

public class TeleportLocation {
    private String level;

    public String getLevel() {
        return level;
    }

    TeleportLocation(String level) {
        this.level = level;
    }
}
