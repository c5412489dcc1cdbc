package com.valsanex.klpoker.util.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Masks through the depth buffer like ShapedMaskedTexture. It slides the foreground horizontally
 * across the mask in repeated passes and is visible only during a pass.
 */
public class Shimmer extends Actor
{
    private Texture foreground;
    private float maskWidth;
    private float maskHeight;
    private float foregroundWidth;
    private float foregroundHeight;
    private Shape shape;
    private CustomShape customShape = null;
    private ShapeRenderer shapeRenderer = null;
    private float shimmerX;
    private float shimmerDuration, waitDuration;
    private int shimmerTimes;

    private Shimmer(Texture foreground, float maskWidth, float maskHeight, float foregroundWidth, float foregroundHeight, Shape shape, CustomShape customShape, float shimmerDuration, int shimmerTimes, float waitDuration)
    {
        this.foreground = foreground;
        this.maskWidth = maskWidth;
        this.maskHeight = maskHeight;
        // The mask is drawn from the stored maskWidth and maskHeight, so a later setSize does not
        // resize it.
        setSize(maskWidth, maskHeight);
        this.foregroundWidth  = foregroundWidth;
        this.foregroundHeight = foregroundHeight;
        this.shape        = shape;
        this.customShape  = customShape;
        this.shimmerDuration = shimmerDuration;
        this.shimmerTimes = shimmerTimes;
        this.waitDuration = waitDuration;

        setTouchable(Touchable.disabled);

        // The loop starts on construction and runs until stopShimmerAction.
        shimmerAction();
    }

    /**
     * Masks with the foreground texture's own width and height
     * @param foreground Foreground texture which has to be masked
     * @param maskWidth Width of mask
     * @param maskHeight Height of mask
     * @param shape Type of mask
     * @param shimmerDuration Duration of a shimmer across the foreground
     * @param shimmerTimes Number of time to shimmer
     * @param waitDuration Duration to wait between shimmers
     */
    public Shimmer(Texture foreground, float maskWidth, float maskHeight, Shape shape, float shimmerDuration, int shimmerTimes, float waitDuration)
    {
        // The foreground size is the texture's pixel size.
        this(foreground, maskWidth, maskHeight, foreground.getWidth(), foreground.getHeight(), shape, shimmerDuration, shimmerTimes, waitDuration);
    }

    /**
     * Masks with different width and height
     * @param foreground Foreground texture which has to be masked
     * @param maskWidth Width of mask
     * @param maskHeight Height of mask
     * @param foregroundWidth Width of the foreground to be shown
     * @param foregroundHeight Height of the foreground to be shown
     * @param shape Type of mask
     * @param shimmerDuration Duration of a shimmer across the foreground
     * @param shimmerTimes Number of time to shimmer
     * @param waitDuration Duration to wait between shimmers
     */
    public Shimmer(Texture foreground, float maskWidth, float maskHeight, float foregroundWidth, float foregroundHeight, Shape shape, float shimmerDuration, int shimmerTimes, float waitDuration)
    {
        this(foreground, maskWidth, maskHeight, foregroundWidth, foregroundHeight, shape, null, shimmerDuration, shimmerTimes, waitDuration);
    }

    /**
     * Masks with the foreground texture's own width and height
     * @param foreground Foreground texture which has to be masked
     * @param maskWidth Width of mask
     * @param maskHeight Height of mask
     * @param shape Custom mask shape
     * @param shimmerDuration Duration of a shimmer across the foreground
     * @param shimmerTimes Number of time to shimmer
     * @param waitDuration Duration to wait between shimmers
     */
    public Shimmer(Texture foreground, float maskWidth, float maskHeight, CustomShape shape, float shimmerDuration, int shimmerTimes, float waitDuration)
    {
        this(foreground, maskWidth, maskHeight, foreground.getWidth(), foreground.getHeight(), shape, shimmerDuration, shimmerTimes, waitDuration);
    }

    /**
     * Masks with different width and height
     * @param foreground Foreground texture which has to be masked
     * @param maskWidth Width of mask
     * @param maskHeight Height of mask
     * @param foregroundWidth Width of the foreground to be shown
     * @param foregroundHeight Height of the foreground to be shown
     * @param shape Custom mask shape
     * @param shimmerDuration Duration of a shimmer across the foreground
     * @param shimmerTimes Number of time to shimmer
     * @param waitDuration Duration to wait between shimmers
     */
    public Shimmer(Texture foreground, float maskWidth, float maskHeight, float foregroundWidth, float foregroundHeight, CustomShape shape, float shimmerDuration, int shimmerTimes, float waitDuration)
    {
        this(foreground, maskWidth, maskHeight, foregroundWidth, foregroundHeight, Shape.CUSTOM, shape, shimmerDuration, shimmerTimes, waitDuration);
    }

