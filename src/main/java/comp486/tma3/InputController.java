package comp486.tma3;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Owns the on-screen turn and pause buttons and turns touch events into skier actions or pause
 * toggles.
 */
public class InputController {

    private Button turnLeft;

    private Button turnRight;

    private Button pause;

    private int pointerCount;

    public int getPointerCount() {
        return pointerCount;
    }

    public InputController(int screenWidth, int screenHeight, Context context) {
        // Define the size of the buttons
        int buttonWidth = screenWidth / 6;
        // On a 1920x1080 screen the buttons are 320 wide and 216 high, with 24 px of padding.
        int buttonHeight = screenHeight / 5;
        int buttonPadding = screenWidth / 80;

        // The left button sits at the bottom-left corner: 24..344 on a 1920-wide screen.
        this.turnLeft = new Button(buttonPadding, screenHeight - buttonHeight - buttonPadding,
                buttonPadding + buttonWidth, screenHeight - buttonPadding, context, "arrow_left");

        // This mirrors the left button at the bottom-right corner.
        this.turnRight = new Button(screenWidth - buttonWidth - buttonPadding,
                screenHeight - buttonHeight - buttonPadding, screenWidth - buttonPadding,
                screenHeight - buttonPadding, context, "arrow_right");

        // The pause button sits at the top right, the same size as the right turn button.
        this.pause = new Button(screenWidth - buttonPadding - buttonWidth, buttonPadding,
                screenWidth - buttonPadding, buttonPadding + buttonHeight, context, "pause");

        this.pointerCount = 0;
    }

    public void drawButtons(Canvas canvas){
        // The list is rebuilt on every draw call.
        ArrayList<Button> currentButtonList = new ArrayList<>();
        currentButtonList.add(this.turnLeft);
        currentButtonList.add(this.turnRight);
        currentButtonList.add(this.pause);

        for(Button button : currentButtonList){
            button.draw(canvas);
        }
    }

    public void handleInput(MotionEvent motionEvent, LevelManager levelManager, SoundManager soundManager,
                            Viewport viewport){
        // How many fingers are touching the screen
        pointerCount = motionEvent.getPointerCount();

        boolean turnLeftPressed = false;
        boolean turnRightPressed = false;

        // Every pointer is tested against the event's single action. On a pointer-down event,
        // fingers already held on a button count as pressed again.
        for (int i = 0; i < pointerCount; i++) {
            int x = (int) motionEvent.getX(i);
            int y = (int) motionEvent.getY(i);

            if (levelManager.isPlaying()) {
                // Masking removes the pointer index from the action code.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        if (turnRight.contains(x, y)) {
                            // Turn right pressed
                            turnRightPressed = true;
                        } else if (turnLeft.contains(x, y)) {
                            // Turn left pressed
                            turnLeftPressed = true;
                        } else if (pause.contains(x, y)) {
                            // Pause is only checked when the touch is on neither turn button.
                            levelManager.switchPlayingStatus();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        // A finger lift straightens the skier, unless another finger is still
                        // on a turn button.
                        levelManager.getSkier().setCurrentAction(SkierAction.GoingStraight);
                        if (i != motionEvent.getActionIndex()) {
                            turnRightPressed |= turnRight.contains(x, y);
                            turnLeftPressed |= turnLeft.contains(x, y);
                        }
                        break;
                }
            } else {
                // We have a different response on the pause screen to a tap
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    // While paused, only the first finger going down can resume the game.
                    case MotionEvent.ACTION_DOWN:
                        // Resume the game if the pause button is tapped
                        if (pause.contains(x, y)) {
                            levelManager.switchPlayingStatus();
                        }
                        break;
                }
            }
        }

        // The flags are set only by down and lift events, so move events leave the current action
        // unchanged. Both buttons together mean stopping.
        if (turnLeftPressed && turnRightPressed) {
            levelManager.getSkier().setCurrentAction(SkierAction.Stopping);
        } else if (turnLeftPressed) {
            levelManager.getSkier().setCurrentAction(SkierAction.TurningLeft);
        } else if (turnRightPressed) {
            levelManager.getSkier().setCurrentAction(SkierAction.TurningRight);
        }
    }
}
