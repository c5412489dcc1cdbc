/*
 * Builds a modal profile panel as a scene2d group. It has a background with a close button, a
 * header (avatar frame, level, name with country, experience bar) and a scroll pane whose content
 * three tab buttons swap among three prebuilt detail views. The constructor first loads every
 * texture synchronously, then builds the header and all three views once, so the shown values are
 * a snapshot unless createProfileDetail rebuilds the header. Clicking the avatar frame or the name
 * opens an avatar or country picker as an overlay group on top of this one. Confirming a pick
 * notifies the CallBack and submits a request on the messaging channel; closing, the friend view
 * and overlay display are also delegated to the CallBack.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.TrophyRank;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Awards;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestSetAvatar;
import com.beltania.game.cas.model.request.RequestSetCountry;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

/**
 * The tab buttons are fields because each tab's listener must toggle the other two. The scroll
 * pane and the three detail groups are captured as final locals by those listeners instead.
 */
public class PlayerProfileGroup extends BackKeyListenerGroup {
    private CallBack callBack;
    /**
     * Current header group, kept so createProfileDetail can remove the old header before adding a
     * rebuilt one.
     */
    private Group playerProfileGroup;
    private Button profileButton;
    private Button archievementButton;
    private Button treasureButton;
    private Image backgroundImage;
    private Image detailBorder;
    private Image renameButton = null;
    /**
     * Player whose data fills the header level and the profile and achievement tables. The avatar
     * frame, name, trophy rank, treasure counts and exp bar instead read the application's current
     * player.
     */
    private Player player;
    /**
     * The avatar loop counters are fields, so each loop copies its counter into a final local
     * before a listener captures it. avatarIndex holds the last picked avatar option and is what
     * the confirm button sends. Only avatarIndex is written as 0 here; the two counters take
     * Java's default 0.
     */
    private int firstHalfIndex, secondHalfIndex, avatarIndex = 0;
    /**
     * Name-with-country group of the current header, replaced each time createTopPlayerHUDGroup
     * runs, so getPlayerName returns the latest one.
     */
    private Group playerName;

    public Group getPlayerName() {
        return playerName;
    }

