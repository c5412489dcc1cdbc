/*
 * Draws and drives one opponent's seat at a card table as a scene2d group. The seat shows an
 * avatar, frame, badge, name, level, grade, chip count, an action bubble and a face-down hand of
 * up to 13 cards in rows of 3, 5 and 5. The constructor builds every actor hidden and lays them
 * out by seat number, with seats 1 and 3 using one layout and other seats another.
 * putOtherPlayerToTable fills them from a Player and shows them, and removePlayer hides them and
 * clears the seat. During a match, matchStartResponse, updateData and a forever action that swaps
 * two cards while everydayImShuffling is set drive the display, and some events are reported
 * through ButtonCallBack.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.ShapedMaskedTexture;
import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.Awards;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestFastTalk;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class OtherPlayerDetailGroup extends Group {

    /**
     * Read by shuffleOnTableCards on every timer tick. It is set by matchStartResponse and by a
     * PLAYING update, and cleared by any other action change, by matchEndResponse and by
     * removePlayer.
     */
    private Boolean everydayImShuffling = false;
    /**
     * True from putOtherPlayerToTable until update() installs a final avatar texture or
     * setProfileImage sets one directly.
     */
    private boolean needLoadAvatar = false;

    /**
     * Thirteen card-back images, one per slot of the 3 + 5 + 5 layout, created once in the
     * constructor and laid out again at each match start.
     */
    private List<Image> otherPlayerCurrentCard = new ArrayList<Image>();
    /**
     * Actors that putOtherPlayerToTable shows and removePlayer hides as a set. The badge, bubble,
     * action label, icons, pirate background and emoji group are switched on and off separately.
     */
    private List<Actor> listOfActor = new ArrayList<Actor>();

    /**
     * Added after the avatar and before the frame, so in scene2d draw order the cards appear above
     * the avatar and below the frame and every actor added later.
     */
    private Group cardHolder = new Group();
    private String playerAvatarString, playerID;

    private Player player;
    private String playerName;

    public Image getMyCardBackground() {
        return myCardBackground;
    }

    private Image myCardBackground;
    private ShapedMaskedTexture otherPlayerProfileImage;
    private Image otherPlayerProfileFrame;
    private Image bubbleImage;
    private Image raiseHoriGroup;
    private CustomText otherPlayerActionLabelImage;
    private Action playerCurrentAction;
    private Image otherPlayerChipContainer;
    private CustomText otherPlayerChipAmount;
    private Group otherPlayerName;

    private Image badge;
    private CustomText otherPlayerLevel;
    private Label gradeLabel;
    private Group gradeIcon;
    private Group gradeGroup;
    private EmojiGroup emojiGroup;
    private ButtonCallBack buttonCallBack;

    private Image pirateBG;

    private Sound joinTableSound;

    private Image ddIcon;

    /**
     * Cursor for placeOneFlippedCard: row is 1 to 3 and deck is the next slot within that row.
     * removeOtherPlayerCardFromTable resets both.
     */
    int row = 1;
    int deck = 0;

    private int seatNum;

    public CustomText getOtherPlayerActionLabelImage() {
        return otherPlayerActionLabelImage;
    }

    public Boolean getEverydayImShuffling() {
        return everydayImShuffling;
    }

    public void setEverydayImShuffling(Boolean everydayImShuffling) {
        this.everydayImShuffling = everydayImShuffling;
    }

    public OtherPlayerDetailGroup(Table table, int seatNum, ButtonCallBack buttonCallBack) {
        // finishLoading blocks until the queued textures are loaded, so the getTexture calls below
        // can find them.
        KLPoker.getInstance().getAssets().loadTextures("Common/Bubble.png",
                "Common/ProfileFrame.png",
                "PromptGroup/Symbol/Trophy.png",
                "CSSGameTable/ChipContainer.png",
                "CSSMyProfileGroup/KOL1.png",
                "CSSMyProfileGroup/KOL2.png",
                "CSSMyProfileGroup/KOL3.png",
                "KOLGroup/KolBadge1.png",
                "KOLGroup/KolBadge2.png",
                "KOLGroup/KolBadge3.png",
                "CSSGameTable/PirateBG1.png",
                "CSSGameTable/PirateBG2.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        playerAvatarString = "";
        playerID = "";
        this.seatNum = seatNum;

        this.buttonCallBack = buttonCallBack;
        this.joinTableSound = KLPoker.getInstance().getAssets().getSound("JoinTable.mp3");
        myCardBackground = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/OthersCardContainer.png"));
        // Centres the card area on the group's origin, and every other actor below is placed
        // relative to it.
        myCardBackground.setPosition(0, 0, Align.center);
        myCardBackground.setDebug(true);
        myCardBackground.setVisible(false);
        addActor(myCardBackground);

        // A nine-patch with 30 px borders on every side, so the resizes below stretch only the
        // middle and keep the corners intact.
        pirateBG = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture(seatNum == 1 || seatNum == 3 ? "CSSGameTable/PirateBG1.png" : "CSSGameTable/PirateBG2.png"), 30, 30, 30, 30));

        // Seats 1 and 3 get a background 90% as wide and 110% as tall, bottom-centred under the
        // card area. Other seats get one 110% as wide, starting 80 px left of the card area and
        // centred on it vertically.
        if (seatNum == 1 || seatNum == 3) {
            pirateBG.setSize(pirateBG.getWidth() * 0.9f, pirateBG.getHeight() * 1.1f);
            pirateBG.setPosition(myCardBackground.getX(Align.center), myCardBackground.getY(), Align.bottom);
        } else {
            pirateBG.setSize(pirateBG.getWidth() * 1.1f, pirateBG.getHeight());
            pirateBG.setPosition(myCardBackground.getX() - 80, myCardBackground.getY(Align.center), Align.left);
        }

        pirateBG.setVisible(false);
        addActor(pirateBG);

        otherPlayerProfileImage = new ShapedMaskedTexture((Texture) CSSUtil.getLanguageTexture("LoadingPlayerAvatar", ".png", false), 120.450005f, 127.049995f, ShapedMaskedTexture.Shape.ELLIPSE);
        // The x and y choices are independent. Seats 1 and 3 centre the avatar on the card area's
        // left edge, and other seats 100 px right of its right edge. Seat 2 centres it vertically
        // on the card area, and every other seat 120 px above its top.
        otherPlayerProfileImage.setPosition(seatNum == 1 || seatNum == 3 ? myCardBackground.getX() : myCardBackground.getX(Align.right) + 100, seatNum == 2 ? myCardBackground.getY(Align.center) : myCardBackground.getY(Align.top) + 120, Align.center);
        otherPlayerProfileImage.setTouchable(Touchable.disabled);
        addActor(otherPlayerProfileImage);

        otherPlayerProfileImage.setVisible(false);
        listOfActor.add(otherPlayerProfileImage);

        addActor(cardHolder);
        otherPlayerProfileFrame = new Image(KLPoker.getInstance().getAssets().getTexture("Common/ProfileFrame.png"));
        otherPlayerProfileFrame.setSize(165, 165);
        // The 165 x 165 frame is centred on the 120.45 x 127.05 ellipse avatar, so the avatar sits
        // inside it.
        otherPlayerProfileFrame.setPosition(otherPlayerProfileImage.getX(Align.center), otherPlayerProfileImage.getY(Align.center), Align.center);
        addActor(otherPlayerProfileFrame);

        otherPlayerProfileFrame.setVisible(false);
        listOfActor.add(otherPlayerProfileFrame);


        // setDrawable is overridden so that swapping the drawable later resizes the badge to the
        // new image. The badge is capped at 77 * 0.75 = 57.75 px on each side, put back on the
        // avatar's bottom-left corner, and has its origin recentred.
        badge = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMyProfileGroup/KOL1.png")) {
            @Override
            public void setDrawable(Drawable drawable) {
                super.setDrawable(drawable);
                this.setSize(getPrefWidth(), getPrefHeight());
                KLPoker.getInstance().getAssets().setActorMaxSize(this, 77 * 0.75f, 77 * 0.75f);
                this.setPosition(otherPlayerProfileImage.getX(), otherPlayerProfileImage.getY());
                setOrigin(getWidth() / 2, getHeight() / 2);

            }
        };

        KLPoker.getInstance().getAssets().setActorMaxSize(badge, 77 * 0.75f, 77 * 0.75f);
        badge.setPosition(otherPlayerProfileImage.getX(), otherPlayerProfileImage.getY());
        badge.setOrigin(badge.getWidth() / 2, badge.getHeight() / 2);
        // The rotation pivots on the centred origin, and the overridden setDrawable recentres that
        // origin, so the 20-degree tilt stays about the badge's middle after a drawable change.
        badge.rotateBy(20f);
        badge.setVisible(false);
        addActor(badge);

        ddIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/IconDD.png"));
        ddIcon.setPosition(otherPlayerProfileImage.getX(), otherPlayerProfileImage.getY(Align.top), Align.center);
        addActor(ddIcon);
        ddIcon.setVisible(false);

        bubbleImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Bubble.png"));
        // The bubble's bottom-left corner goes at the frame's right edge 10 px below the avatar
        // top for seat 2. For other seats it goes at the frame's centre 20 px above the avatar
        // top.
        bubbleImage.setPosition(seatNum == 2 ? otherPlayerProfileFrame.getX(Align.right) : otherPlayerProfileFrame.getX(Align.center), seatNum == 2 ? otherPlayerProfileImage.getY(Align.top) - 10 : otherPlayerProfileImage.getY(Align.top) + 20, Align.bottomLeft);
        addActor(bubbleImage);
        bubbleImage.setVisible(false);

        raiseHoriGroup = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/IconRaise.png"));
        raiseHoriGroup.setPosition(otherPlayerProfileImage.getX(), otherPlayerProfileImage.getY(Align.top), Align.center);
        raiseHoriGroup.setVisible(false);
        addActor(raiseHoriGroup);


        otherPlayerActionLabelImage = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("playing"), 40, -1, false);
        // Centred 15 px right of and 10 px above the bubble's centre, so the text sits over the
        // bubble.
        otherPlayerActionLabelImage.setPosition(bubbleImage.getX(Align.center) + 15, bubbleImage.getY(Align.center) + 10, Align.center);
        addActor(otherPlayerActionLabelImage);

        otherPlayerActionLabelImage.setVisible(false);
        playerCurrentAction = Action.AWAITING;

        // When no table is passed, isKOL is false, which selects the plain coin container and the
        // -1 text colour below.
        boolean isKOL = table != null && table.getTableLobby().getLobbyType().isKOL();

        otherPlayerChipContainer = new Image(KLPoker.getInstance().getAssets().getTexture(isKOL ? "CSSGameTable/ChipContainer.png" : "CSSGameTable/OtherCoinContainer.png"));
        // Seats 1 and 3 put the chip container's bottom-left corner 5 px inside the frame's right
        // edge, level with the frame's bottom. Other seats put its top-left corner at the frame's
        // left edge, 20 px above the frame's bottom.
        otherPlayerChipContainer.setPosition((seatNum == 1 || seatNum == 3) ? otherPlayerProfileFrame.getX(Align.right) - 5 : otherPlayerProfileFrame.getX(), (seatNum == 1 || seatNum == 3) ? otherPlayerProfileFrame.getY() : otherPlayerProfileFrame.getY() + 20, (seatNum == 1 || seatNum == 3) ? Align.bottomLeft : Align.topLeft);
        addActor(otherPlayerChipContainer);

        otherPlayerChipContainer.setVisible(false);
        listOfActor.add(otherPlayerChipContainer);

        otherPlayerChipAmount = new CustomText("", 35, isKOL ? 0xff010101 : -1, true);
        // The amount starts 110 px in from the container's left edge and is centred on it
        // vertically.
        otherPlayerChipAmount.setPosition(otherPlayerChipContainer.getX() + 110, otherPlayerChipContainer.getY(Align.center), Align.left);
        otherPlayerChipAmount.setTouchable(Touchable.disabled);
        addActor(otherPlayerChipAmount);

        otherPlayerChipAmount.setVisible(false);
        listOfActor.add(otherPlayerChipAmount);


        otherPlayerLevel = new CustomText("Lv 0", 33, -1, true);
        // Seat 2 places the level beside the frame's right edge, just below the frame's middle.
        // Other seats place it 15 px into the chip container, resting on its top.
        otherPlayerLevel.setPosition(seatNum == 2 ? (otherPlayerProfileFrame.getX(Align.right)) + 5 : otherPlayerChipContainer.getX() + 15, seatNum == 2 ? otherPlayerProfileFrame.getY(Align.center) - 5 : otherPlayerChipContainer.getY(Align.top) + 5, seatNum == 2 ? Align.topLeft : Align.bottomLeft);
        otherPlayerLevel.setTouchable(Touchable.disabled);

        otherPlayerLevel.setVisible(false);
        addActor(otherPlayerLevel);
        listOfActor.add(otherPlayerLevel);

        gradeGroup = new Group();

        // The player field has not been assigned yet at this point. putOtherPlayerToTable swaps in
        // the real player's grade icon.
        gradeIcon = CSSUtil.getGradeIcon(player, false);
        KLPoker.getInstance().getAssets().setActorMaxSize(gradeIcon, 75f, 75f);
        gradeGroup.addActor(gradeIcon);

        gradeLabel = new Label("1", KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0, 0));
        gradeLabel.setPosition(gradeIcon.getX(Align.right) + 5, gradeIcon.getY(Align.center), Align.left);
        gradeGroup.addActor(gradeLabel);

        gradeGroup.setVisible(false);

        // Sized from the group's own origin to the label's right edge and the icon's height, so
        // the left-aligned positioning on the next line works on its real extent.
        gradeGroup.setSize(gradeLabel.getX(Align.right), gradeIcon.getHeight());
        gradeGroup.setPosition(otherPlayerLevel.getX() + 150, otherPlayerLevel.getY(Align.center), Align.left);
        addActor(gradeGroup);

        listOfActor.add(gradeGroup);

        // A placeholder built from an empty Player only to fix the name's position.
        // putOtherPlayerToTable replaces it at the same coordinates.
        otherPlayerName = CSSUtil.getNameWithCountry(new Player("", "", "", "", ""), true, 0.7f, 30);
        otherPlayerName.setPosition((seatNum == 2 ? otherPlayerProfileFrame.getX(Align.right) : otherPlayerChipContainer.getX()) - 15, seatNum == 2 ? otherPlayerProfileFrame.getY(Align.center) + 5 : otherPlayerLevel.getY(Align.top), Align.bottomLeft);
        addActor(otherPlayerName);

        otherPlayerName.setVisible(false);
        listOfActor.add(otherPlayerName);


        // The 13 images match the 3 + 5 + 5 slots of the layout methods.
        for (int i = 1; i <= 13; i++) {
            otherPlayerCurrentCard.add(new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png")));
        }

        // MathUtils.random(2, 5) is evaluated once, giving a whole number from 2 to 5 inclusive,
        // so each seat shuffles at its own fixed interval. The action runs from construction
        // onwards, and the shuffling flag is checked inside shuffleOnTableCards.
        addAction(Actions.forever(Actions.delay(MathUtils.random(2, 5), Actions.run(new Runnable() {
            @Override
            public void run() {
                shuffleOnTableCards();
            }
        }))));

        // Left-aligned 20 px right of the frame's centre and 30 px above it.
        emojiGroup = new EmojiGroup(1f);
        emojiGroup.setPosition(otherPlayerProfileFrame.getX(Align.center) + 20, otherPlayerProfileFrame.getY(Align.center) + 30, Align.left);
        addActor(emojiGroup);
    }

    public String getPlayerAvatarString() {
        return playerAvatarString;
    }

    public String getPlayerID() {
        return playerID;
    }

    public List<Image> getOtherPlayerCurrentCard() {
        return otherPlayerCurrentCard;
    }

    public void setProfileImage(String textureName) {
        // Clearing the flag first stops update() from replacing this texture with the default or
        // web avatar.
        needLoadAvatar = false;
        otherPlayerProfileImage.setTextures(KLPoker.getInstance().getAssets().getTexture(textureName));
    }

    public void displayEmoji(RequestFastTalk.ExpressionType expression) {
        emojiGroup.setExpression(expression);
    }

    private void setDoubleDown(boolean visible) {
        this.ddIcon.setVisible(visible);
    }

    private void setRaise(boolean visible) {
        this.raiseHoriGroup.setVisible(visible);
    }


    /**
     * Picks two random children of cardHolder. When both picks land on the same image, which
     * always happens with a single card, the tick does nothing. Otherwise each image glides to the
     * other's position over 0.8 s. The target coordinates are read when the actions are created,
     * so a swap that starts while an earlier one is still moving aims at mid-flight positions.
     */
    private void shuffleOnTableCards() {
        if (cardHolder.hasChildren() && everydayImShuffling) {
            Image one = (Image) cardHolder.getChildren().get(MathUtils.random(0, cardHolder.getChildren().size - 1));
            Image two = (Image) cardHolder.getChildren().get(MathUtils.random(0, cardHolder.getChildren().size - 1));
            if (!one.equals(two)) {
                final float duration = 0.8f;
                float delay = 0;

                one.addAction(Actions.delay(delay, Actions.moveTo(two.getX(), two.getY(), duration)));
                two.addAction(Actions.delay(delay, Actions.moveTo(one.getX(), one.getY(), duration)));

                // Swapping z-indexes as well keeps the two cards' stacking order consistent with
                // their swapped places.
                int zIndex = two.getZIndex();
                two.setZIndex(one.getZIndex());
                one.setZIndex(zIndex);
            }
        }
    }

    /**
     * Adds one card back at the next free slot and advances the cursor. Row 1 hangs 10 px below
     * the card area's top, row 2 is centred vertically, and row 3 rests 10 px above the bottom,
     * with slots 45 px apart. For example, the third card of row 1 (deck 2) goes at x = background
     * x + 55 + 2 * 45 = background x + 145. After 13 cards the cursor stays at row 3, slot 5, and
     * further calls create an image but add nothing.
     */
    public void placeOneFlippedCard() {
        Image flippedCard = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
        flippedCard.setSize(79, 119);

        // Cards fill rows of 3, 5 and 5.
        switch (row) {
            case 1:
                if (deck < 3) {
                    flippedCard.setPosition(myCardBackground.getX() + 55 + (deck * 45), myCardBackground.getY(Align.top) - 10, Align.topLeft);
                    cardHolder.addActor(flippedCard);
                    deck++;
                    if (deck >= 3) {
                        row = 2;
                        deck = 0;
                    }
                }
                break;
            case 2:
                if (deck < 5) {
                    flippedCard.setPosition(myCardBackground.getX() + 25 + (deck * 45), myCardBackground.getY(Align.center), Align.left);
                    cardHolder.addActor(flippedCard);
                    deck++;
                    if (deck >= 5) {
                        row = 3;
                        deck = 0;
                    }
                }
                break;
            case 3:
                if (deck < 5) {
                    flippedCard.setPosition(myCardBackground.getX() + 35 + (deck * 45), myCardBackground.getY(Align.bottom) + 10, Align.bottomLeft);
                    cardHolder.addActor(flippedCard);
                    deck++;
                }
                break;
        }
    }

    /**
     * Uses the same slot layout as placeOneFlippedCard. The local row and count hide the fields,
     * so this never moves placeOneFlippedCard's cursor. Images after the thirteenth are skipped,
     * and an empty list leaves the holder empty.
     */
    public void setOtherPlayerCardOnTable(List<Image> otherPlayerHandCardList) {
        int row = 1, count = 0;
        // Empties the holder before the loop, so images from an earlier layout are not kept
        // alongside the new ones.
        cardHolder.clear();

        for (Image image : otherPlayerHandCardList) {
            switch (row) {
                case 1:
                    if (count < 3) {
                        image.setPosition(myCardBackground.getX() + 55 + (count * 45), myCardBackground.getY(Align.top) - 10, Align.topLeft);

                        cardHolder.addActor(image);
                        count++;
                        if (count >= 3) {
                            row = 2;
                            count = 0;
                        }
                    }
                    break;
                case 2:
                    if (count < 5) {

                        image.setPosition(myCardBackground.getX() + 25 + (count * 45), myCardBackground.getY(Align.center), Align.left);
                        cardHolder.addActor(image);
                        count++;
                        if (count >= 5) {
                            row = 3;
                            count = 0;
                        }
                    }
                    break;
                case 3:
                    if (count < 5) {
                        image.setPosition(myCardBackground.getX() + 35 + (count * 45), myCardBackground.getY(Align.bottom) + 10, Align.bottomLeft);
                        cardHolder.addActor(image);
                        count++;
                    }
                    break;
            }
        }
    }

    /**
     * After this, an updateData call with AWAITING counts as no change and is ignored.
     */
    public void resetAction() {
        playerCurrentAction = Action.AWAITING;
    }

    /**
     * Empties the card holder and resets the row and deck cursor, so the next placeOneFlippedCard
     * starts again at row 1, slot 1.
     */
    public void removeOtherPlayerCardFromTable() {
        this.cardHolder.clear();

        if (otherPlayerCurrentCard != null) {
            for (Image image : otherPlayerCurrentCard) {
                removeActor(image);
            }
            row = 1;
            deck = 0;
        }
    }

    /**
     * Seats a player: stores their id and avatar key, plays the join sound, rebuilds the name and
     * grade icon from the player, and sets the frame and badge from the first badge. It then fills
     * in the chips and level and shows every actor in listOfActor. The avatar itself arrives later
     * through update().
     */
    public void putOtherPlayerToTable(Player player) {
        this.player = player;
        this.joinTableSound.play(CSSUtil.myPref.getSFXVolume());
        this.playerID = player.get_id();
        this.playerAvatarString = player.getPlayerAvatar();

        // The new name group is built from the player's data, so the old one is removed and the
        // new one placed at the old coordinates. It is taken out of listOfActor here and added
        // back below so the show and hide loops cover the replacement.
        float x = otherPlayerName.getX();
        float y = otherPlayerName.getY();
        listOfActor.remove(otherPlayerName);
        otherPlayerName.remove();

        otherPlayerName = CSSUtil.getNameWithCountry(player, true, 0.7f, 30, true, 250);
        otherPlayerName.setPosition(x, y);
        addActor(otherPlayerName);


        // The new name was added last and would draw over the bubble, so the bubble and its label
        // are brought to the front again.
        bubbleImage.toFront();
        otherPlayerActionLabelImage.toFront();
        listOfActor.add(otherPlayerName);

        gradeIcon.remove();
        gradeIcon = CSSUtil.getGradeIcon(player, false);

        KLPoker.getInstance().getAssets().setActorMaxSize(gradeIcon, 75f, 75f);


        gradeGroup.addActor(gradeIcon);
        this.gradeLabel.setText(KLPoker.getInstance().getPlayerGrade(this.player));
        emojiGroup.toFront();

        // Only the first badge counts, and an empty list, KOL_4 or KOL_5 leaves the frame and
        // badge as they were. The frame path is the badge name without underscores, so KOL_1 gives
        // "CSSMyProfileGroup/KOL1.png".
        if (this.player.getPlayerBadges() != null && this.player.getPlayerBadges().size() > 0 && this.player.getPlayerBadges().first() != Awards.Badge.KOL_4 && this.player.getPlayerBadges().first() != Awards.Badge.KOL_5) {
            otherPlayerProfileFrame.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSMyProfileGroup/" + this.player.getPlayerBadges().first().toString().replaceAll("_", "") + ".png"));
            // The badge file name comes from the award text. uncapitalize lowers the first letter
            // of each '_'-separated word, swapCase flips every letter, and the underscores are
            // dropped. For example, KOL_BADGE_1 becomes kOL_bADGE_1, then Kol_Badge_1, then
            // KolBadge1.
            badge.setDrawable(KLPoker.getInstance().getAssets().getDrawable("KOLGroup/" + WordUtils.swapCase(WordUtils.uncapitalize(this.player.getPlayerBadges().first().getAward().toString(), '_')).replaceAll("_", "") + ".png"));
            badge.setVisible(true);
        }
        // Without a current table the chip amount falls back to 1000.
        if (KLPoker.getInstance().getTable() != null) {
            otherPlayerChipAmount.setText(CSSUtil.formatNumber(this.player.getPlayerBuyInChips(KLPoker.getInstance().getTable().getTableLobby())));

            // In a pirate event lobby, a player named "pirate" in any letter case gets the pirate
            // background, and their buy-in chips are passed to the callback as the starting
            // amount.
            if (KLPoker.getInstance().getTable().getTableLobby().getLobbyEventType() != null && KLPoker.getInstance().getTable().getTableLobby().getLobbyEventType().equals(EventDetails.EventType.EVENT_LOBBY_PIRATE) && player.getPlayerName().equalsIgnoreCase("pirate")) {
                pirateBG.setVisible(true);
                otherPlayerLevel.setVisible(false);
                buttonCallBack.setPirateStartingChips(this.player.getPlayerBuyInChips(KLPoker.getInstance().getTable().getTableLobby()));
            }
        } else {
            otherPlayerChipAmount.setText(CSSUtil.formatNumber(1000L));
        }

        updateOtherPlayerTrophyLabel(player);

        // Starts the web download of the avatar. update() polls for the finished texture.
        if (!playerAvatarString.equals("")) {
            KLPoker.getInstance().getWebAssets().loadTextures(playerAvatarString);
        }

        otherPlayerLevel.setText("Lv " + player.getPlayerLevel());
        this.playerName = player.getPlayerName();

        for (Actor actor : listOfActor) {
            actor.setVisible(true);
        }

        // Set last so that update() starts polling only once the avatar key and every other field
        // are in place.
        needLoadAvatar = true;
    }

    public void updateOtherPlayerTrophyLabel(Player myPlayer) {
    }

    /**
     * Returns the seat to empty: clears the cards, stops the shuffle, hides the bubble, icons,
     * badge and pirate background, and resets the recorded action. The empty playerID makes
     * hasPlayer() return false.
     */
    public void removePlayer() {
        this.removeOtherPlayerCardFromTable();
        otherPlayerActionLabelImage.setVisible(false);
        bubbleImage.setVisible(false);
        everydayImShuffling = false;
        setDoubleDown(false);
        setRaise(false);
        resetAction();
        badge.setVisible(false);
        pirateBG.setVisible(false);
        playerID = "";

        for (Actor actor : listOfActor) {
            actor.setVisible(false);
        }
    }

    /**
     * Lays out the same 13 card-back images on every call, shows the bubble with the "playing"
     * text, and turns on the timed shuffle.
     */
    public void matchStartResponse() {
        setOtherPlayerCardOnTable(otherPlayerCurrentCard);
        otherPlayerActionLabelImage.setVisible(true);
        bubbleImage.setVisible(true);
        otherPlayerActionLabelImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("playing"));
        everydayImShuffling = true;
    }

    /**
     * Stops the shuffle and hides the bubble and both icons. The cards stay where they are.
     */
    public void matchEndResponse() {
        everydayImShuffling = false;
        otherPlayerActionLabelImage.setVisible(false);
        bubbleImage.setVisible(false);
        setDoubleDown(false);
        setRaise(false);
    }

    public void updateOtherPlayerChipsLabel(long chips) {
        this.otherPlayerChipAmount.setText(CSSUtil.formatNumber(chips));
    }

    /**
     * Needs to be called repeatedly while needLoadAvatar is set. With no avatar key it installs
     * the default image once and stops. Until the web texture has loaded it keeps showing the
     * default image, and it swaps in the downloaded texture and stops once that texture is loaded.
     */
    public void update() {
        if (needLoadAvatar) {
            if (playerAvatarString.equals("")) {
                otherPlayerProfileImage.setTextures(KLPoker.getInstance().getAssets().getTexture("Common/DefaultPlayerAvatar.jpg"));
                needLoadAvatar = false;
            } else if (KLPoker.getInstance().getWebAssets().isTextureLoaded(playerAvatarString)) {
                otherPlayerProfileImage.setTextures(KLPoker.getInstance().getWebAssets().getTexture(playerAvatarString));
                needLoadAvatar = false;
            } else {
                otherPlayerProfileImage.setTextures(KLPoker.getInstance().getAssets().getTexture("Common/DefaultPlayerAvatar.jpg"));
            }
        }
    }

    /**
     * An empty id marks an empty seat. putOtherPlayerToTable sets the id and removePlayer clears
     * it.
     */
    public boolean hasPlayer() {
        return !playerID.equals("");
    }

    /**
     * This does nothing when the action equals the last one recorded, unless it is RAISE. Any change stops the card
     * shuffle, and only PLAYING turns it back on.
     */
    public void updateData(com.beltania.game.cas.model.Action action) {
        if (playerCurrentAction != action || action == com.beltania.game.cas.model.Action.RAISE) {
            everydayImShuffling = false;
            // The bubble may have been hidden by an earlier RAISE, TIME_BONUS or match end, so it
            // is shown again here. The RAISE and TIME_BONUS branches then hide it.
            if (!bubbleImage.isVisible()) {
                bubbleImage.setVisible(true);
                otherPlayerActionLabelImage.setVisible(true);
            }
            // Both icons are cleared first so that only the icon set by the chosen branch stays
            // visible.
            setRaise(false);
            setDoubleDown(false);

            switch (action) {
                case PLAYING:
                    everydayImShuffling = true;
                    setDoubleDown(false);
                    otherPlayerActionLabelImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("playing"));
                    playerCurrentAction = com.beltania.game.cas.model.Action.PLAYING;
                    break;
                case DONE:
                    otherPlayerActionLabelImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("done"));
                    playerCurrentAction = com.beltania.game.cas.model.Action.DONE;

                    break;
                case AWAITING:
                    setDoubleDown(false);
                    otherPlayerActionLabelImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("wait"));
                    playerCurrentAction = com.beltania.game.cas.model.Action.AWAITING;

                    break;
                case TIME_BONUS:
                    // TIME_BONUS shows the double-down icon in place of the bubble, reports the
                    // player's name to ddFailed and plays the double-down sound.
                    setDoubleDown(true);
                    otherPlayerActionLabelImage.setVisible(false);

                    bubbleImage.setVisible(false);
                    buttonCallBack.ddFailed(playerName);
                    KLPoker.getInstance().getAssets().getSound("DoubleDown.mp3").play(CSSUtil.myPref.getSFXVolume());
                    playerCurrentAction = com.beltania.game.cas.model.Action.TIME_BONUS;

                    break;
                // RAISE records itself in playerCurrentAction. A repeated RAISE still passes the
                // check above and calls displayRaise again.
                case RAISE:
                    otherPlayerActionLabelImage.setVisible(false);
                    setRaise(true);
                    bubbleImage.setVisible(false);
                    buttonCallBack.displayRaise(player);
                    playerCurrentAction = com.beltania.game.cas.model.Action.RAISE;
                    break;
            }
        }
    }

    /**
     * Callbacks to the screen that owns the seats. ddFailed is called on a TIME_BONUS update,
     * displayRaise on a RAISE update, and setPirateStartingChips when a pirate player is seated.
     */
    public interface ButtonCallBack {

        void ddFailed(String playerName);

        void displayRaise(Player player);

        void setPirateStartingChips(long pirateStartingChips);
    }
}
