/*
 * Builds the end-of-match screen for a player who wins instantly. It shows a background, a
 * localized hand-strength title, the winner's cards in three rows, the winner's profile above the
 * title and every other seated player's profile in a row below it, plus a countdown label. The
 * constructor loads textures synchronously and looks up the winner's result, and it builds the
 * screen only when that result exists. Each profile's emoji is stored by seat number so
 * displayEmoji can later route an expression to that player. A per-frame scene2d action ticks the
 * countdown down.
 */
package com.valsanex.klpoker.CSS.Groups.S_GameTotal;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.CardImage;
import com.valsanex.klpoker.CSS.Groups.EmojiGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchPlayer;
import com.beltania.game.cas.model.MatchTotal;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestFastTalk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GTInstantWinGroup extends Group {
    private Image title, myBackground;
    /**
     * Keyed by seat number from getMatchPlayerSeats and filled by createProfile; a later profile
     * for the same seat would replace the earlier entry.
     */
    private Map<Integer, EmojiGroup> emojiMap = new HashMap<>();
    /**
     * Remaining countdown in milliseconds, set by setTimer and reduced by the countdown label's
     * action.
     */
    private long timer = 0;
    MatchTotal instantWinData;
    private Sound lucky13Sound;

    public GTInstantWinGroup(Match match, Table table) {
        KLPoker.getInstance().getAssets().loadTextures(
                "Common/ProfileFrame.png",
                "Common/DefaultPlayerAvatar.jpg"
        );
        // Blocks until all queued assets are loaded, so the profile frame and default avatar are
        // available when the profiles are built.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // Stays null when the end results have no entry for the instant-win player ID.
        instantWinData = match.getMatchEndResult().get(match.getMatchInstantWinPlayerID());
        setSize(KLPoker.getInstance().getScreen().getWorldWidth(), KLPoker.getInstance().getScreen().getWorldHeight());
        lucky13Sound = KLPoker.getInstance().getAssets().getSound("Lucky13.mp3");
        // Without a result the group keeps its world size but stays empty, and no sound plays.
        if (instantWinData != null)
            init(match, table);
    }

    private void setTimer(float seconds) {
        // Seconds become milliseconds, so 7.5f gives 7500.
        timer = (long) (seconds * 1000L);

        try {
            Label timeCountDown = new Label("", KLPoker.getInstance().getAssets().getLabelStyle(85, -1, 0, 0));

            timeCountDown.addAction(Actions.forever(new Action() {
                @Override
                public boolean act(float delta) {
                    // Shows truncated whole seconds: 7500 shows 7, and 1999 shows 1. Once below
                    // 1000 the label removes itself, so 0 is never shown. The action returns
                    // false, so forever never ends it.
                    if (timer >= 1000) {
                        // The frame delta is in seconds, so it is scaled to milliseconds; the
                        // compound assignment narrows the float result back to long.
                        timer -= delta * 1000;
                        timeCountDown.setText(String.format(Locale.US, "%d", TimeUnit.MILLISECONDS.toSeconds(timer)));
                    } else {
                        timeCountDown.remove();
                    }
                    return false;
                }
            }));

            timeCountDown.setAlignment(Align.topRight);
            // Needs myBackground, which is why setTimer is called only at the end of init. The
            // label sits in the background's top-right corner, inset 15 to the left and 5 down.
            timeCountDown.setPosition(myBackground.getX(Align.right) - 15, myBackground.getY(Align.top) - 5, Align.topRight);

            addActor(timeCountDown);
        } catch (Exception e) {
            System.out.println(e + " ============== exception @ instantwin countdown init");
        }
    }

    private void init(Match match, Table table) {
        // Added first so it draws beneath everything; the other actors are placed relative to its
        // bounds.
        addActor(myBackground = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/InstantWin/Background.jpg")));

        Image text = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Lucky13.png"));
        text.setPosition(myBackground.getX(), myBackground.getY(Align.top), Align.top | Align.left);
        addActor(text);

        // The title texture is chosen by the hand strength's string form through the
        // language-specific texture lookup.
        addActor(title = new Image((Texture) CSSUtil.getLanguageTexture("InstantWin/" + instantWinData.getHandStrength(), ".png", false)));
        title.setPosition(myBackground.getX(Align.center), myBackground.getY(Align.center), Align.center);
        // Whitespace is stripped from the hand strength value, so "Full House" would map to
        // "HandRank/FullHouse.mp3". The sound plays only if it is already loaded under "Sounds/",
        // and this call loads nothing.
        String handRankSoundPath = "HandRank/" + instantWinData.getHandStrength().getValue().replaceAll("\\s", "") + ".mp3";
        if (KLPoker.getInstance().getAssets().getManager().isLoaded("Sounds/" + handRankSoundPath)) {
            KLPoker.getInstance().getAssets().getSound(handRankSoundPath).play(CSSUtil.myPref.getSFXVolume());
        }

        Group playerDeck = new Group();
        playerDeck.addActor(createPlayerDeck(match.getMatchEndResult().get(match.getMatchInstantWinPlayerID()).getCorrespondingListOfCard()));
        // The deck sits right of the title's center and above its top. Scaling 0.7 about the
        // bottom-left origin shrinks it toward that anchored corner.
        playerDeck.setPosition(title.getX(Align.center) + 10, title.getY(Align.top) + myBackground.getHeight() / 4 + 10, Align.bottomLeft);
        playerDeck.setOrigin(Align.bottomLeft);
        playerDeck.setScale(0.7f);
        addActor(playerDeck);

        // The seat map turns a player ID into a seat, and getMatchPlayers is indexed by seat. The
        // winner's profile ends at the background's center and rests on the title's top.
        Group player = createProfile(match.getMatchPlayers().get(match.getMatchPlayerSeats().get(match.getMatchInstantWinPlayerID())), match, table);
        player.setPosition(myBackground.getX(Align.center), title.getY(Align.top), Align.bottomRight);
        addActor(player);

        HorizontalGroup otherPlayers = new HorizontalGroup().space(30);
        // Every seat except the winner's gets a profile, in the map's iteration order.
        for (Map.Entry<String, Integer> entry : match.getMatchPlayerSeats().entrySet()) {
            if (!entry.getKey().equals(match.getMatchInstantWinPlayerID())) {
                otherPlayers.addActor(createProfile(match.getMatchPlayers().get(entry.getValue()), match, table));
            }
        }
        // Sizing to the preferred size lets the Align.top placement centre the row under the
        // title.
        otherPlayers.setSize(otherPlayers.getPrefWidth(), otherPlayers.getPrefHeight());
        otherPlayers.setPosition(myBackground.getX(Align.center), title.getY(Align.bottom), Align.top);
        otherPlayers.setOrigin(Align.top);
        addActor(otherPlayers);

        lucky13Sound.play(CSSUtil.myPref.getSFXVolume());

        // Two or fewer players use the two-player lobby time divided by 1000. Otherwise a lobby
        // value of 30000 gives (30 - 6) / 4 = 6 seconds.
        setTimer(match.getMatchPlayerSeats().size() <= 2
                ? table.getTableLobby().getLobbyGameTotalCountDownTimeL13_2P() / 1000
                : (table.getTableLobby().getLobbyGameTotalCountDownTimeL13() / 1000 - 6) / 4);
    }

    private Group createProfile(MatchPlayer matchPlayer, Match match, Table table) {
        Group group = new Group();
        Image background;
        int isWinner;
        // The win or loss look depends on whether the player's own total chips won is positive,
        // not on whether they are the instant winner. isWinner then picks the background, the
        // emoji scale and the emoji's side.
        if (match.getMatchEndResult().get(matchPlayer.getMatchPlayerID()).getTotalChipsWon() > 0) {
            background = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/InstantWin/Win.png"));
            isWinner = 1;
        } else {
            background = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/InstantWin/Lost.png"));
            isWinner = 0;
        }
        background.setPosition(0, 0);
        group.addActor(background);

        CustomText totalChips = new CustomText("\n", 30, -1, false);
        totalChips.setPosition(background.getX(Align.center) + 35, background.getY(Align.center), Align.center);
        group.addActor(totalChips);
        // The winner shows its own total. Other players show the entry for their ID in the
        // winner's getTotalChipsWonToPlayer map.
        if (matchPlayer.getMatchPlayerID().equals(match.getMatchInstantWinPlayerID())) {
            totalChips.setText("" + match.getMatchEndResult().get(matchPlayer.getMatchPlayerID()).getTotalChipsWon());
        } else {
            totalChips.setText("" + match.getMatchEndResult().get(match.getMatchInstantWinPlayerID()).getTotalChipsWonToPlayer().get(matchPlayer.getMatchPlayerID()));
        }

        CustomText playerName = new CustomText(
                table.getTablePlayerDetail().get(matchPlayer.getMatchPlayerID()).getPlayerName(),
                30, -1, false, Align.center, background.getWidth() - 20,
                40, true
        );
        playerName.setPosition(background.getX(Align.center), background.getY(Align.top), Align.bottom);
        group.addActor(playerName);

        // The stack runs upward: the background at the bottom, the name on its top edge, then a
        // 236 by 236 profile frame on top of the name.
        Group profileGroup = CSSUtil.createProfileFrameGroup(table.getTablePlayerDetail().get(matchPlayer.getMatchPlayerID()), 236, 236);
        profileGroup.setPosition(playerName.getX(Align.center), playerName.getY(Align.top), Align.bottom);
        group.addActor(profileGroup);

        // The bankrupt overlay is centred on the profile frame.
        if (match.getMatchEndResult().get(matchPlayer.getMatchPlayerID()).isBankrupt()) {
            Image bankrupt = new Image((Texture) CSSUtil.getLanguageTexture("InstantWin/Bankrupt", ".png", false));
            bankrupt.setPosition(profileGroup.getX(Align.center), profileGroup.getY(Align.center), Align.center);
            group.addActor(bankrupt);
        }
        EmojiGroup emoji = new EmojiGroup(isWinner != 0 ? 1f : 0.4f);
        emoji.setOrigin(emoji.getWidth() / 2, emoji.getHeight() / 2);

        // A winner's emoji is mirrored horizontally and placed right-aligned at the frame's left
        // edge. A loser's emoji starts just right of the frame's centre.
        if (isWinner != 0) {
            emoji.setScale(-1, 1);
            emoji.setPosition(profileGroup.getX(), profileGroup.getY(Align.center), Align.right);
        } else
            emoji.setPosition(profileGroup.getX(Align.center) + 10, profileGroup.getY(Align.center) , Align.left);

        group.addActor(emoji);
        emojiMap.put(match.getMatchPlayerSeats().get(matchPlayer.getMatchPlayerID()), emoji);

        group.setWidth(background.getWidth());
        // The height adds up the stacked parts plus 5 so the HorizontalGroup reserves room for the
        // whole profile.
        group.setHeight(profileGroup.getHeight() + playerName.getHeight() + background.getHeight() + 5);

        return group;
    }

    // Lays the cards out in three rows: 3 on top, 5 in the middle, 5 at the bottom.
    private Group createPlayerDeck(List<Card> allCards) {
        Group group = new Group();
        int cardIndex = 0;
        int cardLine = 1;
        // The first three cards go at x 55, 155 and 255, top-aligned at y 130. The next five start
        // at x 25, centred on y 0, so the fourth card lands at x 25. The last five start at x 55,
        // bottom-aligned at y -130. Any card after the thirteenth is created but never added.
        for (Card card : allCards) {
            CardImage cardImage = new CardImage(card, false);

            switch (cardLine) {
                case 1:
                    if (cardIndex < 3) {
                        cardImage.setPosition(55 + (cardIndex * 100), 130, Align.topLeft);
                        group.addActor(cardImage);
                        if (++cardIndex >= 3) {
                            cardLine = 2;
                            cardIndex = 0;
                        }
                    }
                    break;
                case 2:
                    if (cardIndex < 5) {
                        cardImage.setPosition(25 + (cardIndex * 100), 0, Align.left);
                        group.addActor(cardImage);
                        if (++cardIndex >= 5) {
                            cardLine = 3;
                            cardIndex = 0;
                        }
                    }
                    break;
                case 3:
                    if (cardIndex < 5) {
                        cardImage.setPosition(55 + (cardIndex * 100), -130, Align.bottomLeft);
                        group.addActor(cardImage);
                        cardIndex++;
                    }
                    break;
            }
        }
        return group;
    }

    /**
     * seatIndex is a seat number; seats with no profile shown are ignored.
     */
    public void displayEmoji(int seatIndex, RequestFastTalk.ExpressionType expressionType){
        // The seat number selects the EmojiGroup that createProfile placed beside that player's
        // frame.
        if(emojiMap.get(seatIndex)!= null)
        emojiMap.get(seatIndex).setExpression(expressionType);
    }
}
