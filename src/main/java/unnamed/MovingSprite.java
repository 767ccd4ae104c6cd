/*
 * Sprite whose position is driven by a Serializer. update advances that motion by dt, then copies
 * its position onto the sprite, so setTarget and startMotion show only on the next update.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MovingSprite extends Sprite implements Movable {

    private final Serializer motion;
    public Animation animation;


    public MovingSprite(Image image, int width, int height) {
        super(image, width, height);
        motion = new Serializer(this);
    }

    public final void setTarget(Point t) {
        motion.setTarget(t);
    }

    public final void update(long dt) {
        motion.update(dt);
        setPosition(motion.position.x, motion.position.y);
    }

    public final void startMotion(Motion myMotion, boolean fromCurrent) {
        motion.startMotion(myMotion, fromCurrent);
    }
}
