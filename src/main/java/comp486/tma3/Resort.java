/*
 * The three resorts with their display names and coin prices. toResort turns a display name back
 * into a constant and falls back to LITTLE for any other text.
 */
package comp486.tma3;

public enum Resort {
    LITTLE, MEDIOCRE, SUPERDUPER;

    @Override
    public String toString() {
        switch (this) {
            case LITTLE: return "Little";
            case MEDIOCRE: return "Mediocre";
            case SUPERDUPER: return "SuperDuper";
        }
        return "Little";
    }

    public int getCost() {
        switch (this) {
            case LITTLE: return 0;
            case MEDIOCRE: return 2;
            case SUPERDUPER: return 4;
        }
        return 0;
    }

    /**
     * This is the inverse of toString, so "SuperDuper" gives SUPERDUPER. Case matters, so
     * "superduper" gives LITTLE.
     */
    public static Resort toResort(String resort) {
        switch (resort) {
            case "Little": return LITTLE;
            case "Mediocre": return MEDIOCRE;
            case "SuperDuper": return SUPERDUPER;
        }
        return LITTLE;
    }
}
