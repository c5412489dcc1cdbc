package com.valsanex.klpoker.CSS.Screens;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Animation.RedDotNotification;
import com.valsanex.klpoker.CSS.Groups.LobbyButtonGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.Shimmer;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.PlayerKOLData;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The main menu screen. It builds the lobby selection row, with an optional KOL panel, and the top
 * player HUD.
 */
public class MainMenu extends BaseScreen {
    private HorizontalGroup topPlayerAssetsGroup;
    private Group topPlayerHUDGroup;
    private Group playerName;
    private Label currentScoreAmount;
    private CustomText playNowText;
    private Label rankNumberLabel;
    private Image overlayImage;
    private Lobby currentLobby;
    private Image playNowButton;
    private RedDotNotification renameRedDot;

    private int lobbyPosition = 0;

    private Group createLobbySelectionGroup() {
        // Reset here because the value is accumulated at the end of this method, and rebuilding
        // would otherwise add onto the old offset.
        lobbyPosition = 0;
        HorizontalGroup lobbySelectionGroup = new HorizontalGroup();
        lobbySelectionGroup.center();
        lobbySelectionGroup.space(10f);
        // TreeMap keeps lobbies ordered by group index. Two lobbies with the same index keep only
        // the last one put, so only one button appears per index.
        TreeMap<Integer, Lobby> lobbyTreeMap = new TreeMap<>();
        Map<String, LobbyButtonGroup> lobbyButtonGroupMap = new HashMap<>();

        for (String lobbyName : KLPoker.getInstance().getConfigLobby().getLobbyList(KLPoker.getInstance().getPlayer(), Lobby.LobbyType.NORMAL)) {
            lobbyTreeMap.put(KLPoker.getInstance().getConfigLobby().getLobby(lobbyName).getLobbyGroupIndex()
                    , KLPoker.getInstance().getConfigLobby().getLobby(lobbyName));
        }
        currentLobby = KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer());
        for (Map.Entry<Integer, Lobby> lobbyGroupEntry : lobbyTreeMap.entrySet()) {
            // Keys come from the TreeMap, so lobbies are visited in ascending group index. When
            // the KOL event applies, the slot at index 2 becomes the KOL panel and the loop
            // breaks, so lobbies with higher indices get no button and are never put in
            // lobbyButtonGroupMap.
            if (CSSUtil.isEventActive(EventDetails.EventType.KOL) && KLPoker.getInstance().isPlayerQualifiedForKOL() && lobbyGroupEntry.getKey() == 2) {
                // playNowButton can still be null when this group is built before the button
                // exists. In that case its KOL styling is skipped.
                if (playNowButton != null) {
                    playNowButton.setDrawable(KLPoker.getInstance().getAssets().getDrawable("KOLGroup/PlayNowButton.png"));
                    playNowText.setColor(-16711423);
                }

                KLPoker.getInstance().getAssets().loadTextures("KOLGroup/KOLBG.png", "KOLGroup/containerKOL.png"
                        , "KOLGroup/GoldButton.png", "MultiplierGroup/Shine.png"
                        , "KOLGroup/TokenIcon2.png", "KOLGroup/GoldBackground.png"
                        , "KOLGroup/GreyBackground.png", "KOLGroup/GoldBox.png");
                // finishLoading blocks until the textures above are loaded, because getTexture is
                // called on them right below.
                KLPoker.getInstance().getAssets().getManager().finishLoading();
                KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/KOLTitle.png",
                        "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Tournament.png");
                KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

                Group KOLContainer = new Group();
                Image KOLBG = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/KOLBG.png"));
                KOLContainer.addActor(KOLBG);
                // A plain Group has no size of its own. Taking the background's size lets the
                // HorizontalGroup lay out the panel and lets children align to KOLBG.
                KOLContainer.setSize(KOLBG.getWidth(), KOLBG.getHeight());

                Image KOLTitle = new Image((Texture) CSSUtil.getLanguageTexture("KOLTitle", ".png", false));
                // Align values combine libGDX bits: 18 is top-right, 16 is right, 10 is top-left,
                // 2 is top and 4 is bottom.
                KOLTitle.setPosition(KOLBG.getX(16), KOLBG.getY(2) + 60, 18);
                KOLContainer.addActor(KOLTitle);

                Image KOLTournament = new Image((Texture) CSSUtil.getLanguageTexture("Tournament", ".png", false));
                KOLTournament.setPosition(KOLTitle.getX(1), KOLTitle.getY(1) - 20, Align.top);
                KOLContainer.addActor(KOLTournament);

                PlayerKOLData playerKOLData = KLPoker.getInstance().getPlayer().getPlayerKOLData();

                CustomText baseBet = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("baseBet"), 50, Color.WHITE.toIntBits(), true);
                baseBet.setPosition(KOLTitle.getX(1), KOLTitle.getY() + 70, 2);
                KOLContainer.addActor(baseBet);
                HorizontalGroup baseBetNumberGroup = new HorizontalGroup().space(10);
                baseBetNumberGroup.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/TokenIcon2.png")));
                baseBetNumberGroup.addActor(new Label("" + KLPoker.getInstance().getConfigLobby().getLobby("KOL1").getLobbyBaseBet()
                        , KLPoker.getInstance().getAssets().getLabelStyle(120, Color.WHITE.toIntBits(), 0, 0)));
                // A new HorizontalGroup has zero size until set. Using its preferred size makes
                // the top-aligned setPosition (align 2) use the real height.
                baseBetNumberGroup.setSize(baseBetNumberGroup.getPrefWidth(),baseBetNumberGroup.getPrefHeight());
                baseBetNumberGroup.setPosition(baseBet.getX(1), baseBet.getY() + 10, 2);
                KOLContainer.addActor(baseBetNumberGroup);