    /**
     * Builds the whole panel in one pass. Draw order follows addActor order: background, close
     * button, detail box, header, scroll pane, tabs and labels, rank badge, then treasure label.
     * callBack.showOverlay is called before any actor is added.
     */
    public PlayerProfileGroup(Player player, CallBack callBack) {
        super();
        // Queues every texture used by the panel and its pop-ups. finishLoading on the next line
        // blocks until the queued assets are loaded, and the getTexture and getDrawable calls
        // below depend on that.
        KLPoker.getInstance().getAssets().loadTextures("PromptGroup/Background/Background.png", "PromptGroup/CurveCloseButton.png"
                , "CSSMyProfileGroup/DetailBox.png", "Common/GreenButtonClicked.png", "Common/GreenButton.png", "Common/ProfileFrame.png"
                , "CSSMainMenu/ExpBarContainerHeader.png", "CSSMainMenu/ExpBarContainer.png", "CSSMainMenu/ExpBarFill3.png", "CSSMainMenu/ExpBarFill2.jpg"
                , "KOLGroup/KolBadge1.png", "KOLGroup/KolBadge2.png", "KOLGroup/KolBadge3.png", "KOLGroup/KolBadge4.png", "KOLGroup/KolBadge5.png"
                , "KOLGroup/Container2.png", "Common/DefaultPlayerAvatar.jpg", "Common/Overlay.png", "CSSMyProfileGroup/RenameButton.png"
                , "CSSMyProfileGroup/KOL1.png", "CSSMyProfileGroup/KOL2.png", "CSSMyProfileGroup/KOL3.png", "CSSMyProfileGroup/Camera.png"
                , "Common/Tick.png", "PromptGroup/Background/ShinyContainer.png", "MainArchiementGroup/ScrollBar.jpg", "MainArchiementGroup/ScrollKnob.jpg");
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        // The treasure tab's title image comes from a per-language folder chosen by
        // CSSUtil.getLanguage. It is loaded through the separate language asset manager and again
        // blocked on until loaded.
        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Title2.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();
        this.callBack = callBack;
        this.player = player;

        callBack.showOverlay();

        backgroundImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"));
        // Centring the background on the origin makes the group's local (0,0) the panel's centre.
        // Every other actor is placed relative to the background or the detail box, so moving the
        // background moves the whole layout.
        backgroundImage.setPosition(0, 0, Align.center);
        addActor(backgroundImage);

        Image closeButtonImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton.png"));
        // The 6 and 5.5 insets pull the close button just inside the background's top-right
        // corner.
        closeButtonImage.setPosition(backgroundImage.getX(Align.right) - 6f, backgroundImage.getY(Align.top) - 5.5f, Align.topRight);
        CSSUtil.addTouchFeedback(closeButtonImage, closeButtonImage.getWidth(), closeButtonImage.getHeight());
        closeButtonImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                callBack.closeButton();
            }
        });
        addActor(closeButtonImage);

        detailBorder = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMyProfileGroup/DetailBox.png"));
        // The detail box sits 80 units above the background's bottom edge, centred horizontally.
        // The scroll pane, tab buttons and rank badge are all positioned from it.
        detailBorder.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY() + 80f, Align.bottom);
        addActor(detailBorder);

        // Must run after backgroundImage and detailBorder are set, because createProfileDetail
        // positions the header from both.
        createProfileDetail();

        // All three views are built up front and kept in final locals, so the tab listeners can
        // swap them into one scroll pane without rebuilding anything.
        Group profileDetailGroup = createProfileDetailsTable();
        Group archievementDetailGroup = createArchievementDetailsTable();
        Group treasureDetailGroup = createTreasureDetailGroup();

        // The default style has no scroll bar drawables. The pane starts on the profile view,
        // matching profileButton being marked selected below.
        ScrollPane scrollPane = new ScrollPane(profileDetailGroup, new ScrollPane.ScrollPaneStyle());
        // The viewport is 90% of the detail box's width and 95% of its height; for example, a 1000
        // by 600 box gives a 900 by 570 pane, centred on the box.
        scrollPane.setSize(detailBorder.getWidth() * 0.9f, detailBorder.getHeight() * 0.95f);
        // Horizontal scrolling is disabled and vertical scrolling stays on, so tall tables scroll
        // within the box.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setPosition(detailBorder.getX(Align.center), detailBorder.getY(Align.center), Align.center);
        addActor(scrollPane);

        // Up is the clicked texture and down is the plain one, and disabled is also set to the
        // plain texture. So the selected tab, which is the disabled one, shows the plain look
        // while unselected tabs show the clicked look.
        profileButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png")
                , KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"));
        profileButton.setPosition(detailBorder.getX() + 10f, detailBorder.getY(Align.top) + 20f, Align.bottomLeft);
        profileButton.getStyle().disabled = KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png");
        profileButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Disabled marks the selected tab, so clicking the current tab does nothing. Each
                // tab re-enables the other two, so exactly one of the three is disabled at any
                // time.
                if (!profileButton.isDisabled()) {
                    profileButton.setDisabled(true);
                    archievementButton.setDisabled(false);
                    treasureButton.setDisabled(false);
                    // setWidget swaps the pane's content to this tab's prebuilt group; the groups
                    // themselves are never rebuilt by tab switches.
                    scrollPane.setWidget(profileDetailGroup);
                }
            }
        });
        // Marks the profile tab as selected at start; the other two buttons stay enabled by
        // default.
        profileButton.setDisabled(true);
        addActor(profileButton);

        // The label is a separate actor drawn over the button. Making it untouchable lets clicks
        // on the text reach the button underneath.
        CustomText profileLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("profile"), 40, -1, true);
        profileLabel.setTouchable(Touchable.disabled);
        profileLabel.setPosition(profileButton.getX(Align.center), profileButton.getY(Align.center), Align.center);
        addActor(profileLabel);

        archievementButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png")
                , KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"));
        // Each following tab sits 10 units to the right of the previous one, vertically centred on
        // it.
        archievementButton.setPosition(profileButton.getX(Align.right) + 10f, profileButton.getY(Align.center), Align.left);
        archievementButton.getStyle().disabled = KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png");
        archievementButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!archievementButton.isDisabled()) {
                    archievementButton.setDisabled(true);
                    profileButton.setDisabled(false);
                    treasureButton.setDisabled(false);
                    scrollPane.setWidget(archievementDetailGroup);
                }
            }
        });
        addActor(archievementButton);

        CustomText achievementLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("achievements"), 40, -1, true);
        achievementLabel.setTouchable(Touchable.disabled);
        achievementLabel.setPosition(archievementButton.getX(Align.center), archievementButton.getY(Align.center), Align.center);
        addActor(achievementLabel);

        treasureButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png")
                , KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"));
        treasureButton.setPosition(archievementButton.getX(Align.right) + 10f, archievementButton.getY(Align.center), Align.left);
        treasureButton.getStyle().disabled = KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png");
        treasureButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!treasureButton.isDisabled()) {
                    treasureButton.setDisabled(true);
                    profileButton.setDisabled(false);
                    archievementButton.setDisabled(false);
                    scrollPane.setWidget(treasureDetailGroup);
                }
            }
        });
        addActor(treasureButton);

        // The rank badge uses the application's current player rather than the player field. It is
        // capped in size by setActorMaxSize with 0.5, anchored on the detail box's top-right
        // corner, and opens the friend view through the callback when clicked.
        TrophyRank rank = new TrophyRank(KLPoker.getInstance().getPlayer().getPlayerTrophyRank(), true);
        KLPoker.getInstance().getAssets().setActorMaxSize(rank, 0.5f);
        rank.setPosition(detailBorder.getX(Align.right), detailBorder.getY(Align.top), Align.bottomRight);
        rank.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                callBack.displayFriend();
            }
        });
        addActor(rank);

        // Added last, after the rank badge, so it draws on top of the badge where the two overlap.
        CustomText treasureLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("treasures"), 40, -1, true);
        treasureLabel.setTouchable(Touchable.disabled);
        treasureLabel.setPosition(treasureButton.getX(Align.center), treasureButton.getY(Align.center), Align.center);
        addActor(treasureLabel);
    }

    public Image getRenameButton() {
        return renameButton;
    }

    /**
     * Rebuilds the header from current data. Removing the previous group first keeps a single
     * header in the panel. Because it is public, it can be called again to refresh the header, and
     * each call also replaces playerName.
     */
    public void createProfileDetail() {
        if (playerProfileGroup != null) {
            playerProfileGroup.remove();
        }
        playerProfileGroup = createTopPlayerHUDGroup();
        // The header's top-left sits 50 units below the background's top edge, aligned with the
        // detail box's left edge.
        playerProfileGroup.setPosition(detailBorder.getX(), backgroundImage.getY(Align.top) - 50f, Align.topLeft);

        addActor(playerProfileGroup);
    }


    /**
     * Builds a modal avatar picker as one group added to this panel. It holds an overlay, a
     * container, a title, the avatar options split into two rows, and a confirm button. Closing
     * only removes the group. Confirming notifies the callback and submits the chosen index but
     * does not remove the pop-up.
     */
    private void displayAvatarSelectionPopUp() {

        Group avatarSettingGroup = new Group();

        // The overlay is added first, so it lies beneath the container. As a touchable image
        // covering the group, it receives clicks that would otherwise reach the panel's actors
        // behind it.
        Image overlayImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        avatarSettingGroup.addActor(overlayImage);

        Image containerImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/ShinyContainer.png"));
        // Fixed 862 by 890 container centred on the overlay. The whole group is later sized to the
        // overlay and centred on the background.
        containerImage.setSize(862f, 890f);
        containerImage.setPosition(overlayImage.getX(Align.center), overlayImage.getY(Align.center), Align.center);
        avatarSettingGroup.addActor(containerImage);

        Image closeButtonImage = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CurveCloseButton.png"));
        closeButtonImage.setPosition(containerImage.getX(Align.right) - 46f, containerImage.getY(Align.top) - 31f, Align.topRight);
        closeButtonImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closing discards the whole pop-up. The next frame click builds a new one with a
                // fresh map, tick and hidden-state.
                avatarSettingGroup.remove();
            }
        });
        avatarSettingGroup.addActor(closeButtonImage);

        // Maps each avatar frame to its option index, so a click can look up which option it
        // represents.
        Map<Actor, Integer> avatarObject = new HashMap<>();
        // A single shared tick marks the current choice. It starts hidden and is added to the
        // group last, so it draws above the avatars.
        Image tickImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Tick.png"));
        tickImage.setVisible(false);

        VerticalGroup avatarGroup = new VerticalGroup().space(80f);
        avatarGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("pickAvatar"), 50, -1, true));

        Button confirmButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png")
                , KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
        // Confirm starts disabled and untouchable until the first avatar click, so no request can
        // be sent before an avatar is chosen.
        confirmButton.getStyle().disabled = KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png");
        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Sends avatarIndex, the index into getConfigAvatarOptions of the last clicked
                // frame, together with the current player's id.
                callBack.needloading();
                RequestSetAvatar request = new RequestSetAvatar(KLPoker.getInstance().getPlayer().get_id(), avatarIndex);

                KLPoker.getInstance().getMessagingChannel().submit(request);
            }
        });
        confirmButton.setDisabled(true);
        confirmButton.setTouchable(Touchable.disabled);

        HorizontalGroup firstHalfGroup = new HorizontalGroup().space(50f);

        // The first row holds indices 0 to size/2 - 1 and the second row the rest, so with an odd
        // count the second row gets one more. For example, with 7 options, row one has 0 to 2 and
        // row two has 3 to 6.
        for (firstHalfIndex = 0; firstHalfIndex < KLPoker.getInstance().getConfigGame().getConfigAvatarOptions().size() / 2; firstHalfIndex++) {
            final int i = firstHalfIndex;
            // A throwaway Player carries only the avatar, so createProfileFrameGroup can draw the
            // option in the same 186 by 186 frame as the header.
            Player player = new Player();
            player.setPlayerAvatar(KLPoker.getInstance().getConfigGame().getConfigAvatarOptions().get(i));
            final Group avatar = CSSUtil.createProfileFrameGroup(player, 186, 186);
            firstHalfGroup.addActor(avatar);
            avatarObject.put(avatar, i);

            avatar.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The tick is placed in the pop-up group's coordinates: avatarGroup's position
                    // plus the frame's right edge and centre within its row.
                    avatarIndex = avatarObject.get(avatar);
                    tickImage.setPosition(avatarGroup.getX() + avatar.getX(Align.right), avatarGroup.getY(Align.center) + avatar.getY(Align.center), Align.center);
                    // Only the first pick reveals the tick and enables confirm. Later picks just
                    // move the tick and update avatarIndex.
                    if (tickImage.isVisible() == false) {
                        tickImage.setVisible(true);
                        confirmButton.setDisabled(false);
                        confirmButton.setTouchable(Touchable.enabled);
                    }
                }
            });
        }

        HorizontalGroup secondHalfGroup = new HorizontalGroup().space(50f);

        for (secondHalfIndex = KLPoker.getInstance().getConfigGame().getConfigAvatarOptions().size() / 2; secondHalfIndex < KLPoker.getInstance().getConfigGame().getConfigAvatarOptions().size(); secondHalfIndex++) {
            final int i = secondHalfIndex;
            Player player = new Player();
            player.setPlayerAvatar(KLPoker.getInstance().getConfigGame().getConfigAvatarOptions().get(i));
            final Group avatar = CSSUtil.createProfileFrameGroup(player, 186, 186);
            secondHalfGroup.addActor(avatar);
            avatarObject.put(avatar, i);

            avatar.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    avatarIndex = avatarObject.get(avatar);
                    // For the second row, the vertical position is one frame height below
                    // avatarGroup's centre, rather than derived from the frame's own y.
                    tickImage.setPosition(avatarGroup.getX() + avatar.getX(Align.right), avatarGroup.getY(Align.center) - avatar.getHeight(), Align.center);
                    if (tickImage.isVisible() == false) {
                        tickImage.setVisible(true);
                        confirmButton.setDisabled(false);
                        confirmButton.setTouchable(Touchable.enabled);
                    }
                }
            });
        }

        // Each row is sized to its preferred size before being added, so the vertical group lays
        // it out with real dimensions.
        firstHalfGroup.setSize(firstHalfGroup.getPrefWidth(), firstHalfGroup.getPrefHeight());
        secondHalfGroup.setSize(secondHalfGroup.getPrefWidth(), secondHalfGroup.getPrefHeight());
        avatarGroup.addActor(firstHalfGroup);
        avatarGroup.addActor(secondHalfGroup);

        // Wrapping the button and its text in a group of the button's size makes the vertical
        // group treat them as one item, and keeps the text centred on the button.
        Group confirmGroup = new Group();
        confirmGroup.addActor(confirmButton);
        confirmGroup.setSize(confirmButton.getWidth(), confirmButton.getHeight());

        CustomText confirmText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("confirm"), 35, -1, true);
        confirmText.setPosition(confirmButton.getX(Align.center), confirmButton.getY(Align.center), Align.center);
        confirmText.setTouchable(Touchable.disabled);
        confirmGroup.addActor(confirmText);
        avatarGroup.addActor(confirmGroup);
        // Sized only after all children are added, so the centring on the container uses the final
        // preferred size.
        avatarGroup.setSize(avatarGroup.getPrefWidth(), avatarGroup.getPrefHeight());
        avatarGroup.setPosition(containerImage.getX(Align.center), containerImage.getY(Align.center), Align.center);
        avatarSettingGroup.addActor(avatarGroup);

        avatarSettingGroup.addActor(tickImage);

        // The group takes the overlay's size and is centred on the background, so the overlay
        // covers the panel.
        avatarSettingGroup.setSize(overlayImage.getWidth(), overlayImage.getHeight());
        avatarSettingGroup.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.center), Align.center);
        addActor(avatarSettingGroup);
    }

    /**
     * Builds a country picker laid out like the avatar one, four countries per row in a vertical
     * scroll pane. Here a pick acts at once: the pop-up is removed, the callback is notified, and
     * a RequestSetCountry with that country string is submitted.
     */
    private void displayCountrySelectionPopUp() {
        Group countrySettingGroup = new Group();

        Image overlayImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        countrySettingGroup.addActor(overlayImage);
        countrySettingGroup.setSize(overlayImage.getWidth(), overlayImage.getHeight());

        Image containerImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/ShinyContainer.png"));
        containerImage.setSize(862f, 920f);
        containerImage.setPosition(overlayImage.getX(Align.center), overlayImage.getY(Align.center), Align.center);
        countrySettingGroup.addActor(containerImage);

        Image closeButtonImage = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CurveCloseButton.png"));
        closeButtonImage.setPosition(containerImage.getX(Align.right) - 46f, containerImage.getY(Align.top) - 31f, Align.topRight);
        closeButtonImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                countrySettingGroup.remove();
            }
        });
        countrySettingGroup.addActor(closeButtonImage);

        CustomText titleText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("pressCountry"), 50, -1, true);
        titleText.setPosition(containerImage.getX(Align.center), containerImage.getY(Align.top) - 80f, Align.top);
        countrySettingGroup.addActor(titleText);

        VerticalGroup countryGroup = new VerticalGroup();
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        int i = 0;
        for (final String country : KLPoker.getInstance().getCountryList()) {
            Player player = new Player();
            player.setPlayerRegisteredCountry(country);
            // Each entry is drawn by getNameWithCountry from a throwaway Player that holds only
            // the country.
            Group group = CSSUtil.getNameWithCountry(player, false, 1.2f, 0);
            group.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Removing the pop-up before submitting means it can send no further request
                    // after the first tap.
                    countrySettingGroup.remove();
                    callBack.needloading();
                    KLPoker.getInstance().getMessagingChannel().submit(new RequestSetCountry(KLPoker.getInstance().getPlayer().get_id(), country));
                }
            });
            horizontalGroup.addActor(group);

            // The counter closes a row after every fourth entry and starts a new group. For
            // example, 10 countries give rows of 4 and 4, plus a final row of 2 added after the
            // loop.
            if (++i == 4) {
                horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
                countryGroup.addActor(horizontalGroup);
                i = 0;
                horizontalGroup = new HorizontalGroup();
            }
        }
        // Add the last, incomplete row as well
        if (horizontalGroup.hasChildren()) {
            // When the count is a multiple of four, or zero, the group is empty here, so no blank
            // row is added.
            horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
            countryGroup.addActor(horizontalGroup);
        }

        // Padding and spacing are set before the size is taken from the preferred size, so both
        // are included in it.
        countryGroup.pad(10f, 0f, 10f, 10f).space(10f);
        countryGroup.setSize(countryGroup.getPrefWidth(), countryGroup.getPrefHeight());
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        // Unlike the profile pane, this pane gets a vertical scroll bar and knob, and
        // setFadeScrollBars(false) keeps them visible.
        scrollPaneStyle.vScroll = KLPoker.getInstance().getAssets().getDrawable("MainArchiementGroup/ScrollBar.jpg");
        scrollPaneStyle.vScrollKnob = KLPoker.getInstance().getAssets().getDrawable("MainArchiementGroup/ScrollKnob.jpg");

        ScrollPane scrollPane = new ScrollPane(countryGroup, scrollPaneStyle);
        // The viewport is 150 narrower than the container and 70% of its height, which for the 862
        // by 920 container gives 712 by 644. Its top sits 50 below the title's bottom edge.
        scrollPane.setSize(containerImage.getWidth() - 150f, containerImage.getHeight() * 0.7f);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setPosition(titleText.getX(Align.center), titleText.getY() - 50f, Align.top);
        countrySettingGroup.addActor(scrollPane);

        countrySettingGroup.setSize(overlayImage.getWidth(), overlayImage.getHeight());
        countrySettingGroup.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.center), Align.center);
        addActor(countrySettingGroup);
    }

    /**
     * Builds the treasure view: a language-specific title over one row with a column per
     * Awards.Badge value. Each column shows the badge image above a container holding the current
     * player's count for that award.
     */
    private Group createTreasureDetailGroup() {
        VerticalGroup treasureGroup = new VerticalGroup().space(50f);
        // The title texture was loaded by the constructor; getLanguageTexture's result is cast to
        // Texture for the Image.
        treasureGroup.addActor(new Image((Texture) CSSUtil.getLanguageTexture("Title2", ".png", false)));

        // rowBottom aligns columns of different heights along their bottom edges.
        HorizontalGroup horizontalGroup = new HorizontalGroup().space(20f).rowBottom();
        treasureGroup.addActor(horizontalGroup);

        for (Awards.Badge award : Awards.Badge.values()) {
            VerticalGroup verticalGroup = new VerticalGroup().space(25f);
            // The image name comes from the award's toString. uncapitalize lowercases the first
            // letter of each '_'-separated word, swapCase then flips every letter, and the
            // underscores are removed. For example, AB_CD_2 becomes aB_cD_2, then Ab_Cd_2, then
            // AbCd2.
            String imageName = WordUtils.swapCase(WordUtils.uncapitalize(award.getAward().toString(), '_')).replaceAll("_", "");
            Image containerImageImage = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/Container2.png"));
            // setActorMaxSize caps the badge at the container's width plus 80 and a height of 200.
            verticalGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/" + imageName + ".png")), containerImageImage.getWidth() + 80f, 200f));

            Group group = new Group();
            group.addActor(containerImageImage);
            group.setSize(containerImageImage.getWidth(), containerImageImage.getHeight());
            // Awards missing from the player's award map show as 0 instead of unboxing a null.
            int awardNumber = KLPoker.getInstance().getPlayer().getPlayerAwards().get(award.getAward()) != null ? KLPoker.getInstance().getPlayer().getPlayerAwards().get(award.getAward()) : 0;
            CustomText numberText = new CustomText("" + awardNumber, 40, -1, true);
            numberText.setPosition(containerImageImage.getX(Align.center), containerImageImage.getY(Align.center), Align.center);
            group.addActor(numberText);

            verticalGroup.addActor(group);
            // Each column and the row are sized to their preferred sizes so their parents lay them
            // out correctly.
            verticalGroup.setSize(verticalGroup.getPrefWidth(), verticalGroup.getPrefHeight());
            horizontalGroup.addActor(verticalGroup);
        }

        horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
        treasureGroup.setSize(treasureGroup.getPrefWidth(), treasureGroup.getPrefHeight());
        return treasureGroup;
    }

    /**
     * Builds the profile view as a label/value table with one row per stat. Each row ends with an
     * empty 0 by 60 cell that gives the row at least 60 of height.
     */
    private Table createProfileDetailsTable() {
        Calendar calendar = Calendar.getInstance();

        Table table = new Table();
        // Left-aligns every cell by default.
        table.defaults().left();

        // The creation date goes into a Calendar so year, month and day can be formatted below.
        // Calendar.MONTH counts from 0, hence the +1 later: month 0 prints as 01.
        calendar.setTime(player.getPlayerCreatedDate());
        // The first row is an invisible spacer whose 550-wide first cell fixes the label column's
        // minimum width.
        table.add().size(550f, 0f);
        table.add().size(0f, 0f);
        table.row();

        /* Player reference ID */
        CustomText refId = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("playerRefID"), 35, -1, false);
        table.add(refId).size(refId.getWidth(), refId.getHeight());

        CustomText refIdNumber = new CustomText(player.getPlayerReferenceID(), 35, -1, false);
        table.add(refIdNumber).size(refIdNumber.getWidth(), refIdNumber.getHeight());
        table.add().size(0f, 60f);
        table.row();

        CustomText firstLogin = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("1stLogin"), 35, -1, false);
        table.add(firstLogin).size(firstLogin.getWidth(), firstLogin.getHeight());

        // Locale.US keeps the digits ASCII, and %02d zero-pads month and day to two digits.
        CustomText date = new CustomText(String.format(Locale.US, "%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)), 35, -1, false);
        table.add(date).size(date.getWidth(), date.getHeight());
        table.add().size(0f, 60f);
        table.row();

        /* Player Chip */
        CustomText chip = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP") + ":", 35, -1, false);
        table.add(chip).size(chip.getWidth(), chip.getHeight());

        // %,d with Locale.US groups thousands with commas, so 1234567 shows as 1,234,567.
        CustomText chipNumber = new CustomText(String.format(Locale.US, "%,d", player.getPlayerChip()), 35, -1, false);
        table.add(chipNumber).size(chipNumber.getWidth(), chipNumber.getHeight());
        table.add().size(0f, 60f);
        table.row();

        /* Player Victory Points */
        CustomText victoryPoints = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("VICTORY_POINT") + ":", 35, -1, false);
        table.add(victoryPoints).size(victoryPoints.getWidth(), victoryPoints.getHeight());

        CustomText victoryPointsNumber = new CustomText(String.format(Locale.US, "%,d", player.getPlayerVictoryPoints()), 35, -1, false);
        table.add(victoryPointsNumber).size(victoryPointsNumber.getWidth(), victoryPointsNumber.getHeight());
        table.add().size(0f, 60f);
        table.row();

        /* Player Gems */
        CustomText gems = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("GEM") + ":", 35, -1, false);
        table.add(gems).size(gems.getWidth(), gems.getHeight());

        CustomText gemNumber = new CustomText(String.format(Locale.US, "%,d", player.getPlayerGems()), 35, -1, false);
        table.add(gemNumber).size(gemNumber.getWidth(), gemNumber.getHeight());
        table.add().size(0f, 60f);
        table.row();

        /* Player Free Multiplier */
        CustomText freeMulti = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("freeMulti"), 35, -1, false);
        table.add(freeMulti).size(freeMulti.getWidth(), freeMulti.getHeight());

        CustomText freeMultiNumber = new CustomText(String.format(Locale.US, "%,d", player.getPlayerFreeMultiplier()), 35, -1, false);
        table.add(freeMultiNumber).size(freeMultiNumber.getWidth(), freeMultiNumber.getHeight());
        table.add().size(0f, 60f);
        table.row();

        /* Player Free Change Card */
        CustomText freeCC = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("freeCC"), 35, -1, false);
        table.add(freeCC).size(freeCC.getWidth(), freeCC.getHeight());

        CustomText freeCCNumber = new CustomText(String.format(Locale.US, "%,d", player.getPlayerFreeChangeCard()), 35, -1, false);
        table.add(freeCCNumber).size(freeCCNumber.getWidth(), freeCCNumber.getHeight());
        table.add().size(0f, 60f);
        table.row();
        table.setSize(table.getPrefWidth(), table.getPrefHeight());
        return table;
    }

    /**
     * Builds the achievement view with the same table layout. Most counts come from maps keyed by
     * the string GLOBAL, and a missing key shows 0.
     */
    private Table createArchievementDetailsTable() {
        Table table = new Table();
        table.defaults().left();

        table.add().size(550f, 0f);
        table.add().size(0f, 0f);
        table.row();

        /* Highest Chip Count */
        CustomText highestCip = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("hiChipCount"), 35, -1, false);
        table.add(highestCip).size(highestCip.getWidth(), highestCip.getHeight());

        CustomText cipValue = new CustomText(String.format(Locale.US, "%,d", player.getPlayerHighestChip()), 35, -1, false);
        table.add(cipValue).size(cipValue.getWidth(), cipValue.getHeight());
        table.add().size(0f, 60f);
        table.row();

        /* Highest L13 Count */
        CustomText highestL13 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("hiL13Count"), 35, -1, false);
        table.add(highestL13).size(highestL13.getWidth(), highestL13.getHeight());

        // The null check avoids unboxing a missing entry, and the 0L fallback keeps the argument a
        // Long for %d.
        CustomText l13Value = new CustomText(String.format(Locale.US, "%,d", (player.getPlayerTotalInstantWin().get("GLOBAL") != null ? player.getPlayerTotalInstantWin().get("GLOBAL") : 0L)), 35, -1, false);
        table.add(l13Value).size(l13Value.getWidth(), l13Value.getHeight());
        table.add().size(0f, 60f);
        table.row();

        /* Highest DD Count */
        CustomText highestDD = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("hiDDCount"), 35, -1, false);
        table.add(highestDD).size(highestDD.getWidth(), highestDD.getHeight());

        CustomText ddValue = new CustomText(String.format(Locale.US, "%,d", (player.getPlayerTotalTimeBonus().get("GLOBAL") != null ? player.getPlayerTotalTimeBonus().get("GLOBAL") : 0L)), 35, -1, false);
        table.add(ddValue).size(ddValue.getWidth(), ddValue.getHeight());
        table.add().size(0f, 60f);
        table.row();

        /* Highest Special Hand Count */
        CustomText highestSH = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("hiSpecialHandCount"), 35, -1, false);
        table.add(highestSH).size(highestSH.getWidth(), highestSH.getHeight());

        // Sums every value in the GLOBAL inner map: values 3, 5 and 2 show as 10, and no GLOBAL
        // entry shows 0.
        long count = 0;
        if (player.getPlayerTotalSpecialHand().get("GLOBAL") != null) {
            for (Long object : player.getPlayerTotalSpecialHand().get("GLOBAL").values()) {
                count += object;
            }
        }

        CustomText shValue = new CustomText(String.format(Locale.US, "%,d", count), 35, -1, false);
        table.add(shValue).size(shValue.getWidth(), shValue.getHeight());
        table.add().size(0f, 60f);
        table.row();

        /* Highest Mission Count */
        CustomText highestMI = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("hiMissionCount"), 35, -1, false);
        table.add(highestMI).size(highestMI.getWidth(), highestMI.getHeight());

        CustomText miValue = new CustomText(String.format(Locale.US, "%,d", (player.getPlayerTotalMissionAccomplished().get("GLOBAL") != null ? player.getPlayerTotalMissionAccomplished().get("GLOBAL") : 0L)), 35, -1, false);
        table.add(miValue).size(miValue.getWidth(), miValue.getHeight());
        table.add().size(0f, 60f);
        table.row();

        /* Win Rate */
        int totalMatches = 0;
        // Adds one win-rate row for each lobby that getLobbyList returns for this player, skipping
        // lobbies in the Newbie group.
        for (String lobbyID : KLPoker.getInstance().getConfigLobby().getLobbyList(player, Lobby.LobbyType.NORMAL)) {
            Lobby lobby = KLPoker.getInstance().getConfigLobby().getLobby(lobbyID);
            if (lobby.getLobbyGroup() != Lobby.LobbyGroup.Newbie) {
                // The label is built from three bundle texts: winRate, Lobby and the lobby group's
                // name.
                CustomText winRate = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("winRate") + "(" + KLPoker.getInstance().getLanguageAssets().getBundleText("Lobby") + " " + KLPoker.getInstance().getLanguageAssets().getBundleText(lobby.getLobbyGroup().toString()) + "):", 35, -1, false);
                table.add(winRate).size(winRate.getWidth(), winRate.getHeight());

                // Stays 0% when the player has no matches-won entry for this lobby.
                CustomText percent = new CustomText("0%", 35, -1, false);

                if (player.getPlayerTotalMatchesWon().get(lobbyID) != null) {
                    // This lobby's matches played are counted only when a matches-won entry exists
                    // for it.
                    totalMatches = (int) ((float) totalMatches + player.getPlayerTotalMatchesPlayed().get(lobbyID));
                    // The merged recent rate is multiplied by 100 and truncated by the int cast,
                    // so 0.456 shows as 45%.
                    percent.setText((int) (player.getMergedRecentWinRate(KLPoker.getInstance().getConfigLobby().getRecentWinRateLobbyIDs(lobby), KLPoker.getInstance().getConfigGame().getConfigRecentWinRateN()) * 100) + "%");
                }

                table.add(percent).size(percent.getWidth(), percent.getHeight());
                table.add().size(0f, 60f);
                table.row();
            }
        }

        CustomText totalMatch = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("totalMatch"), 35, -1, false);
        table.add(totalMatch).size(totalMatch.getWidth(), totalMatch.getHeight());

        CustomText matchesPlayed = new CustomText("" + totalMatches, 35, -1, false);
        table.add(matchesPlayed).size(matchesPlayed.getWidth(), matchesPlayed.getHeight());
        table.add().size(0f, 60f);
        table.row();
        table.setSize(table.getPrefWidth(), table.getPrefHeight());
        return table;
    }

    /**
     * Builds the header: avatar frame, level text, name with country above the level, an exp bar
     * with its header image, and the exp text. The frame, name and exp bar read the application's
     * current player, while the level reads the player field.
     */
    private Group createTopPlayerHUDGroup() {
        Group playerHUDGroup = new Group();

        Group profileFrame = CSSUtil.createProfileFrameGroup(KLPoker.getInstance().getPlayer(), 186, 186);
        playerHUDGroup.addActor(profileFrame);

        // Avatar picking is offered only when the player may change avatar and avatar options are
        // configured. In that case a camera icon sits on the frame's bottom-right, and clicking
        // the frame opens the picker.
        if (player.isPlayerCanChangeAvatar() && KLPoker.getInstance().getConfigGame().getConfigAvatarOptions() != null) {
            Image cameraImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMyProfileGroup/Camera.png"));
            cameraImage.setPosition(profileFrame.getX(Align.right), profileFrame.getY(), Align.bottomRight);
            playerHUDGroup.addActor(cameraImage);

            profileFrame.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    displayAvatarSelectionPopUp();
                }
            });
        }

        CustomText playerLevel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("level") + " " + player.getPlayerLevel(), 30, -1, true);
        // The level text sits 20 to the right of the frame, centred vertically. The name, exp
        // header and bar are all positioned from it.
        playerLevel.setPosition(profileFrame.getX(Align.right) + 20f, profileFrame.getY(Align.center), Align.left);
        playerHUDGroup.addActor(playerLevel);

        // Stored in the playerName field for getPlayerName; clicking it opens the country picker.
        playerName = CSSUtil.getNameWithCountry(KLPoker.getInstance().getPlayer(), true, 0.7f, 50);
        playerName.setPosition(playerLevel.getX(), playerLevel.getY(Align.top), Align.bottomLeft);
        playerName.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displayCountrySelectionPopUp();
            }
        });
        playerHUDGroup.addActor(playerName);

        Image expBarHeaderImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/ExpBarContainerHeader.png"));
        expBarHeaderImage.setPosition(playerLevel.getX(), playerLevel.getY() - 10f, Align.topLeft);
        playerHUDGroup.addActor(expBarHeaderImage);

        // The style's knob uses ExpBarFill3, while knobBefore borrows the knob of a second style
        // built with ExpBarFill2. So the filled part and the knob use different textures.
        ProgressBar.ProgressBarStyle expProgressBarStyle = new ProgressBar.ProgressBarStyle(KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarContainer.png")
                , KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarFill3.png"));
        expProgressBarStyle.knobBefore = new ProgressBar.ProgressBarStyle(KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarContainer.png")
                , KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarFill2.jpg")).knob;
        // Range 0 to 100 in steps of 0.1, 550 wide; the value comes from
        // CSSUtil.getPlayerExpPercentage.
        ProgressBar expProgressBar = new ProgressBar(0f, 100f, 0.1f, false, expProgressBarStyle);
        expProgressBar.setWidth(550f);
        expProgressBar.setValue(CSSUtil.getPlayerExpPercentage());
        expProgressBar.setPosition(expBarHeaderImage.getX(Align.right), expBarHeaderImage.getY(Align.center), Align.left);
        playerHUDGroup.addActor(expProgressBar);

        // setValue clamps to the bar's range, so any input of 100 or more reads back as 100 and
        // shows Max instead of the exp string.
        String expString = expProgressBar.getValue() == 100 ? "Max" : CSSUtil.getPlayerExpString();
        CustomText expCountText = new CustomText(expString, 25, -1, true);
        expCountText.setPosition(expProgressBar.getX(Align.right), expProgressBar.getY(Align.top) + 5f, Align.bottomRight);
        playerHUDGroup.addActor(expCountText);

        // The group is sized to the profile frame only. The level, name and bar lie to its right
        // outside these bounds, and createProfileDetail's top-left placement uses this size.
        playerHUDGroup.setSize(profileFrame.getWidth(), profileFrame.getHeight());
        return playerHUDGroup;
    }

    /**
     * Host-side actions the panel does not perform itself. closeButton is triggered by the close
     * image, showOverlay once by the constructor, displayFriend by the rank badge, and needloading
     * before each avatar or country request.
     */
    public interface CallBack {
        void closeButton();

        void showOverlay();

        void displayFriend();

        void needloading();
    }
}
