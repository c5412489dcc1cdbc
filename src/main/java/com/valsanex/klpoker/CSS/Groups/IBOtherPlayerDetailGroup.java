/*
 * Shows one other seated player's panel at the table: avatar frame, name, chip count, a circular
 * turn timer, up to three cards and a fold banner. Callers drive it through response methods such
 * as setPlayer, matchDealCardResponse, updatePlayerState, matchResumeResponse and
 * matchEndResponse. Each reads the shared match and table from the KLPoker singleton, and every
 * lookup is keyed by the playerID that setPlayer stores, which is empty until then. The countdown
 * label's act compares server time with countdownEndDate to fill the timer. Card reveals report
 * back through the callback and refresh the chip count.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Animation.AnimatedCard;
import com.valsanex.klpoker.CSS.Animation.FloatingText;
import com.valsanex.klpoker.CSS.Classes.ProgressCircle;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchPlayer;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Table;
import com.beltania.game.common.model.AbstractMatchPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Detail panel for another player at the table:
 * shows cards, name, chips, turn timer and state of the player.
 */

public class IBOtherPlayerDetailGroup extends Group {

    /**
     * Background whose drawable is swapped between the grey, green and red panel textures by
     * updatePlayerState; the group's size and most child positions are taken from it.
     */
    private Image panelBG;
    private Group profileGroup;
    private CustomText playerName;
    private FloatingText chipText;
    private ProgressCircle timerBackground, timerSprite;
    private Label countdownLabel;
    private Group foldGroup;

    //logic
    private String playerID = "";
    /**
     * End of the current turn for this player; null means no countdown is running, and the label's
     * act does nothing.
     */
    private Date countdownEndDate = null;
    /**
     * Always three cards, built in the constructor and reused; index 2 is the optional third card,
     * handled apart from the first two.
     */
    private List<AnimatedCard> playerCards = new ArrayList<>();
    /**
     * Seat compared with the match's last acting seat to decide whether chip changes play a sound.
     */
    private int seatIndex = -1;
    /**
     * Full turn length from the table lobby, used as the denominator when converting remaining
     * time into a timer percentage.
     */
    private long timerMaxDuration = 0;
    private IBOtherPlayerDetailCallback callback;
    /**
     * Last known chip total; it is kept unchanged when neither the match nor the table lists this
     * player.
     */
    private long playerChipsAmount = 0;

    /**
     * Notified after each card reveal animation started by revealPlayerCards with last set to
     * true.
     */
    public interface IBOtherPlayerDetailCallback {
        void cardRevealed();
    }

