/*
 * The three ski types with their display names, coin prices, and two angle values each. toSki
 * turns a display name back into a constant and falls back to BASIC for any other text.
 */
package comp486.tma3;

public enum Ski {
    BASIC, RACE, GS;

    @Override
    public String toString() {
        switch (this) {
            case BASIC: return "Basic";
            case RACE: return "Race";
            case GS: return "GS";
        }
        return "Basic";
    }

    public int getCost() {
        switch (this) {
            case BASIC: return 0;
            case RACE: return 2;
            case GS: return 4;
        }
        return 0;
    }

    /**
     * RACE has the largest base angle (0.375) but the smallest increment (0.025). GS is the
     * reverse, with the smallest base (0.21875) and the largest increment (0.05).
     */
    public float getBaseAngle() {
        switch(this) {
            case BASIC: return 0.28125f;
            case RACE: return 0.375f;
            case GS: return 0.21875f;
        }
        return 0.28125f;
    }

    public float getIncrementalAngle() {
        switch(this) {
            case BASIC: return 0.03125f;
            case RACE: return 0.025f;
            case GS: return 0.05f;
        }
        return 0.03125f;
    }

    /**
     * This is the inverse of toString, so "GS" gives GS. Unknown text gives BASIC.
     */
    public static Ski toSki(String ski) {
        switch (ski) {
            case "Basic": return BASIC;
            case "Race": return RACE;
            case "GS": return GS;
        }
        return BASIC;
    }
}
