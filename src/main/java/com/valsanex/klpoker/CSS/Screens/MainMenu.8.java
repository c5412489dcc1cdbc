package com.valsanex.klpoker.CSS.Screens;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Groups.FriendGroup;
import com.valsanex.klpoker.CSS.Groups.KOLLeaderboardGroup;
import com.valsanex.klpoker.CSS.Groups.KOLRule;
import com.valsanex.klpoker.CSS.Groups.LoadingGroup;
import com.valsanex.klpoker.CSS.Groups.MultiplierGroup;
import com.valsanex.klpoker.CSS.Groups.SeasonalLeaderboardGroup;
import com.valsanex.klpoker.CSS.Groups.SpecialEventDetailGroup;
import com.valsanex.klpoker.CSS.Groups.SpecialEventPromptGroup;
import com.valsanex.klpoker.CSS.Groups.TokenInfoGroup;
import com.valsanex.klpoker.CSS.Groups.TournamentInfoGroup;
import com.valsanex.klpoker.CSS.Groups.TournamentPromptGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.screens.LoginScreen;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.ParticleEffectActor;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.common.model.AbstractPlayerScore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainMenu extends BaseScreen {

    private Lobby currentLobby;
    private Label currentScoreAmount;
    private Label rankNumberLabel;
    private TournamentInfoGroup tournamentInfoGroup;
    private TournamentInfoGroup lobbyEventInfoGroup;
    private Group helpInfoPageGroup;

    private MultiplierGroup multiplierGroup;

    private KOLRule kolRule;
    private SpecialEventDetailGroup specialEventDetailGroup;
    private SpecialEventPromptGroup specialEventPromptGroup;

    private TokenInfoGroup tokenInfoGroup;
    private LoadingGroup loadingScreen;
    private Music mainMenuLoopingMusic;
    private Sound openTabSound;
    private ScrollPane mainInfoScrollPane;

    private FriendGroup friendGroup;
    private TournamentPromptGroup kolEndResultGroup;
    private ParticleEffectActor particleEffectActor;
    private KOLLeaderboardGroup kolLeaderboardGroup;
    private SeasonalLeaderboardGroup seasonalLeaderboardGroup;
    private Image overlayImage;
    // Pending prompts, run one at a time when the multiplier group is removed
    private List<RunnableAction> runnableActions = new ArrayList<>();
    String msg = "n";

    private void showSeasonalLeaderboard() {
        KLPoker.getInstance().playSound("OpenSound.mp3");
        seasonalLeaderboardGroup = new SeasonalLeaderboardGroup(new SeasonalLeaderboardGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeSeasonalLeaderboard();
            }

            @Override
            public void needLoading(Boolean value) {
                showLoading(value, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        });
        seasonalLeaderboardGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeSeasonalLeaderboard();
                return true;
            }
        });
        addActor(seasonalLeaderboardGroup);
    }

    private void removeSeasonalLeaderboard() {
        KLPoker.getInstance().playSound("OpenSound.mp3");
        // Must only be called while the seasonal group is shown, since the field is used without a
        // null check.
        seasonalLeaderboardGroup.remove();
        seasonalLeaderboardGroup = null;
    }

    private void displayKOLLeaderboard() {
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        kolLeaderboardGroup = new KOLLeaderboardGroup(new KOLLeaderboardGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeKOLLeaderboard();
            }

            @Override
            public void needLoading(boolean disable) {
                showLoading(disable, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        });
        kolLeaderboardGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeKOLLeaderboard();
                return true;
            }
        });
        addActor(kolLeaderboardGroup);
        // The cached KOL board is shown straight away only for lobby group index 3 or higher.
        // currentLobby must be set before this is called.
        if (KLPoker.getInstance().getCurrentKOLLeaderBoard() != null && currentLobby.getLobbyGroupIndex() >= 3) {
            kolLeaderboardGroup.leaderBoardResponse(KLPoker.getInstance().getCurrentKOLLeaderBoard().getResponsePlayers(), KLPoker.getInstance().getCurrentKOLLeaderBoard().getCurrencyType(), KLPoker.getInstance().getCurrentKOLLeaderBoard().getUserRanking(), KLPoker.getInstance().getCurrentKOLLeaderBoard().getUserWonAmount());
        }

    }

    private void removeKOLLeaderboard() {
        if (kolLeaderboardGroup != null) {
            openTabSound.play(CSSUtil.myPref.getSFXVolume());
            kolLeaderboardGroup.remove();
            kolLeaderboardGroup = null;
        }
    }

    private void displayTokenCalGroup() {
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        tokenInfoGroup = new TokenInfoGroup(new TokenInfoGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeTokenCalGroup();
            }
        });
        tokenInfoGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeTokenCalGroup();
                return true;
            }
        });
        addActor(tokenInfoGroup);
    }

    private void removeTokenCalGroup() {
        if (tokenInfoGroup != null) {
            openTabSound.play(CSSUtil.myPref.getSFXVolume());
            tokenInfoGroup.remove();
            tokenInfoGroup = null;
        }
    }


    private void displayKOLRuleGroup(boolean showBuyIn) {
        // Any open rule group is removed first so that at most one is on the stage.
        removeKOLRuleGroup();
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        kolRule = new KOLRule(new KOLRule.ButtonCallBack() {
            @Override
            public void needOverlay() {

                overlayImage.toFront();
                overlayImage.setVisible(true);
            }

            @Override
            public void closeGroup() {
                removeKOLRuleGroup();
            }

            @Override
            public void kolBuyin() {
                displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getLobby("KOL1"));
            }
        }, showBuyIn);
        kolRule.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeKOLRuleGroup();
                return true;
            }
        });
        kolRule.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(kolRule);
    }

    private void removeKOLRuleGroup() {
        if (kolRule != null) {
            // The overlay is hidden here because needOverlay may have shown it for this group.
            overlayImage.setVisible(false);
            openTabSound.play(CSSUtil.myPref.getSFXVolume());
            kolRule.remove();
            kolRule = null;
        }
    }

    private void displayMultiplierGroup(final Lobby lobby) {
        // Closing an existing group first keeps a single multiplier group on screen, and that
        // close already triggers the next queued prompt through the overridden remove().
        removeMultiplierGroup();
        // The overlay is brought in front of everything already on stage, and the multiplier group
        // added after it sits above the overlay.
        overlayImage.toFront();
        overlayImage.setVisible(true);
        multiplierGroup = new MultiplierGroup(new MultiplierGroup.MultiplierCallBack() {
            @Override
            public void closeGroup(String lobbyName, int initialBet, int ccMultiplier) {
                removeMultiplierGroup();
            }

            @Override
            public void buyIn(int initialBet, int ccMultiplier) {
                // The analytics event fires only for a player with no games played who is buying
                // into lobby group 1.
                if (KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0 && lobby.getLobbyGroupIndex() == 1) {
                    CSSUtil.sendDataForAnalytic("OBX_04_03_Ready", null);
                }
                // The loading screen goes in front before the buy-in is sent. The close that
                // follows also hides the overlay and runs the next queued prompt.
                loadingScreen.setVisible(true);
                loadingScreen.toFront();
                setBuyInLobby(lobby.getLobbyID(), initialBet, ccMultiplier);
                removeMultiplierGroup();
            }

            @Override
            public void setMsg() {
                // Shows the prompt for error code -30008 and then closes the group, which also
                // lets the next queued prompt run.
                errorMessagePrompt(-30008, null);
                removeMultiplierGroup();
            }
        }, lobby, true) {
            // Each removal of this multiplier group, including the replacement done by
            // displayMultiplierGroup, takes the oldest queued prompt and runs it before the group
            // leaves the stage. So prompts appear one per close, in the order initMainMenuPrompts
            // queued them, and an empty queue removes nothing extra.
            @Override
            public boolean remove() {
                if (runnableActions.size() > 0) {
                    runnableActions.remove(0).run();
                }
                return super.remove();
            }
        };
        multiplierGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeMultiplierGroup();
                return true;
            }
        });
        multiplierGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(multiplierGroup);
    }

    private void removeMultiplierGroup() {
        if (multiplierGroup != null) {
            openTabSound.play(CSSUtil.myPref.getSFXVolume());
            overlayImage.setVisible(false);
            multiplierGroup.remove();
            multiplierGroup = null;
        }
    }

    private void displayHelpInfoPage() {
        // The page is not removed before it is created again, so calling this twice replaces the
        // field while the earlier page stays on stage.
        helpInfoPageGroup = createHelpInfoPage();
        helpInfoPageGroup.setPosition(0, 0);
        addActor(helpInfoPageGroup);
    }

    private void removeHelpInfoPage() {
        if (helpInfoPageGroup != null) {
            helpInfoPageGroup.remove();
            helpInfoPageGroup = null;
        }
    }

    private BackKeyListenerGroup createHelpInfoPage() {
        BackKeyListenerGroup tableSettingGroup = new BackKeyListenerGroup();
        Image bg = new Image(KLPoker.getInstance().getAssets().getTexture("InfoHelpGroup/Background.jpg"));
        tableSettingGroup.addActor(bg);
        Image rightArrowBg = new Image(KLPoker.getInstance().getAssets().getTexture("InfoHelpGroup/RightArrow.png"));
        // The positions are fixed offsets from the background's left edge and top edge. They
        // depend on the size of Background.jpg.
        rightArrowBg.setPosition(bg.getX() + 785, bg.getY(Align.top) - 373, Align.right);
        tableSettingGroup.addActor(rightArrowBg);
        Image leftArrowBg = new Image(KLPoker.getInstance().getAssets().getTexture("InfoHelpGroup/LeftArrow.png"));
        leftArrowBg.setPosition(bg.getX() + 1306, bg.getY(Align.top) - 337, Align.right);
        tableSettingGroup.addActor(leftArrowBg);
        final Image leftBorder = new Image(KLPoker.getInstance().getAssets().getTexture("Common/HorizontalBox.png"));
        leftBorder.setPosition(rightArrowBg.getX(), rightArrowBg.getY(Align.top) + 50, Align.topRight);
        tableSettingGroup.addActor(leftBorder);
        final String leftHelpTxt = KLPoker.getInstance().getLanguageAssets().getBundleText("helptext1");
        final String rightHelpTxt = KLPoker.getInstance().getLanguageAssets().getBundleText("helptext2");
        // The text wraps 80 units narrower than its box and is centred inside it, which leaves a
        // margin around it.
        CustomText leftTxt = new CustomText(leftHelpTxt, 35, -1, true, Align.left, leftBorder.getWidth() - 80, 0f, false);
        leftTxt.setPosition(leftBorder.getX(Align.center), leftBorder.getY(Align.center), Align.center);
        tableSettingGroup.addActor(leftTxt);
        final Image rightBorder = new Image(KLPoker.getInstance().getAssets().getTexture("InfoHelpGroup/VerticalBox.png"));
        rightBorder.setPosition(leftArrowBg.getX(Align.right), leftArrowBg.getY(Align.top) + 50, Align.topLeft);
        tableSettingGroup.addActor(rightBorder);
        CustomText rightTxt = new CustomText(rightHelpTxt, 35, -1, true, Align.left, rightBorder.getWidth() - 80, 0f, false);
        rightTxt.setPosition(rightBorder.getX(Align.center), rightBorder.getY(Align.center), Align.center);
        tableSettingGroup.addActor(rightTxt);
        Image closeBg = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        closeBg.setPosition(bg.getX(Align.right), bg.getY(Align.top), Align.topRight);
        CSSUtil.addTouchFeedback(closeBg, closeBg.getWidth(), closeBg.getHeight());
        closeBg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                removeHelpInfoPage();
            }
        });
        // The back key and the close button both lead to removeHelpInfoPage, which does nothing if
        // the page is already gone.
        tableSettingGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeHelpInfoPage();
                return true;
            }
        });
        tableSettingGroup.addActor(closeBg);
        return tableSettingGroup;
    }

    @Override
    protected boolean processBackKey() {
        // The base class gets the back key first. Only when it does not handle the key does the
        // menu restore the scroll pane or return to login. The method always returns true, so the
        // key is always consumed.
        if (!super.processBackKey()) {
            if (mainInfoScrollPane != null) {


                // A hidden scroll pane means another view is covering the menu, so back brings the
                // menu back instead of logging out.
                if (!mainInfoScrollPane.isVisible()) {
                    toggleScrollPaneProperty();
                } else {
                    // The messaging channel and the music are stopped before the screen changes,
                    // so neither keeps running behind the login screen.
                    KLPoker.getInstance().getMessagingChannel().stop();
                    mainMenuLoopingMusic.stop();
                    KLPoker.getInstance().setScreen(new LoginScreen());

                }
            } else {

                KLPoker.getInstance().getMessagingChannel().stop();
                mainMenuLoopingMusic.stop();
                KLPoker.getInstance().setScreen(new LoginScreen());

            }
        }

        return true;
    }

    @Override
    public void leaderboardRequestError(int errorCode) {
        errorMessagePrompt(errorCode, null);
    }

    @Override
    public void leaderboardResponse(String requestID, AbstractPlayerScore.Type type, PlayerScore.LeaderboardType leaderBoardType, List<PlayerScore> responsePlayers, int playerRank, long playerScore, boolean gameIsStarting, boolean isDynamicLeaderboard) {
        // Loading is hidden for every response, whatever leaderboard it carries.
        showLoading(false, "");
        if (type == AbstractPlayerScore.Type.SEASONAL) {
            if (seasonalLeaderboardGroup != null) {
                seasonalLeaderboardGroup.leaderBoardResponse(responsePlayers, leaderBoardType, playerRank, playerScore);
            }
        }
        // The special event groups refresh their prize pool only while lobbyEventInfoGroup is also
        // shown.
        if (leaderBoardType == PlayerScore.LeaderboardType.PRIZE_POOL) {
            if (lobbyEventInfoGroup != null) {
                lobbyEventInfoGroup.setPrizePoolLabel();

                if (specialEventDetailGroup != null) {
                    if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_SEASON)) {
                        specialEventDetailGroup.generateLeaderboardEntries();
                    }
                    specialEventDetailGroup.createPastWinnerEntries();
                    specialEventDetailGroup.getPrizePoolGroup().generateNumberImage(KLPoker.getInstance().getPrizePoolAmount());
                }
                if (specialEventPromptGroup != null) {
                    specialEventPromptGroup.getPrizePoolGroup().generateNumberImage(KLPoker.getInstance().getPrizePoolAmount());
                }
            }
        }
        // A dynamic response goes only to the friend list, even if its type is KOL or PREKOL.
        if (isDynamicLeaderboard) {
            if (friendGroup != null) {
                friendGroup.leaderBoardResponse(responsePlayers, leaderBoardType, playerRank, playerScore);
            }

        } else if (leaderBoardType == PlayerScore.LeaderboardType.KOL || leaderBoardType == PlayerScore.LeaderboardType.PREKOL) {
            // Rank and score labels change only outside game start and for a rank above 0; any
            // other response leaves them as they were.
            if (!gameIsStarting && playerRank > 0) {
                if (tournamentInfoGroup != null) {
                    if (tournamentInfoGroup.getRankNumberLabel() != null) {
                        tournamentInfoGroup.updateTokenValue();
                        tournamentInfoGroup.getRankNumberLabel().setText("#" + playerRank);
                    }
                }
                if (rankNumberLabel != null) {
                    rankNumberLabel.setText("#" + playerRank);
                }
                if (currentScoreAmount != null) {
                    // Locale.ENGLISH fixes the grouping, so 1234567 shows as "1,234,567" on every
                    // device.
                    currentScoreAmount.setText(String.format(Locale.ENGLISH, "%,d", playerScore));
                }
            }
            // requestID must not be null. The end result is built only for the reply to the stored
            // KOL result request.
            if (requestID.equals(KLPoker.getInstance().getKolResultRequestID())) {
                if (kolEndResultGroup != null) {
                    showLoading(false, "");
                    kolEndResultGroup.createEndResultProperty();
                }
            }
            if (kolLeaderboardGroup != null) {
                kolLeaderboardGroup.leaderBoardResponse(responsePlayers, leaderBoardType, playerRank, playerScore);
            }

        }
    }

    @Override
    public void render(float delta) {
        // The background is positioned after the stage has drawn, so the parallax offset applies
        // from the next frame. This requires both particleEffectActor and mainInfoScrollPane to be
        // set before the first render.
        super.render(delta);

        parallaxAllTheStuff();
    }

    // Shifts the particle background opposite to the scroll pane, at a fraction of its speed
    private void parallaxAllTheStuff() {
        // scrollX / maxX is the scroll fraction from 0 to 1, so the background moves left by up to
        // worldWidth / 16. For example, with worldWidth 1920 and the pane scrolled halfway, the
        // offset is 0.5 * 960 / 8 = 60, placing the background at x = -60.
        particleEffectActor.setPosition((mainInfoScrollPane.getScrollX() * (worldWidth / 2) / mainInfoScrollPane.getMaxX() / 8) * -1, 0, Align.bottomLeft);
    }

    private void initMainMenuPrompts(final List<CSSUtil.PromptType> promptTypeList) {
        if (promptTypeList != null) {
            for (final CSSUtil.PromptType p : promptTypeList) {

                if (p == CSSUtil.PromptType.INSUFFICIENT_ENERGY) {
                    runnableActions.add(new RunnableAction() {
                        @Override
                        public void run() {
                            displayEnergyPackGroup();
                        }
                    });
                } else if (p == CSSUtil.PromptType.BANKRUPT) {
                    // The choice between the KOL bankrupt prompt and the lucky pack is made when
                    // the prompt is queued, not when it is shown.
                    if (KLPoker.getInstance().isPlayerQualifiedForKOL() && KLPoker.getInstance().getConfigEvent().isEventActiveOrPendingRewards(EventDetails.EventType.KOL, KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())) {
                        runnableActions.add(new RunnableAction() {
                            @Override
                            public void run() {
                                displayKOLBankruptGroup();
                            }
                        });
                    } else {
                        runnableActions.add(new RunnableAction() {
                            @Override
                            public void run() {
                                displayLuckyPackGroup();
                            }
                        });
                    }
                } else if (p == CSSUtil.PromptType.DISCONNECTED) {
                    // A disconnect leaves this screen at once instead of waiting in the queue, but
                    // the loop still goes on to enqueue any later prompt types.
                    mainMenuLoopingMusic.stop();
                    KLPoker.getInstance().setScreen(new LoginScreen(KLPoker.PlayerDisconnectReason.Connection_Failure));

                } else {
                    switch (p) {
                        case MAINTENANCE: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("error13");
                            break;
                        }
                        case NO_PLAYER: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("error2");
                            break;
                        }
                        case INSUFFICIENT_CHIPS: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("outChip");
                            break;
                        }
                        case LOBBY_NOT_QUALIFIED: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("error3");
                            break;
                        }
                        case KICKED_FROM_TABLE: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("error4");
                            break;
                        }
                        case STAGE_END: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("error14");
                            break;
                        }
                        case IB_CHIPS_USED_UP: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("insufficientChipsToContinueMsg");
                            break;
                        }
                        default:
                            break;
                    }
                    // SHOW_ADS reaches only the default case and queues nothing.
                    if (p != CSSUtil.PromptType.SHOW_ADS) {
                        // msg is a field shared by every pass of the loop, so its value is copied
                        // here to fix the text for this prompt. Types with no case in the switch
                        // keep whatever msg held before, starting from "n".
                        final String promptMsg = msg;
                        runnableActions.add(new RunnableAction() {
                            @Override
                            public void run() {
                                displayMessagePromptGroup(p, promptMsg);
                            }
                        });
                    }
                }
            }
        }
    }

}
