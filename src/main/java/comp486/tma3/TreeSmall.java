/*
 * A 1 by 1 tree drawn with tree_small; its 0.1 inset leaves a 0.8 by 0.8 hitbox.
 */
package comp486.tma3;

public class TreeSmall extends TreeGameObject {
    private static final String BITMAP_NAME = "tree_small";
    private static final float HEIGHT = 1f;
    private static final float WIDTH = 1f;

    public TreeSmall(float startX, float startY, char type) {
        super(startX, startY, HEIGHT, WIDTH, BITMAP_NAME, type);
    }

    @Override
    protected float getHitboxOffset() {
        return 0.1f;
    }
}