    public IBOtherPlayerDetailGroup(IBOtherPlayerDetailCallback callback) {
        //load resources
        KLPoker.getInstance().getAssets().loadTextures(
                "InBetween/GreyPanel.png",
                "InBetween/GreenPanel.png",
                "InBetween/RedPanel.png",
                "InBetween/ChipBG.png",
                "InBetween/SmallTimer.png",
                "InBetween/RedPanelBG.png"
        );

        KLPoker.getInstance().getAssets().loadSounds("JoinTable.mp3",
                "InBetween/Missed.wav",
                "InBetween/Gasp.mp3"
        );

        // Blocks until the queued textures and sounds are loaded, because getTexture is called on
        // them right below.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        this.seatIndex = seatIndex;
        this.callback = callback;
        this.timerMaxDuration = KLPoker.getInstance().getTable().getTableLobby().getLobbyMatchTurnCountdownTime();

        //player detail panel initialize
        this.panelBG = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/GreyPanel.png"));
        addActor(panelBG);
        // Gives the group the panel's size, so alignment points such as Align.top of the group
        // match the background.
        setSize(panelBG.getWidth(), panelBG.getHeight());

        playerName = new CustomText("N/A", 25, Color.WHITE.toIntBits(), true, Align.center, 160f, 40f, true);
        playerName.setPosition(panelBG.getX(Align.center), panelBG.getY(Align.top) - 110f, Align.top);
        addActor(playerName);

        Image chipBG = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/ChipBG.png"));
        chipBG.setPosition(playerName.getX(Align.center), playerName.getY() - 10f, Align.top);
        addActor(chipBG);

        chipText = new FloatingText(25,
                25, 0f, 10f);
        chipText.setTextColor(Color.BLACK);
        chipText.setFormatThreshold(100000L);
        chipText.setPosition(chipBG.getX(Align.center), chipBG.getY(Align.center), Align.center);
        addActor(chipText);

        // Colour stops keyed 0 to red and 30 to green, handed to the timer sprite's
        // setColorByPercentage.
        NavigableMap<Float, Color> map = new TreeMap<Float, Color>();
        map.put(0f, Color.RED);
        map.put(30f, Color.GREEN);
        timerBackground = new ProgressCircle(new TextureRegion(
                KLPoker.getInstance().getAssets().getTexture("InBetween/SmallTimer.png")),
                new PolygonSpriteBatch());
        // The background circle sits near the panel's top right corner; the sprite and the label
        // are then centred on it.
        timerBackground.setPosition(panelBG.getX(Align.right) - 28f, panelBG.getY(Align.top) - 33f, Align.center);
        timerBackground.setColor(Color.BLACK);
        timerBackground.getColor().a = .9f;
        addActor(timerBackground);

        timerSprite = new ProgressCircle(new TextureRegion(
                KLPoker.getInstance().getAssets().getTexture("InBetween/SmallTimer.png")),
                new PolygonSpriteBatch());
        timerSprite.setPosition(timerBackground.getX(Align.center), timerBackground.getY(Align.center), Align.center);
        // The sprite starts clear and takes its colour from the percentage map.
        timerSprite.setColor(Color.CLEAR);
        timerSprite.setColorByPercentage(map);
        addActor(timerSprite);

        countdownLabel = new Label("0",
                KLPoker.getInstance().getAssets().getLabelStyle(35, Color.WHITE.toIntBits(), 0, 0)) {
            @Override
            public void act(float delta) {
                // Runs every frame only while a countdown is set. With timerMaxDuration 30000 and
                // 12000 ms left, percentage is 0.4, so the sprite is set to 60 and the label shows
                // 12.
                if (countdownEndDate != null) {
                    long timeDiffInMiliSeconds = countdownEndDate.getTime() - KLPoker.getInstance().getCurrentServerTime().getTime();
                    if (timerSprite != null) {
                        float percentage = (float) timeDiffInMiliSeconds / (float) timerMaxDuration;
                        timerSprite.setPercentage(100f - percentage * 100f);
                    }
                    // Integer division truncates toward zero, so from -1 to -999 ms this is still
                    // 0; the label hides only once the deadline is a full second past.
                    long countdown = timeDiffInMiliSeconds / 1000;
                    if (countdown < 0) {
                        countdownEndDate = null;
                        countdownLabel.setVisible(false);
                    }
                    countdownLabel.setText(countdown + "");
                }
            }

            @Override
            public void setVisible(boolean visible) {
                // Showing or hiding the label also shows or hides both timer circles, so the whole
                // timer follows this one call.
                super.setVisible(visible);
                timerBackground.setVisible(visible);
                timerSprite.setVisible(visible);
            }
        };
        // Timer hidden until updatePlayerState finds that it is this player's turn.
        countdownLabel.setVisible(false);
        countdownLabel.setAlignment(Align.center);
        countdownLabel.setPosition(timerBackground.getX(Align.center), timerBackground.getY(Align.center), Align.center);
        addActor(countdownLabel);


        //create cards
        for (int i = 0; i < 3; ++i) {
            // Placeholder cards with a dummy value; real values are filled in through updateCard
            // once the match supplies them.
            AnimatedCard animatedCard = new AnimatedCard(new Card(-1,
                    CardHand.CardNum.ACE, CardHand.CardSuit.SPADE));
            KLPoker.getInstance().getAssets().setActorMaxSize(animatedCard,
                    panelBG.getWidth() * .4f, panelBG.getHeight() * .3f);

            // The first two cards sit side by side around the panel's centre with a 10 px gap, the
            // first right-aligned and the second left-aligned at its default corner; the third is
            // placed lower, bottom-centred.
            if (i == 0)
                animatedCard.setPosition(
                        panelBG.getX(Align.center) - 5f
                        , panelBG.getY() + 40f
                        , Align.bottomRight);
            else if (i == 1)
                animatedCard.setPosition(
                        panelBG.getX(Align.center) + 5f
                        , panelBG.getY() + 40f);
            else
                animatedCard.setPosition(
                        panelBG.getX(Align.center) + 5f
                        , panelBG.getY() + 10f
                        , Align.bottom);

            // Cards stay hidden and face down until a deal or resume response shows them.
            animatedCard.setVisible(false);
            animatedCard.showCardBack();
            addActor(animatedCard);
            playerCards.add(animatedCard);
        }

        //fold UI
        foldGroup = new Group();
        foldGroup.setVisible(false);
        addActor(foldGroup);
        Image redPanelBG = new Image(KLPoker.getInstance().getAssets()
                .getTexture("InBetween/RedPanelBG.png"));
        foldGroup.addActor(redPanelBG);
        foldGroup.setSize(redPanelBG.getWidth(), redPanelBG.getHeight());
        // The fold banner sits just above the chip background, over the name area.
        foldGroup.setPosition(chipBG.getX(Align.center), chipBG.getY(Align.top) + 35f, Align.bottom);
        Label foldText = new Label(KLPoker.getInstance().getLanguageAssets()
                .getBundleText("fold").toUpperCase(),
                KLPoker.getInstance().getAssets().getLabelStyle(32,
                        -1632201, 0, 0));
        foldText.setPosition(redPanelBG.getX(Align.center), redPanelBG.getY(Align.center), Align.center);
        foldGroup.addActor(foldText);
    }

