/*
 * Base for stationary trees. The constructor sets size, type, bitmap and location, then builds the
 * hitbox inset on each side by the subclass's getHitboxOffset.
 */
package comp486.tma3;

public abstract class TreeGameObject extends GameObject {
    public TreeGameObject(float startX, float startY, float height, float width, String bitmapName, char type) {
        setHeight(height);
        setWidth(width);
        setType(type);
        setBitmapName(bitmapName);

        // Set a start location in the world
        setWorldLocation(startX, startY, 0);

        // Trees don't move, so the hitbox is set once
        setRectHitbox();
    }

    @Override
    public void update(long fps, float gravity) {}

    @Override
    public void setRectHitbox() {
        // For a 2 by 2 tree at (4, 7) with offset 0.3, the hitbox spans x 4.3 to 5.7 and y 7.3 to
        // 8.7.
        rectHitbox.setTop(worldLocation.y + getHitboxOffset());
        rectHitbox.setLeft(worldLocation.x + getHitboxOffset());
        rectHitbox.setBottom(worldLocation.y + height - getHitboxOffset());
        rectHitbox.setRight(worldLocation.x + width - getHitboxOffset());
    }

    protected abstract float getHitboxOffset();
}
