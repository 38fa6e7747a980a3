/*
 * A tree 1 wide and 2 high drawn with tree_medium; its 0.2 inset leaves a 0.6 by 1.6 hitbox.
 */
package comp486.tma3;

public class TreeMedium extends TreeGameObject {
    private static final String BITMAP_NAME = "tree_medium";
    private static final float HEIGHT = 2f;
    private static final float WIDTH = 1f;

    public TreeMedium(float startX, float startY, char type) {
        super(startX, startY, HEIGHT, WIDTH, BITMAP_NAME, type);
    }

    @Override
    protected float getHitboxOffset() {
        return 0.2f;
    }
}