    public void setSeatIndex(int seatIndx) {
        this.seatIndex = seatIndx;
    }

    @Override
    protected void positionChanged() {
        // Keeps both timer circles' offsets equal to this group's position whenever the group
        // moves.
        timerBackground.setOffset(getX(), getY());
        timerSprite.setOffset(getX(), getY());
    }

    /**
     * Creates the avatar and frame for the given player.
     *
     * @param player the player seated at this panel
     */
    public void setPlayer(Player player) {
        // Drops the previous player's frame before building a new one, so changing players does
        // not stack frames.
        if (this.profileGroup != null) {
            this.profileGroup.remove();
            this.profileGroup = null;
        }
        this.playerID = player.get_id();
        // Chip label is reset to 0 before the table value, if any, is applied.
        chipText.setLabelValue(0L);
        this.profileGroup = CSSUtil.createProfileFrameGroup(player, 160f, 160f);
        this.profileGroup.setPosition(panelBG.getX(Align.center), panelBG.getY(Align.top) - 30f, Align.center);
        addActor(this.profileGroup);
        playerName.setText(player.getPlayerName());

        // Chips come from the table only when this player is already listed there;
        // updatePlayerChips with null skips every sound.
        Table table = KLPoker.getInstance().getTable();
        if (table != null) {
            if (table.getTablePlayers().containsKey(this.playerID)) {
                updatePlayerChips(null);
            }
        }
        // The profile frame was just added on top, so the chip text and fold banner are raised
        // above it again.
        chipText.toFront();
        foldGroup.toFront();
        foldGroup.setVisible(false);
        updatePlayerState();
        CSSUtil.playSound("JoinTable.mp3");
    }

    public void leaveTableResponse() {
        if (this.profileGroup != null) {
            this.profileGroup.remove();
            this.profileGroup = null;
        }
        this.playerID = "";
    }

