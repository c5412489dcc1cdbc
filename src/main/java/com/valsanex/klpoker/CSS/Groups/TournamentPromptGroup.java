/*
 * Builds a libGDX scene2d prompt panel for the KOL tournament and hands every user outcome to a
 * ButtonCallBack. The constructor loads its textures synchronously, asks the host to show an
 * overlay, sizes the group from a language-specific background and adds a close button. Then one
 * of two layouts is built. With check true it shows end-of-season results: a podium, the player's
 * own rank box, the season date, a share button and fireworks. Otherwise it shows the player's KOL
 * starting chips and a Play Now button that animates the whole panel before closing it.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.ShapedMaskedTexture;
import com.beltania.common.util.MapUtil;
import com.beltania.game.cas.model.Awards;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerKOLData;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.Reward;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.NavigableMap;

/**
 * Panel whose size and origin come from its background image, so positions and the Play Now scale
 * animation are all relative to that image.
 */
public class TournamentPromptGroup extends BackKeyListenerGroup {

    /**
     * Root image that every other actor is placed against. The results branch swaps its drawable
     * later, but Image.setDrawable does not resize it, so the group keeps the size of the language
     * texture.
     */
    private Image background;
    /**
     * Host hooks for close, play, share and overlay; anonymous listeners below read this field or
     * the constructor parameter of the same name.
     */
    private ButtonCallBack buttonCallBack;

