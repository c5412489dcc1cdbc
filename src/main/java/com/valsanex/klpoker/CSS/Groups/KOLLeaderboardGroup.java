/*
 * Builds a full-screen scene2d leaderboard panel for the KOL event, with current and history tabs,
 * a refresh button, a countdown label and a scrolling list of ranked players. The constructor
 * loads its textures synchronously, lays out every actor relative to the background and board
 * images, and ends with requestLeaderboard(false). requestLeaderboard either passes a leaderboard
 * cached on KLPoker, if it is under three minutes old and not forced, straight to
 * leaderBoardResponse, or submits a RequestLeaderboard on the messaging channel and shows loading
 * through ButtonCallBack. leaderBoardResponse rebuilds the list rows and the pinned own-player
 * row, then hides loading; isHistory, set by the tab listeners, selects which leaderboard is used.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.Shimmer;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.request.RequestLeaderboard;
import com.beltania.game.common.model.base.Triple;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class KOLLeaderboardGroup extends BackKeyListenerGroup {

    /**
     * Owner-supplied hooks: needLoading is switched on before a server request and off at the end
     * of leaderBoardResponse, and closeGroup is fired by the close button.
     */
    private ButtonCallBack buttonCallBack;

    /**
     * Content of the scroll pane; it is cleared and refilled on every response and holds either
     * player rows or the single unlock message.
     */
    private VerticalGroup rankingVerticalGroup;
    /**
     * Field initializer, so it runs before the constructor body and is fixed for the life of the
     * group; it is sent with every request and given to every row.
     */
    private String lobbyGroup = KLPoker.getInstance().getConfigLobby().getLobby(KLPoker.getInstance().getPlayer(), Lobby.LobbyType.KOL).getLobbyGroup().toString();
    private Image containerImage,titleImage;
    /**
     * Own-player row pinned under the scroll pane, outside rankingVerticalGroup; it is removed and
     * rebuilt on each qualifying response so at most one is on screen.
     */
    private PlayerRankInfoGroup myPlayerInfo = null;
    private CustomText countdownTimer;
    /**
     * False means the current tab; the tab listeners set it before calling requestLeaderboard,
     * which reads it to pick the cache and the request.
     */
    private boolean isHistory = false;

    public KOLLeaderboardGroup(ButtonCallBack buttonCallBack) {

        /* Loading textures */
        KLPoker.getInstance().getAssets().loadTextures(
                "LeaderboardGroup/KOLBoard.png",
                "LeaderboardGroup/KOLButtonActive.png",
                "LeaderboardGroup/KOLButtonPassive.png",
                "LeaderboardGroup/ScrollBar.png",
                "LeaderboardGroup/ScrollKnob.png",
                "KOLGroup/BackgroundHOF.jpg",
                "MultiplierGroup/Shine.png",
                "Common/RefreshButton.png",
                "PromptGroup/CloseButton.png");
        // Blocks until the queued textures are loaded, so the getTexture and getDrawable calls
        // below find them.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        /* Loading language textures */
        KLPoker.getInstance().getLanguageAssets().loadTextures(
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Preliminary.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Title2.png"
        );
        // Same blocking load for the language images, which getLanguageTexture needs when the
        // title image is built.
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        /* Initializing button call back */
        this.buttonCallBack = buttonCallBack;

        this.rankingVerticalGroup = new VerticalGroup().space(15);

        Image backGroundImage = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/BackgroundHOF.jpg"));

        addActor(backGroundImage);

        /* Add Close Button */
        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        // Anchors the close button's top-right corner on the background's top-right corner.
        closeButton.setPosition(backGroundImage.getX(Align.right), backGroundImage.getY(Align.top), Align.topRight);
        CSSUtil.addTouchFeedback(closeButton, closeButton.getWidth(), closeButton.getHeight()/2);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.closeGroup();
            }
        });

        addActor(closeButton);

        /* Add background of leaderboard */
        containerImage = new Image(KLPoker.getInstance().getAssets().getTexture("LeaderboardGroup/KOLBoard.png"));
        // Board is centered horizontally with its bottom 10 px above the background's bottom; most
        // later actors take their positions from it, so it has to be placed first.
        containerImage.setPosition(backGroundImage.getX(Align.center), backGroundImage.getY() + 10, Align.bottom);
        addActor(containerImage);

        /* Add title of leaderboard */
        titleImage = new Image(CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.KOL) ? (Texture) CSSUtil.getLanguageTexture("Title2", ".png",false) : (Texture) CSSUtil.getLanguageTexture("Preliminary", ".png",false)){
            @Override
            public void setDrawable(Drawable drawable) {
                super.setDrawable(drawable);
                setSize(getPrefWidth(),getPrefHeight());
                setPosition(containerImage.getX(Align.center), containerImage.getY(Align.top) - 10, Align.top);
            }
        };
        titleImage.setPosition(containerImage.getX(Align.center), containerImage.getY(Align.top) - 10, Align.top);

        addActor(titleImage);

        /* Adding active button of leaderboard >> Current LeaderBoard*/
        final Button currentTab = new Button(KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/KOLButtonPassive.png"), KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/KOLButtonActive.png"));
        currentTab.getStyle().disabled = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/KOLButtonActive.png");
        // Anchored by its bottom-right corner at the board's center so it meets the history tab,
        // anchored bottom-left, in the middle; 5 px of each tab sits under the board top.
        currentTab.setPosition(containerImage.getX(Align.center), containerImage.getY(Align.top) - 5, Align.bottomRight);
        currentTab.setDisabled(true);
        addActor(currentTab);

        // Reads "tournament" while the KOL event is active or pending rewards at the current
        // server time and configured time zone, else "preliminary"; the label is not touchable so
        // taps reach the button beneath.
        CustomText currentTabCustomText = new CustomText(KLPoker.getInstance().getConfigEvent().isEventActiveOrPendingRewards(EventDetails.EventType.KOL, KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()) ? KLPoker.getInstance().getLanguageAssets().getBundleText("tournament") : KLPoker.getInstance().getLanguageAssets().getBundleText("preliminary"), 50, -1, true);
        currentTabCustomText.setTouchable(Touchable.disabled);
        currentTabCustomText.setPosition(currentTab.getX(Align.center), currentTab.getY(Align.center) + 5, Align.center);
        addActor(currentTabCustomText);

        /* Adding active button of leaderboard >> History LeaderBoard */
        final Button historyTab = new Button(KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/KOLButtonPassive.png"), KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/KOLButtonActive.png"));
        historyTab.getStyle().disabled = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/KOLButtonActive.png");
        historyTab.setPosition(containerImage.getX(Align.center), containerImage.getY(Align.top) - 5, Align.bottomLeft);
        addActor(historyTab);

        CustomText historyTabCustomText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("history"), 50, -1, true);
        historyTabCustomText.setTouchable(Touchable.disabled);
        historyTabCustomText.setPosition(historyTab.getX(Align.center), historyTab.getY(Align.center) + 5, Align.center);
        addActor(historyTabCustomText);

        // The board and title were added before the tabs, so they are brought to the front to draw
        // over the tabs' lower edges; moving these calls earlier would leave the tabs on top.
        containerImage.toFront();
        titleImage.toFront();

        // Swaps the disabled states so the other tab shows as unselected, then requests without
        // forcing, so a fresh enough cache is reused.
        currentTab.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                currentTab.setDisabled(true);
                historyTab.setDisabled(false);
                isHistory = false;
                titleImage.setDrawable(CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.KOL) ? (Drawable) CSSUtil.getLanguageTexture("Title2", ".png",true) : (Drawable) CSSUtil.getLanguageTexture("Preliminary", ".png",true));
                requestLeaderboard(false);
            }
        });

        // History always shows the Title2 image, whatever the event state.
        historyTab.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                historyTab.setDisabled(true);
                currentTab.setDisabled(false);
                titleImage.setDrawable((Drawable) CSSUtil.getLanguageTexture("Title2", ".png",true));
                isHistory = true;
                requestLeaderboard(false);
            }
        });

        // Placed 20 px right of the board's bottom-right corner; its click forces a server request
        // past the three-minute cache.
        Image refreshButton = new Image(KLPoker.getInstance().getAssets().getDrawable("Common/RefreshButton.png"));
        refreshButton.setPosition(containerImage.getX(Align.right)+20, containerImage.getY());
        CSSUtil.addTouchFeedback(refreshButton);
        refreshButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                requestLeaderboard(true);
            }
        });
        addActor(refreshButton);

        // Show shimmer effect
        Shimmer shimmer = new Shimmer(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png"),refreshButton.getWidth(),refreshButton.getHeight() , Shimmer.Shape.ELLIPSE,0.5f, 1, 2);
        shimmer.setPosition(refreshButton.getX(Align.center),refreshButton.getY(Align.center), Align.center);
        shimmer.setTouchable(Touchable.disabled);
        addActor(shimmer);

        // Only a vertical bar and knob are styled, since horizontal scrolling is disabled below.
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        style.vScroll = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollBar.png");
        style.vScrollKnob = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollKnob.png");

        ScrollPane scrollPane = new ScrollPane(rankingVerticalGroup,style);
        scrollPane.setScrollBarPositions(false,true);
        // Pane is 80 px narrower and 300 px shorter than the board and starts 160 px above its
        // bottom, leaving room for the own-player row centered at 78 px.
        scrollPane.setSize(containerImage.getWidth() - 80 , (containerImage.getHeight() - 300));
        scrollPane.setPosition(containerImage.getX(Align.center), containerImage.getY() + 160, Align.bottom);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true,false);
        addActor(scrollPane);

        /* Draw the event countdown timer on the leaderboard screen */
        EventDetails details;
        final Triple nextEventTime;

        // Counts down to the KOL event while it is active, otherwise to the PREKOL event.
        if(CSSUtil.isEventActive(EventDetails.EventType.KOL)) {
            details = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.KOL);
        } else {
            details = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.PREKOL);
        }

        // Computed once here; it is null when there are no details or no reward times, and it does
        // not change while the group stays open.
        if(details != null && CSSUtil.getNextEventWithRewardTimes(details) != null) {
            nextEventTime = details.getNextEventWithRewardTime(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
        } else {
            nextEventTime = null;
        }

        // Text is recomputed every frame. Worked example: countdown 3,725,000 ms gives 1 hour, 62
        // - 60 = 2 minutes and 3725 - 3720 = 5 seconds, shown as 01:02:05.
        countdownTimer = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"), 30, -1, true){
            @Override
            public void act(float delta) {
                if(nextEventTime != null) {
                    long countdown = EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(),nextEventTime);

                    // While KOL is active: inside the event window it shows "ends" with H:M:S,
                    // after it ends but during reward processing "finalize" with minutes and
                    // seconds, beyond 24 hours "starts" with a day count, and otherwise "starts"
                    // with H:M:S.
                    if(CSSUtil.isEventActive(EventDetails.EventType.KOL)) {
                        if(EventDetails.isEventActive(KLPoker.getInstance().getCurrentServerTime(), nextEventTime)) {
                            countdownTimer.setText(String.format(Locale.US,KLPoker.getInstance().getLanguageAssets().getBundleText("ends") + " %02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(countdown),
                                    TimeUnit.MILLISECONDS.toMinutes(countdown) -
                                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdown)),
                                    TimeUnit.MILLISECONDS.toSeconds(countdown) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))));
                        } else if(EventDetails.isEventActiveOrPendingRewards(KLPoker.getInstance().getCurrentServerTime(), nextEventTime)) {
                            // Minutes are not reduced by hours here, so 90 minutes 5 seconds shows
                            // 90 M 05 S.
                            countdownTimer.setText(String.format(Locale.US,KLPoker.getInstance().getLanguageAssets().getBundleText("finalize") + " %02d M %02d S",
                                    TimeUnit.MILLISECONDS.toMinutes(countdown),
                                    TimeUnit.MILLISECONDS.toSeconds(countdown) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))));
                        } else if(TimeUnit.MILLISECONDS.toHours(countdown) > 24) {
                            countdownTimer.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("starts") + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("day", TimeUnit.MILLISECONDS.toDays(countdown)));
                        } else {
                            countdownTimer.setText(String.format(Locale.US,KLPoker.getInstance().getLanguageAssets().getBundleText("starts") + " %02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(countdown),
                                    TimeUnit.MILLISECONDS.toMinutes(countdown) -
                                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdown)),
                                    TimeUnit.MILLISECONDS.toSeconds(countdown) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))));
                        }
                    } else {
                        // With KOL inactive the layout is the same, but even inside the event
                        // window the label reads "starts".
                        if(EventDetails.isEventActive(KLPoker.getInstance().getCurrentServerTime(), nextEventTime)) {
                            countdownTimer.setText(String.format(Locale.US,KLPoker.getInstance().getLanguageAssets().getBundleText("starts") + " %02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(countdown),
                                    TimeUnit.MILLISECONDS.toMinutes(countdown) -
                                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdown)),
                                    TimeUnit.MILLISECONDS.toSeconds(countdown) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))));
                        } else if(TimeUnit.MILLISECONDS.toHours(countdown) > 24) {
                            countdownTimer.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("starts") + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("day", TimeUnit.MILLISECONDS.toDays(countdown)));
                        } else {
                            countdownTimer.setText(String.format(Locale.US,KLPoker.getInstance().getLanguageAssets().getBundleText("starts") + " %02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(countdown),
                                    TimeUnit.MILLISECONDS.toMinutes(countdown) -
                                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdown)),
                                    TimeUnit.MILLISECONDS.toSeconds(countdown) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))));
                        }
                    }
                } else {
                    // Sets the text only when it differs, avoiding a reset every frame while no
                    // event time is known.
                    if(!countdownTimer.getText().equals(KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"))) {
                        countdownTimer.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"));
                    }
                }
            }
        };
        // Bottom-centered on the scroll pane's top edge.
        countdownTimer.setPosition(containerImage.getX(Align.center), scrollPane.getY(Align.top),Align.bottom);
        addActor(countdownTimer);

        // Placeholder unlock message, wrapped to 80% of the board width, shown until the first
        // leaderboard arrives.
        rankingVerticalGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("unlockAmateur"),50,-1,true, Align.center,containerImage.getWidth()*0.8f,containerImage.getHeight(),false));
        rankingVerticalGroup.setSize(rankingVerticalGroup.getPrefWidth(), rankingVerticalGroup.getPrefHeight());
        requestLeaderboard(false);
    }

    /**
     * Plays the open sound on every call, refresh included. Picks the leaderboard type and cache
     * from isHistory; a cache is used only when it exists and is under 3 * 60 * 1000 = 180,000 ms
     * old and force is false.
     */
    private void requestLeaderboard(boolean force) {
        KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
        boolean isRequestFromServer= true;
        PlayerScore.LeaderboardType leaderboardType;

        if(isHistory) {
            leaderboardType = PlayerScore.LeaderboardType.KOL;

            // Example: a history cache dated 120,000 ms before the current server time is under
            // 180,000, so it is shown without a request.
            if ( (KLPoker.getInstance().getPrevKOLLeaderBoard() == null) || (KLPoker.getInstance().getCurrentServerTime().getTime() - KLPoker.getInstance().getPrevKOLLeaderBoard().getCacheDate().getTime() >= 3 * 60 * 1000)) {
                isRequestFromServer =true;
            } else {
                isRequestFromServer = false;
            }

        } else {
            // Current tab asks for KOL while the event is active or pending rewards, otherwise
            // PREKOL.
            leaderboardType = (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.KOL)) ? PlayerScore.LeaderboardType.KOL : PlayerScore.LeaderboardType.PREKOL;

            if ( (KLPoker.getInstance().getCurrentKOLLeaderBoard() == null) || (KLPoker.getInstance().getCurrentServerTime().getTime() - KLPoker.getInstance().getCurrentKOLLeaderBoard().getCacheDate().getTime() >= 3 * 60 * 1000)) {
                isRequestFromServer =true;
            } else {
                isRequestFromServer = false;
            }

        }

        if(isRequestFromServer || force) {
            // Without player KOL data nothing is sent and loading is not shown, so the list keeps
            // whatever it showed before.
            if (KLPoker.getInstance().getPlayer().getPlayerKOLData() != null) {

                // Loading stays on until leaderBoardResponse runs, where it is switched off.
                buttonCallBack.needLoading(true);

                EventDetails.EventType gameEvent;

                gameEvent   = (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.KOL)) ? EventDetails.EventType.KOL : EventDetails.EventType.PREKOL;

                if(isHistory) {
                    // for the previous KOL leaderboard >> Past Seasons
                    RequestLeaderboard request = new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), lobbyGroup, leaderboardType.getEventScoreType(), leaderboardType, 100, KLPoker.getInstance().getSeasonCounter().getPastSeasons(EventDetails.EventType.KOL), false);
                    KLPoker.getInstance().getMessagingChannel().submit(request);
                } else {
                    // for Current KOL Event >> Current Season
                    if(gameEvent == EventDetails.EventType.KOL) {
                        RequestLeaderboard request = new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), lobbyGroup, leaderboardType.getEventScoreType(), leaderboardType, 100, KLPoker.getInstance().getSeasonCounter().getSeasonDetail(EventDetails.EventType.KOL).getCurrentSeason(), false);
                        KLPoker.getInstance().getMessagingChannel().submit(request);
                    } else {
                        RequestLeaderboard request = new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), lobbyGroup, leaderboardType.getEventScoreType(), leaderboardType, 100, KLPoker.getInstance().getSeasonCounter().getSeasonDetail(EventDetails.EventType.KOL).getCurrentSeason(), false);
                        KLPoker.getInstance().getMessagingChannel().submit(request);
                    }
                }
            }
        } else {
            // Cache path: data goes straight to leaderBoardResponse, which also switches loading
            // off although it was never switched on here.
            if (isHistory) {
                leaderBoardResponse(KLPoker.getInstance().getPrevKOLLeaderBoard().getResponsePlayers(), KLPoker.getInstance().getPrevKOLLeaderBoard().getCurrencyType(), KLPoker.getInstance().getPrevKOLLeaderBoard().getUserRanking(),KLPoker.getInstance().getPrevKOLLeaderBoard().getUserWonAmount());
            } else {
                // Current cached data is shown only when the player's highest lobby has group
                // index 3 or more; otherwise the list is reset to the unlock message.
                if(KLPoker.getInstance().getConfigLobby().getLobby(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()).getLobbyGroupIndex() >= 3) {
                    leaderBoardResponse(KLPoker.getInstance().getCurrentKOLLeaderBoard().getResponsePlayers(), KLPoker.getInstance().getCurrentKOLLeaderBoard().getCurrencyType(), KLPoker.getInstance().getCurrentKOLLeaderBoard().getUserRanking(),KLPoker.getInstance().getCurrentKOLLeaderBoard().getUserWonAmount());
                } else {
                    if (rankingVerticalGroup.hasChildren()) {
                        rankingVerticalGroup.clearChildren();
                    }
                    rankingVerticalGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("unlockAmateur"), 50, -1, true, Align.center, containerImage.getWidth() * 0.8f ,containerImage.getHeight(), false));
                    rankingVerticalGroup.setSize(rankingVerticalGroup.getPrefWidth(), rankingVerticalGroup.getPrefHeight());
                }
            }
        }

    }

    /**
     * Replaces the list with rows for playerScoreList and rebuilds the own-player row using
     * userRanking and playerAmountWon; besides the cache path above it is public, so other code
     * can also call it.
     */
    public void leaderBoardResponse(List<PlayerScore> playerScoreList,final PlayerScore.LeaderboardType leaderboardType, int userRanking, final long playerAmountWon) {
            System.gc();
            PlayerRankInfoGroup playerRankInfo;

            // Drops the previous rows or placeholder so entries never accumulate across refreshes.
            if(rankingVerticalGroup.hasChildren()) {
                rankingVerticalGroup.clearChildren();
            }

            // Same lobby-group gate as the cache path; below index 3 only the unlock message is
            // added and the own-player row is left as it is.
            if(KLPoker.getInstance().getConfigLobby().getLobby(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()).getLobbyGroupIndex() >= 3) {
                // Ranks follow list order and only named entries take a rank, so for A, an unnamed
                // entry and B, A is 1 and B is 2.
                int ranking = 1;
                for(final PlayerScore playerScore : playerScoreList) {
                    if(playerScore.getPlayerName() != null) {
                        // Rows for other players report 0 won; only the own row reports
                        // playerAmountWon.
                        playerRankInfo =  new PlayerRankInfoGroup(new PlayerRankInfoGroup.CallBack() {
                            @Override
                            public long userAmountWon() {
                                return 0;
                            }
                        }, false, ranking, playerScore, leaderboardType, lobbyGroup) {
                            // Each frame the row's act delegates to its update method.
                            @Override
                            public void act(float delta) {
                                update(delta);
                            }
                        };

                        // Rows are 20 px narrower than the board, the own row 50 px.
                        playerRankInfo.setWidth(containerImage.getWidth() - 20);
                        rankingVerticalGroup.addActor(playerRankInfo);
                        ranking++;
                    }
                }

                // Removes the earlier own row so repeated responses do not stack copies.
                if(myPlayerInfo != null) {
                    myPlayerInfo.remove();
                    myPlayerInfo = null;
                }

                // Own row is built from the current player object, not from the list, and takes
                // its rank from userRanking.
                PlayerScore playerScore = new PlayerScore(KLPoker.getInstance().getPlayer());
                playerScore.setPlayerAvatar(KLPoker.getInstance().getPlayer().getPlayerAvatar());

                myPlayerInfo = new PlayerRankInfoGroup(new PlayerRankInfoGroup.CallBack() {
                    @Override
                    public long userAmountWon() {
                        return playerAmountWon;
                    }
                }, true, userRanking, playerScore, leaderboardType, lobbyGroup) {
                    @Override
                    public void act(float delta) {
                        update(delta);
                    }
                };
                myPlayerInfo.setWidth(containerImage.getWidth() - 50);

                // Centered 78 px above the board bottom, below the scroll pane that starts at 160
                // px.
                myPlayerInfo.setPosition(containerImage.getX(Align.center), containerImage.getY() + 78, Align.center);
                addActor(myPlayerInfo);

            } else {
                rankingVerticalGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("unlockAmateur"),50,-1,true,Align.center,containerImage.getWidth()*0.8f,containerImage.getHeight(),false));
            }
            // Sizes the group to its preferred size so the scroll pane gets the right scroll range
            // for the new content.
            rankingVerticalGroup.setSize(rankingVerticalGroup.getPrefWidth(), rankingVerticalGroup.getPrefHeight());

            buttonCallBack.needLoading(false);
        }

    /**
     * Implemented by the owner to show or hide a loading indicator and to close this group.
     */
    public interface ButtonCallBack {
        void needLoading(boolean isLoading);
        void closeGroup();
    }
}