    public void matchDealCardResponse(Match match) {
        drawCard(match);
        updatePlayerChips(match);
    }

    public void updatePlayerState() {
        if (this.playerID != null) {
            Match currentMatch = KLPoker.getInstance().getMatch();
            if (currentMatch != null) {
                // Cleared first so the timer is shown only when the current-turn branch below sets
                // it again.
                countdownEndDate = null;
                String panelColor = CSSUtil.getPlayerStatusPanelColor(currentMatch, playerID);
                panelBG.setDrawable(KLPoker.getInstance().getAssets().getDrawable("InBetween/" + panelColor + "Panel.png"));

                // The fold banner shows exactly when the status colour is red.
                foldGroup.setVisible(panelColor.equalsIgnoreCase("red"));
                AbstractMatchPlayer matchPlayer = currentMatch.getMatchPlayer(this.playerID);
                if (matchPlayer != null) {
                    // Branches in priority order: last to act or already in the end result reveals
                    // with animation; folded shows backs; otherwise, during a running match on
                    // this player's turn, the countdown starts and the held cards are shown face
                    // up.
                    if (wasLastActed(currentMatch) || currentMatch.getMatchEndResult().containsKey(playerID)) {
                        MatchPlayer currentPlayer = currentMatch.getMatchPlayer(this.playerID);
                        List<Card> playerCards = currentPlayer.getMatchPlayerCardOnHand();
                        // The third card is updated only when the player holds more than two.
                        if (playerCards.size() > 2)
                            this.playerCards.get(2).updateCard(playerCards.get(2));
                        revealPlayerCards(true, currentMatch);
                    } else if (currentMatch.getPlayerFoldedStatus() != null &&
                            currentMatch.getPlayerFoldedStatus().containsKey(playerID) &&
                            currentMatch.getPlayerFoldedStatus().get(playerID)) {
                        revealPlayerCards(false, currentMatch);
                    } else if ((currentMatch.getMatchEndDate() == null) &&
                            (currentMatch.getMatchPlayerSeats().containsKey(playerID)) &&
                            (currentMatch.getCurrentTurnPlayerSeatIndex() ==
                                    currentMatch.getMatchPlayerSeats().get(playerID))) {
                        // Deadline read by the label's act each frame to drive the countdown.
                        countdownEndDate = currentMatch.getNextMatchActionTimeout();
                        List<Card> copiedCardsOnHand = currentMatch.getMatchPlayer(playerID)
                                .getMatchPlayerCardOnHand();
                        // Cards are filled in hand order, so a hand longer than three would run
                        // past the panel's card list.
                        if (copiedCardsOnHand != null)
                            for (int i = 0; i < copiedCardsOnHand.size(); ++i) {
                                playerCards.get(i).updateCard(copiedCardsOnHand.get(i));
                                playerCards.get(i).revealCard();
                            }
                    }
                }
                // Timer visible only if a deadline was set by the current-turn branch.
                countdownLabel.setVisible(countdownEndDate == null ? false : true);
            }
        }
    }

    private void drawCard(Match match) {
        // Only the first two cards are dealt; they show face up only when it is this player's
        // turn, and appear only if the player has a seat in the match.
        for (int i = 0; i < 2; ++i) {
            if ((match.getMatchPlayerSeats().containsKey(playerID)) &&
                    (match.getCurrentTurnPlayerSeatIndex() ==
                            match.getMatchPlayerSeats().get(playerID)))
                playerCards.get(i).revealCard();
            else
                playerCards.get(i).showCardBack();
            playerCards.get(i).setVisible(match.getMatchPlayerSeats().containsKey(playerID));
        }
        // The third card is reset hidden and face down on every deal.
        playerCards.get(2).setVisible(false);
        playerCards.get(2).showCardBack();
    }

