/*
 * Builds a friends popup. It has close and help buttons, two action buttons (free chips and friend
 * requests, and inviting friends), a scrollable friend leaderboard, and a horizontal strip of
 * trophy-rank tiles. The two action buttons and the leaderboard rows only work for players whose
 * platform is "fb". The constructor loads its textures and waits for them, lays everything out,
 * then calls processLeaderboardRequest. That method shows a loading state and either replays a
 * cached board or sends a server request. Either way the data ends in leaderBoardResponse, which
 * rebuilds the rows and turns loading off. Rank tiles read the player and reward config, and
 * ButtonCallBack is the only path by which the popup asks its host to close, show loading, show a
 * message or open friend requests.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.common.util.ListUtil;
import com.beltania.common.util.MapUtil;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.request.RequestClaimTrophyRankReward;
import com.beltania.game.cas.model.request.RequestLeaderboard;
import com.beltania.game.common.model.AbstractPlayerScore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.NavigableMap;
import java.util.TreeMap;

public class FriendGroup extends BackKeyListenerGroup {
    /**
     * Per-rank title data; each tile reads its suit and number from getRankTitle() by rank index.
     */
    private KLPoker.TrophyRankDetail trophyDetail = KLPoker.getInstance().getRankDetail();
    /**
     * Ids of the current friend list grouped by each friend's trophy rank; a TreeMap keeps the
     * ranks in ascending order.
     */
    private NavigableMap<Integer, List<String>> friendsByTrophyRanks = new TreeMap<>();
    /**
     * Rank of the tile that currently shows the claim-gift button, or -1 when none does. It is
     * written by TrophyDetailGroup.refreshGiftButton, including during tile construction, and read
     * by the constructor's scroll logic.
     */
    private int currGiftRank = -1;
    /**
     * Every rank tile in strip order, kept so the outer refreshGiftButton can reach each one.
     */
    private List<TrophyDetailGroup> trophyDetailGroups = new ArrayList<>();
    /**
     * The player's own row pinned under the leaderboard; it is kept so that a later response can
     * remove it before adding a new one.
     */
    private Group myDetail = null;
    /**
     * Stretchable frame for help bubbles. It is built once in the constructor and shared by every
     * bubble that createHelpBubble makes.
     */
    private NinePatch ninePatch;
    private ButtonCallBack buttonCallBack;
    private Image bg;
    private Image redDotButton;
    private Image leaderBoardBorderImage;
    private VerticalGroup rankingVerticalGroup;
    private HorizontalGroup trophyHoriScrollPane;
    private ScrollPane trophyScrollPane;

    public FriendGroup(final ButtonCallBack buttonCallBack) {
        // All textures are queued and then finishLoading blocks until the queue is done, so the
        // getTexture and getDrawable calls below find them loaded.
        KLPoker.getInstance().getAssets().loadTextures("PromptGroup/Background/FriendBackground.jpg",
                "PromptGroup/CloseButton.png",
                "PromptGroup/Symbol/FBIcon.png",
                "BankruptPopup/Background.png",
                "Common/RedDot2.png",
                "FriendGroup/FriendBoard.png",
                "FriendGroup/Button.png",
                "FriendGroup/Dim2.png",
                "LeaderboardGroup/ActiveTrophyIcon.png",
                "CSSLobbyGroup/ChipIcon.png",
                "LeaderboardGroup/ScrollKnob.png",
                "LeaderboardGroup/ScrollBar.png",
                "LeaderboardGroup/PlayerPanel.png",
                "MultiplierGroup/Help.png",
                "InfoHelpGroup/VerticalBox.png",
                "InfoHelpGroup/LeftArrow.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        // 50-pixel borders on every side keep the bubble corners unscaled when createHelpBubble
        // stretches the image to sizes such as 400 by 100.
        ninePatch = new NinePatch(KLPoker.getInstance().getAssets().getTexture("InfoHelpGroup/VerticalBox.png"), 50, 50, 50, 50);

        // Guards against a null or empty friend list, which leaves the rank map empty.
        if (KLPoker.getInstance().getFriendList() != null && KLPoker.getInstance().getFriendList().size() > 0) {
            for (Player p : KLPoker.getInstance().getFriendList().values()) {
                // Ensures a list exists under this friend's rank, so the get on the next line can
                // append the id.
                MapUtil.initInnerList(friendsByTrophyRanks, p.getPlayerTrophyRank(), ListUtil.ListType.ARRAYLIST);
                friendsByTrophyRanks.get(p.getPlayerTrophyRank()).add(p.get_id());
            }
        }


        this.buttonCallBack = buttonCallBack;

        // background
        bg = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/FriendBackground.jpg"));
        addActor(bg);
        // The popup takes the background's size, so every later getX/getY on bg is in this group's
        // own coordinates.
        setSize(bg.getWidth(), bg.getHeight());

        // Close button
        Image exitButton = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CloseButton.png"));
        // The button's top-right corner is pinned to the background's top-right corner.
        exitButton.setPosition(bg.getX(Align.right), bg.getY(Align.top), Align.topRight);
        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                buttonCallBack.closeGroup();
            }
        });
        addActor(exitButton);

        Image helpButton = new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Help.png"));
        helpButton.setPosition(bg.getX() + 10, bg.getY(Align.top) - 10, Align.topLeft);
        helpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                // Each tap adds a new help layer on top; the layer removes itself when its overlay
                // is tapped.
                createInfoGroup();
            }
        });
        addActor(helpButton);

        // Title
        CustomText titleText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("friends"), 50,
                -1, true);
        titleText.setPosition(bg.getX(Align.center), bg.getY(Align.top) - 10, Align.top);
        addActor(titleText);

        //Friend request and Add Friend
        HorizontalGroup friendRequestAddFriendBtnGroup = new HorizontalGroup().space(20f);

        //Friend request Button
        final Group friendRequestButton = new Group();

        friendRequestButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Non-fb players only get a message, while fb players open the friend-request view
                // and this popup closes. The click sound plays in both cases.
                if (!KLPoker.getInstance().getPlayer().getPlayerPlatform().equalsIgnoreCase("fb")) {
                    buttonCallBack.displayDropDownMsg(KLPoker.getInstance().getLanguageAssets().getBundleText("loginFBAdd"));
                } else {

                    buttonCallBack.displayFriendRequest();
                    buttonCallBack.closeGroup();
                }

                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        });

        Image friendRequestButtonBg = new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/Button.png"));
        friendRequestButton.addActor(friendRequestButtonBg);
        friendRequestButton.setSize(friendRequestButtonBg.getWidth(), friendRequestButtonBg.getHeight());


        redDotButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/RedDot2.png"));
        redDotButton.setPosition(friendRequestButtonBg.getX(Align.right), friendRequestButtonBg.getY(Align.top), Align.topRight);
        // Set when any friend other than the player's own entry can still receive a free-gift
        // help; the loop stops at the first such friend.
        boolean isFriendCanHelp = false;
        if (KLPoker.getInstance().getFriendList() != null) {
            for (Player player : KLPoker.getInstance().getFriendList().values()) {
                if (!KLPoker.getInstance().getPlayer().get_id().equals(player.get_id())) {
                    if (KLPoker.getInstance().getPlayer().canHelpFriendFreeGift(player, KLPoker.getInstance().getConfigGame(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())) {
                        isFriendCanHelp = true;
                        break;
                    }
                }
            }
        }
        // The red dot shows if the player can claim their own free gift, or can help at least one
        // friend.
        redDotButton.setVisible(KLPoker.getInstance().getPlayer().canClaimFriendFreeGift(KLPoker.getInstance().getCurrentServerTime()) || isFriendCanHelp);
        friendRequestButton.addActor(redDotButton);

        HorizontalGroup friendRequestButtonContent = new HorizontalGroup().space(5);
        // The icon is capped to the button's width and to its height minus 30, so it fits inside
        // the button with some vertical margin.
        friendRequestButtonContent.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/CM.png")), friendRequestButtonBg.getWidth(), friendRequestButtonBg.getHeight() - 30));
        friendRequestButtonContent.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("friendFreeCM"), 45, -1, true));
        // The content is not touchable, so taps on the icon or label fall through to the button
        // group and its listener.
        friendRequestButtonContent.setTouchable(Touchable.disabled);
        // Sizing to the preferred size first makes the centred setPosition on the next line use
        // the real content bounds.
        friendRequestButtonContent.setSize(friendRequestButtonContent.getPrefWidth(), friendRequestButtonContent.getPrefHeight());
        friendRequestButtonContent.setPosition(friendRequestButtonBg.getX(Align.center), friendRequestButtonBg.getY(Align.center), Align.center);
        friendRequestButton.addActor(friendRequestButtonContent);
        friendRequestAddFriendBtnGroup.addActor(friendRequestButton);

        // Add Friend button
        Group addFriendButton = new Group();
        addFriendButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!KLPoker.getInstance().getPlayer().getPlayerPlatform().equalsIgnoreCase("fb")) {
                    buttonCallBack.displayDropDownMsg(KLPoker.getInstance().getLanguageAssets().getBundleText("loginFBAdd"));
                } else {
                    // Only fb players reach the platform invite; everyone else sees the same login
                    // message as the friend-request button.
                    KLPoker.getInstance().getDelegate().sdkGameInvite();
                }
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        });
        Image addFriendButtonBg = new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/Button.png"));
        addFriendButton.addActor(addFriendButtonBg);
        addFriendButton.setSize(addFriendButtonBg.getWidth(), addFriendButtonBg.getHeight());

        HorizontalGroup addFriendButtonContent = new HorizontalGroup().space(5);
        // This icon's cap uses the friend-request button's size; both buttons use the same
        // Button.png texture, so the sizes match.
        addFriendButtonContent.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/FBIcon.png")), friendRequestButtonBg.getWidth(), friendRequestButtonBg.getHeight()));
        addFriendButtonContent.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("addFriend"), 45, -1, true));
        addFriendButtonContent.setTouchable(Touchable.disabled);
        addFriendButtonContent.setSize(addFriendButtonContent.getPrefWidth(), addFriendButtonContent.getPrefHeight());
        addFriendButtonContent.setPosition(addFriendButtonBg.getX(Align.center), addFriendButtonBg.getY(Align.center), Align.center);
        addFriendButton.addActor(addFriendButtonContent);
        friendRequestAddFriendBtnGroup.addActor(addFriendButton);


        // The row is sized to its preferred size before being positioned by its top edge, so the
        // Align.top placement is exact.
        friendRequestAddFriendBtnGroup.setSize(friendRequestAddFriendBtnGroup.getPrefWidth(), friendRequestAddFriendBtnGroup.getPrefHeight());
        friendRequestAddFriendBtnGroup.setPosition(bg.getX(Align.center), titleText.getY() - 20, Align.top);
        addActor(friendRequestAddFriendBtnGroup);

        // if player not using fb, grey out the buttons
        if (!KLPoker.getInstance().getPlayer().getPlayerPlatform().equalsIgnoreCase("fb")) {
            // A copy is made so the shared BLUE constant is left unchanged. Lerping with factor 1
            // lands fully on GRAY, so both button backgrounds are tinted gray.
            friendRequestButtonBg.setColor(Color.BLUE.cpy().lerp(Color.GRAY, 1));
            addFriendButtonBg.setColor(Color.BLUE.cpy().lerp(Color.GRAY, 1));
        }

        //Leaderboard border image
        leaderBoardBorderImage = new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/FriendBoard.png"));
        if (friendRequestAddFriendBtnGroup != null) {
            // The leaderboard frame hangs 30 pixels below the bottom edge of the button row.
            leaderBoardBorderImage.setPosition(bg.getX(Align.center), friendRequestAddFriendBtnGroup.getY() - 30, Align.top);
        } else {
            leaderBoardBorderImage.setPosition(bg.getX(Align.center), titleText.getY() - 50, Align.top);
        }
        addActor(leaderBoardBorderImage);

        //Leaderboard ranking scroll pane
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.vScroll = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollBar.png");
        scrollPaneStyle.vScrollKnob = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollKnob.png");
        rankingVerticalGroup = new VerticalGroup().space(15);
        ScrollPane rankingScrollPane = new ScrollPane(rankingVerticalGroup, scrollPaneStyle);
        // The scroll area is 50 narrower and 140 shorter than the frame. The strip left at the
        // bottom is where leaderBoardResponse pins the player's own row, 20 pixels above the
        // frame's base.
        rankingScrollPane.setSize(leaderBoardBorderImage.getWidth() - 50, leaderBoardBorderImage.getHeight() - 140);
        rankingScrollPane.setPosition(leaderBoardBorderImage.getX(Align.center), leaderBoardBorderImage.getY(Align.top)-15, Align.top);
        addActor(rankingScrollPane);
        // The group is still empty here; leaderBoardResponse resizes it again after adding rows so
        // the pane can scroll over them.
        rankingVerticalGroup.setSize(rankingVerticalGroup.getPrefWidth(), rankingVerticalGroup.getPrefHeight());

        // Trophy detail
        trophyHoriScrollPane = new HorizontalGroup().space(-10);
        addActor(trophyHoriScrollPane);

        float giftScrollToX = 0;
        // One tile is created per rank, 0 through 51, each followed by a separator line.
        for (int trophyRank = 0; trophyRank < 52; trophyRank++) {
            // Tile construction runs refreshGiftButton, which may set currGiftRank to this tile's
            // rank before the check below reads it.
            TrophyDetailGroup trophyDetailGroup = new TrophyDetailGroup(trophyRank);
            trophyHoriScrollPane.addActor(trophyDetailGroup);
            // The scroll target is the tile holding the claimable gift when there is one,
            // otherwise the player's own rank tile.
            if (currGiftRank != -1) {
                if (trophyRank == currGiftRank) {
                    // Read right after the tile is added, the preferred width equals the x of that
                    // tile's right edge within the strip.
                    giftScrollToX = trophyHoriScrollPane.getPrefWidth();
                }
            } else if (currGiftRank == -1 && trophyRank == KLPoker.getInstance().getPlayer().getPlayerTrophyRank()) {
                giftScrollToX = trophyHoriScrollPane.getPrefWidth();
            }
            // Line.png is queued and loaded inside the TrophyDetailGroup constructor, so this call
            // must come after a tile has been built.
            trophyHoriScrollPane.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/Line.png")));
            trophyDetailGroups.add(trophyDetailGroup);
        }
        // Only the height is taken from the preferred size, so the scroll pane below gets the
        // height of the tiles.
        trophyHoriScrollPane.setSize(trophyHoriScrollPane.getWidth(), trophyHoriScrollPane.getPrefHeight());
        trophyScrollPane = new ScrollPane(trophyHoriScrollPane, new ScrollPane.ScrollPaneStyle());
        trophyScrollPane.setSize(bg.getWidth(), trophyHoriScrollPane.getHeight());
        trophyScrollPane.setPosition(bg.getX() + 10, bg.getY() + 30);
        addActor(trophyScrollPane);
        // The strip is only scrolled when the target edge lies past the visible width. For
        // example, with a 1000-wide background and a target at 3000, scrollX becomes 3000 - 570 =
        // 2430, which puts that tile's right edge at 57% of the view.
        if (giftScrollToX > bg.getWidth()) {
            // setScrollX clamps to the pane's maximum scroll, which is only computed during
            // layout, so layout has to run first.
            trophyScrollPane.layout();
            trophyScrollPane.setScrollX(giftScrollToX - (bg.getWidth() * 0.57f));
        }

        // Called last, because leaderBoardResponse may run synchronously from here and uses
        // rankingVerticalGroup and leaderBoardBorderImage.
        processLeaderboardRequest();
    }

    /**
     * Builds a full-screen help layer: a dim overlay plus five text bubbles positioned around the
     * leaderboard frame and the lower strip.
     */
    private void createInfoGroup() {
        final Group infoGroup = new Group();
        Image infoOverlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        // The overlay is drawn at 40% opacity, and tapping anywhere on it removes the whole help
        // layer.
        infoOverlay.getColor().a = 0.4f;
        infoOverlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                infoGroup.remove();
            }
        });
        infoGroup.addActor(infoOverlay);
        infoGroup.setSize(infoOverlay.getWidth(), infoOverlay.getHeight());

        Image dimLeftUp = new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/Dim2.png"));
        dimLeftUp.setPosition(leaderBoardBorderImage.getX(Align.center), leaderBoardBorderImage.getY(Align.center), Align.center);
        infoGroup.addActor(dimLeftUp);

        // createHelpBubble returns a group sized to its bubble, so the aligned setPosition calls
        // below place the bubble edges exactly.
        Group leftUpHelpGroup = createHelpBubble(250, 180, false, KLPoker.getInstance().getLanguageAssets().getBundleText("requestChip"));
        leftUpHelpGroup.setPosition(leaderBoardBorderImage.getX() + 150, leaderBoardBorderImage.getY(Align.top) + 60, Align.right);
        infoGroup.addActor(leftUpHelpGroup);

        Group rightUpHelpGroup = createHelpBubble(300, 150, true, KLPoker.getInstance().getLanguageAssets().getBundleText("addFriends"));
        rightUpHelpGroup.setPosition(leaderBoardBorderImage.getX(Align.right) - 150, leaderBoardBorderImage.getY(Align.top) + 60, Align.left);
        infoGroup.addActor(rightUpHelpGroup);

        Group rightDownHelpGroup = createHelpBubble(320, 100, false, KLPoker.getInstance().getLanguageAssets().getBundleText("competeFriend"));
        rightDownHelpGroup.setPosition(leaderBoardBorderImage.getX(), leaderBoardBorderImage.getY(Align.center), Align.left);
        infoGroup.addActor(rightDownHelpGroup);

        Group upHelpGroup = createHelpBubble(400, 100, true, KLPoker.getInstance().getLanguageAssets().getBundleText("giftAvailable"));
        upHelpGroup.setPosition(infoOverlay.getX(Align.center) + 150, infoOverlay.getY() + 30);
        infoGroup.addActor(upHelpGroup);

        Group leftDownHelpGroup = createHelpBubble(250, 150, false, KLPoker.getInstance().getLanguageAssets().getBundleText("rankRange"));
        leftDownHelpGroup.setPosition(infoOverlay.getX() + 200, infoOverlay.getY() + 250);
        infoGroup.addActor(leftDownHelpGroup);

        // The layer is centred on the background, so the positions taken from infoOverlay are
        // relative to that centred overlay.
        infoGroup.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
        addActor(infoGroup);
    }

    /**
     * Returns a bubble of the given size with its text centred and wrapped to the bubble width,
     * plus an arrow on one side. When isRight is true the arrow sits left of the bubble; otherwise
     * it is mirrored and sits to its right.
     */
    private Group createHelpBubble(float imgWidth, float imgHeight, boolean isRight, String gameInfo) {
        Group helpBubble = new Group();
        Image infoBubbleImg = new Image(ninePatch);
        infoBubbleImg.setSize(imgWidth, imgHeight);
        helpBubble.addActor(infoBubbleImg);
        helpBubble.setSize(imgWidth, imgHeight);

        Image arrowLeft = new Image(KLPoker.getInstance().getAssets().getTexture("InfoHelpGroup/LeftArrow.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(arrowLeft, 0.5f);
        // The origin is moved to the centre so that the horizontal flip below mirrors the arrow in
        // place instead of around its corner.
        arrowLeft.setOrigin(arrowLeft.getWidth() / 2, arrowLeft.getHeight() / 2);
        if (isRight) {
            // The arrow's right edge meets the bubble's left edge at mid-height.
            arrowLeft.setPosition(infoBubbleImg.getX(), infoBubbleImg.getY(Align.center), Align.right);
        } else {
            // Scale -1 on x mirrors the arrow image, and it is then attached to the bubble's right
            // edge by its left side.
            arrowLeft.setScale(-1, 1);
            arrowLeft.setPosition(infoBubbleImg.getX(Align.right), infoBubbleImg.getY(Align.center), Align.left);
        }

        helpBubble.addActor(arrowLeft);

        CustomText boxInformation = new CustomText(gameInfo, 30, -1, true, Align.center, infoBubbleImg.getWidth(), infoBubbleImg.getWidth(), false);
        boxInformation.setPosition(infoBubbleImg.getX(Align.center), infoBubbleImg.getY(Align.center), Align.center);
        helpBubble.addActor(boxInformation);

        return helpBubble;
    }

    /**
     * Lets the host re-check reward eligibility after player data changes, tile by tile, without
     * rebuilding the popup.
     */
    public void refreshGiftButton() {
        for (TrophyDetailGroup trophyDetailGroup : trophyDetailGroups) {
            trophyDetailGroup.refreshGiftButton();
        }
    }

    // show the cached friend leaderboard while it is still fresh, otherwise ask the server for it
    private void processLeaderboardRequest() {
        // The loading indicator is switched off only in leaderBoardResponse, which the answer to
        // the request below reaches through the screen.
        buttonCallBack.needLoading(true);
        // The cache is used only when it exists and its age in milliseconds (server time minus
        // cache date) is below the configured friend-leaderboard cache value.
        if (KLPoker.getInstance().getCurrentFriendLeaderBoard() != null && KLPoker.getInstance().getCurrentServerTime().getTime() - KLPoker.getInstance().getCurrentFriendLeaderBoard().getCacheDate().getTime() < KLPoker.getInstance().getConfigGame().getConfigFriendLeaderboardCache()) {
            // The cached board is replayed straight through leaderBoardResponse, so cached and
            // fresh data build the same rows.
            leaderBoardResponse(KLPoker.getInstance().getCurrentFriendLeaderBoard().getResponsePlayers(), KLPoker.getInstance().getCurrentFriendLeaderBoard().getCurrencyType(), KLPoker.getInstance().getCurrentFriendLeaderBoard().getUserRanking(), KLPoker.getInstance().getCurrentFriendLeaderBoard().getUserWonAmount());
        } else {
            // Asks for up to 100 accumulative global-lobby entries of the CHIPS_OVERLORD
            // leaderboard for this player.
            KLPoker.getInstance().getMessagingChannel().submit(new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), AbstractPlayerScore.GLOBAL_LOBBY_NAME,
                    AbstractPlayerScore.Type.ACCUMULATIVE, PlayerScore.LeaderboardType.CHIPS_OVERLORD, 100, true));
        }
    }

    /**
     * Rebuilds the leaderboard. Existing rows and the pinned own-row are removed first, so a
     * repeated response replaces the view rather than adding to it. The loading indicator is
     * turned off at the end for both fb and non-fb players.
     */
    public void leaderBoardResponse(List<PlayerScore> playerScoreList, PlayerScore.LeaderboardType leaderboardType, int userRank,  long userScore){
        System.gc();
        if (rankingVerticalGroup.hasChildren()) {
            rankingVerticalGroup.clearChildren();
        }

        if (myDetail != null) {
            myDetail.remove();
        }

        if (KLPoker.getInstance().getPlayer().getPlayerPlatform().equalsIgnoreCase("fb")) {
            // Rank counts only entries that have a name, so nameless entries get neither a row nor
            // a rank. For example, names A, null, B are shown as ranks 1 and 2.
            int rank = 1;
            for (PlayerScore playerScore : playerScoreList) {
                if (playerScore.getPlayerName() != null) {
                    // The score is read from the "GLOBAL" lobby for the requested leaderboard
                    // type.
                    rankingVerticalGroup.addActor(new FriendDetail(rank, playerScore.getPlayerName(), playerScore.getPlayerAvatar(), playerScore.getPlayerTrophyRank(), playerScore.getLobbyScore("GLOBAL", leaderboardType), leaderboardType));
                    rank++;
                }
            }

            // Resizing to the preferred size after adding rows lets the scroll pane know the full
            // list height.
            rankingVerticalGroup.setSize(rankingVerticalGroup.getPrefWidth(), rankingVerticalGroup.getPrefHeight());

            if (myDetail != null) {
                myDetail.remove();
            }

            // The player's own row uses the server-given rank and score. FriendDetail shows the
            // "na" text when the rank is 0 or below.
            myDetail = new FriendDetail(userRank, KLPoker.getInstance().getPlayer().getPlayerName(), KLPoker.getInstance().getPlayer().getPlayerAvatar(), KLPoker.getInstance().getPlayer().getPlayerTrophyRank(), userScore, leaderboardType);
            myDetail.setPosition(leaderBoardBorderImage.getX(Align.center), leaderBoardBorderImage.getY() + 20, Align.bottom);
            addActor(myDetail);
        } else {
            // Non-fb players see a login prompt inside the list area and get no pinned own-row.
            rankingVerticalGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("loginFBAdd"), 35, -1, true));
        }
        buttonCallBack.needLoading(false);
    }


    /**
     * One rank tile in the trophy strip. It shows the rank's card-style title, a highlight on the
     * player's current rank, a lock with the trophy requirement for ranks above the player's, and
     * a claim-gift button on the rank of the next reward.
     */
    private class TrophyDetailGroup extends Group {
        private HorizontalGroup detailHoriGroup = new HorizontalGroup();
        /**
         * The config keys in iteration order; the constructor reads the entry at this tile's index
         * as the trophies needed to unlock that rank.
         */
        private List<Long> trophyReqList = new ArrayList<>(KLPoker.getInstance().getConfigLevel().getConfigTrophyRanks().keySet());
        private Image bg, shineBG, giftReward;
        private CustomText collectGift;
        private int rank;

        public int getRank() {
            return rank;
        }

        private TrophyDetailGroup(int rank) {
            // Queues and blocks on the tile textures, including the Line.png separator that the
            // outer constructor adds after each tile.
            KLPoker.getInstance().getAssets().loadTextures("FriendGroup/BG.png",
                    "FriendGroup/HighlightBg.png",
                    "FriendGroup/Line.png",
                    "FriendGroup/Lock.png",
                    "TrophyTitle/Suit/1.png",
                    "TrophyTitle/Suit/2.png",
                    "TrophyTitle/Suit/3.png",
                    "TrophyTitle/Suit/4.png",
                    "TrophyTitle/Red/1.png",
                    "TrophyTitle/Red/2.png",
                    "TrophyTitle/Red/3.png",
                    "TrophyTitle/Red/4.png",
                    "TrophyTitle/Red/5.png",
                    "TrophyTitle/Red/6.png",
                    "TrophyTitle/Red/7.png",
                    "TrophyTitle/Red/8.png",
                    "TrophyTitle/Red/9.png",
                    "TrophyTitle/Red/10.png",
                    "TrophyTitle/Red/11.png",
                    "TrophyTitle/Red/12.png",
                    "TrophyTitle/Red/13.png",
                    "TrophyTitle/Black/1.png",
                    "TrophyTitle/Black/2.png",
                    "TrophyTitle/Black/3.png",
                    "TrophyTitle/Black/4.png",
                    "TrophyTitle/Black/5.png",
                    "TrophyTitle/Black/6.png",
                    "TrophyTitle/Black/7.png",
                    "TrophyTitle/Black/8.png",
                    "TrophyTitle/Black/9.png",
                    "TrophyTitle/Black/10.png",
                    "TrophyTitle/Black/11.png",
                    "TrophyTitle/Black/12.png",
                    "TrophyTitle/Black/13.png");

            KLPoker.getInstance().getAssets().getManager().finishLoading();

            this.rank = rank;
            bg = new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/BG.png"));
            setSize(bg.getWidth(), bg.getHeight());
            addActor(bg);

            shineBG = new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/HighlightBg.png"));
            shineBG.setTouchable(Touchable.disabled);
            // The highlight is visible only on the tile whose rank equals the player's current
            // trophy rank.
            shineBG.setVisible(KLPoker.getInstance().getPlayer().getPlayerTrophyRank() == this.rank);
            addActor(shineBG);

            giftReward = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(giftReward, 0.75f);
            giftReward.setPosition(bg.getX(Align.center), bg.getY() + 25, Align.center);
            // The gift button and its label start hidden; refreshGiftButton, called through
            // refreshTitleImage below, decides whether they show.
            giftReward.setVisible(false);
            addActor(giftReward);

            collectGift = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("collectGift"), 30, -1, true);
            collectGift.setPosition(giftReward.getX(Align.center), giftReward.getY(Align.center), Align.center);
            collectGift.setTouchable(Touchable.disabled);
            collectGift.setVisible(false);
            addActor(collectGift);

            detailHoriGroup = new HorizontalGroup();
            // Fills detailHoriGroup with the title images and evaluates the gift button. This must
            // come after giftReward and collectGift exist, because the refresh uses them.
            refreshTitleImage(rank);
            detailHoriGroup.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);

            // Rank not yet reached -> show lock and the trophies needed to unlock it
            if (rank > KLPoker.getInstance().getPlayer().getPlayerTrophyRank()) {
                Image lockImg = new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/Lock.png"));
                lockImg.setTouchable(Touchable.disabled);
                lockImg.setPosition(bg.getX(Align.center), bg.getY() + 30, Align.bottom);
                addActor(lockImg);

                // The requirement comes from trophyReqList at this rank's index and is formatted
                // with CSSUtil.formatNumber.
                CustomText trophyReqText = new CustomText(CSSUtil.formatNumber(trophyReqList.get(rank).longValue()), 35, -1632201, true);
                trophyReqText.setTouchable(Touchable.disabled);
                trophyReqText.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
                addActor(trophyReqText);

                CustomText toUnlockText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("toUnlock"), 20, -1, true);
                toUnlockText.setTouchable(Touchable.disabled);
                toUnlockText.setPosition(trophyReqText.getX(Align.center), trophyReqText.getY() - 3, Align.top);
                addActor(toUnlockText);

                // Tapping a locked tile only shows the "giftAvailable" message and does not open
                // anything.
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        buttonCallBack.displayDropDownMsg(KLPoker.getInstance().getLanguageAssets().getBundleText("giftAvailable"));
                    }
                });
            } else {
                addActor(detailHoriGroup);
            }
        }

        /**
         * Adds the number image and then the suit image for this rank into detailHoriGroup, and
         * sizes the group to fit them. It adds without clearing, and it is only called from the
         * constructor.
         */
        private void refreshTitleImage(int rank) {
            // Red suits(2, 4)
            if (trophyDetail.getRankTitle().get(rank).getSuit() % 2 == 0) {
                detailHoriGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("TrophyTitle/Red/" + trophyDetail.getRankTitle().get(rank).getNumber() + ".png")), 0.8f));
            } else {
                detailHoriGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("TrophyTitle/Black/" + trophyDetail.getRankTitle().get(rank).getNumber() + ".png")), 0.8f));
            }
            detailHoriGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("TrophyTitle/Suit/" + trophyDetail.getRankTitle().get(rank).getSuit() + ".png")), 0.8f));

            detailHoriGroup.setSize(detailHoriGroup.getPrefWidth(), detailHoriGroup.getPrefHeight());
            refreshGiftButton();
        }

        /**
         * Shows the claim button only when reward config exists, the player has a next reward, and
         * that reward's key equals this tile's rank. It also records that rank in the outer
         * currGiftRank.
         */
        private void refreshGiftButton() {
            if (KLPoker.getInstance().getConfigLevel().getConfigTrophyRankRewards() != null) {
                if (KLPoker.getInstance().getConfigLevel().getNextTrophyRankRewards(KLPoker.getInstance().getPlayer()) != null) {
                    if (KLPoker.getInstance().getConfigLevel().getNextTrophyRankRewards(KLPoker.getInstance().getPlayer()).getKey() == this.rank) {
                        giftReward.setVisible(true);
                        collectGift.setVisible(true);
                        currGiftRank = this.rank;
                        // Listeners are cleared first, so calling this refresh again on the same
                        // tile does not stack duplicate claim handlers.
                        giftReward.clearListeners();
                        giftReward.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                // The button hides at once and currGiftRank is reset before the
                                // claim request is sent; the loading indicator stays on until the
                                // host turns it off.
                                giftReward.setVisible(false);
                                collectGift.setVisible(false);
                                currGiftRank = -1;
                                KLPoker.getInstance().getAssets().getSound("GiftReward.mp3").play(CSSUtil.myPref.getSFXVolume());
                                buttonCallBack.needLoading(true);
                                KLPoker.getInstance().getMessagingChannel().submit(new RequestClaimTrophyRankReward(KLPoker.getInstance().getPlayer().get_id()));
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * One leaderboard row: a rank label, the avatar, the name and the chip score on a panel. The
     * panel's look depends on the rank.
     */
    private class FriendDetail extends Group {
        private Image infoBackgroundImage;
        private CustomText rankLabel;
        private Image playerAvatarImage;

        public FriendDetail(int rank, final String playerName, final String playerAvatarString, final int activeTrophyCount, final long score, PlayerScore.LeaderboardType leaderboardType) {
            KLPoker.getInstance().getAssets().loadTextures("LeaderboardGroup/PlayerPanel1.png",
                    "LeaderboardGroup/PlayerPanel2.png",
                    "LeaderboardGroup/PlayerPanel3.png",
                    "LeaderboardGroup/PlayerPanel.png",
                    "Common/DefaultPlayerAvatar.jpg");
            KLPoker.getInstance().getAssets().getManager().finishLoading();

            // Ranks 1 to 3 use their own panels PlayerPanel1 to PlayerPanel3; every other rank,
            // including 0 or negative, uses the plain panel.
            if (rank <= 3 && rank > 0) {
                this.infoBackgroundImage = new Image(KLPoker.getInstance().getAssets().getTexture("LeaderboardGroup/PlayerPanel" + rank + ".png"));
            } else {
                this.infoBackgroundImage = new Image(KLPoker.getInstance().getAssets().getTexture("LeaderboardGroup/PlayerPanel.png"));
            }
            this.addActor(infoBackgroundImage);
            this.setSize(infoBackgroundImage.getWidth(), infoBackgroundImage.getHeight());

            // A positive rank is shown as its number; otherwise the localized "na" text is shown.
            if (rank > 0) {
                rankLabel = new CustomText(String.valueOf(rank), 30, -1, false);
            } else {
                rankLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("na"), 30, -1, false);
            }
            rankLabel.setPosition(infoBackgroundImage.getX() + 45, infoBackgroundImage.getY(Align.center), Align.center);
            this.addActor(rankLabel);

            // The web avatar is only queued when a non-empty avatar string is given.
            if (!playerAvatarString.equals("")) {
                KLPoker.getInstance().getWebAssets().loadTextures(playerAvatarString);
            }

            // A loading placeholder is shown until the name label's act swaps in the real avatar
            // or the default one.
            playerAvatarImage = new Image((Texture) CSSUtil.getLanguageTexture("LoadingPlayerAvatar", ".png", false));
            KLPoker.getInstance().getAssets().setActorMaxSize(playerAvatarImage, infoBackgroundImage);
            playerAvatarImage.setPosition(rankLabel.getX(Align.center) + 100, infoBackgroundImage.getY());
            this.addActor(playerAvatarImage);

            // act is overridden so that, every frame, the avatar shows the web texture once it is
            // loaded and the default avatar until then. Any exception during that check also falls
            // back to the default.
            CustomText playerNameText = new CustomText(playerName, 35, -1, true) {
                @Override
                public void act(float delta) {
                    super.act(delta);
                    try {
                        if (KLPoker.getInstance().getWebAssets().isTextureLoaded(playerAvatarString)) {
                            playerAvatarImage.setDrawable(KLPoker.getInstance().getWebAssets().getDrawable(playerAvatarString));
                        } else {
                            playerAvatarImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DefaultPlayerAvatar.jpg"));
                        }
                    } catch (Exception e) {
                        playerAvatarImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DefaultPlayerAvatar.jpg"));
                    }

                }
            };
            playerNameText.setPosition(playerAvatarImage.getX(Align.right) + 100, infoBackgroundImage.getY(Align.center), Align.left);
            this.addActor(playerNameText);


            Image scoreIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/ChipIcon.png"));
            // The chip icon is capped to 47 by 55 and anchored 360 pixels in from the panel's
            // right edge.
            KLPoker.getInstance().getAssets().setActorMaxSize(scoreIcon, 47, 55);
            scoreIcon.setPosition(infoBackgroundImage.getX(Align.right) - 360, infoBackgroundImage.getY(Align.center), Align.left);
            this.addActor(scoreIcon);

            // The score is formatted with English grouping, so 1234567 is shown as "1,234,567",
            // and it is right-aligned 30 pixels in from the panel's right edge.
            CustomText scoreText = new CustomText(String.format(Locale.ENGLISH, "%,d", score), 30, -1, false);
            scoreText.setPosition(infoBackgroundImage.getX() + infoBackgroundImage.getWidth() - 30, infoBackgroundImage.getY() + ((float) infoBackgroundImage.getHeight() / 2), Align.right);
            this.addActor(scoreText);
        }
    }

    /**
     * Implemented by the host screen. needLoading is set to true before each leaderboard or claim
     * request and back to false by leaderBoardResponse.
     */
    public interface ButtonCallBack {
        void closeGroup();

        void needLoading(boolean isLoading);

        void displayFriendRequest();

        void displayDropDownMsg(String msg);
    }


}
