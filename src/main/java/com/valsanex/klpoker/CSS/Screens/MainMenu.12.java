package com.valsanex.klpoker.CSS.Screens;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.valsanex.klpoker.CSS.Groups.DailyLuckGroup;
import com.valsanex.klpoker.CSS.Groups.FriendRequestGroup;
import com.valsanex.klpoker.CSS.Groups.GiftBoxGroup;
import com.valsanex.klpoker.CSS.Groups.SeasonalLeaderboardInfoGroup;
import com.valsanex.klpoker.CSS.Groups.SeasonalLeaderboardRewardsGroup;
import com.valsanex.klpoker.CSS.Groups.TopUpGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestBuyIn;
import com.beltania.game.cas.model.request.RequestExchangeCurrency;
import com.beltania.game.cas.model.request.RequestTopUp;
import java.util.List;

/**
 * The main menu screen. It reacts to server replies for daily luck, buy-in, gifts, currency
 * exchange and top-up. Popup groups are null while they are not open, hence the null checks.
 */
public class MainMenu extends BaseScreen {
    private Music mainMenuLoopingMusic;

    private DailyLuckGroup dailyLuckGroup;
    private SeasonalLeaderboardRewardsGroup seasonalLeaderboardRewardsGroup;
    private SeasonalLeaderboardInfoGroup seasonalLeaderboardInfoGroup;
    private GiftBoxGroup giftBoxGroup;
    private FriendRequestGroup friendRequestGroup;
    private TopUpGroup topUpGroup;

    @Override
    public void startDailyLuckResponse() {
        // The daily luck group may already be closed when the reply arrives, so it is only updated
        // if present.
        showLoading(false, "");
        if (dailyLuckGroup != null) {
            dailyLuckGroup.responseStartDailyLuck();
        }
    }

    @Override
    public void startDailyLuckResquestError(int pErrorCode) {
        errorMessagePrompt(pErrorCode, null);
    }

    @Override
    public void drawDailyLuckResponse(Reward pReward, boolean show) {
        showLoading(false, "");
        // The lobby button is refreshed before the draw result is shown.
        refreshLobbyButton();
        if (dailyLuckGroup != null) {
            dailyLuckGroup.responseDrawDailyLuck(pReward, show);
        }
    }

    @Override
    public void buyInResponse(Player playerBet, Table currentPlayerTable) {
        // Only lobby groups 1 and 5, or a table that already has at least two players, leave the
        // menu. Any other buy-in response is ignored here, so the menu and its music stay.
        if (currentPlayerTable.getTableLobby().getLobbyGroupIndex() == 1
                || currentPlayerTable.getTableLobby().getLobbyGroupIndex() == 5
                || currentPlayerTable.getTablePlayers().size() >= 2) {
            // The menu music is stopped before the screen changes so it doesn't keep playing over
            // the game screen.
            mainMenuLoopingMusic.stop();
            KLPoker.getInstance().setPlayerMenuBuyIn(true);
            // In-between events get their own screen, which is not given the table. Every other
            // event type gets a GameScreen built from the returned table.
            if (currentPlayerTable.getTableLobby().getLobbyEventType() == EventDetails.EventType.EVENT_IN_BETWEEN) {
                KLPoker.getInstance().setScreen(new InBetweenGameScreen());
            } else {
                KLPoker.getInstance().setScreen(new GameScreen(currentPlayerTable));
            }
        }
    }

    @Override
    public void buyInRequestError(int errorCode) {
        errorMessagePrompt(errorCode, null);
    }