    private void revealPlayerCards(boolean last, final Match currentMatch) {
        //reveal cards
        MatchPlayer matchPlayer = KLPoker.getInstance().getMatch().getMatchPlayer(playerID);
        // The number of cards handled comes from the global match's copy of this player, not from
        // the match argument.
        for (int i = 0; i < matchPlayer.getMatchPlayerCardOnHand().size(); ++i) {
            final AnimatedCard currentCard = playerCards.get(i);
            if (currentCard != null) {
                if (last) {
                    // Each revealed card runs the callback and a chip refresh when its animation
                    // finishes, so a three-card hand triggers them three times.
                    currentCard.revealCard(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.cardRevealed();
                            updatePlayerChips(currentMatch);
                        }
                    });
                    currentCard.setVisible(true);
                } else
                    currentCard.showCardBack();
            }
        }
    }

    private void updatePlayerChips(Match currentMatch) {
        // Match chips take precedence over table chips; if neither lists the player,
        // playerChipsAmount keeps its previous value.
        if ((currentMatch != null)
                && (currentMatch.getMatchPlayerChips().containsKey(playerID))) {
            this.playerChipsAmount = currentMatch.getMatchPlayerChips().get(playerID);
        } else if ((KLPoker.getInstance().getTable() != null) &&
                (KLPoker.getInstance().getTable().getTablePlayers().containsKey(playerID))) {
            this.playerChipsAmount = KLPoker.getInstance().getTable().getTablePlayers().get(playerID);
        }
        // chipDiff is the signed change reported by the label, for example 500 to 800 gives +300.
        long chipDiff = chipText.updateNumberLabel(playerChipsAmount);
        // Sounds play only during a running match and only when this seat acted last.
        if (currentMatch != null)
            if ((currentMatch.getMatchEndDate() == null) &&
                    (currentMatch.getLastActingPlayerSeat() == seatIndex)) {
                // A visible fold banner plays the missed sound ahead of any chip change.
                if (foldGroup.isVisible())
                    CSSUtil.playSound("InBetween/Missed.wav");
                else if (chipDiff > 0) {
                    CSSUtil.playSound("ChipAnimation.mp3");
                } else if (chipDiff < 0) {
                    // A loss plays the gasp only when CSSUtil.isTiang accepts the player's hand.
                    if (CSSUtil.isTiang(currentMatch.getMatchPlayer(playerID)
                            .getMatchPlayerCardOnHand()))
                        CSSUtil.playSound("InBetween/Gasp.mp3");
                }
            }
    }

    private boolean wasLastActed(Match currentMatch) {
        // False when there is no match or the player holds no seat in it.
        boolean lastActed = false;

        if (currentMatch != null) {
            if (currentMatch.getMatchPlayerSeats().containsKey(playerID)) {
                lastActed = (currentMatch.getLastActingPlayerSeat() ==
                        currentMatch.getMatchPlayerSeats().get(playerID));
            }
        }
        return lastActed;
    }

    public void matchEndResponse() {
        // Hides every card at match end without changing faces; the next deal or resume sets them
        // again.
        for (AnimatedCard playerCard : playerCards) {
            playerCard.setVisible(false);
        }
    }

    /**
     * Public entry that always uses the animated reveal with the callback.
     */
    public void revealPlayerCards(Match match) {
        revealPlayerCards(true, match);
    }

    public void matchResumeResponse(Match match) {
        if (match != null) {
            MatchPlayer matchPlayer = match.getMatchPlayer(playerID);
            // A player still in the match gets one face-up card for each card held; otherwise all
            // three are hidden and turned face down.
            if (matchPlayer != null) {
                //reveal cards
                for (int i = 0; i < matchPlayer.getMatchPlayerCardOnHand().size(); ++i) {
                    playerCards.get(i).setVisible(true);
                    playerCards.get(i).revealCard();
                }
            } else {
                for (int i = 0; i < playerCards.size(); ++i) {
                    playerCards.get(i).setVisible(false);
                    playerCards.get(i).showCardBack();
                }
            }
            // Chip total is refreshed from the resumed match after the cards are set.
            updatePlayerChips(match);
        }
    }
}
