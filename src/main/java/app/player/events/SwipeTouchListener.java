/*
 * Classifies a touch sequence as a tap or a four-way swipe and reports it through the abstract
 * callbacks. A swipe starts once movement from the down point passes 100 px on one axis, then
 * stays locked to that axis until the finger lifts. An up event with no swipe counts as a tap.
 */
package app.player.events;

import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeTouchListener implements View.OnTouchListener {

    public float downX;
    public float downY;
    public float lastX;
    public float lastY;

    /**
     * 0 = no swiping
     * 1 = swiping left/right
     * 2 = swiping up/down
     */
    public int swipeState;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swipeState = 0;
                break;
            case MotionEvent.ACTION_UP:
                if (swipeState == 0) {
                    onTap();
                } else {
                    onSwipeEnd();
                    swipeState = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Before a swipe starts, delta is measured from the down point; afterwards it is
                // measured from the point where the swipe was recognised, since lastX and lastY
                // are set only then. Example: a down at x 0 and a move to 120 give start RIGHT and
                // moved 120; a later move to 130 gives moved 10.
                float deltaX = (swipeState == 0)
                        ? event.getX() - downX : event.getX() - lastX;
                float deltaY = (swipeState == 0)
                        ? event.getY() - downY : event.getY() - lastY;
                // Horizontal is tested first, so an event past 100 px on both axes starts a
                // left/right swipe.
                if (swipeState == 0 && Math.abs(deltaX) > 100) {
                    swipeState = 1;
                    lastX = event.getX();
                    lastY = event.getY();
                    if (deltaX > 0) {
                        onSwipeStarted(Direction.RIGHT);
                    } else {
                        onSwipeStarted(Direction.LEFT);
                    }
                } else if (swipeState == 0 && Math.abs(deltaY) > 100) {
                    swipeState = 2;
                    lastX = event.getX();
                    lastY = event.getY();
                    if (deltaY > 0) {
                        onSwipeStarted(Direction.DOWN);
                    } else {
                        onSwipeStarted(Direction.UP);
                    }
                }
                if (swipeState == 1) {
                    // The delta passed on is never negative; its sign becomes the direction.
                    if (deltaX > 0) {
                        onSwipeMoved(Direction.RIGHT, deltaX);
                    } else {
                        onSwipeMoved(Direction.LEFT, -deltaX);
                    }
                } else if (swipeState == 2) {
                    if (deltaY > 0) {
                        onSwipeMoved(Direction.DOWN, deltaY);
                    } else {
                        onSwipeMoved(Direction.UP, -deltaY);
                    }
                }
                break;
        }
        // Returning true consumes every event, so this listener keeps receiving the rest of the
        // gesture.
        return true;
    }

    public abstract void onTap();
    public abstract void onSwipeStarted(Direction direction);
    public abstract void onSwipeMoved(Direction direction, float delta);
    public abstract void onSwipeEnd();

    public enum Direction {
        LEFT,
        RIGHT,
        UP,
        DOWN
    }
}