                Image goldRewardsBox = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/GoldBox.png"));
                goldRewardsBox.setPosition(KOLBG.getX() + 80, KOLBG.getY() + 30);
                goldRewardsBox.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        displayShortMsg(KLPoker.getInstance().getLanguageAssets().getBundleText("pop1"));
                    }
                });
                KOLContainer.addActor(goldRewardsBox);

                CustomText rank = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rank"), 40, Color.WHITE.toIntBits(), true);
                // These labels sit on top of the gold box. Disabling touch lets taps reach the
                // box's listener.
                rank.setTouchable(Touchable.disabled);
                rank.setPosition(goldRewardsBox.getX() + 60, goldRewardsBox.getY(2) - 60, 8);
                KOLContainer.addActor(rank);
                CustomText point = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("point"), 30, Color.WHITE.toIntBits(), true);
                point.setTouchable(Touchable.disabled);
                point.setPosition(rank.getX(), goldRewardsBox.getY(1) - 15, 10);
                KOLContainer.addActor(point);

                // "N/A" is shown when there is no leaderboard or the ranking is -1. Otherwise the
                // rank is prefixed, so 12 becomes "#12".
                String rankString = KLPoker.getInstance().getCurrentKOLLeaderBoard() == null ||
                        KLPoker.getInstance().getCurrentKOLLeaderBoard().getUserRanking() == -1 ?
                        "N/A" : "#" + KLPoker.getInstance().getCurrentKOLLeaderBoard().getUserRanking();
                rankNumberLabel = new Label(rankString, KLPoker.getInstance().getAssets().getLabelStyle(40, Color.WHITE.toIntBits(), 0, 0));
                rankNumberLabel.setPosition(goldRewardsBox.getX() + goldRewardsBox.getWidth() * 0.65f, rank.getY(1), Align.center);
                rankNumberLabel.setTouchable(Touchable.disabled);
                KOLContainer.addActor(rankNumberLabel);
                // Locale.ENGLISH keeps comma grouping on every device, so 1234567 is shown as
                // "1,234,567".
                currentScoreAmount = new Label(String.format(Locale.ENGLISH, "%,d", playerKOLData.getPlayerKOMScore()),
                        KLPoker.getInstance().getAssets().getLabelStyle(40, Color.WHITE.toIntBits(), 0, 0));
                currentScoreAmount.setPosition(rankNumberLabel.getX(1), point.getY(1), Align.center);
                currentScoreAmount.setTouchable(Touchable.disabled);
                currentScoreAmount.setAlignment(Align.center);
                KOLContainer.addActor(currentScoreAmount);

                Image playKOLButton = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/GoldButton.png"));
                playKOLButton.setPosition(KOLTitle.getX(1), KOLBG.getY() + 60, 4);
                playKOLButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // playerKOLData is the object fetched when this panel was built. Below 500
                        // chips the bankrupt prompt opens instead of the KOL1 multiplier. The
                        // sound plays on both paths.
                        if (playerKOLData.getPlayerKOMChips() < 500) {
                            displayKOLBankruptGroup();
                        } else {
                            displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getLobby("KOL1"));
                        }
                        KLPoker.getInstance().getAssets().getSound("ActivateKOL.mp3").play(CSSUtil.myPref.getSFXVolume());
                    }

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // The button is dimmed while pressed and restored on release. super must
                        // still be called so ClickListener tracks the press and fires clicked.
                        playKOLButton.getColor().a = 0.5f;
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        playKOLButton.getColor().a = 1f;
                        super.touchUp(event, x, y, pointer, button);
                    }
                });
                KOLContainer.addActor(playKOLButton);

                Shimmer shimmer = new Shimmer(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png")
                        , playKOLButton.getWidth() - 25, playKOLButton.getHeight() - 30, Shimmer.Shape.RECTANGLE,
                        0.5f, 1, 0.35f);
                shimmer.setPosition(playKOLButton.getX(1), playKOLButton.getY(1), Align.center);
                // The shimmer and the play label are added after the button, so they must not take
                // touches meant for it.
                shimmer.setTouchable(Touchable.disabled);
                KOLContainer.addActor(shimmer);

                CustomText play = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("play"), 80, Color.BLACK.toIntBits(), true);
                play.setPosition(playKOLButton.getX(1), playKOLButton.getY(1), Align.center);
                play.setTouchable(Touchable.disabled);
                KOLContainer.addActor(play);

                CustomText currentToken = new CustomText(String.format(Locale.ENGLISH, KLPoker.getInstance().getLanguageAssets().getBundleText("currentToken") + " %,d", playerKOLData.getPlayerKOMChips()), 30, Color.WHITE.toIntBits(), true);
                currentToken.setPosition(playKOLButton.getX(1), playKOLButton.getY(), 2);
                KOLContainer.addActor(currentToken);

                lobbySelectionGroup.addActor(KOLContainer);
                break;
            } else {
                LobbyButtonGroup lobbyButtonGroup = new LobbyButtonGroup(lobbyGroupEntry.getValue(), new LobbyButtonGroup.LobbyButtonCallBack() {
                    @Override
                    public void displayMultiplier(Lobby lobby) {
                        // Lobbies whose feature list contains "Close" show a coming-soon warning
                        // instead of opening.
                        if (lobby.getLobbyFeature().contains("Close")) {
                            displayMessagePromptGroup(CSSUtil.PromptType.WARNING, KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"));
                        } else {
                            displayMultiplierGroup(lobby);
                        }
                    }

                    @Override
                    public void displayTopUpChip() {
                        errorMessagePrompt(-30000, null);
                    }

                    @Override
                    public void displayCurrentLobby() {
                        errorMessagePrompt(-65002, null);
                    }

                    @Override
                    public void shortMsg(String s) {
                        displayShortMsg(s);
                    }
                });
                lobbySelectionGroup.addActor(lobbyButtonGroup);
                // Buttons are keyed by the lobby group's string form. The ribbon, shimmer and
                // position lookups below depend on that same key.
                lobbyButtonGroupMap.put(lobbyGroupEntry.getValue().getLobbyGroup().toString(), lobbyButtonGroup);
                if (KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID().equalsIgnoreCase("newbie1") &&
                        lobbyGroupEntry.getKey() == 1) {
                    lobbyButtonGroup.showTapIcon();
                }
            }
        }

        String highestTrophyLobbyGroup = KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedTrophyLobby(KLPoker.getInstance().getPlayer()).getLobbyGroup().toString();
        // The highest trophy or qualified lobby may have no button, for example when the KOL panel
        // took its slot. So each lookup is null-checked.
        if (lobbyButtonGroupMap.get(highestTrophyLobbyGroup) != null) {
            lobbyButtonGroupMap.get(highestTrophyLobbyGroup).setLobbyTrophyRibbon(true);
        }
        if (lobbyButtonGroupMap.get(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer()).getLobbyGroup().toString()) != null) {
            lobbyButtonGroupMap.get(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer()).getLobbyGroup().toString()).setShimmer();
        }
        // lobbyPosition sums the width plus 50 of every child placed before the current lobby's
        // button. For example, two 300-wide buttons ahead of it give 700. Nothing is added when
        // the lobby has no button or its victory point is 0.
        if (currentLobby.getLobbyWinnerVictoryPoint() != 0 && lobbyButtonGroupMap.get(currentLobby.getLobbyGroup().toString()) != null) {
            for (Actor a : lobbySelectionGroup.getChildren()) {
                if (a == lobbyButtonGroupMap.get(currentLobby.getLobbyGroup().toString())) {
                    break;
                } else {
                    lobbyPosition += (a.getWidth() + 50f);
                }
            }
        }
        return lobbySelectionGroup;
    }

    private void updateProfileFrame() {
        // The old HUD groups are removed first so a rebuild never leaves duplicates on the stage.
        if (topPlayerHUDGroup != null) {
            topPlayerHUDGroup.remove();
            topPlayerHUDGroup = null;
        }

        if (topPlayerAssetsGroup != null) {
            topPlayerAssetsGroup.remove();
            topPlayerAssetsGroup = null;
        }

        topPlayerHUDGroup = createTopPlayerHUDGroup();
        topPlayerHUDGroup.setPosition(0, worldHeight, Align.topLeft);
        addActor(topPlayerHUDGroup);
        topPlayerAssetsGroup = createTopAssetsGroup();
        // This is positioned from the HUD's vertical center, so the HUD must be created and placed
        // first.
        topPlayerAssetsGroup.setPosition(worldWidth - 130, topPlayerHUDGroup.getY(1), Align.right);
        addActor(topPlayerAssetsGroup);
        // New actors are added on top, so the overlay is brought back to the front above the
        // rebuilt HUD.
        overlayImage.toFront();
    }

    private Group createTopPlayerHUDGroup() {
        final Group group = new Group();

        Group profileFrame = CSSUtil.createProfileFrameGroup(KLPoker.getInstance().getPlayer(), 186, 186);
        profileFrame.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (KLPoker.getInstance().getPlayer().isPlayerAllowRename()) {
                    createRenamePromptGroup();
                } else {
                    displayPlayerProfileGroup();
                }
            }
        });
        profileFrame.setPosition(20, -10);
        group.addActor(profileFrame);

        Image headerDecor = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/TopBarBackground.png"));
        headerDecor.setPosition(profileFrame.getX() - 20, profileFrame.getY(1) + 10, Align.left);
        group.addActor(headerDecor);

        // The frame is added before the bar background. It is moved to the front so it draws over
        // the background and still receives clicks.
        profileFrame.toFront();

        // The red dot is only added while renaming is allowed, matching the click that opens the
        // rename prompt.
        if(KLPoker.getInstance().getPlayer().isPlayerAllowRename()) {
            renameRedDot = new RedDotNotification();
            renameRedDot.setPosition(profileFrame.getX() + 10, profileFrame. getY(2), Align.topLeft);
            group.addActor(renameRedDot);
        }

        CustomText level = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("level") + " " + KLPoker.getInstance().getPlayer().getPlayerLevel(), 30, Color.WHITE.toIntBits(), true);
        level.setPosition(profileFrame.getX(16) + 30, profileFrame.getY(1) - 20, Align.left);
        group.addActor(level);

        playerName = CSSUtil.getNameWithCountry(KLPoker.getInstance().getPlayer(), true, 0.65f, 50);
        playerName.setPosition(level.getX(),level.getY(2),Align.bottomLeft);
        group.addActor(playerName);

        Image expBarContainerHeader = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/ExpBarContainerHeader.png"));
        expBarContainerHeader.setPosition(level.getX(), level.getY() - 10, Align.topLeft);
        group.addActor(expBarContainerHeader);

        ProgressBar.ProgressBarStyle style = new ProgressBar.ProgressBarStyle(KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarContainer.png")
                , KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarFill3.png"));
        // knobBefore takes the second style's knob, so the filled part uses ExpBarFill2 while the
        // knob itself uses ExpBarFill3.
        style.knobBefore = new ProgressBar.ProgressBarStyle(KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarContainer.png")
                , KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarFill2.jpg")).knob;
        // The range is 0 to 100 with step 0.1. setValue clamps and snaps the percentage, so
        // anything at or above 100 reads back as exactly 100.
        final ProgressBar expBar = new ProgressBar(0, 100, 0.1f, false, style);
        expBar.setWidth(300f);
        expBar.setValue(CSSUtil.getPlayerExpPercentage());
        expBar.setPosition(expBarContainerHeader.getX(16), expBarContainerHeader.getY(1), Align.left);
        group.addActor(expBar);


        // "Max" replaces the experience text only when the bar holds exactly 100.
        String progressString = expBar.getValue() == 100f ? "Max" : CSSUtil.getPlayerExpString();

        CustomText progress = new CustomText(progressString, 25, Color.WHITE.toIntBits(), true);
        progress.setPosition(expBar.getX(16), expBar.getY(2) + 5, Align.bottomRight);
        group.addActor(progress);
        // Group does not size itself from its children. updateProfileFrame aligns this group by
        // its top-left corner and vertical center, so its height and width are set here.
        group.setHeight(profileFrame.getHeight());
        group.setWidth(headerDecor.getWidth());

        return group;
    }

}
