package comp486.tma3;

/**
 * The skier action that is requested at any given time, i.e. what is the user telling skier to do
 * (by pressing buttons, hopefully.)
 */
public enum SkierAction {
    GoingStraight,
    TurningLeft,
    TurningRight,
    Stopping,
    /**
     * Once set on a Skier, Falling stays until Skier.retry.
     */
    Falling
}
