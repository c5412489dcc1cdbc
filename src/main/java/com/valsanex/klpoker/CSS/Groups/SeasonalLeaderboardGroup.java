/*
 * Builds the seasonal leaderboard screen with two tabs. One tab is a scrolling ranking list split
 * by reward brackets, and the other is a best-record panel for the stored best-record holder. The
 * constructor loads every asset synchronously and lays out both tabs. It then either replays a
 * cached leaderboard younger than three minutes or sends a new request. Results arrive through
 * leaderBoardResponse, which rebuilds the ranking rows, the player's own row and the best-record
 * panel. Tab switching runs through leaderboardGroup.setVisible, which puts bestRecordGroup in the
 * opposite state and restyles the tab labels.
 */
package com.valsanex.klpoker.CSS.Groups;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CountdownLabelGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestLeaderboard;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.base.Pair;
import com.beltania.game.common.model.config.SeasonCounter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SeasonalLeaderboardGroup extends BackKeyListenerGroup {
    /**
     * Hooks supplied by the owner: closeGroup runs when the close button is tapped,
     * needLoading(true) is sent just before a leaderboard request goes out, and needLoading(false)
     * is sent at the end of leaderBoardResponse.
     */
    public static interface ButtonCallBack {
        public void closeGroup();
        public void needLoading(Boolean needLoading);
    }

    /**
     * Best-record tab; leaderboardGroup's setVisible override keeps it in the opposite state, and
     * updateBestRecord rebuilds its children from scratch.
     */
    private Group bestRecordGroup;

    private Group leaderboardGroup;
    /**
     * Back panel of the leaderboard tab; the tab labels, scroll pane, refresh button and own row
     * are all placed relative to its bounds, so it must be positioned before them.
     */
    private Image leaderBoardBorderImage;

    private VerticalGroup rankingVerticalGroup;
    /**
     * The current player's own row, pinned below the scroll list and replaced on every response.
     */
    private SeasonalLeaderboardPlayerRankInfoGroup myPlayerInfo = null;
    private CustomText globalLeaderBoard;
    private ButtonCallBack buttonCallBack;
    private CustomText tabNewText;
    /**
     * Blinking "new" markers: tabNewText sits on the root group beside the best-record tab label,
     * scoreNewText sits inside bestRecordGroup beside the score; both are null when no recent
     * record is flagged.
     */
    private CustomText scoreNewText;
    /**
     * Created together with scoreNewText and played when the best-record tab next turns visible;
     * it removes itself after fading out.
     */
    private FireworksGroup fireworksGroup;
    private CustomText comingSoonText;
    private CountdownLabelGroup countdownLabelGroup;
    /**
     * Last request sent; each refresh replaces it.
     */
    private RequestLeaderboard requestLeaderboard;

    public SeasonalLeaderboardGroup(final ButtonCallBack buttonCallBack) {
        // Queues every texture the screen uses; finishLoading below blocks until they and the
        // sounds are ready, so the getTexture and getDrawable calls that follow find them.
        KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png",
                "LeaderboardGroup/ActiveGlobalIcon.png",
                "LeaderboardGroup/ActiveTrophyIcon.png",
                "LeaderboardGroup/InactiveGlobalIcon.png",
                "LeaderboardGroup/InactiveTrophyIcon.png",
                "LeaderboardGroup/TrophyManiaButton.png",
                "LeaderboardGroup/TrophyManiaButton2.png",
                "LeaderboardGroup/ChipOverlordButton.png",
                "LeaderboardGroup/ChipOverlordButton2.png",
                "LeaderboardGroup/Bar1.png",
                "LeaderboardGroup/Bar1Inactive.png",
                "LeaderboardGroup/Bar2.png",
                "LeaderboardGroup/Bar2Inactive.png",
                "LeaderboardGroup/Bar0.png",
                "LeaderboardGroup/Bar0Inactive.png",
                "LeaderboardGroup/PlayerPanel.png",
                "LeaderboardGroup/ScrollKnob.png",
                "LeaderboardGroup/ScrollBar.png",
                "Common/RefreshButton.png",
                "CSSMainMenu/Background.jpg",
                "PromptGroup/CloseButton.png",
                "SeasonalLeaderboard/Back1.png",
                "SeasonalLeaderboard/Back2.png",
                "SeasonalLeaderboard/TreasureLight.png",
                "SeasonalLeaderboard/TitleBackground.png",
                "SeasonalLeaderboard/RankRewardBG.png"
        );

        KLPoker.getInstance().getAssets().loadSounds(
                "OpenSound.mp3",
                "Firework.mp3"
        );

        KLPoker.getInstance().getAssets().getManager().finishLoading();


        // Column of reward headers and player rows, 15 units apart; it becomes the scroll pane's
        // content.
        rankingVerticalGroup = new VerticalGroup();
        rankingVerticalGroup.space(15f);
        this.buttonCallBack = buttonCallBack;

        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/Background.jpg"));
        background.setPosition(0, 0);
        addActor(background);


        // -------------
        // Close Button
        // -------------
        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        // Pins the close button's top-right corner to the background's top-right corner.
        closeButton.setPosition(background.getX(Align.right), background.getY(Align.top), Align.topRight);
        CSSUtil.addTouchFeedback(closeButton, closeButton.getWidth(), closeButton.getHeight());
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.closeGroup();
            }
        });

        addActor(closeButton);

        // -----------------
        // Leaderboard Panel
        // -----------------

        CustomText leaderboardText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("leaderboard"), 40, -1, true);
        CustomText bestRecord = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("bestRecord"), 40, -1, true);
        KLPoker.getInstance().getAssets().setActorMaxSize(leaderboardText, 380, 60);
        KLPoker.getInstance().getAssets().setActorMaxSize(bestRecord, 380, 60);

        leaderBoardBorderImage = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/Back1.png"));
        leaderBoardBorderImage.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);

        bestRecordGroup = new Group() {
            @Override
            public void setVisible(boolean visible) {
                // Acts only on a real change, so repeated calls with the same value cannot replay
                // the fireworks.
                if (visible != isVisible()) {
                    super.setVisible(visible);

                // Fireworks play only when the tab turns visible while the fireworks actor is
                // still attached; after a 3 s delay and a 3 s fade it removes itself, so
                // hasParent() turns false and it does not play again.
                if (fireworksGroup != null && fireworksGroup.hasParent() && visible) {
                    fireworksGroup.animate();
                    fireworksGroup.addAction(delay(3f, sequence(fadeOut(3f), Actions.removeActor())));

                    // Sound
                    KLPoker.getInstance().playSound("Firework.mp3");
                }
                }

            }
        };
        addActor(bestRecordGroup);


        leaderboardGroup = new Group() {
            @Override
            public void setVisible(boolean visible) {
                super.setVisible(visible);

                // Keeps one tab visible at a time by flipping the best-record tab to the opposite
                // state.
                bestRecordGroup.setVisible(!visible);

                // The active tab label turns white and the inactive one gray; both labels sit 30
                // units further right when the best-record tab is active (515 and 940 from the
                // panel's left edge instead of 485 and 910), and bestRecord shares
                // leaderboardText's vertical centre.
                if (isVisible()) {
                    leaderboardText.setColor(Color.WHITE);
                    leaderboardText.setPosition(leaderBoardBorderImage.getX() + 485, leaderBoardBorderImage.getY(Align.top) - 45, Align.center);

                    bestRecord.setColor(Color.GRAY);
                    bestRecord.setPosition(leaderBoardBorderImage.getX() + 910, leaderboardText.getY(Align.center), Align.center);
                } else {
                    leaderboardText.setColor(Color.GRAY);
                    leaderboardText.setPosition(leaderBoardBorderImage.getX() + 515, leaderBoardBorderImage.getY(Align.top) - 45, Align.center);

                    bestRecord.setColor(Color.WHITE);
                    bestRecord.setPosition(leaderBoardBorderImage.getX() + 940, leaderboardText.getY(Align.center), Align.center);
                }

                // Keeps the tab's "new" marker just right of the bestRecord label after that label
                // moves.
                if (tabNewText != null)
                    tabNewText.setPosition(bestRecord.getX(Align.right) + 10, bestRecord.getY(Align.top), Align.left);
            }
        };
        // Must run before the code below: this call gives leaderboardText and bestRecord their
        // positions, which the tap areas and the scroll pane read. It also hides bestRecordGroup,
        // which starts out visible.
        leaderboardGroup.setVisible(true);
        addActor(leaderboardGroup);

        leaderboardGroup.addActor(leaderBoardBorderImage);

        addActor(leaderboardText);
        // Invisible 400x80 tap area over the tab label; alpha 0 hides it while its bounds still
        // receive touches.
        Image leaderboardButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        leaderboardButton.getColor().a = 0f;
        leaderboardButton.setSize(400, 80);
        leaderboardButton.setPosition(leaderboardText.getX(Align.center), leaderboardText.getY(Align.center), Align.center);
        leaderboardButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Calling setVisible(true) while already shown still re-runs the layout override
                // and keeps the best-record tab hidden.
                leaderboardGroup.setVisible(true);
            }
        });
        addActor(leaderboardButton);

        addActor(bestRecord);

        Image bestRecordButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        bestRecordButton.getColor().a = 0f;
        bestRecordButton.setSize(400, 80);
        bestRecordButton.setPosition(bestRecord.getX(Align.center), bestRecord.getY(Align.center), Align.center);
        bestRecordButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hiding the leaderboard tab makes bestRecordGroup visible through the override,
                // which can start the fireworks.
                leaderboardGroup.setVisible(false);
            }
        });
        addActor(bestRecordButton);

        globalLeaderBoard = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("seasonalLeaderboard"), 50, -1, true);
        globalLeaderBoard.setPosition(leaderBoardBorderImage.getX(Align.center), leaderBoardBorderImage.getY(Align.top) - 116, Align.top);
        leaderboardGroup.addActor(globalLeaderBoard);

        // Needs globalLeaderBoard already placed, since the countdown or coming-soon text is
        // positioned under it.
        updateNextEventTimes();

        // -------------------------------
        // Refresh
        // -------------------------------
        Button refresh = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/RefreshButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/RefreshButton.png"));
        refresh.setPosition(leaderBoardBorderImage.getX(Align.right) + 20, leaderBoardBorderImage.getY());
        refresh.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().playSound("OpenSound.mp3");

                // Goes straight to the server without the cache-age check used at construction.
                processLeaderboardRequest();
            }
        });
        addActor(refresh);


        // -------------------------------
        // Scroll Pane - Leaderboard
        // -------------------------------
        ScrollPane.ScrollPaneStyle leaderboardPane = new ScrollPane.ScrollPaneStyle();
        leaderboardPane.vScroll = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollBar.png");
        leaderboardPane.vScrollKnob = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollKnob.png");
        ScrollPane lpane = new ScrollPane(rankingVerticalGroup, leaderboardPane);
        // The top edge is 175 below leaderboardText's bottom and the bottom edge is 190 above the
        // panel's bottom. For example, with the label at y 900 and the panel at y 100, the height
        // is 900-175-100-190 = 435, spanning y 290 to 725.
        lpane.setSize(leaderBoardBorderImage.getWidth() - 80f, leaderboardText.getY() - 175 - leaderBoardBorderImage.getY() - 190);
        lpane.setPosition(leaderBoardBorderImage.getX(Align.center), leaderboardText.getY() - 175, Align.top);
        // Scroll bars stay drawn instead of fading, and only vertical scrolling is allowed.
        lpane.setFadeScrollBars(false);
        lpane.setScrollingDisabled(true, false);
        leaderboardGroup.addActor(lpane);

        // Builds the best-record panel at once; null means no "new" markers or fireworks yet.
        updateBestRecord(null);

        // Reuse the cached leaderboard if it is less than 3 minutes old
        if (KLPoker.getInstance().getSeasonalLeaderboard() == null || KLPoker.getInstance().getCurrentServerTime().getTime() -
                KLPoker.getInstance().getSeasonalLeaderboard().getCacheDate().getTime() >= TimeUnit.MINUTES.toMillis(3))
            processLeaderboardRequest();
        else
            leaderBoardResponse(KLPoker.getInstance().getSeasonalLeaderboard().getResponsePlayers(),
                    KLPoker.getInstance().getSeasonalLeaderboard().getCurrencyType(),
                    KLPoker.getInstance().getSeasonalLeaderboard().getUserRanking(),
                    KLPoker.getInstance().getSeasonalLeaderboard().getUserWonAmount());
    }

    /**
     * Rebuilds the best-record tab from scratch. The record shown comes from KLPoker's stored best
     * record, not from the argument. lastBestRecord only decides whether the "new" markers appear,
     * based on its GLOBAL season score update time. With no stored best record, a coming-soon text
     * fills the panel instead.
     */
    private void updateBestRecord(PlayerScore lastBestRecord) {
        // Clearing also detaches scoreNewText, comingSoonText and any fireworks; the cached marker
        // and coming-soon instances are re-added below rather than rebuilt.
        bestRecordGroup.clearChildren();
        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/Back2.png"));
        background.setPosition(leaderBoardBorderImage.getX(Align.center), leaderBoardBorderImage.getY(Align.center), Align.center);
        bestRecordGroup.addActor(background);

        PlayerScore bestRecord = KLPoker.getInstance().getSeasonalLeaderboardBestRecord();
        if (bestRecord != null) {
            // Profile Frame
            Group profileFrameGroup = CSSUtil.createProfileFrameGroup(bestRecord, 350, 350);
            profileFrameGroup.setPosition(background.getX() + 750, background.getY(Align.top) - 390, Align.center);
            bestRecordGroup.addActor(profileFrameGroup);

            // Treasure Light
            Image treasureLight = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/TreasureLight.png"));
            // The light is capped at 2.5 times the frame's size. Its centred origin makes the
            // endless spin of 360 degrees per 10 seconds turn in place, and inserting it before
            // the frame draws it behind.
            KLPoker.getInstance().getAssets().setActorMaxSize(treasureLight, profileFrameGroup.getWidth() * 2.5f, profileFrameGroup.getHeight() * 2.5f);
            treasureLight.setTouchable(Touchable.disabled);
            treasureLight.setOrigin(treasureLight.getWidth() / 2f, treasureLight.getHeight() / 2f);
            treasureLight.addAction(forever(Actions.rotateBy(360f, 10f)));
            treasureLight.setPosition(profileFrameGroup.getX(Align.center), profileFrameGroup.getY(Align.center), Align.center);
            bestRecordGroup.addActorBefore(profileFrameGroup, treasureLight);

            // Best Record Text
            Image bestRecordTextPanel = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/TitleBackground.png"));
            bestRecordTextPanel.setTouchable(Touchable.disabled);
            bestRecordTextPanel.setPosition(profileFrameGroup.getX(Align.center), background.getY(Align.top) - 65, Align.top);
            bestRecordGroup.addActor(bestRecordTextPanel);

            CustomText bestRecordText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("bestRecord"), 65, -1, true, Align.center);
            bestRecordText.setPosition(bestRecordTextPanel.getX(Align.center), bestRecordTextPanel.getY(Align.center), Align.center);
            bestRecordGroup.addActor(bestRecordText);

            // Player Name
            CustomText bestRecordPlayerName = new CustomText(bestRecord.getPlayerName(), 50, -1, true, Align.center);
            bestRecordPlayerName.setPosition(profileFrameGroup.getX(Align.center), background.getY() + 375, Align.top);
            bestRecordGroup.addActor(bestRecordPlayerName);

            // Flag right
            Group flagGroup = CSSUtil.getNameWithCountry(bestRecord, false, 0.55f, 0);
            // The same country group is built twice and placed 10 units out on each side of the
            // name.
            flagGroup.setPosition(bestRecordPlayerName.getX(Align.right) + 10, bestRecordPlayerName.getY(Align.center), Align.left);
            bestRecordGroup.addActor(flagGroup);

            // Flag Left
            flagGroup = CSSUtil.getNameWithCountry(bestRecord, false, 0.55f, 0);
            flagGroup.setPosition(bestRecordPlayerName.getX() - 10, bestRecordPlayerName.getY(Align.center), Align.right);
            bestRecordGroup.addActor(flagGroup);

            // Prints the GLOBAL season score with English digit grouping, so 1234567 becomes
            // "1,234,567", then caps its width at 780. The record must hold a GLOBAL entry with a
            // season value, or the lookup fails.
            Label bestRecordScore = new Label(String.format(Locale.ENGLISH, "%,d", bestRecord.getPlayerLobbyScore().get("GLOBAL").get(PlayerScore.LeaderboardType.SEASON_LEADERBOARD)), KLPoker.getInstance().getAssets().getLabelStyle(100, -1, 1, -16711423));
            KLPoker.getInstance().getAssets().setActorMaxSize(bestRecordScore, 780, bestRecordScore.getHeight());
            bestRecordScore.setPosition(bestRecordPlayerName.getX(Align.center), bestRecordPlayerName.getY() - 16, Align.top);
            bestRecordGroup.addActor(bestRecordScore);

            // Check if New Score
            if(lastBestRecord != null &&
                    KLPoker.getInstance().getCurrentServerTime().before(new Date(TimeUnit.DAYS.toMillis(7) + lastBestRecord.getLobbyScoreUpdatedTime("GLOBAL", PlayerScore.LeaderboardType.SEASON_LEADERBOARD).getTime())))
            {
                // Reached only when lastBestRecord was updated less than 7 days before the current
                // server time; updated on day 10, it counts as new until just before day 17. The
                // tab marker is built once and loops a 0.5 s fade out, a 0.5 s fade in and a 2 s
                // pause.
                if(tabNewText == null)
                {
                    tabNewText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("new"), 40, -1, true);
                    tabNewText.setTouchable(Touchable.disabled);

                    tabNewText.addAction(forever(sequence(fadeOut(.5f),
                            fadeIn(.5f),
                            delay(2f))));

                    addActor(tabNewText);
                }
                else
                    addActor(tabNewText);

                // The score marker and fireworks are created together, only the first time. The
                // marker's position next to the score's top-right corner is set only then; later
                // it is just re-added.
                if(scoreNewText == null)
                {

                    scoreNewText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("new"), 50, -1, true);
                    scoreNewText.setPosition(bestRecordScore.getX(Align.right), bestRecordScore.getY(Align.top), Align.left);

                    scoreNewText.addAction(forever(sequence(fadeOut(.5f),
                            fadeIn(.5f),
                            delay(2f))));

                    bestRecordGroup.addActor(scoreNewText);


                    // The fireworks wait inside the hidden tab until
                    // bestRecordGroup.setVisible(true) starts them.
                    fireworksGroup = new FireworksGroup(background, 3, false);
                    fireworksGroup.setTouchable(Touchable.disabled);
                    fireworksGroup.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);

                    bestRecordGroup.addActor(fireworksGroup);
                }
                    else
                    bestRecordGroup.addActor(scoreNewText);

                // Re-applying the current visibility runs the layout override, which places the
                // newly added tabNewText beside the best-record label.
                if(leaderboardGroup != null)
                    leaderboardGroup.setVisible(leaderboardGroup.isVisible());
            }
            else
            {
                // The record is older than 7 days or none was passed, so both markers are dropped.
                // tabNewText lives on the root group and must be removed explicitly; nulling both
                // lets the next new record rebuild them.
                if (tabNewText != null)
                {
                    tabNewText.remove();
                    tabNewText = null;
                }

                if(scoreNewText != null)
                {
                    scoreNewText.remove();
                    scoreNewText = null;
                }
            }
        } else {

            // No stored best record: a coming-soon text is created once and re-added after each
            // clear.
            if(comingSoonText == null) {
                comingSoonText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"), 50, -1, true);
                comingSoonText.setPosition(background.getX(Align.center), background.getY(Align.top) - 130, Align.top);
                comingSoonText.setTouchable(Touchable.disabled);

                bestRecordGroup.addActor(comingSoonText);
            }
            else
                bestRecordGroup.addActor(comingSoonText);

        }
    }

    /**
     * Requests the GLOBAL season leaderboard for the first entry of getLatestSeasons, passing the
     * player's id and 100. Loading is switched on only when a request is actually sent; with no
     * season detail or an empty season list, nothing happens. The reply comes back through
     * leaderBoardResponse, which switches loading off.
     */
    private void processLeaderboardRequest() {
        SeasonCounter.SeasonDetail seasonDetail = KLPoker.getInstance().getSeasonCounter().getSeasonDetail(EventDetails.EventType.SEASON_LEADERBOARD);
        if(seasonDetail != null)
        {
            List<Integer> seasons = seasonDetail.getLatestSeasons();
            if(!seasons.isEmpty()) {
                requestLeaderboard = new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), "GLOBAL",
                        AbstractPlayerScore.Type.SEASONAL, PlayerScore.LeaderboardType.SEASON_LEADERBOARD, 100, seasons.subList(0, 1), false);
                buttonCallBack.needLoading(true);
                KLPoker.getInstance().getMessagingChannel().submit(requestLeaderboard);
            }
        }
    }

    /**
     * --------------------------
     * LeaderBoard
     * --------------------------
     */
    public void leaderBoardResponse(List<PlayerScore> playerScores, PlayerScore.LeaderboardType currencyType, int userRanking, long userWonAmount) {
        // Rebuilds the ranking list from playerScores with a reward header before each bracket. It
        // then replaces the player's own row and refreshes the best-record panel, passing the
        // first entry as lastBestRecord. System.gc() is only a hint to the VM.
        System.gc();
        if (rankingVerticalGroup.hasChildren())
            rankingVerticalGroup.clearChildren();


        // Rank counts only named entries, so skipped entries leave no gap in the numbering.
        int currRank = 1;
        for (PlayerScore playerScore : playerScores) {
            // Skip entries without a player name
            if(playerScore.getPlayerName() != null)
            {


                // The reward config is a navigable map whose keys act as the last rank of each
                // bracket; a header starts at rank 1 and right after any key. With keys 1, 3, 10,
                // rank 1 gets " reward : ", rank 2 gets "2 - 3" and rank 4 gets "4 - 10". Rank 11
                // gets a header with no range and no rewards because ceilingKey(11) is null. The
                // SEASONAL, GLOBAL and SEASON_LEADERBOARD entries must exist or these lookups
                // fail.
                if((currRank == 1) || KLPoker.getInstance().getConfigLeaderboardReward().getConfigLeaderboardRewards().get(AbstractPlayerScore.Type.SEASONAL).get("GLOBAL")
                        .get(PlayerScore.LeaderboardType.SEASON_LEADERBOARD).containsKey(currRank - 1)) {
                    Integer previousRank = KLPoker.getInstance().getConfigLeaderboardReward().getConfigLeaderboardRewards().get(AbstractPlayerScore.Type.SEASONAL).get("GLOBAL")
                            .get(PlayerScore.LeaderboardType.SEASON_LEADERBOARD).lowerKey(currRank);
                    // No lower key means this is the first bracket, which starts at the current
                    // rank; otherwise the bracket starts one past the previous bracket's last
                    // rank.
                    if(previousRank == null)
                        previousRank = currRank;
                    else
                        previousRank++;

                    Integer nextRank = KLPoker.getInstance().getConfigLeaderboardReward().getConfigLeaderboardRewards().get(AbstractPlayerScore.Type.SEASONAL).get("GLOBAL")
                            .get(PlayerScore.LeaderboardType.SEASON_LEADERBOARD).ceilingKey(currRank);
                    List<Reward> rewardList;
                    if(nextRank != null)
                        rewardList = KLPoker.getInstance().getConfigLeaderboardReward().getConfigLeaderboardRewards().get(AbstractPlayerScore.Type.SEASONAL).get("GLOBAL")
                                .get(PlayerScore.LeaderboardType.SEASON_LEADERBOARD).get(nextRank);
                    else
                        rewardList = new ArrayList<Reward>();

                    rankingVerticalGroup.addActor(
                            rewardGroupDisplay(previousRank, nextRank == null ? previousRank : nextRank, rewardList, currRank == KLPoker.getInstance().getConfigLeaderboardReward().getConfigLeaderboardRewards().get(AbstractPlayerScore.Type.SEASONAL).get("GLOBAL")
                                    .get(PlayerScore.LeaderboardType.SEASON_LEADERBOARD).lastKey())

                    );
                }


                // currRank++ hands the current rank to this row and advances it for the next named
                // entry. Each frame this row runs only its update step in place of the default
                // act.
                SeasonalLeaderboardPlayerRankInfoGroup playerInfoGroup = new SeasonalLeaderboardPlayerRankInfoGroup(currRank++, playerScore) {
                    @Override
                    public void act(float delta) {
                        update(delta);
                    }
                };
                rankingVerticalGroup.addActor(playerInfoGroup);
            }
        }

        // Sizing to the preferred size lets the scroll pane measure its content.
        rankingVerticalGroup.setSize(rankingVerticalGroup.getPrefWidth(), rankingVerticalGroup.getPrefHeight());

        // ---------------
        // MyPlayerInfo
        // ---------------
        if (myPlayerInfo != null) {
            // Drops the previous own row so repeated responses never stack two.
            myPlayerInfo.remove();
            myPlayerInfo = null;
        }
        // The own row is built from the local player and scored with userWonAmount under
        // currencyType. Its rank is userRanking from the response, not a position in the list.
        PlayerScore myInfo = new PlayerScore(KLPoker.getInstance().getPlayer());
        myInfo.setPlayerAvatar(KLPoker.getInstance().getPlayer().getPlayerAvatar());
        myInfo.setGlobalScore(currencyType, userWonAmount);
        myPlayerInfo = new SeasonalLeaderboardPlayerRankInfoGroup(userRanking, myInfo) {
            @Override
            public void act(float delta) {
                update(delta);
            }
        };


        // Pinned 78 above the panel's bottom, below the scroll pane's 190-unit margin, so it stays
        // fixed while the list scrolls.
        myPlayerInfo.setPosition(leaderBoardBorderImage.getX(Align.center), leaderBoardBorderImage.getY() + 78, Align.center);

        leaderboardGroup.addActor(myPlayerInfo);
        // ---------------
        // End of MyPlayerInfo
        // ---------------

        updateBestRecord(playerScores.size() > 0 ? playerScores.get(0) : null);

        // Pairs with needLoading(true) in processLeaderboardRequest; it is also sent for the
        // cached replay at construction, where no request was made.
        buttonCallBack.needLoading(false);

    }

    /**
     * Builds one bracket header: the RankRewardBG image with a centred row holding the rank-range
     * label, then each reward's value followed by its icon. Each icon texture is loaded on demand,
     * and finishLoading blocks until it is ready.
     */
    private Group rewardGroupDisplay(int startRank, int endRank, List<Reward> rewardList, boolean lastGroup) {
        Group rewardGroup = new Group();

        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/RankRewardBG.png"));
        rewardGroup.addActor(background);
        // The group takes the background's size so the VerticalGroup lays it out as one entry of
        // that height.
        rewardGroup.setSize(background.getWidth(), background.getHeight());

        final HorizontalGroup group = new HorizontalGroup();
        rewardGroup.addActor(group);

        // Range text appears only when the bracket spans more than one rank: 4 and 10 give "4 - 10
        // reward : ", while 1 and 1 give " reward : ".
        String rankString = endRank != startRank ? startRank + " - " + endRank: "";
        group.addActor(new CustomText(rankString + " " +
                KLPoker.getInstance().getLanguageAssets().getBundleText("reward") + " : ", 30, -1, true));
        for (Reward reward : rewardList) {
            group.addActor(new Label(String.valueOf(reward.getRewardValue()),KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0, 0)));
            String path = "PromptGroup/Symbol/Energy1.png";
            // Every branch overwrites the starting path; unknown reward types fall back to the
            // chips icon.
            switch (reward.getRewardType())
            {
                case Reward.FREE_MULTIPLIER:
                    path = "PromptGroup/Symbol/CM.png";
                    break;
                case Reward.FREE_KOL_MULTIPLIER:
                    path = "PromptGroup/Symbol/TM.png";
                    break;
                case Reward.CHIPS_REWARD:
                    path = "PromptGroup/Symbol/Chips2.png";
                    break;
                case Reward.GEMS_REWARD:
                    path = "PromptGroup/Symbol/Gem.png";
                    break;
                case Reward.ENERGY:
                    path = "PromptGroup/Symbol/Energy1.png";
                    break;
                case Reward.ENERGY_PERCENTAGE:
                    path = "PromptGroup/Symbol/Energy1.png";
                    break;
                case Reward.FREE_CHANGE_CARD:
                    path = "ChangeCardGroup/CardSlot.png";
                    break;
                default:
                    path = "PromptGroup/Symbol/Chips2.png";
                    break;
            }
            KLPoker.getInstance().getAssets().loadTexture(path);
            KLPoker.getInstance().getAssets().getManager().finishLoading();

            Image icon = new Image(KLPoker.getInstance().getAssets().getTexture(path));
            // Icons are capped to a square as tall as the background.
            KLPoker.getInstance().getAssets().setActorMaxSize(icon, background.getHeight(), background.getHeight());

            group.addActor(icon);
        }
        // The row must have its preferred size before centring, since Align.center positioning
        // uses the current size; it then sits 10 below the background's centre.
        group.setSize(group.getPrefWidth(), group.getPrefHeight());
        group.setPosition(background.getX(Align.center), background.getY(Align.center) - 10, Align.center);
        return rewardGroup;
    }

    /**
     * Shows when the season leaderboard starts or ends, from the server time and the configured
     * time zone. When times exist, it creates one countdown whose callback calls this method
     * again, which hands the existing countdown fresh times. Without times, it adds a coming-soon
     * line instead. The event config must hold a SEASON_LEADERBOARD entry.
     */
    private void updateNextEventTimes() {
        Pair<Date, Date> nextEventTimes = KLPoker.getInstance().getConfigEvent().getConfigTypedEventDetails().get(EventDetails.EventType.SEASON_LEADERBOARD).getNextEventTime(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
        if(nextEventTimes != null)
        {
            // Created only once; later calls pass the new start and end times to the existing
            // countdown.
            if (countdownLabelGroup == null) {
                countdownLabelGroup = new CountdownLabelGroup(nextEventTimes.first, nextEventTimes.second, new Runnable() {
                    @Override
                    public void run() {
                        updateNextEventTimes();
                    }
                }, new Pair<CountdownLabelGroup.CountdownState, String>(CountdownLabelGroup.CountdownState.COUNTDOWN_TO_START, KLPoker.getInstance().getLanguageAssets().getBundleText("starts")),
                        new Pair<CountdownLabelGroup.CountdownState, String>(CountdownLabelGroup.CountdownState.COUNTDOWN_TO_END, KLPoker.getInstance().getLanguageAssets().getBundleText("ends")),
                        new Pair<CountdownLabelGroup.CountdownState, String>(CountdownLabelGroup.CountdownState.ENDED, KLPoker.getInstance().getLanguageAssets().getBundleText("error14")));
                leaderboardGroup.addActor(countdownLabelGroup);
            } else
                countdownLabelGroup.updateCountdown(nextEventTimes.first, nextEventTimes.second);
            // Re-placed on each call, 10 units under the title.
            countdownLabelGroup.setPosition(globalLeaderBoard.getX(Align.center), globalLeaderBoard.getY() - 10, Align.top);
        }
        else
        {
            // A new coming-soon text is added on every call that finds no event times.
            final CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"), 40, -1, true);
            text.setPosition(globalLeaderBoard.getX(Align.center), globalLeaderBoard.getY() - 10, Align.top);
            text.setTouchable(Touchable.disabled);
            leaderboardGroup.addActor(text);
        }
    }
}
