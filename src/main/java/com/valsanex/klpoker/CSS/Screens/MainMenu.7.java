package com.valsanex.klpoker.CSS.Screens;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Animation.RedDotNotification;
import com.valsanex.klpoker.CSS.Groups.HallOfFameGroup;
import com.valsanex.klpoker.CSS.Groups.LevelRewardPromptGroup;
import com.valsanex.klpoker.CSS.Groups.S_GameTotal.HandRankHelpGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Mail;
import com.beltania.game.cas.model.request.RequestKOLHallOfFame;
import com.beltania.game.cas.model.request.RequestMatchHistory;
import com.beltania.game.common.model.Countdown;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainMenu extends BaseScreen {

    private Image mainButton;

    private Group bottomBarGroup = null;

    private HandRankHelpGroup handRankHelpGroup;
    private HallOfFameGroup hallOfFameGroup;

    private RedDotNotification luckyRedDotImage = new RedDotNotification();
    private RedDotNotification mailRedDot;
    private Lobby currentLobby;

    private Sound openTabSound;

    private void displayLevelRewardPrompt(final Map<String, Integer> rewardMap) {
        final LevelRewardPromptGroup levelRewardPromptGroup = new LevelRewardPromptGroup(new LevelRewardPromptGroup.ButtonCallBack() {
            @Override
            public void collectAndCloseGroup() {

                // A player eligible for the level pack gets the level pack offer. The rate-app
                // prompt is not shown on this branch; it is handed to showLevelPackGroup as a
                // runnable, or null when not due.
                if (KLPoker.getInstance().getPlayer().isEligibleToPurchaseLevelPack(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())) {
                    Runnable runnable = null;
                    // The rate-app prompt is due from player level 5 on, and only while the player
                    // has not yet rated the app.
                    if (KLPoker.getInstance().getPlayer().getPlayerLevel() >= 5 && !KLPoker.getInstance().getPlayer().isPlayerRateApp())
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                displayRateNowGroup();
                            }
                        };

                    showLevelPackGroup(runnable);


                } else {
                    // Without the level pack, the rate-app prompt takes precedence. The multiplier
                    // group is shown only when neither that prompt is due nor the KOL event is
                    // active.
                    if (KLPoker.getInstance().getPlayer().getPlayerLevel() >= 5 && !KLPoker.getInstance().getPlayer().isPlayerRateApp())
                        displayRateNowGroup();
                    else if(!CSSUtil.isEventActive(EventDetails.EventType.KOL))
                        displayMultiplierGroup(currentLobby);
                }

            }

            @Override
            public void needLoading() {
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");

            }
        }, KLPoker.getInstance().getPlayer().getPlayerLevel(), rewardMap) {
            @Override
            public boolean remove() {
                // runnableActions is used as a FIFO queue. Each removal of this prompt, whether
                // from the close callback or the back key, runs and drops at most one queued
                // action, the oldest. An empty list is skipped.
                if (MainMenu.this.runnableActions.size() > 0)
                    MainMenu.this.runnableActions.remove(0).run();

                return super.remove();
            }
        };

        levelRewardPromptGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                // Going through remove() rather than hiding the prompt means the queued-action
                // hook above also runs on back key.
                levelRewardPromptGroup.remove();
                return true;
            }
        });

        addActor(levelRewardPromptGroup);
    }

    /**
     * Filled elsewhere and drained one entry per level-reward prompt removal. Index 0 is always
     * the next to run.
     */
    private List<RunnableAction> runnableActions = new ArrayList<>();

    private void checkMailStatus() {
        // Hidden first so that clearing all unread mail turns the dot off. The dot ends visible if
        // any NEWS or INBOX mail is unread; an empty mail map or missing categories leave it
        // hidden.
        mailRedDot.setVisible(false);

        if (KLPoker.getInstance().getPlayer().getPlayerMails().size() > 0) {

            if (KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.NEWS) != null) {
                for (Map.Entry<String, Mail> entry : KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.NEWS).entrySet()) {
                    if (!entry.getValue().isMailRead()) {
                        mailRedDot.setVisible(true);
                    }
                }
            }

            if (KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX) != null) {
                for (Map.Entry<String, Mail> entry : KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX).entrySet()) {
                    if (!entry.getValue().isMailRead()) {
                        mailRedDot.setVisible(true);
                    }
                }
            }
        }
    }

    private Group createBottomBarGroup() {
        Group bottomBarGroup = new Group();

        final Group sideBarGroup = new Group();

        HorizontalGroup bottomBar = new HorizontalGroup().space(80).rowBottom();

        //region Main Button
        mainButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/MainButton.png")) {
            @Override
            public void setVisible(boolean visible) {
                super.setVisible(visible);

                // This writes the field, not the local group built below. The field is null until
                // this method's result is stored, so mainButton's visibility must not change
                // before then.
                MainMenu.this.bottomBarGroup.setVisible(visible);
            }
        };

        CSSUtil.addTouchFeedback(mainButton);

        mainButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The main button only toggles the side bar. Closing it is also done by a touch on
                // its overlay.
                sideBarGroup.setVisible(!sideBarGroup.isVisible());

            }
        });

        bottomBar.addActor(mainButton);
        //endregion

        //Mail Button
        VerticalGroup mailGroup = new VerticalGroup().space(10);

        Group mailButtonGroup = new Group();

        Image mailButton = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/MailIcon1.png"));

        mailButtonGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(mailButton, 80, 84));

        mailButtonGroup.setSize(mailButton.getPrefWidth(), mailButton.getPrefHeight());

        mailButtonGroup.addActor(mailButton);

        mailRedDot = new RedDotNotification();
        // Sits on the icon's top-right corner, 20 units down, centred on that point. mailRedDot
        // must exist before checkMailStatus(), which dereferences it.
        mailRedDot.setPosition(mailButton.getX(Align.right), mailButton.getY(Align.top) - 20, Align.center);
        mailRedDot.setTouchable(Touchable.disabled);
        mailButtonGroup.addActor(mailRedDot);

        checkMailStatus();

        mailGroup.addActor(mailButtonGroup);

        mailGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("mail"), 30, -1, false));

        mailGroup.setSize(mailGroup.getPrefWidth(), mailGroup.getPrefHeight());

        CSSUtil.addTouchFeedback(mailGroup);

        mailGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displayMailGroup();
            }
        });

        bottomBar.addActor(mailGroup);

        //region Friend Button
        VerticalGroup friendGroup = new VerticalGroup().space(10);

        Group GroupOfFriends = new Group();
        Image friendImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/FriendIcon.png"));
        GroupOfFriends.setSize(friendImage.getWidth(), friendImage.getHeight());
        GroupOfFriends.addActor(friendImage);
        final Image friendRedDot = new Image(KLPoker.getInstance().getAssets().getTexture("Common/RedDot2.png"));
        friendRedDot.setPosition(friendImage.getX(Align.right), friendImage.getY(Align.top), Align.center);
        friendRedDot.setTouchable(Touchable.disabled);
        friendRedDot.setVisible(false);
        // Lit when a free friend gift can be claimed now or when trophy rank rewards are
        // unclaimed. For example, claimed rank 2 against current rank 4 lights it.
        if (KLPoker.getInstance().getPlayer().canClaimFriendFreeGift(KLPoker.getInstance().getCurrentServerTime()) || KLPoker.getInstance().getPlayer().getPlayerClaimedTrophyRankReward() < KLPoker.getInstance().getPlayer().getPlayerTrophyRank()) {
            friendRedDot.setVisible(true);
            // Blinks on a 1 s cycle, 0.5 s shown and 0.5 s hidden, until cleared.
            friendRedDot.addAction(Actions.forever(Actions.sequence(Actions.delay(0.5f, Actions.visible(false)), Actions.delay(0.5f, Actions.visible(true)))));
        }
        GroupOfFriends.addActor(friendRedDot);
        friendGroup.addActor(GroupOfFriends);

        friendGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("friends"), 30, -1, false));

        friendGroup.setSize(friendGroup.getPrefWidth(), friendGroup.getPrefHeight());

        friendGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                displayFriendGroup();
                // The forever action must be cleared first, or it would make the dot visible again
                // within half a second.
                friendRedDot.clearActions();
                friendRedDot.setVisible(false);
            }
        });

        VerticalGroup luckyPackGroup = new VerticalGroup().space(10);

        Group packGroup = new Group();

        Image packImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/LuckyPackIcon.png"));
        packGroup.addActor(packImage);

        // Replaces the instance created by the field initializer, so the click listener below and
        // any later reads see this one.
        luckyRedDotImage = new RedDotNotification();
        luckyRedDotImage.setPosition(packImage.getX(Align.right), packImage.getY(Align.top) - 20, Align.center);
        luckyRedDotImage.setVisible(false);
        luckyRedDotImage.setTouchable(Touchable.disabled);
        packGroup.addActor(luckyRedDotImage);

        // Lit for a claimable free bankrupt pack, or for a paid bankrupt pack that the player
        // qualifies for and that has properties under the current bankrupt config.
        if (KLPoker.getInstance().getPlayer().getPlayerClaimableFreeBankruptPack() != null || (KLPoker.getInstance().getPlayer().paidBankruptPackQualified(KLPoker.getInstance().getConfigBankrupt()) && KLPoker.getInstance().getPlayer().getPaidBankruptProperties(KLPoker.getInstance().getConfigBankrupt()) != null)) {
            luckyRedDotImage.setVisible(true);
        }

        // Only right after login does a permanent online-reward countdown also light the lucky
        // pack dot.
        if (KLPoker.getInstance().isThisPlayerJustLogin()) {
            if (KLPoker.getInstance().getPlayer().getPlayerOnlineReward() != null && KLPoker.getInstance().getPlayer().getPlayerOnlineReward().getOnlineRewardCountdown().getCountdownExpiryType() == Countdown.CountdownExpiryType.PERMANENT && !luckyRedDotImage.isVisible())
                luckyRedDotImage.setVisible(true);
        }

        packGroup.setSize(packImage.getPrefWidth(), packImage.getPrefHeight());

        luckyPackGroup.addActor(packGroup);

        luckyPackGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("luckypack"), 30, -1, false));

        luckyPackGroup.setSize(luckyPackGroup.getPrefWidth(), luckyPackGroup.getPrefHeight());

        CSSUtil.addTouchFeedback(luckyPackGroup);

        luckyPackGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                displayLuckyPackGroup();
                luckyRedDotImage.clearActions();
                luckyRedDotImage.setVisible(false);
            }
        });

        bottomBar.addActor(luckyPackGroup);

        VerticalGroup questGroup = new VerticalGroup().space(10);

        Group questButton = new Group();

        final Image questButtonImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/QuestIcon.png"));
        questButton.addActor(questButtonImage);

        questButton.setSize(questButtonImage.getWidth(), questButtonImage.getHeight());
        RedDotNotification redDotNotification = new RedDotNotification();
        redDotNotification.setPosition(questButtonImage.getX(Align.right), questButtonImage.getY(Align.top) - 20, Align.center);
        redDotNotification.setTouchable(Touchable.disabled);
        redDotNotification.setVisible(KLPoker.getInstance().isThisPlayerJustLogin());
        questButton.addActor(redDotNotification);
        // This decides the quest dot. It shows only with a quest list that has remaining quests; a
        // null list hides it.
        if (KLPoker.getInstance().getPlayer().getPlayerQuestList() != null && KLPoker.getInstance().getPlayer().getPlayerQuestList().getRemainingQuests() > 0) {
            redDotNotification.setVisible(true);
        } else
            redDotNotification.setVisible(false);

        questGroup.addActor(questButton);
        questGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("quest"), 30, -1, false));

        questGroup.setSize(questGroup.getPrefWidth(), questGroup.getPrefHeight());

        CSSUtil.addTouchFeedback(questGroup);

        questGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displayMoreQuest();
            }
        });

        bottomBar.addActor(questGroup);


        bottomBar.setSize(bottomBar.getPrefWidth(), bottomBar.getPrefHeight());

        bottomBarGroup.addActor(bottomBar);

        // Sized to the bar alone. The side bar added later is not counted in these bounds.
        bottomBarGroup.setSize(bottomBar.getPrefWidth(), bottomBar.getPrefHeight());
        //endregion

        //region Side Bar Button

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));

        // Overlay tinted to 10% alpha: barely visible, but still catches touches outside the side
        // bar.
        overlay.setColor(1, 1, 1, .1f);

        // ClickListener queries isOver while a touch on the overlay is dragged or released. Any
        // such touch closes the side bar, even without a full click.
        overlay.addListener(new ClickListener() {
            @Override
            public boolean isOver(Actor actor, float x, float y) {

                sideBarGroup.setVisible(false);
                return super.isOver(actor, x, y);
            }
        });

        sideBarGroup.setSize(overlay.getWidth(), overlay.getHeight());

        // bottomBar has not been moved, so this places the side bar at the group's origin.
        sideBarGroup.setPosition(bottomBar.getX(), bottomBar.getY());

        sideBarGroup.addActor(overlay);

        Image sideBar = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/SideBar.png"));
        sideBar.setPosition(overlay.getX(), overlay.getY());
        sideBarGroup.addActor(sideBar);

        // Final group size follows the side bar image, overriding the overlay-based size set
        // above.
        sideBarGroup.setSize(sideBar.getWidth(), sideBar.getHeight());

        VerticalGroup sideBarMenu = new VerticalGroup().space(50);

        VerticalGroup fameGroup = new VerticalGroup().space(10);
        fameGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                displayHOFGroup();

            }
        });
        fameGroup.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/HallOfFameIcon.png")));
        fameGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("hof"), 30, -1, false));
        fameGroup.setSize(fameGroup.getPrefWidth(), fameGroup.getPrefHeight());
        CSSUtil.addTouchFeedback(fameGroup);
        sideBarMenu.addActor(fameGroup);

        VerticalGroup rulesGroup = new VerticalGroup().space(10);
        rulesGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                displayHandRankHelpGroup();

            }
        });
        Image handRanks = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/RulesIcon.png"));
        rulesGroup.addActor(handRanks);
        CustomText rulesText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("HandRanks"), 30, -1, false, Align.center, sideBar.getWidth() - 50, sideBar.getHeight(), false);
        rulesGroup.addActor(rulesText);
        rulesGroup.setSize(handRanks.getWidth(), handRanks.getHeight());
        CSSUtil.addTouchFeedback(rulesGroup);

        sideBarMenu.addActor(rulesGroup);

        VerticalGroup historyGroup = new VerticalGroup().space(10);
        historyGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Cached history opens directly. Otherwise this click only sends a request and
                // shows loading; it does not open the group.
                if (KLPoker.getInstance().getMatchHistory() != null)
                    displayMatchHistoryGroup();
                else {
                    KLPoker.getInstance().getMessagingChannel().submit(new RequestMatchHistory(KLPoker.getInstance().getPlayer().get_id()));
                    showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
                }
            }
        });
        historyGroup.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/HistoryIcon.png")));
        historyGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("history"), 30, -1, false));

        historyGroup.setSize(historyGroup.getPrefWidth(), historyGroup.getPrefHeight());

        CSSUtil.addTouchFeedback(historyGroup);
        sideBarMenu.addActor(historyGroup);


        VerticalGroup settingGroup = new VerticalGroup().space(10);

        Image setting = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/SettingIcon.png"));
        settingGroup.addActor(setting);
        settingGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("setting"), 30, -1, false));
        settingGroup.setSize(settingGroup.getPrefWidth(), settingGroup.getPrefHeight());

        settingGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displaySettingGroup();
            }
        });

        CSSUtil.addTouchFeedback(settingGroup);
        sideBarMenu.addActor(settingGroup);

        sideBarMenu.setSize(sideBarMenu.getPrefWidth(), sideBarMenu.getPrefHeight());

        // The menu's bottom sits the main button's height plus 50 above the side bar's bottom.
        // This keeps it clear of the bar row at the bottom.
        sideBarMenu.setPosition(sideBar.getX(Align.center), sideBar.getY() + mainButton.getHeight() + 50, Align.bottom);

        sideBarGroup.addActor(sideBarMenu);
        sideBarGroup.setVisible(false);

        bottomBarGroup.addActor(sideBarGroup);

        // sideBarGroup was added after the bar and would draw and hit-test above it. Bringing the
        // bar to the front keeps the main button reachable to toggle the side bar while it is
        // open.
        bottomBar.toFront();

        //endregion
        return bottomBarGroup;
    }

    private ScrollPane lobbySelectionScrollPane;

    private void refreshLobbyButton() {
        // The pane may not exist yet, in which case there is nothing to refresh. layout() applies
        // the rebuilt widget at once instead of waiting for the next layout pass.
        if (lobbySelectionScrollPane != null) {
            lobbySelectionScrollPane.setWidget(createLobbySelectionGroup());
            lobbySelectionScrollPane.layout();
        }
    }

    private void displayHandRankHelpGroup() {

        openTabSound.play(CSSUtil.myPref.getSFXVolume());

        handRankHelpGroup = new HandRankHelpGroup(new HandRankHelpGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeHandRankHelpGroup();
            }
        });

        handRankHelpGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeHandRankHelpGroup();
                return true;
            }
        });
        addActor(handRankHelpGroup);
    }

    private void removeHandRankHelpGroup() {
        // Both the close button and the back key call this. The null check makes a second call a
        // no-op, so the sound plays only when a group is actually removed.
        if (handRankHelpGroup != null) {
            openTabSound.play(CSSUtil.myPref.getSFXVolume());

            handRankHelpGroup.remove();
            handRankHelpGroup = null;
        }

    }

    private void displayHOFGroup() {

        openTabSound.play(CSSUtil.myPref.getSFXVolume());

        hallOfFameGroup = new HallOfFameGroup(new HallOfFameGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeHOFGroup();
            }

            @Override
            public void showloading(boolean val) {
                showLoading(val, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        });

        hallOfFameGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeHOFGroup();
                return true;
            }
        });

        // The group goes on stage before any request, so it is already shown while loading runs.
        addActor(hallOfFameGroup);

        // Hall of Fame data is requested only when nothing is cached, so a reopen uses the cache
        // without a network round trip.
        if (KLPoker.getInstance().getCachedHallOfFame() == null) {
            RequestKOLHallOfFame request = new RequestKOLHallOfFame(KLPoker.getInstance().getPlayer().get_id());
            KLPoker.getInstance().getMessagingChannel().submit(request);
            showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
        }

    }

    private void removeHOFGroup() {
        // Null check makes repeated close calls harmless, as with the hand-rank group.
        if (hallOfFameGroup != null) {

            openTabSound.play(CSSUtil.myPref.getSFXVolume());

            hallOfFameGroup.remove();
            hallOfFameGroup = null;
        }
    }


}
