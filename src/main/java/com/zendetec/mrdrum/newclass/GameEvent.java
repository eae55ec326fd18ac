/*
 * Polls up to ten pointers through Gdx.input and maps their screen positions into world space with
 * the camera. update must run once per frame before the flag queries. It compares each pointer
 * with the previous frame to set a one-frame release flag, a one-frame tap flag and a drag flag.
 * The touchEvent overloads report a held pointer strictly inside an actor's bounds. The
 * touchEventUp overloads report a pointer released this frame inside the bounds without having
 * dragged. checkCollision compares the origin points of two images.
 */
package com.zendetec.mrdrum.newclass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GameEvent {

    /**
     * True only during the update call in which the pointer went from held to released.
     */
    private boolean[] touchUp = new boolean[10];
    private boolean[] isDrag = new boolean[10];
    /**
     * True only during the update after the pointer's first held frame, whether or not it is still
     * held.
     */
    private boolean[] touch_tap = new boolean[10];
    boolean[] old_isTouch = new boolean[10];
    OrthographicCamera camera;
    /**
     * Anchor that drag distance is measured from.
     */
    float[] old_X = new float[10];
    float[] old_Y = new float[10];
    boolean[] firstTouch = new boolean[10];
    /**
     * Counts consecutive held update calls; 0 while the pointer is up.
     */
    int[] touch_duration = new int[10];

    public GameEvent(OrthographicCamera camera) {
        this.camera = camera;
    }

    /**
     * Unprojecting flips screen y, which grows downward, into camera world coordinates.
     */
    public float getX(int touid) {
        Vector3 touchPos = new Vector3();
        touchPos.set(Gdx.input.getX(touid), Gdx.input.getY(touid), 0);
        this.camera.unproject(touchPos);
        return touchPos.x;
    }

    public float getY(int touid) {
        Vector3 touchPos = new Vector3();
        touchPos.set(Gdx.input.getX(touid), Gdx.input.getY(touid), 0);
        this.camera.unproject(touchPos);
        return touchPos.y;
    }

    /**
     * Returns true for the first held pointer found inside the bounds. The bounds are strict, so
     * edges do not count, and an invisible image never matches.
     */
    public boolean touchEvent(Image img) {
        for (int touid = 0; touid < 10; touid++) {
            if (Gdx.input.isTouched(touid) && img.isVisible()) {
                Vector3 touchPos = new Vector3();
                touchPos.set(Gdx.input.getX(touid), Gdx.input.getY(touid), 0);
                this.camera.unproject(touchPos);
                if (touchPos.x > img.getX() && touchPos.x < img.getX() + img.getWidth()) {
                    if (touchPos.y > img.getY() && touchPos.y < img.getY() + img.getHeight()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean touchEvent(Image img, int touid) {
        if (Gdx.input.isTouched(touid) && img.isVisible()) {
            Vector3 touchPos = new Vector3();
            touchPos.set(Gdx.input.getX(touid), Gdx.input.getY(touid), 0);
            this.camera.unproject(touchPos);
            if (touchPos.x > img.getX() && touchPos.x < img.getX() + img.getWidth()) {
                if (touchPos.y > img.getY() && touchPos.y < img.getY() + img.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean touchEvent(Actor img, int touid) {
        if (Gdx.input.isTouched(touid) && img.isVisible()) {
            Vector3 touchPos = new Vector3();
            touchPos.set(Gdx.input.getX(touid), Gdx.input.getY(touid), 0);
            this.camera.unproject(touchPos);
            if (touchPos.x > img.getX() && touchPos.x < img.getX() + img.getWidth()) {
                if (touchPos.y > img.getY() && touchPos.y < img.getY() + img.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean touchEvent(Actor img) {
        for (int touid = 0; touid < 10; touid++) {
            if (Gdx.input.isTouched(touid) && img.isVisible()) {
                Vector3 touchPos = new Vector3();
                touchPos.set(Gdx.input.getX(touid), Gdx.input.getY(touid), 0);
                this.camera.unproject(touchPos);
                if (touchPos.x > img.getX() && touchPos.x < img.getX() + img.getWidth()) {
                    if (touchPos.y > img.getY() && touchPos.y < img.getY() + img.getHeight()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isTouchUp(int touid) {
        return touchUp[touid];
    }
    public boolean isDrag(int touid){return isDrag[touid];}


    /**
     * This does not check isTouched because the pointer has just been released. It tests the
     * pointer's reported coordinates against the bounds, together with the flags set by update.
     */
    public boolean touchEventUp(Image img) {
        for (int touid = 0; touid < 10; touid++) {
            if (img.isVisible()) {
                Vector3 touchPos = new Vector3();
                touchPos.set(Gdx.input.getX(touid), Gdx.input.getY(touid), 0);
                this.camera.unproject(touchPos);
                if (touchPos.x > img.getX() && touchPos.x < img.getX() + img.getWidth()) {
                    if (touchPos.y > img.getY() && touchPos.y < img.getY() + img.getHeight()) {
                        if (touchUp[touid] && !isDrag[touid]) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean touchEventUp(Image img, int touid) {
        if (img.isVisible()) {
            Vector3 touchPos = new Vector3();
            touchPos.set(Gdx.input.getX(touid), Gdx.input.getY(touid), 0);
            this.camera.unproject(touchPos);
            if (touchPos.x > img.getX() && touchPos.x < img.getX() + img.getWidth()) {
                if (touchPos.y > img.getY() && touchPos.y < img.getY() + img.getHeight()) {
                    if (touchUp[touid] && !isDrag[touid]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public boolean touchEventUp(Actor img) {
        for (int touid = 0; touid < 10; touid++) {
            if (img.isVisible()) {
                Vector3 touchPos = new Vector3();
                touchPos.set(Gdx.input.getX(touid), Gdx.input.getY(touid), 0);
                this.camera.unproject(touchPos);
                if (touchPos.x > img.getX() && touchPos.x < img.getX() + img.getWidth()) {
                    if (touchPos.y > img.getY() && touchPos.y < img.getY() + img.getHeight()) {
                        if (touchUp[touid] && !isDrag[touid]) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isTouchTap(int touid) {
        return touch_tap[touid];
    }


    /**
     * Edge flags depend on old_isTouch from the previous call, so calling this twice in one frame
     * would clear touchUp and tap before they are read.
     */
    public void update() {
        for (int touid = 0; touid < 10; touid++) {
            Vector3 touchPos = new Vector3();
            touchPos.set(Gdx.input.getX(touid), Gdx.input.getY(touid), 0);
            this.camera.unproject(touchPos);

            // Cleared at the start of each call so a release is reported for exactly one frame.
            touchUp[touid] = false;
            if (old_isTouch[touid] && !Gdx.input.isTouched(touid)) {
                touchUp[touid] = true;
            }

            // Read before the increment, so this sees last frame's count; a duration of 1 means
            // the pointer has just completed its first held frame.
            if (touch_duration[touid] == 1) {
                touch_tap[touid] = true;
            }
            else
                touch_tap[touid] = false;

            if (Gdx.input.isTouched(touid)) {
                touch_duration[touid]++;
                // On the first held frame the anchor is set, but the reset below clears firstTouch
                // again because old_isTouch is still false. The anchor is therefore recorded again
                // on the second held frame, and drag distance is measured from there.
                if (!firstTouch[touid]) {
                    old_X[touid] = touchPos.x;
                    old_Y[touid] = touchPos.y;
                    firstTouch[touid] = true;
                }

                // Movement beyond 10 world units on either axis marks a drag. For example, anchor
                // (100,100) and now (111,100) sets it, and it stays set until the reset below.
                int plusRange = 10;
                if (touchPos.x < old_X[touid] - plusRange ||
                        touchPos.x > old_X[touid] + plusRange ||
                        touchPos.y < old_Y[touid] - plusRange ||
                        touchPos.y > old_Y[touid] + plusRange) {
                    isDrag[touid] = true;
                }
            } else {
                touch_duration[touid] = 0;
            }
            // This runs only when the pointer was up on the previous frame. As a result, isDrag
            // survives into the release frame, so touchEventUp can still reject drags, and is
            // cleared one frame later.
            if (!old_isTouch[touid]) {
                firstTouch[touid] = false;
                isDrag[touid] = false;
            }
            // Saved for the next call's press and release edge detection.
            old_isTouch[touid] = Gdx.input.isTouched(touid);
        }
    }

    /**
     * Each point is x + originX and y + height − originY. The same radius/2 is subtracted from
     * both points, so it cancels, and the test is whether the points are less than radius/2 apart
     * on both axes. For example, radius 40 with gaps of 15 and 5 returns true.
     */
    public boolean checkCollision(Image object, Image target, float radius) {
        float x1 = object.getX() + object.getOriginX() - radius / 2;
        float y1 = object.getY() + object.getHeight() - object.getOriginY() - radius / 2;
        float x2 = target.getX() + target.getOriginX() - radius / 2;
        float y2 = target.getY() + target.getHeight() - target.getOriginY() - radius / 2;

        boolean chk_x = false, chk_y = false;

        if (x1 + radius / 2 > x2 && x2 + radius / 2 > x1) {
            chk_x = true;
        }

        if (y1 + radius / 2 > y2 && y2 + radius / 2 > y1) {
            chk_y = true;
        }

        if (chk_x && chk_y)
            return true;
        else
            return false;
    }
}
