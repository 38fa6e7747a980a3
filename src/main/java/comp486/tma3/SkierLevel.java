/*
 * Lists three skill levels with maximum speeds of 20, 40 and 70, and converts between a level and
 * its display name. toSkierLevel maps any unknown name to Beginner.
 */
package comp486.tma3;

public enum SkierLevel {
    BEGINNER(20),
    INTERMEDIATE(40),
    ADVANCED(70);

    private int maximumSpeed;

    public static SkierLevel getRandomSkierLevel() {
        // Math.random is below 1, so truncation gives 0, 1 or 2 with equal chance.
        int randomNumber = (int) (Math.random() * 3);

        switch (randomNumber) {
            case 0:
                return SkierLevel.BEGINNER;
            case 1:
                return SkierLevel.INTERMEDIATE;
            case 2:
                return SkierLevel.ADVANCED;
        }
        return BEGINNER;
    }

    public int getMaximumSpeed() {
        return maximumSpeed;
    }

    SkierLevel(int maximumSpeed) {
        this.maximumSpeed = maximumSpeed;
    }

    @Override
    public String toString() {
        switch (this) {
            case BEGINNER:
                return "Beginner";
            case INTERMEDIATE:
                return "Intermediate";
            case ADVANCED:
                return "Advanced";
            default:
                return "Beginner";
        }
    }

    public static SkierLevel toSkierLevel(String level) {

        switch (level) {
            case "Beginner":
                return BEGINNER;
            case "Intermediate":
                return INTERMEDIATE;
            case "Advanced":
                return ADVANCED;
            default:
                return BEGINNER;
        }
    }
}
