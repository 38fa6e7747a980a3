/*
 * Chooses a level from the state's resort and run. It turns each tile of that level into a game
 * object placed at the tile's column and row in metres, and loads one scaled bitmap per object
 * type into a six-slot array indexed by getBitmapIndex. Reading the skier's tile also links the
 * skier to the given SkierState and resets that state's time, speed and restart point for the new
 * run. The level starts paused, and switchPlayingStatus flips it between paused and playing.
 */
package comp486.tma3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.util.ArrayList;

/**
 * Loads the level of the selected resort and run level, builds its game objects from the tiles
 * (a row per metre downhill, a character per metre across) and holds one bitmap per object type.
 */
public class LevelManager {
    /**
     * Handed out through getGravity.
     */
    private static final float GRAVITY = 9.8f;

    private Context context;
    private LevelData levelData;
    private ArrayList<GameObject> gameObjects;
    /**
     * Slot 0 serves the skier and any type that getBitmapIndex does not list. A slot stays null
     * until an object of its type is loaded.
     */
    private Bitmap[] bitmapsArray;
    private Skier skier;
    /**
     * Position of the skier within gameObjects, so callers can reach it in the list without a
     * search.
     */
    private int skierIndex;
    private boolean playing;

    public LevelManager(Context context, int pixelsPerMetre, SkierState skierState) {
        this.context = context;
        // Levels are numbered resort by resort: Little 0 to 2, Mediocre 3 to 5, SuperDuper 6 to 8.
        levelData = getLevel(skierState.getSelectedResort().ordinal() * 3 + skierState.getRunLevel().ordinal());
        gameObjects = new ArrayList<>();
        bitmapsArray = new Bitmap[6];
        // A new level waits paused until the pause button is tapped.
        playing = false;
        loadMapData(pixelsPerMetre, skierState);
    }

    /**
     * Any number outside 1 to 8, 0 included, gives the Little beginner level. For example, the
     * Mediocre resort (ordinal 1) with run ordinal 2 gives 1 × 3 + 2 = 5, the Mediocre advanced
     * level.
     */
    private static LevelData getLevel(int levelNumber) {
        switch (levelNumber) {
            case 1: return new LevelLittleIntermediate();
            case 2: return new LevelLittleAdvanced();
            case 3: return new LevelMediocreBeginner();
            case 4: return new LevelMediocreIntermediate();
            case 5: return new LevelMediocreAdvanced();
            case 6: return new LevelSuperDuperBeginner();
            case 7: return new LevelSuperDuperIntermediate();
            case 8: return new LevelSuperDuperAdvanced();
            default: return new LevelLittleBeginner();
        }
    }

    /**
     * Rows count downhill and columns across, so a tile's column becomes its x and its row its y.
     * A character with no case, such as a space, is skipped by the continue before anything is
     * added or loaded.
     */
    private void loadMapData(int pixelsPerMetre, SkierState skierState) {
        // Each 'f' tile takes the next teleport location in order, so the level needs at least as
        // many teleport locations as gate tiles.
        int gates = 0;
        for (int row = 0; row < levelData.getTiles().size(); row++) {
            String tiles = levelData.getTiles().get(row);
            for (int column = 0; column < tiles.length(); column++) {
                GameObject gameObject;
                char type = tiles.charAt(column);
                switch (type) {
                    case 's':
                        // When several 's' tiles exist, skier and skierIndex end up holding the
                        // last one read.
                        skier = new Skier(column, row, pixelsPerMetre);
                        skier.setCurrentState(skierState);
                        // Called after setCurrentState because the skier's bitmap name follows the
                        // state's selected skis.
                        skier.updateBitmap();
                        // Every load starts the run afresh: the time is set to the level's limit,
                        // the speed to zero, and the restart point to this tile.
                        skierState.setTime(levelData.getTimeLimit());
                        skierState.setSpeed(0);
                        skierState.setRestartLocation(new Point(column, row));
                        // Read before the add below, so it equals the index the skier receives.
                        skierIndex = gameObjects.size();
                        gameObject = skier;
                        break;
                    case 'o':
                        gameObject = new OtherSkier(column, row, pixelsPerMetre);
                        ((OtherSkier) gameObject).getCurrentState().setSkierLevel(SkierLevel.getRandomSkierLevel());
                        break;
                    case 'f':
                        gameObject = new FinishGate(column, row, type, levelData.getTeleportLocations().get(gates++));
                        break;
                    case '1':
                        gameObject = new TreeSmall(column, row, type);
                        break;
                    case '2':
                        gameObject = new TreeMedium(column, row, type);
                        break;
                    case '3':
                        gameObject = new TreeLarge(column, row, type);
                        break;
                    default:
                        continue;
                }
                gameObjects.add(gameObject);
                // Runs after the object is built, since the object's bitmap name and size decide
                // the bitmap.
                loadBitmap(gameObject, pixelsPerMetre);
            }
        }
    }

    /**
     * Scales the type's drawable to the object's size in pixels, as wide as all its frames when
     * animated.
     */
    private void loadBitmap(GameObject gameObject, int pixelsPerMetre) {
        // Only the first object of each type loads the bitmap; later objects of that type reuse it
        // whatever their size. The width in pixels is truncated before it is multiplied by the
        // frame count: an object 1.5 m wide at 20 pixels per metre with 16 frames gives 30 × 16 =
        // 480 pixels.
        int index = getBitmapIndex(gameObject.getType());
        if (bitmapsArray[index] == null) {
            // The drawable is looked up by the object's bitmap name at run time, inside the app's
            // own package.
            int resourceId = context.getResources().getIdentifier(gameObject.getBitmapName(), "drawable", context.getPackageName());
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            int frames = gameObject.isAnimated() ? gameObject.getAnimFrameCount() : 1;
            bitmapsArray[index] = Bitmap.createScaledBitmap(bitmap,
                    (int) (gameObject.getWidth() * pixelsPerMetre) * frames,
                    (int) (gameObject.getHeight() * pixelsPerMetre), false);
        }
    }

    /**
     * Type 's' and any unlisted character share index 0.
     */
    public int getBitmapIndex(char type) {
        switch (type) {
            case 'o': return 1;
            case 'f': return 2;
            case '1': return 3;
            case '2': return 4;
            case '3': return 5;
            default: return 0;
        }
    }

    public Bitmap[] getBitmapsArray() {
        return bitmapsArray;
    }

    public ArrayList<GameObject> getGameObjects() {
        return gameObjects;
    }

    public Skier getSkier() {
        return skier;
    }

    public int getSkierIndex() {
        return skierIndex;
    }

    public LevelData getLevelData() {
        return levelData;
    }

    public float getGravity() {
        return GRAVITY;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void switchPlayingStatus() {
        playing = !playing;
    }
}