    /**
     * When check is true, the end-result layout is built from the stored leaderboard; when false,
     * the starting-chip reward with Play Now is built.
     */
    public TournamentPromptGroup(final ButtonCallBack buttonCallBack, boolean check) {
        // Only queues the textures. The finishLoading call on the next line blocks until the queue
        // is done, so the getTexture and getDrawable calls below find them loaded.
        KLPoker.getInstance().getAssets().loadTextures("KOLGroup/containerKOL.png",
                "PromptGroup/CurveCloseButton.png", "Common/GreenButton.png", "Common/GreenButtonClicked.png",
                "KOLGroup/BackgroundRule.png", "KOLGroup/Box.png", "KOLGroup/GreyBackground.png",
                "KOLGroup/RingHOF.png", "KOLGroup/Rank1.png", "KOLGroup/Rank2.png", "KOLGroup/Rank3.png",
                "KOLGroup/And.png", "KOLGroup/KolBadge1.png", "KOLGroup/KolBadge2.png", "KOLGroup/KolBadge3.png",
                "KOLGroup/KolBadge4.png", "KOLGroup/KolBadge5.png", "CSSMyProfileGroup/KOL1.png", "CSSMyProfileGroup/KOL2.png",
                "CSSMyProfileGroup/KOL3.png", "PromptGroup/RewardContainer.png", "KOLGroup/GoldBackground.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // The background comes from a separate per-language asset set with its own manager, keyed
        // by CSSUtil.getLanguage(), so it needs its own finishLoading.
        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Background.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        this.buttonCallBack = buttonCallBack;
        // The overlay is requested before any actor exists; no matching showOverlay(false) is made
        // in this class.
        buttonCallBack.showOverlay(true);
        background = new Image((Texture) CSSUtil.getLanguageTexture("Background", ".png", false));
        addActor(background);
        this.setSize(background.getWidth(), background.getHeight());
        // The origin is set to the centre so that the scaleBy action started from Play Now grows
        // the panel about its middle rather than its bottom-left corner.
        this.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton.png"));
        // Pins the close button's own top-right corner onto the background's top-right corner.
        closeButton.setPosition(background.getX(Align.topRight), background.getY(Align.top), Align.topRight);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.closeGroup();
            }
        });
        addActor(closeButton);

        if (check) {
            // Only the drawable changes; the group size set above stays that of the language
            // background.
            background.setDrawable(KLPoker.getInstance().getAssets().getDrawable("KOLGroup/BackgroundRule.png"));
            createEndResultProperty();

        } else {
            Group premiumRewardGroup = new Group();
            KLPoker.getInstance().getAssets().getSound("Unlock.mp3").play(CSSUtil.myPref.getSFXVolume());
            PlayerKOLData playerKOLData = KLPoker.getInstance().getPlayer().getPlayerKOLData();
            // Sums the calculated and rewarded starting chips, falling back to 0 when the player
            // has no KOL data. For example, 1000 + 500 is shown as "1,500" because %,d with
            // Locale.ENGLISH inserts comma grouping.
            long chip = playerKOLData != null ? playerKOLData.getPlayerCalculatedKOMStartingChips() +
                    playerKOLData.getPlayerRewardedKOMStartingChips() : 0;
            CustomText text = new CustomText(String.format(Locale.ENGLISH, "%,d", chip),
                    80, Color.BLACK.toIntBits(), true);

            // Nine-patch with 175 px left and right and 37 px top and bottom fixed, so only the
            // middle stretches when the width changes.
            Image goldChip = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("KOLGroup/containerKOL.png"),
                    175, 175, 37, 37));
            // Narrow amounts get a fixed 625 px plate. From 275 px of text upward the plate is 2.3
            // times the text, e.g. 300 becomes 690, which keeps the jump at the threshold small
            // (275 × 2.3 = 632.5).
            goldChip.setWidth(text.getWidth() < 275 ? 625 : (text.getWidth() * 2.3f));
            premiumRewardGroup.addActor(goldChip);

            // goldChip still sits at 0,0 in premiumRewardGroup, so its centre is simply half its
            // size.
            text.setPosition(goldChip.getX(Align.center), goldChip.getY(Align.center),
                    Align.center);
            premiumRewardGroup.addActor(text);

            CustomText margin = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("youReceiveToken"),
                    40, -1, true);
            // The caption's bottom is placed 20 px below the plate's top edge, so it overlaps the
            // plate and extends above it.
            margin.setPosition(goldChip.getX(Align.center), goldChip.getY(Align.top) - 20, Align.bottom);
            premiumRewardGroup.addActor(margin);

            // The group is sized to the plate alone, so the caption above it is not counted when
            // the VerticalGroup lays out and spaces its children.
            premiumRewardGroup.setSize(goldChip.getWidth(), goldChip.getHeight());

            // A plain Group carries the click listener, so clicks on the Button child bubble up to
            // it.
            Group playNowButton = new Group();
            playNowButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Runs on the whole panel, not just the button. The scale rises by 1.3 (from 1
                    // to 2.3) with an elastic ease while the sound starts and the panel fades over
                    // 0.8 s. Only after that parallel block ends are closeGroup and then
                    // playNowButton called.
                    addAction(Actions.sequence(Actions.parallel(Actions.scaleBy(1.3f, 1.3f, 0.8f, Interpolation.elasticOut),
                            new RunnableAction() {
                                @Override
                                public void run() {
                                    KLPoker.getInstance().getAssets().getSound("KOL13.mp3").play(CSSUtil.myPref.getSFXVolume());
                                }
                            }, Actions.fadeOut(0.8f)), new RunnableAction() {
                        @Override
                        public void run() {
                            buttonCallBack.closeGroup();
                            buttonCallBack.playNowButton();
                        }
                    }));
                }
            });
            Button playButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),
                    KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
            playNowButton.addActor(playButton);
            playNowButton.setSize(playButton.getWidth(), playButton.getHeight());

            CustomText playNowText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("playNow"),
                    40, -1, true);
            // Without this, the label would take the touch and the Button beneath would not show
            // its pressed state.
            playNowText.setTouchable(Touchable.disabled);
            playNowText.setPosition(playButton.getX(Align.center), playButton.getY(Align.center), Align.center);
            playNowButton.addActor(playNowText);

            // Children stack top to bottom in the order added: the chip plate, then Play Now, 15
            // px apart.
            VerticalGroup pageGroup = new VerticalGroup().space(15f);
            pageGroup.addActor(premiumRewardGroup);
            pageGroup.addActor(playNowButton);

            // Sizing to the preferred size is needed for the Align.bottom placement on the next
            // line to measure the real content.
            pageGroup.setSize(pageGroup.getPrefWidth(), pageGroup.getPrefHeight());
            // Centred horizontally and raised 20 px above the background's bottom edge.
            pageGroup.setPosition(background.getX(Align.center), background.getY() + 20, Align.bottom);
            addActor(pageGroup);
        }
    }

    /**
     * Builds one podium column, with a zero-based rank. Rank 0 gets a ringed, asynchronously
     * loaded avatar; ranks 1 and 2 get a badge over a profile frame. All ranks then get a name
     * plate topped by a rank image and a points plate, stacked vertically.
     */
    private Group createPlayerGroup(int rank, PlayerScore playerScore){
        VerticalGroup pageGroup = new VerticalGroup();

        if (rank + 1 == 1){
            // Also the key looked up in the web asset cache by the polling below.
            final String playerAvatar = playerScore.getPlayerAvatar();

            Group profilePicGroup = new Group();
            // Starts on the loading placeholder; the ring's act swaps it for the real or default
            // avatar.
            final ShapedMaskedTexture avatar = new ShapedMaskedTexture((Texture) CSSUtil.getLanguageTexture("LoadingPlayerAvatar", ".png", false),
                    192.65999f, 189.54f, ShapedMaskedTexture.Shape.ELLIPSE);

            // The ring image doubles as the poller: its act runs every frame while it is on stage,
            // so no extra actor is needed.
            Image background = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/RingHOF.png")){
                @Override
                public void act(float delta) {
                    super.act(delta);
                    // Replace the loading placeholder once the avatar is available or has failed to load
                    if (avatar.getForeground() == CSSUtil.getLanguageTexture("LoadingPlayerAvatar", ".png", false)){
                        // An empty avatar key goes straight to the default image without
                        // consulting the web cache.
                        if (playerAvatar.equals("")){
                            avatar.setTextures(KLPoker.getInstance().getAssets().getTexture("Common/DefaultPlayerAvatar.jpg"));
                        } else if (KLPoker.getInstance().getWebAssets().isTextureLoaded(playerAvatar)){
                            avatar.setTextures(KLPoker.getInstance().getWebAssets().getTexture(playerAvatar));
                        } else if (KLPoker.getInstance().getWebAssets().isTextureLoadFailed(playerAvatar)){
                            avatar.setTextures(KLPoker.getInstance().getAssets().getTexture("Common/DefaultPlayerAvatar.jpg"));
                        }
                    }
                }
            };
            KLPoker.getInstance().getAssets().setActorMaxSize(background, 0.78f);
            profilePicGroup.addActor(background);
            profilePicGroup.setSize(background.getWidth(), background.getHeight());

            // The avatar is centred in the ring after the ring has been resized, so it follows the
            // resized bounds.
            avatar.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
            profilePicGroup.addActor(avatar);

            pageGroup.addActor(profilePicGroup);
        } else {
            // Negative spacing makes the badge overlap the frame by 10 px.
            VerticalGroup badgeGroup = new VerticalGroup().space(-10);
            // The file number is rank + 1, so rank 1 loads KolBadge2.png and rank 2 loads
            // KolBadge3.png.
            badgeGroup.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/KolBadge" + (rank + 1) + ".png")));
            // Only the avatar comes from the score; the other Player constructor arguments are
            // fixed strings.
            badgeGroup.addActor(CSSUtil.createProfileFrameGroup(new Player("", "", "name", playerScore.getPlayerAvatar(), ""),
                    250, 250));

            badgeGroup.setSize(badgeGroup.getPrefWidth(), badgeGroup.getPrefHeight());

            pageGroup.addActor(badgeGroup);
        }

        Group nameGroup = new Group();
        Image nameBg = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("KOLGroup/GreyBackground.png"),
                30, 30, 30, 30));
        // Fixed 309×103 plate with 30 px nine-patch borders, whatever the name length.
        nameBg.setSize(309, 103);
        nameGroup.setSize(nameBg.getWidth(), nameBg.getHeight());
        nameGroup.addActor(nameBg);

        Group nameHolder = CSSUtil.getNameWithCountry(playerScore, false, 0.7f, 0, false, 100);
        // Centred on the plate's left edge shifted 25 px further left, so the country/name holder
        // sticks out past the plate.
        nameHolder.setPosition(nameBg.getX() - 25, nameBg.getY(Align.center), Align.center);
        nameGroup.addActor(nameHolder);

        // Wraps the name within the plate minus 10 px on each dimension, centred.
        CustomText playerName = new CustomText(playerScore.getPlayerName(), 40, -1, true,
                Align.center, nameBg.getWidth() - 10, nameBg.getHeight() - 10, true);
        playerName.setPosition(nameBg.getX(Align.center), nameBg.getY(Align.center), Align.center);
        nameGroup.addActor(playerName);

        Image rankImage = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/Rank" + (rank + 1) + ".png"));
        // nameGroup is still at 0,0, so getX(Align.center) is half its width. The rank image's
        // bottom sits 30 px below the plate's top, overlapping it.
        rankImage.setPosition(nameGroup.getX(Align.center), nameBg.getY(Align.top) - 30, Align.bottom);
        nameGroup.addActor(rankImage);

        pageGroup.addActor(nameGroup);

        Group pointGroup = new Group();
        Image pointBg = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("KOLGroup/GoldBackground.png"), 30, 30, 20, 20));
        pointBg.setSize(355, 108.5f);
        // Reads the KOL lobby score and formats it with comma grouping, e.g. 12345 becomes "12,345
        // pts".
        Label pointText = new Label(String.format(Locale.ENGLISH, "%,d pts", playerScore.getLobbyScore("KOL",
                PlayerScore.LeaderboardType.KOL)),
                KLPoker.getInstance().getAssets().getLabelStyle(50, 0xff010101, 0, 0));
        // Caps the label within the plate, keeping 50 px of horizontal margin.
        KLPoker.getInstance().getAssets().setActorMaxSize(pointText, pointBg.getWidth() - 50, pointBg.getHeight());
        pointText.setPosition(pointBg.getX(Align.center), pointBg.getY(Align.center), Align.center);

        pointGroup.addActor(pointBg);
        pointGroup.addActor(pointText);
        pointGroup.setSize(pointBg.getWidth(), pointBg.getHeight());

        pageGroup.addActor(pointGroup);

        // Final size is the stacked preferred size, which the podium HorizontalGroup uses for
        // layout.
        pageGroup.setSize(pageGroup.getPrefWidth(), pageGroup.getPrefHeight());

        return pageGroup;
    }

    /**
     * Builds the end-of-season results from KLPoker's stored KOL result leaderboard. A null
     * leaderboard closes the prompt at once. An empty one adds nothing beyond the background and
     * close button.
     */
    public void createEndResultProperty(){
        VerticalGroup group = new VerticalGroup().space(10f);

        CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("congratz") + "!", 80,
                -1, true);
        // The congratulation line is added even when the leaderboard turns out null or empty, but
        // the group is only placed on stage in the non-empty branch.
        group.addActor(text);

        HorizontalGroup topGroup = new HorizontalGroup().space(10f);
        if (KLPoker.getInstance().getKolResultLeaderboard() == null){
            buttonCallBack.closeGroup();
        } else if (KLPoker.getInstance().getKolResultLeaderboard().getResponseLeaderboard().size() > 0){
            // With three or more entries, only indices 0 to 2 are used, added as second, first,
            // third. For entries A, B and C the row reads B, A, C, putting the winner in the
            // middle.
            if (KLPoker.getInstance().getKolResultLeaderboard().getResponseLeaderboard().size() >= 3){
                topGroup.addActor(createPlayerGroup(1, KLPoker.getInstance().getKolResultLeaderboard()
                        .getResponseLeaderboard().get(1)));
                topGroup.addActor(createPlayerGroup(0, KLPoker.getInstance().getKolResultLeaderboard()
                        .getResponseLeaderboard().get(0)));
                topGroup.addActor(createPlayerGroup(2, KLPoker.getInstance().getKolResultLeaderboard()
                        .getResponseLeaderboard().get(2)));
            } else {
                // One or two entries show only the winner; a second entry is not displayed.
                topGroup.addActor(createPlayerGroup(0, KLPoker.getInstance().getKolResultLeaderboard()
                        .getResponseLeaderboard().get(0)));
            }

            // The player's own score wraps the current player, while the rank and won amount come
            // from the leaderboard response.
            PlayerScore playerScore = new PlayerScore(KLPoker.getInstance().getPlayer());
            final PlayerRankInfoGroup playerRankGroup = new PlayerRankInfoGroup(
                    new PlayerRankInfoGroup.CallBack() {
                        @Override
                        public long userAmountWon() {
                            // Reads the leaderboard each time it is called, so it reflects
                            // whatever result is stored then.
                            return KLPoker.getInstance().getKolResultLeaderboard().getResponseUserWonAmount();
                        }
                    },
                    true, KLPoker.getInstance().getKolResultLeaderboard().getResponseUserRanking(),
                    playerScore, PlayerScore.LeaderboardType.KOL, "KOL");
            // Overrides act without calling super, so the only per-frame work in this box is
            // playerRankGroup.update(delta); actions on the box or its children are not stepped
            // here.
            Group grpuppp = new Group(){
                @Override
                public void act(float delta) {
                    playerRankGroup.update(delta);
                }
            };

            Image box = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/Box.png"));
            grpuppp.addActor(box);
            grpuppp.setSize(box.getWidth(), box.getHeight());

            // Centred on the box but shifted 40 px left.
            playerRankGroup.setPosition(box.getX(Align.center)-40, box.getY(Align.center), Align.center);
            grpuppp.addActor(playerRankGroup);

            topGroup.setSize(topGroup.getPrefWidth(), topGroup.getPrefHeight());
            group.addActor(topGroup);
            group.addActor(grpuppp);
            // Sizing to the preferred size lets the Align.center placement below centre the whole
            // column on the background.
            group.setSize(group.getPrefWidth(), group.getPrefHeight());

            group.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
            addActor(group);

            // Looks up the KOL season's date map using the first season id in the response; a null
            // date skips the label.
            Date date = KLPoker.getInstance().getSeasonCounter().
                    getSeasonDetail(EventDetails.EventType.KOL).
                    getSeasonDates().get(KLPoker.getInstance().getKolResultLeaderboard().getResponseLeaderboardSeasons().get(0));
            if (date != null) {
                // %tF prints year-month-day, %tr a 12-hour time with seconds and AM/PM, and %tz
                // the numeric zone offset. Date arguments are rendered in the JVM default time
                // zone, and the literal GMT is printed before that offset.
                CustomText resultText = new CustomText(String.format(Locale.ENGLISH, "%tF %tr GMT %tz", date,
                        date, date), 35, -1, true);
                // The label's top sits 5 px below the background's bottom edge, outside the panel.
                resultText.setPosition(background.getX(Align.center), background.getY() - 5, Align.top);
                addActor(resultText);
            }

            final Image shareButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/BlueButton.png"));
            // Placed outside the panel: left edge on the background's right edge, top 5 px below
            // its bottom.
            shareButton.setPosition(background.getX(Align.topRight), background.getY() - 5, Align.topLeft);
            KLPoker.getInstance().getAssets().setActorMaxSize(shareButton, shareButton.getWidth() * 0.7f, shareButton.getHeight());
            addActor(shareButton);

            final CustomText shareText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("share"),
                    35, -1, true);
            shareText.setPosition(shareButton.getX(Align.center), shareButton.getY(Align.center), Align.center);
            // Lets clicks on the label fall through to the share image under it.
            shareText.setTouchable(Touchable.disabled);
            addActor(shareText);

            // Added after the other actors, so it draws on top; it is untouchable so it does not
            // block clicks beneath it.
            final FireworksGroup fireworks = new FireworksGroup(background, 3);
            fireworks.setTouchable(Touchable.disabled);
            fireworks.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
            addActor(fireworks);

            shareButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Hidden actors are skipped by scene2d hit detection, so the share controls
                    // cannot be clicked again. Fireworks are removed before share() is called.
                    shareButton.setVisible(false);
                    shareText.setVisible(false);
                    fireworks.remove();
                    buttonCallBack.share();
                }
            });

            // Both sounds start together once the results are built.
            KLPoker.getInstance().getAssets().getSound("Firework.mp3").play(CSSUtil.myPref.getSFXVolume());
            KLPoker.getInstance().getAssets().getSound("Lucky13.mp3").play(CSSUtil.myPref.getSFXVolume());
        }
    }

    /**
     * Builds a reward-claim panel on an overlay image. It shows the player's current profile frame
     * (when the first badge is not KOL_4 or KOL_5) and the badge from the configured reward tier
     * for this rank. Claim only plays a sound and closes.
     */
    private void createKOLRewardDisplay(int rank){
        Player currentPlayer = KLPoker.getInstance().getPlayer();
        Group mainGroup = new Group();
        // This local variable shadows the field. Below, plain background means the overlay image
        // and this.background means the prompt's background.
        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        mainGroup.addActor(background);

        VerticalGroup vGroup = new VerticalGroup().space(10f);
        CustomText title = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tournamentReward"),
                80, -1, true);
        vGroup.addActor(title);
        CustomText rankText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("yourRank", rank),
                50, -1, true);
        vGroup.addActor(rankText);

        HorizontalGroup hGroup = new HorizontalGroup().space(10f).rowBottom();
        if (currentPlayer.getPlayerBadges() != null && currentPlayer.getPlayerBadges().size() > 0 &&
                currentPlayer.getPlayerBadges().first() != Awards.Badge.KOL_4 &&
                currentPlayer.getPlayerBadges().first() != Awards.Badge.KOL_5){
            VerticalGroup frameGroup = new VerticalGroup().space(10f);
            // The file name is the badge text with underscores removed; when toString gives the
            // constant name, KOL_1 becomes CSSMyProfileGroup/KOL1.png.
            Image frame = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMyProfileGroup/" +
                    currentPlayer.getPlayerBadges().first().toString().replaceAll("_", "") + ".png"));
            frameGroup.addActor(frame);
            CustomText topText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("frame"),
                    40, -1, true);
            frameGroup.addActor(topText);

            frameGroup.setSize(frameGroup.getPrefWidth(), frameGroup.getPrefHeight());
            hGroup.addActor(frameGroup);
        }

        // Walks the nested reward config through score type, "KOL" and leaderboard type, then
        // treats the result as rank thresholds mapped to reward lists.
        NavigableMap<Integer, List<Reward>> rewardMap = (NavigableMap<Integer, List<Reward>>)
                MapUtil.chainGet(KLPoker.getInstance().getConfigLeaderboardReward().getConfigLeaderboardRewards(),
                        PlayerScore.LeaderboardType.KOL.getEventScoreType(), "KOL", PlayerScore.LeaderboardType.KOL);

        String badgePath = "";
        List<Reward> rewardsList = null;
        // ceilingEntry picks the smallest threshold at or above the rank. With keys 1, 3 and 10,
        // rank 2 maps to tier 3, while rank 11 finds nothing and no badge is shown.
        if (rewardMap.ceilingEntry(rank) != null) {
            rewardsList = rewardMap.ceilingEntry(rank).getValue();
            Reward res = rewardsList.get(0);
            // Only the first reward of the tier decides the badge; badges other than KOL_1 to
            // KOL_5 leave badgePath empty.
            switch (res.getRewardTypeData(Awards.Badge.class)) {
                case KOL_1:
                    badgePath = "KOLGroup/KolBadge1.png";
                    break;
                case KOL_2:
                    badgePath = "KOLGroup/KolBadge2.png";
                    break;
                case KOL_3:
                    badgePath = "KOLGroup/KolBadge3.png";
                    break;
                case KOL_4:
                    badgePath = "KOLGroup/KolBadge4.png";
                    break;
                case KOL_5:
                    badgePath = "KOLGroup/KolBadge5.png";
                    break;
            }
        }

        if (!badgePath.equals("")){
            VerticalGroup badgeGroup = new VerticalGroup().space(10f);
            Image img = new Image(KLPoker.getInstance().getAssets().getTexture(badgePath));
            badgeGroup.addActor(img);
            CustomText bottomText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rankBadge"),
                    40, -1, true);
            badgeGroup.addActor(bottomText);
            badgeGroup.setSize(badgeGroup.getPrefWidth(), badgeGroup.getPrefHeight());
            hGroup.addActor(badgeGroup);
        }
        hGroup.setSize(hGroup.getPrefWidth(), hGroup.getPrefHeight());

        Group containerGroup = new Group();
        Image container = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture(
                "PromptGroup/RewardContainer.png"), 100, 100, 100, 100));
        // The container is 250 px wider and 200 px taller than the content; its 100 px nine-patch
        // borders stay unstretched.
        container.setSize(hGroup.getPrefWidth() + 250, hGroup.getPrefHeight() + 200);
        containerGroup.setSize(container.getWidth(), container.getHeight());
        containerGroup.addActor(container);
        hGroup.setPosition(container.getX(Align.center), container.getY(Align.center), Align.center);
        containerGroup.addActor(hGroup);
        vGroup.addActor(containerGroup);

        Group confirm = new Group();
        confirm.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only plays a sound and closes; nothing is credited in this listener.
                KLPoker.getInstance().getAssets().getSound("Gratz.mp3").play(CSSUtil.myPref.getSFXVolume());
                buttonCallBack.closeGroup();
            }
        });
        Button confirmButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),
                KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
        confirm.addActor(confirmButton);
        confirm.setSize(confirmButton.getWidth(), confirmButton.getHeight());

        CustomText confirmText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("claim"),
                35, -1, true);
        confirmText.setPosition(confirmButton.getX(Align.center), confirmButton.getY(Align.center), Align.center);
        confirm.addActor(confirmText);
        vGroup.addActor(confirm);

        vGroup.setSize(vGroup.getPrefWidth(), vGroup.getPrefHeight());

        Image border = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"));
        // The border grows with the content: 200 px wider and 100 px taller than the column,
        // centred on the overlay.
        border.setSize(vGroup.getPrefWidth() + 200, vGroup.getPrefHeight() + 100);
        border.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
        mainGroup.addActor(border);

        vGroup.setPosition(border.getX(Align.center), border.getY(Align.center), Align.center);
        mainGroup.addActor(vGroup);
        mainGroup.setSize(background.getWidth(), background.getHeight());
        // The overlay-sized group is centred on the prompt's own background, using this.background
        // to bypass the shadowing local.
        mainGroup.setPosition(this.background.getX(Align.center), this.background.getY(Align.center), Align.center);
        addActor(mainGroup);
    }

    /**
     * Host hooks. closeGroup is reached from close, Play Now, Claim and a null result leaderboard;
     * showOverlay(true) is called during construction; share and playNowButton follow their
     * buttons.
     */
    public interface ButtonCallBack{
        void closeGroup();
        int getEndRank();
        void playNowButton();
        void share();
        void showOverlay(boolean flag);
    }
}
