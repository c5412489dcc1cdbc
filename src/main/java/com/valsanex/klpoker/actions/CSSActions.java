/*
 * Animates a scene2d Label so that its number counts from a start value to a final value. It
 * builds a SequenceAction of runnables that set the text and attaches it to the label. Differences
 * of at most 10 step one unit at a time with tiny delays. Larger differences move in ten equal
 * jumps spaced 0.1 s apart. Both paths end by showing the formatted final value followed by the
 * suffix.
 */
package com.valsanex.klpoker.actions;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valsanex.klpoker.CSS.util.CSSUtil;

public class CSSActions extends Actions{
    public static void animateLabelValue(final Label targetLabel, final long startValue, final long finalValue) {
        animateLabelValue(targetLabel,startValue, finalValue, "");
    }
    public static void animateLabelValue(final Label targetLabel, final long startValue, final long finalValue,final String extraText) {
        final long diff = finalValue-startValue;
        // Integer division truncates. For example, start 0 and final 95 give an increment of 9, so
        // the steps show 9, 18 … 81, and the closing runnable snaps the text to 95.
        final long increment = diff/10;
        RunnableAction setFinalLabel = new RunnableAction();
        setFinalLabel.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (targetLabel != null)targetLabel.setText(CSSUtil.formatNumber(finalValue)+ extraText);
            }
        });
        SequenceAction sequence = new SequenceAction();
        // Small-range path for diffs from -10 to 10: each unit gets its own runnable and delay. A
        // diff of 0 queues nothing but the final text. Intermediate steps here print the raw
        // number without formatNumber.
        if(diff >= (10* -1) && diff <= 10){
            for (int i = 1; i <= Math.abs(diff); i++){
                RunnableAction setLabel = new RunnableAction();
                // Copy of the loop index, because the anonymous Runnable can only capture a final
                // local.
                final int step = i;
                setLabel.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (diff > 0) {
                            if(targetLabel != null)targetLabel.setText(startValue + step + extraText);
                        } else {
                            if(targetLabel != null)targetLabel.setText(startValue - step + extraText);
                        }
                    }
                });
                sequence.addAction(setLabel);
                sequence.addAction(Actions.delay(0.0005f));
            }
            sequence.addAction(setFinalLabel);
        }
        else
        {
            for (int i = 1; i < 10; i++)
            {
                // Only nine intermediate values (i = 1..9) are queued; the tenth step is the exact
                // final value, which absorbs the truncation remainder.
                final long current = (i*increment) + startValue;
                RunnableAction setLabel = new RunnableAction();
                setLabel.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if(targetLabel != null)targetLabel.setText(CSSUtil.formatNumber(current)+ extraText);
                    }
                });
                sequence.addAction(setLabel);
                sequence.addAction(Actions.delay(0.1f));
            }
            sequence.addAction(setFinalLabel);
        }
        // targetLabel must be non-null here. The text changes happen later, as the label's actions
        // are updated.
        targetLabel.addAction(sequence);
    }
}
