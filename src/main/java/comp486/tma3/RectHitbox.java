package comp486.tma3;

/**
 * An axis-aligned box in world metres used for collisions.
 */
public class RectHitbox {
    private float top;
    private float left;
    private float bottom;
    private float right;

    /**
     * True when the two boxes overlap. Boxes that only touch at an edge do not intersect, so a
     * box that was never set (all zero) hits nothing away from the origin.
     */
    public boolean intersects(RectHitbox rectHitbox) {
        return left < rectHitbox.right && right > rectHitbox.left
                && top < rectHitbox.bottom && bottom > rectHitbox.top;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }
}
