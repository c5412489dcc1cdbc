/*
 * Wraps a particle effect in a scene2d actor: each act step moves the effect to the actor's centre
 * in stage coordinates and advances it, and draw renders it with the stage's batch.
 */
package com.valsanex.klpoker.util.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleEffectActor extends Actor {

    private Vector2 acc = new Vector2();
    private ParticleEffect particleEffect;

    public ParticleEffectActor(ParticleEffect particleEffect2d) {
        particleEffect = particleEffect2d;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        particleEffect.draw(batch);
    }

    private float shiftx;
    private float shifty;

    @Override
    public void act(float delta) {
        super.act(delta);
        // Local centre, e.g. size 40x20 gives (20,10); converting to stage coordinates makes the
        // effect follow the actor and its parents.
        acc.set(getWidth()/2, getHeight()/2);
        localToStageCoordinates(acc);
        particleEffect.setPosition(acc.x, acc.y);
        particleEffect.update(delta);
    }

    public void start()
    {
        particleEffect.start();
    }

    public void allowCompletion()
    {
        particleEffect.allowCompletion();
    }
}
