/*
 * Shows a countdown badge for timed events. The constructor picks one of three layouts: a fever
 * description panel, an event-lobby timer, or a fever/KOL badge. If none of these applies, the
 * group stays empty and zero-sized. Each layout stores the remaining milliseconds in the shared
 * field date and attaches a forever action to timeCountDown that subtracts frame time and rewrites
 * the label each frame. When date drops below zero, the description panel calls switchActive to
 * load the next countdown and swap between its "next" and "now" visuals, while the other two
 * layouts remove the whole group from its parent. Taps show localized help through ButtonCallBack.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FeverGroup extends Group {

    /**
     * The owner decides how help text is displayed. It is called only from this group's click
     * listeners.
     */
    public interface ButtonCallBack{
        void displayHelp(String helpMessage);
    }

    /**
     * Set in the constructor. Only the description layout refreshes it later, through
     * switchActive.
     */
    private boolean isFeverActive = false;
    private CustomText timeCountDown;
    /**
     * Remaining milliseconds. Each frame lowers it by delta × 1000, and a negative value means the
     * countdown has ended.
     */
    private long date = 0;
    private CustomText descText;
    private Image bg;
    /**
     * The field initializer runs before the constructor body, so the fever details are captured
     * once, at construction. Both fever countdowns and switchActive use them.
     */
    private EventDetails feverDetail = KLPoker.getInstance().getFeverDetail();

    public FeverGroup(final ButtonCallBack buttonCallBack, boolean isFeverDesc){
        // The textures are loaded synchronously because the layout code below reads them at once.
        KLPoker.getInstance().getAssets().loadTextures("FeverGroup/FeverInactiveBG.png",
                "FeverGroup/FeverActiveBG.png",
                "FeverGroup/FeverTime.png",
                "FeverGroup/BlackTimerBar.png",
                "EventGroup/Timer.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // The KOL artwork is language-specific, so it is loaded from the folder of the current
        // language.
        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/KOL.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        isFeverActive = CSSUtil.isEventActive(EventDetails.EventType.FEVER_TIME);
        boolean isKOL = CSSUtil.isEventActive(EventDetails.EventType.KOL);
        // The null check on the table comes first, so away from a table this is simply false and
        // the lobby is never read.
        boolean isEventLobby = (KLPoker.getInstance().getTable() != null && KLPoker.getInstance().getTable().getTableLobby().getLobbyType().isEvent());

        if(isFeverDesc){
            // The countdown runs from the current server time to the next fever time, resolved in
            // the configured time zone.
            date = EventDetails.getEventCountdown(KLPoker.getInstance().getCurrentServerTime(),feverDetail.getNextEventTime(KLPoker.getInstance().getCurrentServerTime(),KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()));
            addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    buttonCallBack.displayHelp(KLPoker.getInstance().getLanguageAssets().getBundleText("feverMore"));
                }
            });


            // An inactive fever shows the inactive background with the "next" text. An active
            // fever shows the active background with "now". switchActive flips between the two
            // later.
            if(!isFeverActive){
                bg = new Image(KLPoker.getInstance().getAssets().getTexture("FeverGroup/FeverInactiveBG.png"));
                descText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("next"),30,-1,true);
            }
            else{
                bg = new Image(KLPoker.getInstance().getAssets().getTexture("FeverGroup/FeverActiveBG.png"));
                descText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("now"),30,-1,true);
            }

            VerticalGroup timerGroup = new VerticalGroup().space(10);
            timerGroup.addActor(descText);

            timeCountDown = new CustomText("00:00:00",30, -1,true);

            // act always returns false, so the action never finishes and runs once every frame for
            // as long as the label is on stage.
            timeCountDown.addAction(Actions.forever(new Action() {
                @Override
                public boolean act(float delta) {
                    if(date >= 0){
                        date -= delta * 1000;

                        // From 24 hours up, only whole days are shown; for example 90,000,000 ms
                        // is 25 h, which passes "01 " to the "day" text. Below that, 3,723,000 ms
                        // gives 1 h, 62 − 60 = 2 min and 3723 − 3720 = 3 s, shown as "01:02:03".
                        if(TimeUnit.MILLISECONDS.toHours(date) >= 24){
                            timeCountDown.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("day",String.format(Locale.US, "%02d ", TimeUnit.MILLISECONDS.toDays(date))));
                        }
                        else{
                            timeCountDown.setText(
                                    String.format(Locale.US, "%02d:%02d:%02d",
                                            TimeUnit.MILLISECONDS.toHours(date),
                                            TimeUnit.MILLISECONDS.toMinutes(date) -
                                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(date)),
                                            TimeUnit.MILLISECONDS.toSeconds(date) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(date))
                                    ));
                        }
                    }
                    else{
                        // The panel is not removed. It reloads the next fever countdown and
                        // updates its visuals instead.
                        switchActive();
                    }

                    return false;
                }
            }));

            timerGroup.addActor(timeCountDown);
            timerGroup.setSize(timerGroup.getPrefWidth(),timerGroup.getPrefHeight());
            // bg is not yet added, but its position is still its own origin. The timer is centred
            // on the background, shifted 20 px to the right.
            timerGroup.setPosition(bg.getX(Align.center) + 20 ,bg.getY(Align.center),Align.center);
            addActor(bg);
            addActor(timerGroup);
            setSize(bg.getWidth(),bg.getHeight());
        }
        else if(isEventLobby){
            EventDetails details;
            // Joker details are used when the Joker lobby event is active. In every other case the
            // Pirate details are used.
            if(CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_JOKER)){
                details = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_JOKER);
            }
            else{
                details = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_PIRATE);
            }

            date = EventDetails.getEventCountdown(KLPoker.getInstance().getCurrentServerTime(),details.getNextEventTime(KLPoker.getInstance().getCurrentServerTime(),KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()));

            Image bgImg = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/Timer.png"));
            addActor(bgImg);

            // This label has no day format, so the hours can pass 24. For example, 30 h shows as
            // "30:00:00" after the localized "ends" prefix.
            timeCountDown = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("ends") + " " + "00:00:00",30, -1,true);
            timeCountDown.addAction(Actions.forever(new Action() {
                @Override
                public boolean act(float delta) {
                    if(date >= 0){
                        date -= delta * 1000;
                        timeCountDown.setText(
                                String.format(Locale.US,
                                        KLPoker.getInstance().getLanguageAssets().getBundleText("ends") + " %02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(date),
                                        TimeUnit.MILLISECONDS.toMinutes(date) -
                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(date)),
                                        TimeUnit.MILLISECONDS.toSeconds(date) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(date))
                                ));
                    }
                    else{
                        // When time runs out, the whole group is detached from its parent, bgImg
                        // is detached from the group, and the Action's own actor reference is
                        // cleared.
                        FeverGroup.this.remove();
                        bgImg.remove();
                        actor = null;
                    }
                    return false;
                }
            }));
            timeCountDown.setPosition(bgImg.getX(Align.center),bgImg.getY(Align.center),Align.center);
            // The label is limited to the timer image's width less 160 and its full height.
            KLPoker.getInstance().getAssets().setActorMaxSize(timeCountDown,bgImg.getWidth() - 160,bgImg.getHeight());
            addActor(timeCountDown);
            setSize(bgImg.getWidth(),bgImg.getHeight());
        }
        else if(isFeverActive || isKOL){
            // isKOL is checked first, so when both events are active the tap shows the
            // tournament-points help and not the fever help.
            addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if(isKOL){
                        buttonCallBack.displayHelp(KLPoker.getInstance().getLanguageAssets().getBundleText("earnTournamentPts"));
                    }
                    else if(isFeverActive){
                        buttonCallBack.displayHelp(KLPoker.getInstance().getLanguageAssets().getBundleText("feverMore"));
                    }
                }
            });

            // A negative spacing pulls the black bar 10 px up so that it overlaps the bottom of
            // the badge image.
            VerticalGroup timerGroup = new VerticalGroup().space(-10);
            bg = new Image(KLPoker.getInstance().getAssets().getTexture("FeverGroup/FeverTime.png"));
            timerGroup.addActor(bg);

            // The KOL countdown and KOL artwork are used only for a qualified player. If KOL is
            // active, the player does not qualify and fever is off, date stays 0. The first frame
            // then drives it negative while showing "00:00:00", and the next frame removes the
            // group.
            if(isKOL && KLPoker.getInstance().isPlayerQualifiedForKOL()){
                EventDetails details = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.KOL);

                date = EventDetails.getEventCountdown(KLPoker.getInstance().getCurrentServerTime(),details.getNextEventTime(KLPoker.getInstance().getCurrentServerTime(),KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()));
                bg.setDrawable((Drawable) CSSUtil.getLanguageTexture("KOL",".png",true));
            }
            else if(isFeverActive){
                date = EventDetails.getEventCountdown(KLPoker.getInstance().getCurrentServerTime(),feverDetail.getNextEventTime(KLPoker.getInstance().getCurrentServerTime(),KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()));
            }

            Group blackBar = new Group();
            final Image blackBarImg = new Image(KLPoker.getInstance().getAssets().getTexture("FeverGroup/BlackTimerBar.png"));
            blackBar.addActor(blackBarImg);

            timeCountDown = new CustomText("00:00:00",30, -1,true);
            // The time label is centred on the black bar image inside the bar group.
            timeCountDown.setPosition(blackBarImg.getX(Align.center),blackBarImg.getY(Align.center),Align.center);

            timeCountDown.addAction(Actions.forever(new Action() {
                @Override
                public boolean act(float delta) {
                    if(date >= 0){
                        date -= delta * 1000;
                        timeCountDown.setText(
                                String.format(Locale.US,
                                        "%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(date),
                                        TimeUnit.MILLISECONDS.toMinutes(date) -
                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(date)),
                                        TimeUnit.MILLISECONDS.toSeconds(date) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(date))
                                ));
                    }
                    else{
                        // On expiry this layout removes itself from its parent, and the Action's
                        // own actor reference is cleared.
                        FeverGroup.this.remove();
                        actor = null;
                    }
                    return false;
                }
            }));

            blackBar.addActor(timeCountDown);
            blackBar.setSize(blackBarImg.getWidth(),blackBarImg.getHeight());

            timerGroup.addActor(blackBar);
            timerGroup.setSize(timerGroup.getPrefWidth(),timerGroup.getPrefHeight());

            addActor(timerGroup);

            // The group's size comes from the stacked content: the badge image above the bar.
            this.setSize(timerGroup.getPrefWidth(),timerGroup.getPrefHeight());


        }
    }

    /**
     * Returns the state read at construction or at the most recent switchActive call.
     */
    public boolean isFeverActive() {
        return isFeverActive;
    }

    /**
     * Called only from the description layout's countdown once date goes negative. If the reloaded
     * countdown is still negative, this runs again every frame.
     */
    private void switchActive(){

        // The next fever countdown is reloaded before the active state is checked again, so the
        // label resumes from the new value on the next frame.
        date = EventDetails.getEventCountdown(KLPoker.getInstance().getCurrentServerTime(),feverDetail.getNextEventTime(KLPoker.getInstance().getCurrentServerTime(),KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()));
        isFeverActive = CSSUtil.isEventActive(EventDetails.EventType.FEVER_TIME);

        if (!isFeverActive) {
            bg.setDrawable(KLPoker.getInstance().getAssets().getDrawable("FeverGroup/FeverInactiveBG.png"));
            descText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("next"));
        }
        else if(!descText.getText().equals(KLPoker.getInstance().getLanguageAssets().getBundleText("now"))){
            bg.setDrawable(KLPoker.getInstance().getAssets().getDrawable("FeverGroup/FeverActiveBG.png"));
            descText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("now"));

            // Both sounds play at the SFX volume stored in the preferences.
            KLPoker.getInstance().getAssets().getSound("FeverTime.mp3").play(CSSUtil.myPref.getSFXVolume());
            KLPoker.getInstance().getAssets().getSound("ActivateFever.mp3").play(CSSUtil.myPref.getSFXVolume());
        }
    }
}