    /**
     * Loads the game-table assets now and sends the buy-in request 3 seconds later. Timer.schedule
     * takes its delay in seconds.
     */
    private void setBuyInLobby(final String lobbyName, final int multiplier, final int ccMultiplier) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                RequestBuyIn requestBuyIn = new RequestBuyIn(lobbyName, KLPoker.getInstance().getPlayer().get_id(), multiplier, ccMultiplier);
                KLPoker.getInstance().getMessagingChannel().submit(requestBuyIn);
            }
        }, 3);
        KLPoker.getInstance().getAssets().loadTextures("CSSGameTotal/InstantWin/Background.jpg",
                "CSSGameTotal/InstantWin/Win.png", "CSSGameTable/Warning.png",
                "CSSGameTotal/InstantWin/Lost.png",
                "PromptGroup/Background/SettingBackground.png",
                "PromptGroup/Symbol/Gem.png",
                "PromptGroup/Symbol/TrophyClub.png", "PromptGroup/Symbol/TrophyDia.png",
                "PromptGroup/Symbol/TrophyHeart.png", "PromptGroup/Symbol/TrophySpade.png",
                "CSSGameTable/KOLTable.jpg", "CSSGameTable/ChipContainer.png");
        KLPoker.getInstance().getAssets().loadSounds("HandRank/AllBig.mp3", "HandRank/AllSmall.mp3", "HandRank/Dragon.mp3", "HandRank/FivePairPlusTriple.mp3",
                "HandRank/Flush.mp3", "HandRank/FourOfAKind.mp3", "HandRank/FourTriples.mp3", "HandRank/FullHouse.mp3", "HandRank/GrandDragon.mp3", "HandRank/HighCard.mp3",
                "HandRank/Pair.mp3", "HandRank/RoyalFlush.mp3", "HandRank/SameColour.mp3", "HandRank/SixPairs.mp3", "HandRank/Straight.mp3", "HandRank/StraightFlush.mp3",
                "HandRank/Three4OfAKind.mp3", "HandRank/ThreeFlushes.mp3", "HandRank/ThreeStraightFlushes.mp3", "HandRank/ThreeStraights.mp3", "HandRank/Triple.mp3",
                "HandRank/TwelveRoyals.mp3", "HandRank/TwoPair.mp3", "HandRank/Lucky13.mp3");
        // finishLoading blocks this thread until every queued asset is loaded, so the frame stalls
        // here. The game screen then finds the assets ready.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // Language assets sit under a folder per language and use their own manager, so they need
        // their own finishLoading.
        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Rewards.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/ReconnectIcon.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();
    }

    @Override
    public void claimGiftResponse() {
        showLoading(false, "");
        updateResourceData();
        giftBoxGroup.refreshList();
    }

    @Override
    public void playerClaimSeasonLeaderboardGradeReward(List<Reward> rewardList) {
        showLoading(false, "");
        // With an empty reward list no popup appears, but the loading indicator is still hidden
        // and both leaderboard groups are still told about the claim.
        if (rewardList.size() > 0)
            playerReceivedReward(rewardList, null);
        if (seasonalLeaderboardRewardsGroup != null) {
            seasonalLeaderboardRewardsGroup.playerClaimSeasonLeaderboardGrade();
        }
        if (seasonalLeaderboardInfoGroup != null) {
            seasonalLeaderboardInfoGroup.playerClaimSeasonLeaderboardGrade();
        }
    }

    @Override
    public void playerClaimSeasonLeaderboardGradeRewardRequestError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    @Override
    public void helpFriendFreeGiftResponse(final List<Reward> rewardList) {
        // The loading indicator is hidden here only while the friend request group exists. When
        // rewards came back, playerReceivedReward hides it too.
        if (friendRequestGroup != null) {
            showLoading(false, "");
            friendRequestGroup.helpAllResponse();
        }
        if (rewardList.size() > 0)
            playerReceivedReward(rewardList, null);
    }

    @Override
    public void gemCoinExchangeResponse(RequestExchangeCurrency.ExchangeType exchangeType, Player playerExchange, double currencyAmount) {
        showLoading(false, "");
        // Exchange types other than these two only hide the loading indicator.
        switch (exchangeType) {
            case GemsToChips: {
                updateResourceData();
                if (topUpGroup != null) {
                    topUpGroup.updateAssetsValue(currencyAmount, false);
                }
                break;
            }
            case GemsToPercentageEnergy: {
                // The energy pack group is removed before the "restored" popup is added on top.
                removeEnergyPackGroup();
                final Group displayGroup = new Group();
                // Clicks on any child, including the full-size overlay, bubble up to this
                // listener, so a tap anywhere closes the popup.
                displayGroup.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        displayGroup.remove();
                    }
                });
                Image overLay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
                displayGroup.addActor(overLay);
                // The 60-pixel left and right borders and 45-pixel top and bottom borders stay
                // fixed. Only the middle stretches to fill 800 by 800.
                NinePatch backgroundPatch = new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60, 60, 45, 45);
                Image background = new Image(backgroundPatch);
                background.setSize(800, 800);
                background.setPosition(overLay.getX(Align.center), overLay.getY(Align.center), Align.center);
                displayGroup.addActor(background);
                VerticalGroup energyBar = new VerticalGroup().space(10);
                energyBar.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("restored"), 40, -1, true));
                energyBar.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/EnergyUnlimit.png")));
                // The group must have a size before it is positioned. With zero size, Align.center
                // would put its corner at the background's centre instead of centring it.
                energyBar.setSize(energyBar.getPrefWidth(), energyBar.getPrefHeight());
                energyBar.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
                displayGroup.addActor(energyBar);
                CustomText tapCont = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tapCont"), 30, -1, true);
                // Fades out and back in forever, one 1.4-second cycle, until the popup is removed.
                tapCont.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.7f), Actions.fadeIn(0.7f))));
                tapCont.setPosition(background.getX(Align.center), background.getY() + 20, Align.bottom);
                displayGroup.addActor(tapCont);
                // The group is sized from the overlay so the whole overlay area counts as its hit
                // area.
                displayGroup.setSize(overLay.getPrefWidth(), overLay.getPrefHeight());
                addActor(displayGroup);
                KLPoker.getInstance().getAssets().getSound("EnergyRestore.mp3").play(CSSUtil.myPref.getSFXVolume());
                KLPoker.getInstance().getAssets().getSound("Awesome.mp3").play(CSSUtil.myPref.getSFXVolume());
                updateEnergyValue();
                updateResourceData();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void gemCoinExchangeRequestError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    @Override
    public void topUpReturn(int level, final String transactionID) {
        // A null transaction ID only hides the loading indicator. An empty ID reports error
        // -40009. Any other ID is sent to the server, and the indicator stays up until that reply
        // arrives.
        if (transactionID != null) {
            if (transactionID.equals("")) {
                showLoading(false, "");
                errorMessagePrompt(-40009, null);
            } else {
                RequestTopUp requestTopUp = new RequestTopUp(level, KLPoker.getInstance().getPlayer().get_id(), transactionID);
                KLPoker.getInstance().getMessagingChannel().submit(requestTopUp);
            }
        } else {
            showLoading(false, "");
        }
    }

    /**
     * Builds a modal reward popup. A null appRequestArray leaves out the friend row, and friend
     * IDs missing from the friend list are skipped.
     */
    private void playerReceivedReward(final List<Reward> rewardList, final List<String> appRequestArray) {
        showLoading(false, "");
        final Group receivedGroup = new Group();
        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        receivedGroup.addActor(overlay);
        // The group takes the overlay's size so the children can be centred on it.
        receivedGroup.setSize(overlay.getWidth(), overlay.getHeight());
        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"));
        background.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        receivedGroup.addActor(background);
        VerticalGroup layout = new VerticalGroup().space(10);
        layout.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("youReceiveToken"), 70, -1, true));
        VerticalGroup rewardGroup = new VerticalGroup();
        HorizontalGroup rewardImageText = new HorizontalGroup().space(30);
        for (Reward i : rewardList) {
            VerticalGroup rewardText = new VerticalGroup();
            Image rewardImage = new Image();
            String rewardString;
            // reward type ids: 1000 chip, 1001 gem, 2001 victory point, 10000 chip multiplier, 10001 card change
            switch (i.getRewardType()) {
                case 1000: {
                    rewardString = i.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP");
                    rewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Chip2.png"));
                    break;
                }
                case 1001: {
                    rewardString = i.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("GEM");
                    rewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Gem.png"));
                    break;
                }
                case 2001: {
                    rewardString = i.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("VICTORY_POINT");
                    rewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Trophy.png"));
                    break;
                }
                case 10000: {
                    // Multiplier rewards show a count prefix. For example, a value of 3 shows as
                    // "X3" followed by the localized name.
                    rewardString = "X" + i.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("chipMul");
                    rewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/CM.png"));
                    break;
                }
                case 10001: {
                    rewardString = "X" + i.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("changecard");
                    rewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/SwitchCard1.png"));
                    break;
                }
                // Unknown reward types show a generic label and no value.
                default: {
                    rewardString = KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP") + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("multiplier");
                    rewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/CM.png"));
                    break;
                }
            }
            rewardText.addActor(rewardImage);
            CustomText rewardValue = new CustomText(rewardString, 40, -1, true);
            rewardValue.setPosition(rewardImage.getX(Align.center), rewardImage.getY() - 30, Align.top);
            rewardText.addActor(rewardValue);
            // Each cell gets its preferred size before it is added so the horizontal group can
            // space the cells.
            rewardText.setSize(rewardText.getPrefWidth(), rewardText.getPrefHeight());
            rewardImageText.addActor(rewardText);
        }
        rewardImageText.setSize(rewardImageText.getPrefWidth(), rewardImageText.getPrefHeight());
        rewardGroup.addActor(rewardImageText);
        rewardGroup.setSize(rewardGroup.getPrefWidth(), rewardGroup.getPrefHeight());
        Group container = new Group();
        // The 150-pixel borders on every side stay fixed. The width is 100 less than the
        // background and the texture height is kept.
        NinePatch rewardContainer = new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/RewardContainer.png"), 150, 150, 150, 150);
        Image containerImage = new Image(rewardContainer);
        containerImage.setSize(background.getWidth() - 100, containerImage.getHeight());
        // Positions are taken from the image at the container's origin, so the rewards end up
        // centred inside the container.
        rewardGroup.setPosition(containerImage.getX(Align.center), containerImage.getY(Align.center), Align.center);
        container.addActor(containerImage);
        container.setSize(containerImage.getWidth(), containerImage.getHeight());
        container.addActor(rewardGroup);
        layout.addActor(container);
        if (appRequestArray != null) {
            HorizontalGroup friendList = new HorizontalGroup().space(10);
            for (String i : appRequestArray) {
                if (KLPoker.getInstance().getFriendList().get(i) != null) {
                    friendList.addActor(CSSUtil.createProfileFrameGroup(KLPoker.getInstance().getFriendList().get(i), 100, 100));
                }
            }
            friendList.setSize(friendList.getPrefWidth(), friendList.getPrefHeight());
            VerticalGroup friendGroup = new VerticalGroup().space(10);
            friendGroup.addActor(friendList);
            friendGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("askForHelp"), 35, -1, true));
            friendGroup.setSize(friendGroup.getPrefWidth(), friendGroup.getPrefHeight());
            layout.addActor(friendGroup);
        }
        Group confirm = new Group();
        Image confirmButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                receivedGroup.remove();
            }
        });
        confirm.addActor(confirmButton);
        confirm.setSize(confirmButton.getWidth(), confirmButton.getHeight());
        CSSUtil.addTouchFeedback(confirm);
        CustomText confirmText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("confirm"), 40, -1, true);
        // Without this, touches on the label would stop at the label and never reach the button
        // image's click listener underneath.
        confirmText.setTouchable(Touchable.disabled);
        confirmText.setPosition(confirmButton.getX(Align.center), confirmButton.getY(Align.center), Align.center);
        confirm.addActor(confirmText);
        layout.addActor(confirm);
        // The layout is sized before it is centred on the background, for the same reason as the
        // other groups.
        layout.setSize(layout.getPrefWidth(), layout.getPrefHeight());
        layout.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
        receivedGroup.addActor(layout);
        addActor(receivedGroup);
        KLPoker.getInstance().getAssets().getSound("GiftReward.mp3").play(CSSUtil.myPref.getSFXVolume());
        // Balances are refreshed once the popup is on screen.
        updateResourceData();
    }

    @Override
    public void claimFriendFreeGiftResponse(List<Reward> rewardList, List<String> friendIdList) {
        // The popup always appears here, even with an empty reward list, and shows the frames of
        // the helping friends.
        playerReceivedReward(rewardList, friendIdList);
        if (friendRequestGroup != null) {
            friendRequestGroup.setButton();
        }
    }

    @Override
    public void requestFriendFreeGiftResponse() {
        if (friendRequestGroup != null) {
            showLoading(false, "");
            friendRequestGroup.setButton();
        }
    }

}
