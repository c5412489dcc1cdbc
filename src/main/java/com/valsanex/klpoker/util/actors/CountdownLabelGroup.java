/*
 * Shows a label that counts down to an event's start, then to its end, with a per-state message in
 * front of it, and runs a callback once the end has passed. All three constructors and both public
 * updateCountdown forms lead to the map form, which stops any running tick, swaps in the new
 * dates, messages and callback, creates the two labels on first use, then starts the tick and
 * evaluates the state at once. Each frame the tick action rewrites the time text; when the
 * remaining time reaches zero it calls updateState, which moves on to the next state.
 */
package com.valsanex.klpoker.util.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.KLPoker;
import com.beltania.game.common.model.base.Pair;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CountdownLabelGroup extends Group {
    /**
     * Target of the ticking label: eventStartDate while waiting to start, eventEndDate while
     * running, and null once ENDED.
     */
    private Date countdownEndDate;
    private Date eventEndDate, eventStartDate;
    private Label countdownLabel;
    private CustomText stateLabel;
    private Action countdownAction;
    /**
     * Message shown before the time for each state; a state with no entry shows the countdown
     * without a prefix.
     */
    private Map<CountdownState, String> stateMessages = new HashMap<>();
    /**
     * Color used only when the labels are first created, so later changes to it do not recolor
     * them.
     */
    private int textAndroidColor = Color.WHITE.toIntBits();

    private CountdownState currentState;
    private Runnable callback;

    /**
     * The start is the current server time, so the first evaluation is COUNTDOWN_TO_START only
     * while the clock still equals it; the first tick then sees zero remaining and switches to
     * COUNTDOWN_TO_END.
     */
    public CountdownLabelGroup(long timeInMilli, Runnable callback, int selectedAndroidColor, Pair<CountdownState, String>... states) {
        textAndroidColor = selectedAndroidColor;

        this.eventStartDate = new Date(KLPoker.getInstance().getCurrentServerTime().getTime());
        this.eventEndDate = new Date(eventStartDate.getTime() + timeInMilli);

        updateCountdown(eventStartDate, eventEndDate, callback, states);
    }

    /**
     * Sets no color, so the labels use the field's white default.
     */
    public CountdownLabelGroup(Date eventStartDate, Date eventEndDate, Runnable callback, Pair<CountdownState, String>... states) {
        updateCountdown(eventStartDate, eventEndDate, callback, states);
    }

    public CountdownLabelGroup(long timeInMilli, Runnable callback, Pair<CountdownState, String>... states) {
        this(timeInMilli, callback, Color.WHITE.toIntBits(), states);
    }

    public void updateCountdown(Date startDate, Date endDate) {
        // copy, since the current messages are cleared before the new ones are set
        updateCountdown(startDate, endDate, callback, new HashMap<>(stateMessages));
    }

    /**
     * Pairs are read in order, so a later pair for the same state replaces an earlier one.
     */
    public void updateCountdown(Date eventStartDate, Date eventEndDate, Runnable callback, Pair<CountdownState, String>... states) {
        Map<CountdownState, String> newMessages = new HashMap<>();

        for (Pair<CountdownState, String> state : states) {
            newMessages.put(state.first, state.second);
        }

        updateCountdown(eventStartDate, eventEndDate, callback, newMessages);
    }

    public void updateCountdown(Date eventStartDate, Date eventEndDate, Runnable callback, Map<CountdownState, String> states) {
        //end action
        stopCountdown();

        //set key and pairs
        clearStateMessages();

        this.eventStartDate = eventStartDate;
        this.eventEndDate = eventEndDate;
        stateMessages = states;
        this.callback = callback;

        //set up timer
        if (stateLabel == null) {
            stateLabel = new CustomText("0", 40, textAndroidColor, true);
            addActor(stateLabel);
        }

        // Both labels are built once and reused by every later update; the position here is
        // replaced by updateStateMessage.
        if (countdownLabel == null) {
            countdownLabel = new Label("00D 00:00:00", KLPoker.getInstance().getAssets().getLabelStyle(35, textAndroidColor, 0, 0));
            countdownLabel.setPosition(stateLabel.getX(Align.right), stateLabel.getY(Align.center), Align.left);
            addActor(countdownLabel);
        }

        //set visible depending on status; the action is started first, so an update that has
        //already ended stops it again and runs the callback only once
        beginCountdown();
        updateState();
    }

    /**
     * Boundaries are inclusive: at exactly eventStartDate the state is still COUNTDOWN_TO_START,
     * and at exactly eventEndDate it is still COUNTDOWN_TO_END.
     */
    public void updateState() {
        if (!KLPoker.getInstance().getCurrentServerTime().after(eventStartDate)) {
            countdownEndDate = eventStartDate;
            currentState = CountdownState.COUNTDOWN_TO_START;
            countdownLabel.setVisible(true);
        } else if (!KLPoker.getInstance().getCurrentServerTime().after(eventEndDate)) {
            countdownEndDate = eventEndDate;
            currentState = CountdownState.COUNTDOWN_TO_END;
            countdownLabel.setVisible(true);
        } else {
            // ENDED removes the ticking action, then runs the callback, which may start a new
            // countdown through updateCountdown.
            countdownEndDate = null;
            currentState = CountdownState.ENDED;
            countdownLabel.setVisible(false);
            stopCountdown();
            if (callback != null) {
                callback.run();
            }
        }
        updateStateMessage();
    }

    public void clearStateMessages() {
        stateMessages.clear();
    }

    private void updateStateMessage() {
        updateStateMessage("");
    }

    private void updateStateMessage(String postfixMessage) {
        if (currentState != null && stateMessages.containsKey(currentState)) {
            stateLabel.setText(stateMessages.get(currentState) + " " + postfixMessage);
        } else {
            stateLabel.setText(postfixMessage);
        }
        // Keeps the time 8 units right of the message, then sizes the group to the right edge of
        // whichever label is visible.
        countdownLabel.setPosition(stateLabel.getX(Align.right) + 8f, stateLabel.getY());
        setSize(countdownLabel.isVisible() ? countdownLabel.getX(Align.right) : stateLabel.getX(Align.right), countdownLabel.getY(Align.top));
    }

    private long getTimeRemaining() {
        // Returns -1 with no target, which the tick treats as expired.
        return countdownEndDate != null ? (countdownEndDate.getTime() - KLPoker.getInstance().getCurrentServerTime().getTime()) : -1;
    }

    public void beginCountdown() {
        countdownAction = Actions.forever(new RunnableAction() {
            @Override
            public boolean act(float delta) {
                long timeRemaining = getTimeRemaining();

                // Example: 90061000 ms gives 1 day, 25-24 = 1 hour, 1501-1500 = 1 minute and
                // 90061-90060 = 1 second, shown as "1D 01:01:01".
                if (timeRemaining > 0) {
                    countdownLabel.setText(String.format(Locale.US, "%01dD %02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toDays(timeRemaining),
                            TimeUnit.MILLISECONDS.toHours(timeRemaining) -
                                    TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(timeRemaining)),
                            TimeUnit.MILLISECONDS.toMinutes(timeRemaining) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeRemaining)),
                            TimeUnit.MILLISECONDS.toSeconds(timeRemaining) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeRemaining))));
                } else {
                    // Zero or less moves to the next state, which sets a new target or ends and
                    // removes this action.
                    updateState();
                }
                return true;
            }
        });

        addAction(countdownAction);
    }

    private void stopCountdown() {
        if (countdownAction != null) {
            removeAction(countdownAction);
            countdownAction = null;
        }
    }

    public enum CountdownState {
        COUNTDOWN_TO_START,
        COUNTDOWN_TO_END,
        ENDED
    }


}
