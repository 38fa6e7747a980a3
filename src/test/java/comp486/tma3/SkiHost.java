package comp486.tma3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the ski screen that Robolectric leaves out: a surface whose canvas draws on a
 * bitmap at a display's pace, and media info for the background music. Also the touches a player makes.
 */
final class SkiHost {

    static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        private final Bitmap bitmap;
        private final ReentrantLock drawing = new ReentrantLock();
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        volatile int frames;

        BitmapHolder(Point size) {
            bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            drawing.lock();
            return new Canvas(bitmap);
        }

        /** Posting waits for the next frame of a 60 Hz display, as a real surface does. */
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
            drawing.unlock();
            sleep(16);
        }

        /** A copy of the last whole frame. */
        Bitmap frame() {
            drawing.lock();
            try {
                return bitmap.copy(Bitmap.Config.ARGB_8888, false);
            } finally {
                drawing.unlock();
            }
        }
    }

    /**
     * Robolectric's SoundPool gives every clip loaded from an asset the same id; this one keeps
     * them apart by their place in the package, and lists what was played.
     */
    @Implements(SoundPool.class)
    public static class AssetSoundPool extends ShadowSoundPool {
        final List<Integer> played = new CopyOnWriteArrayList<>();

        @Implementation
        protected int load(AssetFileDescriptor descriptor, int priority) {
            return (int) descriptor.getStartOffset();
        }

        @Override
        @Implementation
        protected int _play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
            played.add(soundId);
            return super._play(soundId, leftVolume, rightVolume, priority, loop, rate);
        }
    }

    /** Whether the view's sound manager has played the asset clip. */
    static boolean played(NewbieSkierView view, String clip) {
        try {
            AssetSoundPool pool = Shadow.extract(get(get(view, "soundManager"), "soundPool"));
            return pool.played.contains((int) view.getContext().getAssets().openFd(clip).getStartOffset());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates the ski screen for the intent, gives its view a surface, then shows it. */
    static ActivityController<SkiActivity> startSki(Intent intent) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://comp486.tma3/" + R.raw.background),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<SkiActivity> controller = Robolectric.buildActivity(SkiActivity.class, intent).create();
        set(view(controller.get()), "surfaceHolder", new BitmapHolder(size(controller.get())));
        return controller.start().resume().visible();
    }

    /** Clicks a view and sets up the screen that the click starts. */
    static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return open(shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("newbieSkierPref", 0).edit();
    }

    static Point size(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    static NewbieSkierView view(Activity activity) {
        return (NewbieSkierView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static LevelManager levelManager(NewbieSkierView view) {
        return (LevelManager) get(view, "levelManager");
    }

    static BitmapHolder holder(NewbieSkierView view) {
        return (BitmapHolder) get(view, "surfaceHolder");
    }

    /** Where a player touches a button of the ski screen: "left", "right" or "pause". */
    static float[] button(Activity activity, String name) {
        Point size = size(activity);
        float y = name.equals("pause") ? size.x / 80f + size.y / 10f : size.y - size.x / 80f - size.y / 10f;
        return new float[]{name.equals("left") ? size.x / 12f : size.x - size.x / 80f - size.x / 12f, y};
    }

    /** Sends one touch event with a pointer at each x, y pair. */
    static void touch(View view, int action, float... xy) {
        view.onTouchEvent(event(action, xy));
    }

    static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Waits for a condition of the game loop, which runs on real time on its own thread. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static Object get(Object object, String name) {
        try {
            return field(object.getClass(), name).get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object object, String name, Object value) {
        try {
            field(object.getClass(), name).set(object, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
