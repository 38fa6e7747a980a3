/*
 * A computer-controlled skier that picks its own action each frame. Each update builds three probe
 * boxes next to its hitbox: one three widths wide to the left, one three widths wide to the right,
 * and one three heights deep below. It then scans the object list most recently handed in by
 * setCurrentViewPortObjects. The result picks one action, in this order of priority: Falling on
 * contact with a non-finish object, GoingStraight if nothing is below and speed is under half the
 * level maximum, otherwise TurningLeft, TurningRight or Stopping by which side is clear.
 * Skier.update then moves it, and once a fall has played out it resolves the collision and
 * retries.
 */
package comp486.tma3;

import java.util.ArrayList;

public class OtherSkier extends Skier {

    /**
     * The game view calls this for each 'o' object just before its update, with the level's full
     * object list. The reference is stored as given, so later changes to that list are seen here.
     */
    public void setCurrentViewPortObjects(ArrayList<GameObject> currentViewPortObjects) {
        this.currentViewPortObjects = currentViewPortObjects;
    }

    /**
     * Starts empty, so an update before the first setter call finds no neighbours and acts as if
     * every side is clear.
     */
    private ArrayList<GameObject> currentViewPortObjects;
    private RectHitbox rectHitboxLeftSide, rectHitboxRightSide, rectHitboxBelow;
    /**
     * The hitbox of the last non-finish object this skier overlapped. It is kept across frames so
     * that checkCollisions can be given it once the fall completes.
     */
    private RectHitbox collidedHitBox;

    public OtherSkier(float startWorldX, float startWorldY, int pixelsPerMetre) {
        super(startWorldX, startWorldY, pixelsPerMetre);
        setType('o');
        setBitmapName("other_skier");
        setCurrentAction(SkierAction.GoingStraight);
        this.currentViewPortObjects = new ArrayList<>();
        rectHitboxLeftSide = new RectHitbox();
        rectHitboxRightSide = new RectHitbox();
        rectHitboxBelow = new RectHitbox();
    }

    @Override
    public void update(long fps, float gravity) {
        setRectHitbox();

        //hit box to detect objects to left of skier
        rectHitboxLeftSide.setTop(getRectHitbox().getTop());
        rectHitboxLeftSide.setBottom(getRectHitbox().getBottom());
        rectHitboxLeftSide.setLeft(getRectHitbox().getLeft() - (getWidth() * 3));
        rectHitboxLeftSide.setRight(getRectHitbox().getLeft());

        //hit box to detect objects to right of skier
        rectHitboxRightSide.setTop(getRectHitbox().getTop());
        rectHitboxRightSide.setBottom(getRectHitbox().getBottom());
        rectHitboxRightSide.setLeft(getRectHitbox().getRight());
        rectHitboxRightSide.setRight(getRectHitbox().getRight() + (getWidth() * 3));

        //hit box to detect objects in front/below the skier
        rectHitboxBelow.setTop(getRectHitbox().getBottom());
        rectHitboxBelow.setBottom(getRectHitbox().getBottom() + (getHeight() * 3));
        rectHitboxBelow.setLeft(getRectHitbox().getLeft());
        rectHitboxBelow.setRight(getRectHitbox().getRight());

        // Every direction counts as clear until some object falls inside its probe box.
        boolean front = true, left = true, right = true, hit = false;
        for (GameObject gameObject : currentViewPortObjects) {
            // Without this skip, the skier's own hitbox would always intersect itself and count as
            // a hit.
            if (gameObject == this) {
                continue;
            }
            // The else-if chain sends each object to only the first test it meets: own hitbox,
            // then below, then right, then left. An object that sits in both the below and right
            // probes only blocks the front.
            if (getRectHitbox().intersects(gameObject.getRectHitbox())) {
                if (gameObject.getType() == 'f') {
                    setVisible(false);
                } else {
                    hit = true;
                    collidedHitBox = gameObject.getRectHitbox();
                }
            }
            else if (rectHitboxBelow.intersects(gameObject.getRectHitbox())) {
                front = false;
            }
            else if (rectHitboxRightSide.intersects(gameObject.getRectHitbox())) {
                right = false;
            }
            else if (rectHitboxLeftSide.intersects(gameObject.getRectHitbox())) {
                left = false;
            }
        }
        if (hit) {
            setCurrentAction(SkierAction.Falling);
        }
        else if (front && getCurrentState().getSpeed() < getCurrentState().getSkierLevel().getMaximumSpeed() / 2) {
                setCurrentAction(SkierAction.GoingStraight);
        }
        else if (left) {
            setCurrentAction(SkierAction.TurningLeft);
        }
        else if (right) {
            setCurrentAction(SkierAction.TurningRight);
        }
        else {
            setCurrentAction(SkierAction.Stopping);
        }
        // The action is chosen before the parent update so that this frame's movement already uses
        // it.
        super.update(fps, gravity);

        // collidedHitBox holds whatever was last hit before or during this fall, and that box is
        // handed to checkCollisions before the skier is reset.
        if (completedFalling()) {
            checkCollisions(collidedHitBox);
            retry();
        }
    }
}
