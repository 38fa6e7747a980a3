/*
 * A 2 by 2 tree drawn with tree_large; its 0.3 inset leaves a 1.4 by 1.4 hitbox.
 */
package comp486.tma3;

public class TreeLarge extends TreeGameObject {
    private static final String BITMAP_NAME = "tree_large";
    private static final float HEIGHT = 2f;
    private static final float WIDTH = 2f;

    public TreeLarge(float startX, float startY, char type) {
        super(startX, startY, HEIGHT, WIDTH, BITMAP_NAME, type);
    }

    @Override
    protected float getHitboxOffset() {
        return 0.3f;
    }
}
