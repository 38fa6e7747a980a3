/*
 * A fixed 8-by-2 game object drawn with the finish_gate bitmap that carries the TeleportLocation
 * given at construction; its update does nothing, so it never moves on its own.
 */
package comp486.tma3;

public class FinishGate extends GameObject {

    private TeleportLocation teleportLocation;

    public TeleportLocation getTeleportLocation() {
        return teleportLocation;
    }

    public FinishGate(float worldStartX, float worldStartY, char type, TeleportLocation teleportLocation) {

        // Set the size of this finish gate
        setHeight(2);
        setWidth(8);

        // Set the finish gate's type
        setType(type);

        setBitmapName("finish_gate");

        this.teleportLocation = teleportLocation;

        setWorldLocation(worldStartX, worldStartY, 0);

        setRectHitbox();
    }

    @Override
    public void update(long fps, float gravity) {

    }
}
