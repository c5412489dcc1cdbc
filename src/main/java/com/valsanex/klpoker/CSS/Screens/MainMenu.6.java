package com.valsanex.klpoker.CSS.Screens;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.TrophyRank;
import com.valsanex.klpoker.CSS.Groups.CelebrationPromoGroup;
import com.valsanex.klpoker.CSS.Groups.LevelRewardPromptGroup;
import com.valsanex.klpoker.CSS.Groups.QuestDetailGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.common.model.PlayerNotifications;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainMenu extends BaseScreen {

    /* Data */
    private long energyTimer = 0;
    /**
     * Both timers are in milliseconds. energyTimer is the time until the next energy regen or
     * subscription expiry, and -1 means full energy. boostedTimer is the time left in the boosted
     * regen event, and -1 means no boost.
     */
    private long boostedTimer = 0;

    /* Sound */
    private Sound openTabSound;

    /* Labels */
    private Label energyCounter;

    // Top Asset Bar
    private CustomText chipsAmount;
    private CustomText gemAmount;

    /* Speed Up Icon */
    private Image energyBoostIcon;

    private QuestDetailGroup questDetailGroup;


    /**
     * Popup Holder
     **/
    private CelebrationPromoGroup celebrationPromoGroup;

    private LevelRewardPromptGroup lobbyPromoPromptGroup;
    private List<RunnableAction> runnableActions = new ArrayList<>();
    /**
     * Builds the top asset bar and rebinds energyBoostIcon, energyCounter, chipsAmount and
     * gemAmount to the new actors, so calling it again leaves earlier actors unreferenced by these
     * fields.
     */
    private HorizontalGroup createTopAssetsGroup() {
        HorizontalGroup topAssets = new HorizontalGroup();
        topAssets.space(25);

         /* Energy */
        Group energyGroup = new Group();
        Image energyIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/EnergyIcon.png"));
        energyIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displayEnergyPackGroup();
            }
        });
        energyGroup.setSize(energyIcon.getWidth(), energyIcon.getHeight());
        energyGroup.addActor(energyIcon);

        energyBoostIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/SpeedUp.png"));
        energyBoostIcon.setVisible(false);
        // Pinned to the energy icon's bottom-right corner. Touch is disabled so taps reach the
        // energy icon underneath.
        energyBoostIcon.setPosition(energyIcon.getX(Align.right), energyIcon.getY(), Align.bottomRight);
        energyBoostIcon.setTouchable(Touchable.disabled);
        energyGroup.addActor(energyBoostIcon);

        topAssets.addActor(energyGroup);

        VerticalGroup energyInfoGroup = new VerticalGroup();
        energyInfoGroup.space(5);
        energyInfoGroup.left();

        final Label energyCountDown = new Label("00:00", KLPoker.getInstance().getAssets().getLabelStyle(30, -1, 0, 0));
        // Runs every frame. Returning true ends one pass, and forever restarts it.
        energyCountDown.addAction(Actions.forever(new Action() {
            @Override
            public boolean act(float delta) {
                // Catches the boost event starting or ending between recalculations, so the icon
                // and label color follow the event state on every frame.
                if (CSSUtil.isEventActive(EventDetails.EventType.BOOSTED_ENERGY_REGEN) && !energyBoostIcon.isVisible()) {
                    updateEnergyValue();
                } else if (!CSSUtil.isEventActive(EventDetails.EventType.BOOSTED_ENERGY_REGEN) && energyBoostIcon.isVisible()) {
                    energyBoostIcon.setVisible(false);
                    energyCounter.setColor(Color.WHITE);
                }

                // boostedTimer of -1 means no boost countdown is running; zero or below means the
                // boost window has just run out, so the energy state is recomputed.
                if (boostedTimer != -1 && boostedTimer <= 0) {
                    updateEnergyValue();
                }

                if (energyTimer > 0) {
                    if (!energyCountDown.isVisible()) energyCountDown.setVisible(true);
                    // delta is in seconds, while both timers are in milliseconds.
                    energyTimer -= delta * 1000;

                    if(boostedTimer >= 0){
                        if (!energyBoostIcon.isVisible()) {
                            energyBoostIcon.setVisible(true);
                        }
                        boostedTimer -= delta * 1000;
                    }else{
                        if (energyBoostIcon.isVisible()) {
                            energyBoostIcon.setVisible(false);
                            energyCounter.setColor(Color.WHITE);
                            updateEnergyValue();
                        }
                    }

                    // Formats the remaining milliseconds as hours:minutes:seconds, e.g. 3,725,000
                    // ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, so "01:02:05". Hours
                    // are not wrapped at 24, so 90,000,000 ms shows "25:00:00".
                    String time = String.format(Locale.US, "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(energyTimer),
                            TimeUnit.MILLISECONDS.toMinutes(energyTimer) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(energyTimer)),
                            TimeUnit.MILLISECONDS.toSeconds(energyTimer) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(energyTimer)));
                    energyCountDown.setText(time);
                } else {
                    // -1 means energy is full and nothing is counting down. Any other value here
                    // means the countdown has just reached zero, so the energy is recalculated and
                    // the timer restarted.
                    if (energyTimer == -1) {
                        if (energyCountDown.isVisible()) energyCountDown.setVisible(false);
                    } else {
                        energyCountDown.setVisible(false);
                        updateEnergyValue();
                    }
                }
                return true;
            }
        }));
        energyCountDown.setVisible(false);
        energyInfoGroup.addActor(energyCountDown);
        long energyCap = KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity();
        energyCounter = new Label(KLPoker.getInstance().getPlayer().getPlayerEnergy() + "/" + energyCap, KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0, 0));
        energyInfoGroup.addActor(energyCounter);
        energyInfoGroup.setSize(energyInfoGroup.getPrefWidth(), energyInfoGroup.getPrefHeight());

        // Must come after energyCounter and energyBoostIcon are created. It replaces the initial
        // text and color set above.
        updateEnergyValue();

        topAssets.addActor(energyInfoGroup);
         /* Chips */
        Image chipsIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/ChipIcon.png"));
        CSSUtil.addTouchFeedback(chipsIcon);
        chipsIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displayTopUpGroup(false);
            }
        });
        topAssets.addActor(chipsIcon);
        chipsAmount = new CustomText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerChip()), 40, -1, true);
        topAssets.addActor(chipsAmount);

        Group gemGroup = new Group();
        final Image redDotForGem = new Image(KLPoker.getInstance().getAssets().getTexture("Common/RedDot.png"));
        Image gemIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/GemIcon.png"));
        CSSUtil.addTouchFeedback(gemIcon);
        gemIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displayTopUpGroup(true);
                redDotForGem.setVisible(false);
            }
        });
        gemGroup.addActor(gemIcon);
        gemGroup.setSize(gemIcon.getWidth(), gemIcon.getHeight());

        // Touch is disabled so taps on the dot reach the gem icon. The dot shows while a seasonal
        // or celebration pack is offered, and the first gem tap hides it for this bar only.
        redDotForGem.setTouchable(Touchable.disabled);
        redDotForGem.setPosition(gemIcon.getX(Align.right), gemIcon.getY(Align.top), Align.topRight);
        redDotForGem.setVisible(CSSUtil.showSeasonalPack() || CSSUtil.showCelebPack());
        gemGroup.addActor(redDotForGem);

        topAssets.addActor(gemGroup);
        gemAmount = new CustomText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerGems()), 40, -1, true);
        topAssets.addActor(gemAmount);

          /* Victory Point / Trophy Rank*/
        HorizontalGroup trophyRank = new HorizontalGroup().rowAlign(Align.bottom);
        Image trophyIcon = new Image(KLPoker.getInstance().getAssets().getTexture("Common/TrophyIcon.png"));
        trophyRank.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });
        trophyRank.addActor(trophyIcon);

        // Falls back to rank 0 when there is no player or the stored rank is negative.
        int trophyLevel = 0;
        if (KLPoker.getInstance().getPlayer() != null && KLPoker.getInstance().getPlayer().getPlayerTrophyRank() >= 0){
            trophyLevel = KLPoker.getInstance().getPlayer().getPlayerTrophyRank();
        }
        TrophyRank trophyRankActor = new TrophyRank(trophyLevel, false);

        trophyRank.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(trophyRankActor, 0.25f));
        trophyRank.setSize(trophyRank.getPrefWidth(), trophyRank.getPrefHeight());
        topAssets.addActor(trophyRank);

        // A rank threshold above the player's points exists, so the value is formatted. At the top
        // rank, the raw number is shown instead.
        if(KLPoker.getInstance().getConfigLevel().getConfigTrophyRanks().higherKey(KLPoker.getInstance().getPlayer().getPlayerVictoryPoints()) != null) {
            topAssets.addActor(new CustomText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerVictoryPoints()), 40, -1, true));
        }else{
            topAssets.addActor(new CustomText(KLPoker.getInstance().getPlayer().getPlayerVictoryPoints() + "", 40, -1, true));
        }

        topAssets.setSize(topAssets.getPrefWidth(), topAssets.getPrefHeight());

        return topAssets;
    }

    /**
     * Recomputes the boost countdown, the player's energy at the current server time, the
     * counter's text and color, and energyTimer. It dereferences energyCounter and
     * energyBoostIcon, so both must already exist.
     */
    private void updateEnergyValue() {

        if (CSSUtil.isEventActive(EventDetails.EventType.BOOSTED_ENERGY_REGEN)) {
            EventDetails eventDetails = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.BOOSTED_ENERGY_REGEN);

            try {
                // Milliseconds until the boost event's next event time. If this fails, -1 stops
                // the boost countdown, but the icon is still shown below.
                boostedTimer = EventDetails.getEventCountdown(KLPoker.getInstance().getCurrentServerTime(), eventDetails.getNextEventTime(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()));
            } catch (Exception e) {
                boostedTimer = -1;
            }

            energyBoostIcon.setVisible(true);
        }else{
            // Leaving the boost event always resets boostedTimer to the "no boost" value.
            if(boostedTimer != -1){
                boostedTimer = -1;
            }
            energyBoostIcon.setVisible(false);
        }

        KLPoker.getInstance().getPlayer().recalculateEnergy(KLPoker.getInstance().getConfigGame(), KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
        String energyCounterStr;
        if (KLPoker.getInstance().getPlayer().isEnergySubscriptionActive(KLPoker.getInstance().getCurrentServerTime())) {
            energyCounter.setColor(Color.GREEN);
            // While subscribed, the counter reads "cap/cap" unless stored energy exceeds the cap.
            // For example, with a cap of 10, energy 4 shows "10/10" and energy 12 shows "12/10".
            if (KLPoker.getInstance().getPlayer().getPlayerEnergy() > KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity()) {
                energyCounterStr = KLPoker.getInstance().getPlayer().getPlayerEnergy() + "/" + KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity();
            } else {
                energyCounterStr = KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity() + "/" + KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity();
            }
            // Under a subscription, energyTimer counts down to the subscription's expiry instead
            // of the next regen.
            energyTimer = KLPoker.getInstance().getPlayer().getPlayerEnergySubscriptionExpiry().getTime() - KLPoker.getInstance().getCurrentServerTime().getTime();
        } else {
            if (CSSUtil.isEventActive(EventDetails.EventType.BOOSTED_ENERGY_REGEN) || CSSUtil.isEventActive(EventDetails.EventType.NO_ENERGY_COST)) {
                energyCounter.setColor(Color.GREEN);
                energyBoostIcon.setVisible(CSSUtil.isEventActive(EventDetails.EventType.BOOSTED_ENERGY_REGEN));

            } else {
                energyCounter.setColor(Color.WHITE);
                energyBoostIcon.setVisible(false);

            }
            energyCounterStr = KLPoker.getInstance().getPlayer().getPlayerEnergy() + "/" + KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity();
            if (KLPoker.getInstance().getPlayer().getPlayerEnergy() < KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity()) {
                // Time until the next regen tick is the last regen plus the active regen duration,
                // minus the server time. For example, with the last regen at T, a duration of
                // 300,000 ms and the time now at T + 120,000, it is 180,000 ms, shown as
                // "00:03:00". The boosted duration applies only while that event is active.
                energyTimer = KLPoker.getInstance().getPlayer().getPlayerLastEnergyRegen().getTime() + (CSSUtil.isEventActive(EventDetails.EventType.BOOSTED_ENERGY_REGEN) == true ? KLPoker.getInstance().getConfigGame().getConfigBoostedEnergyRegenDuration() : KLPoker.getInstance().getConfigGame().getConfigInitialEnergyRegenDuration()) - KLPoker.getInstance().getCurrentServerTime().getTime();
            } else {
                // -1 marks full energy, which hides the countdown label.
                energyTimer = -1;
            }
        }

        energyCounter.setText(energyCounterStr);
    }

    /**
     * Nothing is shown here. Each known type adds one prompt runnable to the queue, which is
     * drained one entry at a time as the celebration promo or lobby promo group is removed. A null
     * or unhandled type adds nothing.
     */
    private void displayNotification(Player.NotificationType notifyType, PlayerNotifications<Player.NotificationType> notificationList) {

        if (notifyType != null) {
            switch (notifyType) {
                case UNLOCKLOBBY: {
                    runnableActions.add(new RunnableAction() {
                        @Override
                        public void run() {
                            displayMessagePromptGroup(CSSUtil.PromptType.UNLOCK_NEXT_LOBBY, KLPoker.getInstance().getLanguageAssets().getBundleText("error1"));
                        }
                    });
                }
                break;
                case EXPIREDGIFTSCLAIMED: {
                    runnableActions.add(new RunnableAction() {
                        @Override
                        public void run() {
                            displayMessagePromptGroup(CSSUtil.PromptType.EXPIRED_CLAIM, KLPoker.getInstance().getLanguageAssets().getBundleText("expiredGift"));
                        }
                    });

                }
                break;
                case LEVELUP: {
                    runnableActions.add(new RunnableAction() {
                        @Override
                        public void run() {
                            // The level-up payload is read from the notification list when the
                            // prompt runs, not when it is queued.
                            displayLevelRewardPrompt(notificationList.get(notifyType, Map.class));
                        }
                    });

                }
                break;
                default:
                    break;
            }
        }


    }

    /**
     * Quest Details
     */
    private void displayMoreQuest() {
        // Only one quest detail group is attached at a time. An existing one is removed first,
        // which also plays the close sound.
        removeMoreQuest();
        KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
        questDetailGroup = new QuestDetailGroup(new QuestDetailGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeMoreQuest();
            }

        });
        questDetailGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeMoreQuest();
                return true;
            }
        });
        addActor(questDetailGroup);
    }

    private void removeMoreQuest() {
        if (questDetailGroup != null) {
            // openTabSound must be loaded before any group can be closed.
            openTabSound.play(CSSUtil.myPref.getSFXVolume());
            questDetailGroup.remove();
            questDetailGroup = null;
        }
    }


    /**
     * Celebration Promo
     */
    private void displayCelebPromo(final EventDetails.EventType eventType) {
        celebrationPromoGroup = new CelebrationPromoGroup(eventType, new CelebrationPromoGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                celebrationPromoGroup.remove();
            }

            @Override
            public void needLoading() {
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
            }
        }) {


            @Override
            public boolean remove() {
                // run the next queued notification prompt, if any
                if(runnableActions.size() > 0){
                    // Prompts run first in, first out, and each call to remove() takes one entry.
                    // The next prompt is added before this group detaches.
                    runnableActions.remove(0).run();
                }
                return super.remove();
            }
        };
        celebrationPromoGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                celebrationPromoGroup.remove();
                // Only the back-key path clears the field; closeGroup leaves it set.
                celebrationPromoGroup = null;
                return true;
            }
        });
        addActor(celebrationPromoGroup);
    }

    /**
     * Lobby Promo
     */
    private void displayLobbyPromo() {
        removeLobbyPromo();
        Map<String, Integer> map = new HashMap<>();
        for (Reward reward : KLPoker.getInstance().getConfigLobby().getStarterPackRewards(KLPoker.getInstance().getPlayer())) {
            // Keys are the reward type as a string, so a duplicate type overwrites the earlier
            // entry. The value is narrowed to int.
            map.put("" + reward.getRewardType(), (int) reward.getRewardValue());
        }

        lobbyPromoPromptGroup = new LevelRewardPromptGroup(new LevelRewardPromptGroup.ButtonCallBack() {
            @Override
            public void collectAndCloseGroup() {
                removeLobbyPromo();
            }

            @Override
            public void needLoading() {
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        }, 0L, map){
            @Override
            public boolean remove() {
                // run the next queued notification prompt, if any
                if(runnableActions.size() > 0){
                    runnableActions.remove(0).run();
                }
                return super.remove();
            }
        };
        lobbyPromoPromptGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeLobbyPromo();
                return true;
            }
        });
        addActor(lobbyPromoPromptGroup);
        // Played after the prompt is attached.
        KLPoker.getInstance().playSound("Promotion.mp3");
    }

    private void removeLobbyPromo() {
        // The null check lets both collect and back key route here without removing twice or
        // replaying the sound.
        if (lobbyPromoPromptGroup != null) {
            openTabSound.play(CSSUtil.myPref.getSFXVolume());

            lobbyPromoPromptGroup.remove();
            lobbyPromoPromptGroup = null;
        }
    }
}