    public void shimmerAction()
    {
        // One cycle is shimmerTimes passes of shimmerDuration each, then waitDuration hidden,
        // repeated forever. With duration 1, times 2 and wait 3, there are 2 s of shimmer, then 3
        // s hidden, giving a 5 s cycle.
        addAction(Actions.forever(
                Actions.sequence(
                        Actions.repeat(shimmerTimes, new TemporalAction(shimmerDuration)
                        {
                            @Override
                            protected void begin()
                            {
                                // Each pass starts with the foreground's right edge at the mask's
                                // left edge.
                                shimmerX = -foregroundWidth;
                                setVisible(true);
                            }

                            @Override
                            protected void update(float percent)
                            {
                                // The offset runs from -foregroundWidth to maskWidth, so the
                                // foreground enters from the left and leaves fully past the right
                                // edge. With mask 100, foreground 40 and percent 0.5: -40 +
                                // 140*0.5 = 30, then times scaleX.
                                shimmerX = (-foregroundWidth + (maskWidth + foregroundWidth)*percent)*getScaleX();
                            }

                            @Override
                            protected void end()
                            {
                                // Hidden between passes and through the wait, since the stage
                                // skips drawing invisible actors.
                                setVisible(false);
                            }
                        }),
                        Actions.delay(waitDuration)
                )
        ));
    }

    @Override
    protected void setStage(Stage stage)
    {
        super.setStage(stage);
        if (stage == null && shapeRenderer != null)
        {
            shapeRenderer.dispose();
            shapeRenderer = null;
        }
    }

    public void stopShimmerAction()
    {
        // clearActions removes every action on this actor, not only the shimmer loop.
        // shimmerAction must be called again to restart.
        setVisible(false);
        clearActions();
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // === DRAW THE MASK TO THE DEPTH BUFFER ===
        batch.end();
        // The batch is ended before GL state changes. Depth is reset to the far value so the shape
        // passes GL_LESS and writes depth, with colour writes off.
        Gdx.gl.glClearDepthf(1f);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthMask(true);
        Gdx.gl.glColorMask(false, false, false, false);

        if (shapeRenderer == null)
            shapeRenderer = new ShapeRenderer();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        shapeRenderer.identity();
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        // The mask is placed at the actor's stage position and scaled like the actor.
        Vector2 loc = localToStageCoordinates(new Vector2());
        shapeRenderer.translate(loc.x, loc.y, 0);

        shapeRenderer.scale(getScaleX(), getScaleY(), 1);

        shapeRenderer.setColor(0, 1, 0, 0.5f);
        switch (shape)
        {
            case RECTANGLE:
                shapeRenderer.rect(0,0, maskWidth, maskHeight);
                break;
            case ELLIPSE:
                shapeRenderer.ellipse(0,0, maskWidth, maskHeight);
                break;
            case TRIANGLEUP:
                shapeRenderer.triangle(0,0, maskWidth,0, maskWidth/2,maskHeight);
                break;
            case TRIANGLEDOWN:
                shapeRenderer.triangle(0,maskHeight, maskWidth,maskHeight, maskWidth/2,0);
                break;
            case TRIANGLELEFT:
                shapeRenderer.triangle(maskWidth,0, maskWidth,maskHeight, 0,maskHeight/2);
                break;
            case TRIANGLERIGHT:
                shapeRenderer.triangle(0,0, 0,maskHeight, maskWidth,maskHeight/2);
                break;
            case CUSTOM:
                if (customShape != null)
                    customShape.draw(shapeRenderer, maskWidth, maskHeight);
                break;
        }
        shapeRenderer.end();

        // === DRAW THE FOREGROUND ===
        batch.begin();
        Gdx.gl.glColorMask(true, true, true, true);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        // Only texture fragments at the depth the shape wrote survive, which is the part inside
        // the mask.
        Gdx.gl.glDepthFunc(GL20.GL_EQUAL);
        // Shifted by the current pass offset and centred vertically in the mask. A mask 60 high
        // with a foreground 20 high places it 20 up.
        batch.draw(foreground, getX() + shimmerX, getY() + (maskHeight-foregroundHeight)/2*getScaleY(), getOriginX(), getOriginY(), foregroundWidth, foregroundHeight, getScaleX(), getScaleY(), getRotation(), 0, 0, foreground.getWidth(), foreground.getHeight(), false, false);
        // Ending flushes the draw while the depth test is still on.
        batch.end();

        // Reopened for the caller. Depth is cleared and the test disabled so later actors draw
        // unmasked.
        batch.begin();
        Gdx.gl.glClearDepthf(1f);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);

    }

    public enum Shape
    {
        RECTANGLE,
        ELLIPSE,
        TRIANGLEUP,
        TRIANGLEDOWN,
        TRIANGLELEFT,
        TRIANGLERIGHT,
        CUSTOM
    }

    public interface CustomShape
    {
        void draw(ShapeRenderer shapeRenderer, final float width, final float height);
    }

}
