/*
 * Builds the end-of-match result screen as a scene2d group that is sized to the overlay texture.
 * The header shows the last six characters of the match ID, the base bet and any mission. Each
 * seated opponent gets a panel placed by seat relative to the local player, and the local player's
 * panel sits at the bottom centre. The constructor loads textures synchronously and sets the lobby
 * type and the local seat, then calls init, which reads both. init fills the panel-to-chips map
 * that displayMedal reads and the emoji map that displayEmoji uses later, and ends with a delayed
 * breakdown table for the local player.
 */
package com.valsanex.klpoker.CSS.Groups.S_GameTotal;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.CardImage;
import com.valsanex.klpoker.CSS.Groups.EmojiGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchPlayer;
import com.beltania.game.cas.model.MatchTotal;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.TotalHand;
import com.beltania.game.cas.model.request.RequestFastTalk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;

public class GTSlamGroup extends BackKeyListenerGroup {
    /**
     * Stays -1 until the constructor reads the seat map; init, displayTotalCountResult and
     * displayEmoji all convert absolute seats relative to this value, so it must be set before
     * init runs.
     */
    private int myPlayerSeat = -1;
    private String myPlayerID = "";

    /**
     * Each player panel mapped to that player's total chips won, filled in init and read only by
     * displayMedal to decide where gold and silver medals go.
     */
    private Map<Group,Long> handGroupWithChipsWonValue = new HashMap<>();
    /**
     * Keyed by relative seat: 0 is the local player and 1 to 3 are the others; a second player
     * landing on the same relative seat replaces the earlier entry.
     */
    private Map<Integer,EmojiGroup> emojiMap = new HashMap<>();

    /**
     * Never added as a child; its default position at the origin and its preferred size act as the
     * layout frame for every placement in this group.
     */
    private Image overlay;
    private Lobby.LobbyType lobbyType = null;

    /**
     * Assigned in init only while looping over other players, just before that player's panel is
     * built, so a pirate panel reads the chips of the pirate seen so far.
     */
    private long pirateStartingChip;
    private ButtonCallBack buttonCallBack;

    /**
     * Supplies the target chip count shown as the denominator of a pirate's "current / target"
     * text; a value of zero turns that display off.
     */
    public interface ButtonCallBack {
        long getPirateStartingChip();
    }


    /**
     * Loads the shared and language textures and blocks until they are ready, then lays out the
     * header and calls init. The match's seat map must contain the local player's ID.
     */
    public GTSlamGroup(Match match, Table table, ButtonCallBack buttonCallBack) {
        KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png", "Common/Box.png", "Common/Tick.png","CSSGameTotal/NameBar.png");
        // finishLoading blocks until the queued textures are in the manager, so the getTexture
        // calls below and in init find them loaded.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        KLPoker.getInstance().getLanguageAssets().loadTexture(CSSUtil.getLanguageTexturePath("InstantWin/Bankrupt", ".png"));
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        this.overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));

        this.buttonCallBack = buttonCallBack;

        Lobby lobby = KLPoker.getInstance().getConfigLobby().getLobby(match.getMatchLobbyID());
        // Falls back to NORMAL when the lobby config has no entry, so the later isEvent and KOL
        // checks always have a non-null type.
        lobbyType = lobby != null ? lobby.getLobbyType(): Lobby.LobbyType.NORMAL;

        // The group fills the overlay's area from the origin, which is also where the overlay's
        // own coordinates start.
        setSize(overlay.getPrefWidth(), overlay.getPrefHeight());
        setPosition(0, 0);

        //DISPLAY LUCKY 13 IMAGE
        Image lucky13Image = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Lucky13.png"));
        // Top-left aligned to the overlay's top edge, so the banner sits in the upper-left corner
        // of the screen.
        lucky13Image.setPosition(overlay.getX(), overlay.getY(Align.top), Align.topLeft);
        addActor(lucky13Image);

        // MATCH NUMBER
        CustomText text = new CustomText(match.get_id().substring(match.get_id().length() - 6), 25, -1, true);
        // The match-number label holds the last six characters of the match ID (substring throws
        // for a shorter ID) and sits 10 units in from the bottom-left corner.
        text.setPosition(overlay.getX() + 10, overlay.getY() + 10);
        addActor(text);

        //MATCH BET
        CustomText betText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("baseBet") + " : $" +
                match.getMatchBaseBetStack(),30, -1, false);
        // The top edge is 20 above the banner's bottom edge, so the bet line overlaps the lower
        // part of the banner.
        betText.setPosition(overlay.getX() + 30, lucky13Image.getY() + 20, Align.topLeft);
        addActor(betText);

        //MATCH MISSION
        if(match.getMatchMission() != null){
            //DISPLAY HAND CARD ROW AND MISSION TYPE ON MISSION TEXT
            String typeString = KLPoker.getInstance().getLanguageAssets().getBundleText("mission") + " : ";
            // WIN and GRAND_WIN map to fixed bundle keys, and any other pattern uses its enum name
            // as the key, giving text such as "Mission : <winner> x2 (<front>)".
            typeString += (match.getMatchMission().getConditionPattern() == CardHand.CardStrength.WIN) ? KLPoker.getInstance().getLanguageAssets().getBundleText("winner") :
                    ((match.getMatchMission().getConditionPattern() == CardHand.CardStrength.GRAND_WIN) ? KLPoker.getInstance().getLanguageAssets().getBundleText("grandwinner") : KLPoker.getInstance().getLanguageAssets().getBundleText(match.getMatchMission().getConditionPattern().toString()));

            typeString += " x" + match.getMatchMission().getMultiplier();

            // Adds the mission's row in parentheses; any row other than the three listed adds
            // nothing.
            switch (match.getMatchMission().getHandRow()){
                case FRONT:
                    typeString += " (" + KLPoker.getInstance().getLanguageAssets().getBundleText("front") + ")";
                    break;
                case MIDDLE:
                    typeString += " (" + KLPoker.getInstance().getLanguageAssets().getBundleText("middle") + ")";
                    break;
                case BACK:
                    typeString += " (" + KLPoker.getInstance().getLanguageAssets().getBundleText("back") + ")";
                    break;
                default:
                    break;
            }
            CustomText missionText = new CustomText(typeString,30, -1, false);
            // Top-left aligned 5 below the bet text's bottom edge, so the mission line stacks
            // directly under it.
            missionText.setPosition(betText.getX(), betText.getY() - 5, Align.topLeft);
            addActor(missionText);
        }

        myPlayerID = KLPoker.getInstance().getPlayer().get_id();
        // The map value is unboxed here, so the local player's ID must be present in the seat map.
        myPlayerSeat= match.getMatchPlayerSeats().get(myPlayerID);

        init(match, table);
    }

    /**
     * Lays cards out in a fan. Rotation starts at middleIndex*offset and drops by offset per card,
     * so it is zero on the middle card. Each card is 80 further right. The y offset rises by
     * offset until the middle card and then falls. Five cards with offset 10 give rotations
     * 20,10,0,-10,-20, x 0..320 and y -5,10,20,20,10. The group width is count*100. The height is
     * set from each card in turn, so the last card's value stands. An empty list gives width 0.
     */
    private static Group showCurveHandCard(List<Card> cards, int spaceOffset, Match match){
        int cardID = cards.size();
        int middleCardIndex = cardID / 2;

        float startingRotation = middleCardIndex * spaceOffset;
        float startingX = 0;
        float startingY = 0;
        int startingZIndex = 0;

        int i = 0;

        Group group = new Group();
        for (final Card card : cards) {
            CardImage cardImage = new CardImage(card, false, match.getMatchLobbyID());
            cardImage.setScale(0.8f);
            cardImage.setRotation(startingRotation);
            // The first card alone is pushed 5 lower; each card is top-aligned at its own centre
            // plus the running offsets.
            cardImage.setPosition(cardImage.getX(Align.center) + startingX, cardImage.getY(Align.center) + ((startingZIndex == 0)? -5 : 0) + startingY, Align.top);
            group.setHeight(cardImage.getGroupHeight());
            group.addActor(cardImage);

            startingRotation = startingRotation - spaceOffset;

            // cards rise towards the middle card and drop after it
            if(startingZIndex < middleCardIndex){
                startingY = startingY + spaceOffset;
            }else {
                // The middle card leaves the y offset unchanged, so the card after it sits at the
                // same height before the offsets start to fall.
                if(startingZIndex == middleCardIndex){

                }else{
                    startingY = startingY - spaceOffset;
                }
            }


            startingZIndex++;
            startingX = startingX + 80;

            i++;
        }
        // Width grows by 100 per card although cards step 80 apart, which leaves slack on the
        // right edge that callers align against.
        group.setWidth(i * 100);
        return group;
    }

    /**
     * Builds a panel for each opponent in the end result, skipping the local player and anyone
     * without a seat. It then builds the local player's panel and finally draws medals and the
     * breakdown. Both panel maps must be filled before displayMedal runs.
     */
    private void init(Match match, Table table) {
        Map<String, MatchTotal> matchTotalMap = match.getMatchEndResult();

        Image resultLabel = new Image((Texture) CSSUtil.getLanguageTexture("ResultLabel", ".png", false));
        resultLabel.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        // The label fades in over one second while the panels appear at once.
        resultLabel.addAction(fadeIn(1));
        addActor(resultLabel);

        for (String playerID : matchTotalMap.keySet()) {
            if (playerID.equals(myPlayerID)) {
                continue;
            }

            if(!match.getMatchPlayerSeats().containsKey(playerID)){
                continue;
            }

            // The player must exist in the match; the pirate's chips are stored before its panel
            // is built so that handCardGroup can show them.
            MatchPlayer matchPlayer = match.getMatchPlayer(playerID);
            if(matchPlayer.isMatchPlayerPirate()){
                pirateStartingChip = match.getMatchPlayerChips().get(playerID);
            }

            int seat = match.getMatchPlayerSeats().get(playerID);
            int relativeSeat = CSSUtil.getRelativeSeat(seat, myPlayerSeat);
            float x = 0;
            float y = 0;
            int align = Align.center;

            // Relative seat 1 is left of the result label, right-aligned 350 from its centre; seat
            // 2 is above it; seat 3 is 400 to the right, left-aligned. Any other value leaves the
            // panel at the origin with centre alignment.
            switch (relativeSeat) {
                case 1:
                    x = resultLabel.getX(Align.center) - 350;
                    y = resultLabel.getY(Align.center) - 150;
                    align = Align.right;
                    break;
                case 2:
                    x = resultLabel.getX(Align.center);
                    y = resultLabel.getY(Align.top) + 30;
                    align = Align.bottom;
                    break;
                case 3:
                    x = resultLabel.getX(Align.center) + 400;
                    y = resultLabel.getY(Align.center) - 150;
                    align = Align.left;
                    break;
                default:
                    break;
            }

            Group handGroup;

            // Without a table there is no Player object, so handCardGroup builds the profile frame
            // from the MatchPlayer instead.
            if (table != null) {
                handGroup = handCardGroup(matchTotalMap.get(playerID), table.getTablePlayerDetail().get(playerID), match.getMatchPlayer(playerID),match);
            } else {
                handGroup = handCardGroup(matchTotalMap.get(playerID), null, match.getMatchPlayer(playerID),match);
            }

            // Panels keep zero height, so the vertical part of the alignment places the panel's
            // origin at y.
            handGroup.setPosition(x, y, align);
            addActor(handGroup);

            //ADD EMOJI GROUP
            EmojiGroup emojiGroup = new EmojiGroup(1);
            // The origin is centred so that the horizontal flip applied to seat 3 in displayEmoji
            // mirrors the emoji in place.
            emojiGroup.setOrigin(emojiGroup.getWidth()/ 2, emojiGroup.getHeight() / 2);

            // On the right-hand seat the emoji's right edge sits 10 inside the panel's left edge;
            // elsewhere its left edge sits 50 inside the panel's right edge.
            if(relativeSeat == 3){
                emojiGroup.setPosition(handGroup.getX() + 10, handGroup.getY(), Align.bottomRight);
            }else {
                emojiGroup.setPosition(handGroup.getX(Align.right) - 50, handGroup.getY(), Align.bottomLeft);
            }

            addActor(emojiGroup);
            emojiMap.put(relativeSeat, emojiGroup);

            handGroupWithChipsWonValue.put(handGroup, matchTotalMap.get(playerID).getTotalChipsWon());
        }

        // The local panel is bottom-centred 25 above the overlay's bottom edge, and its emoji sits
        // at the panel's top-right corner.
        if (matchTotalMap.containsKey(myPlayerID)) {
            //ME
            Group group = handCardGroup(matchTotalMap.get(myPlayerID), KLPoker.getInstance().getPlayer(), match.getMatchPlayer(myPlayerID),match);
            group.setPosition(overlay.getX(Align.center), overlay.getY() + 25, Align.bottom);
            addActor(group);

            //ADD EMOJI GROUP
            EmojiGroup emojiGroup = new EmojiGroup(1);
            emojiGroup.setPosition(group.getX(Align.right), group.getY(Align.top), Align.bottomLeft);
            addActor(emojiGroup);
            emojiMap.put(0, emojiGroup);

            handGroupWithChipsWonValue.put(group, matchTotalMap.get(myPlayerID).getTotalChipsWon());
        }

        displayMedal();
        displayTotalCountResult(match);
    }

    /**
     * Takes an absolute seat and converts it to the relative key used by emojiMap; a seat without
     * an emoji group is ignored. toFront raises the emoji above medals and panels added later.
     */
    public void displayEmoji(int seat, RequestFastTalk.ExpressionType expressionType){
        int relativeSeat = CSSUtil.getRelativeSeat(seat, myPlayerSeat);
        if(emojiMap.get(relativeSeat) != null){
            emojiMap.get(relativeSeat).toFront();
            emojiMap.get(relativeSeat).setExpression(expressionType);

            if(relativeSeat == 3){
                // Mirrors the right-hand seat's emoji so that it faces into the table; other seats
                // keep their scale.
                emojiMap.get(relativeSeat).setScale(-1, 1);
            }
        }
    }

    /**
     * Walks the sorted entries while tracking the highest value seen so far. A positive value
     * equal to that maximum gets gold, a positive value below it gets silver, and zero or negative
     * gets nothing. Entries arriving as 300, 300, 100, -50 give gold, gold, silver and none. The
     * sound plays once after the loop, even when no medal is shown.
     */
    private void displayMedal(){
        long highestChipsWon = 0;

        for (Map.Entry<Group, Long> goldSilverEntry : CSSUtil.sortByValues(handGroupWithChipsWonValue, false).entrySet()) {
            if(goldSilverEntry.getValue() > highestChipsWon){
                highestChipsWon = goldSilverEntry.getValue();
            }
            if(goldSilverEntry.getValue() > 0){
                if(goldSilverEntry.getValue() == highestChipsWon){
                    Image goldMedal = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/GoldMedal.png"));
                    // Each medal is centred on the panel's right edge, 85 above its bottom.
                    goldMedal.setPosition(goldSilverEntry.getKey().getX(Align.right), goldSilverEntry.getKey().getY() + 85, Align.center);
                    addActor(goldMedal);
                }else {
                    Image silverMedal = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/SilverMedal.png"));
                    silverMedal.setPosition(goldSilverEntry.getKey().getX(Align.right), goldSilverEntry.getKey().getY() + 85, Align.center);
                    addActor(silverMedal);
                }
            }
        }
        KLPoker.getInstance().getAssets().getSound("TableTax.mp3").play(CSSUtil.myPref.getSFXVolume());
    }

    /**
     * Builds the local player's chip breakdown: an optional Lucky13 row, the three hand rows,
     * optional tax and prize-pool rows, and the total. It returns early when the local seat is not
     * in the seated-players map or when the local player is the instant winner.
     */
    private void displayTotalCountResult(Match match){
        //only show the breakdown when I am seated and am not the instant winner
        if (!match.getMatchSeatPlayers().containsKey(myPlayerSeat)) {
            return;
        }
        if (match.isMatchInstantWinStatus() && match.isMatchInstantWinStatus() && match.getMatchInstantWinPlayerID().equals(myPlayerID)) {
            return;
        }

        // The local player's result must exist here; it supplies each row's chips.
        MatchTotal matchTotal = match.getMatchEndResult().get(myPlayerID);
        TotalHand totalHand = matchTotal.getHandRowResult();

        com.badlogic.gdx.scenes.scene2d.ui.Table table = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        // The table starts fully transparent so that it stays hidden until the delayed fade-in at
        // the end of this method.
        table.getColor().a = 0;
        table.defaults().align(Align.right);

        //KL Win Condition
        if (match.getMatchEndResult().get(match.getMatchInstantWinPlayerID()) != null) {
            table.add(new CustomText("Lucky13:", 35, -1, true));
            table.add(new CustomText(String.valueOf(match.getMatchEndResult().get(match.getMatchInstantWinPlayerID()).getTotalChipsWonToPlayer().get(myPlayerID)), 35, -1, true)).align(Align.right);
            table.row();
        }

        // falls through so every row is listed
        CardHand.CardRow cardRow = CardHand.CardRow.FRONT;
        // Every cell already defaults to right alignment from the defaults call above, so the
        // middle and back value cells align the same as the front one.
        switch (cardRow) {
            case FRONT:
                table.add(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("front") + ":", 35, -1, true));
                table.add(new CustomText("" + totalHand.getFrontHand().getTotalChipsWon(), 35, -1, true)).align(Align.right);
                table.row();
            case MIDDLE:
                table.add(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("middle") + ":", 35, -1, true));
                table.add(new CustomText("" + totalHand.getMiddleHand().getTotalChipsWon(), 35, -1, true));
                table.row();
            case BACK:
                table.add(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("back") + ":", 35, -1, true));
                table.add(new CustomText("" + totalHand.getBackHand().getTotalChipsWon(), 35, -1, true));
                table.row();
        }

        //show table tax if the player table tax rate is more than 0%
        if(match.getMatchEndResult().get(myPlayerID).getTaxChargeInPercentage() > 0){
            // The label carries the percentage and the amount is shown with a leading minus sign.
            table.add(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tableTax") + "(" + match.getMatchEndResult().get(myPlayerID).getTaxChargeInPercentage() + "%) :", 35, -1632201,true));
            table.add(new CustomText("-" + match.getMatchEndResult().get(myPlayerID).getTaxChargeTotalDeduction(), 35, -1, true));
            table.row();
        }

        if(lobbyType.isEvent()){
            // The prize-pool share is stored as a fraction and truncated to a whole percent, so
            // 0.155 shows as 15%.
            table.add(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("prizePool") + "(" + (int)(match.getMatchEndResult().get(myPlayerID).getPrizePoolPercentage() * 100.0) + "%) :", 35, -1632201,true));
            table.add(new CustomText("-" + match.getMatchEndResult().get(myPlayerID).getPrizePoolChips(), 35, -1, true));
            table.row();
        }

        table.add(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("total"), 35, -202493, true));
        table.add(new CustomText("" + match.getMatchEndResult().get(myPlayerID).getTotalChipsWon(), 35, -202493, true));
        // Sizing to the preferred size gives the bottom-right alignment its real extent, placing
        // the table 50 in from the right edge and 80 up.
        table.setSize(table.getPrefWidth(), table.getPrefHeight());
        table.setPosition(this.getWidth() - 50, 80, Align.bottomRight);
        addActor(table);

        //DELAY then fade in
        table.addAction(delay(1.5f, fadeIn(0.5f)));
    }

    /**
     * Assembles one player's panel around a black bar: name bar, flag and name, profile frame,
     * total text, a column of bonus icons, either three fanned card rows or a bad-arrangement
     * icon, and an optional bankrupt stamp. Only the width is set, equal to the bar's width, which
     * the medal and emoji placement in init uses.
     */
    private Group handCardGroup(MatchTotal matchTotal, Player player, MatchPlayer matchPlayer, Match match) {
        Group handGroup = new Group();
        Image blackBar;

        //sound
        if (KLPoker.getInstance().getPlayer().get_id().equals(matchPlayer.getMatchPlayerID())) {
            if (matchTotal.getTotalChipsWon() > 0) {
                KLPoker.getInstance().getAssets().getSound("WinTrophy.mp3").play(CSSUtil.myPref.getSFXVolume());
            } else {
                KLPoker.getInstance().getAssets().getSound("LoseTrophy.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        }

        blackBar = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/MiniBlackBar.png"));
        handGroup.addActor(blackBar);

        CustomText playerName = new CustomText("", 30, -1, true);
        Group playerWithCountry = new Group();

        // The name label is added before the try block, so it stays in the panel with empty text
        // if anything inside the block throws.
        handGroup.addActor(playerName);
        Image nameBar = null;
        // Any exception while building the name bar, flag or frame is printed and the panel
        // carries on; nameBar can then stay null, which the bad-arrangement branch checks.
        try{
            nameBar = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/NameBar.png"));
            nameBar.setPosition(blackBar.getX(Align.center), blackBar.getY(Align.top) - 5, Align.bottom);
            playerName.setText(matchPlayer.getMatchPlayerName());
            playerName.setPosition(nameBar.getX(Align.center), nameBar.getY(Align.center), Align.center);
            playerWithCountry = CSSUtil.getNameWithCountry(matchPlayer, false, 0.3f, 0);
            playerWithCountry.setPosition(playerName.getX() - 5, playerName.getY(Align.center), Align.right);
            handGroup.addActor(playerWithCountry);

            //GET PLAYER PROFILE FRAME
            Group frame;
            if(player != null){
                frame = CSSUtil.createProfileFrameGroup(player, blackBar.getHeight() * 1.5f, blackBar.getHeight() * 1.5f);
            }else {
                frame = CSSUtil.createProfileFrameGroup(matchPlayer, blackBar.getHeight() * 1.5f, blackBar.getHeight() * 1.5f);
            }
            // The square frame, 1.5 times the bar's height, is centred on the bar's left edge.
            frame.setPosition(blackBar.getX(Align.left), blackBar.getY(Align.center), Align.center);
            handGroup.addActor(nameBar);
            handGroup.addActor(frame);

            playerName.toFront();
            playerWithCountry.toFront();
        }catch (Exception e){
            System.out.println(e +" ============================== exception");
        }

        // A negative total shows a minus before the dollar sign with the absolute value, so -1500
        // becomes "<total> -$ " plus the formatted 1500.
        String totalWonString = KLPoker.getInstance().getLanguageAssets().getBundleText("total") + (matchTotal.getTotalChipsWon() < 0 ? " -$ " : " $ ") + CSSUtil.formatNumber(Math.abs(matchTotal.getTotalChipsWon()));
        CustomText text = new CustomText(totalWonString, 35, -1, true);
        text.setPosition(blackBar.getX(Align.center), blackBar.getY(Align.center), Align.center);

        //show remaining amount that pirate need to win
        if(matchPlayer.isMatchPlayerPirate() && buttonCallBack.getPirateStartingChip() != 0){
            if(pirateStartingChip <= 0){
                text.setText("0 / " + CSSUtil.formatNumber(buttonCallBack.getPirateStartingChip()));
            }else{
                text.setText(CSSUtil.formatNumber(pirateStartingChip) + " / " + CSSUtil.formatNumber(buttonCallBack.getPirateStartingChip()));
            }
        }

        //DISPLAY MULTIPLIER IMAGE
        VerticalGroup extraInfoImages = new VerticalGroup();
        extraInfoImages.space(10);

        //Display Icon
        if (matchTotal.isMissionComplete()) {
            Image missionIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/IconMission.png"));
            extraInfoImages.addActor(missionIcon);
        }

        if (matchTotal.getMultiplier() > 1) {
            // KOL lobbies use the "TM" prefix and others use "CM", so a multiplier of 3 in a
            // normal lobby loads "PromptGroup/Symbol/CM3.png"; event lobbies then swap in the
            // Special variant. The icon is capped at 85 by 85.
            Image multiplierImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/" + (lobbyType == Lobby.LobbyType.KOL? "TM" : "CM") + matchTotal.getMultiplier() + ".png"));

            if(lobbyType.isEvent()){
                multiplierImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Special/CM" + matchTotal.getMultiplier() + ".png"));
            }
            KLPoker.getInstance().getAssets().setActorMaxSize(multiplierImage, 85, 85);
            extraInfoImages.addActor(multiplierImage);
        }

        // Time bonus takes precedence, so at most one of the time-bonus and raise icons is shown.
        if (matchTotal.isTimeBonus()) {
            Image ddIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/IconDD.png"));
            extraInfoImages.addActor(ddIcon);
        } else if(matchTotal.isRaise()){
            Image raiseIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/IconRaise.png"));
            extraInfoImages.addActor(raiseIcon);
        }

        //if kol is winstreak 2 or more win time
        if(lobbyType == Lobby.LobbyType.KOL){
            // The multiplier is truncated, so 2.5 loads the WS2 icon and anything below 2 shows
            // none.
            int winStreakCount = (int) matchTotal.getWinStreakMultiplier();
            if(winStreakCount > 1){
                extraInfoImages.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/WS" + winStreakCount + ".png")), 85, 85));
            }
        }

        // Sized to its preferred size so that the bottom-right placement further down uses the
        // column's real extent.
        extraInfoImages.setSize(extraInfoImages.getPrefWidth(), extraInfoImages.getPrefHeight());

        Image cardHandImages = new Image();
        // With a bad arrangement the cards are replaced by a sky-tinted icon; because that icon is
        // added after the name bar, the name bar, name and flag are brought back in front of it.
        if(matchTotal.isBadArrangement()){
            Image badImage = new Image(KLPoker.getInstance().getAssets().getDrawable("CSSGameTotal/Bad-Arrange-Icon.png"));
            badImage.setColor(Color.SKY);
            badImage.setPosition(blackBar.getX(Align.center), blackBar.getY(Align.top) + 30, Align.bottom);
            handGroup.addActor(badImage);
            if(nameBar != null){
                nameBar.toFront();
                playerName.toFront();
                playerWithCountry.toFront();
            }
        }else {
            //DISPLAY HAND CARD IMAGE
            Group backRowHand = showCurveHandCard(matchTotal.getHandRowResult().getBackHand().getCards(), 10, match);
            backRowHand.setPosition(blackBar.getX(Align.center), blackBar.getY(Align.top) + 120, Align.bottom);
            // Each row is inserted before the previous one, giving the draw order front, middle,
            // back, bar, so lower rows overlap the higher ones above them.
            handGroup.addActorBefore(blackBar, backRowHand);

            Group middleRowHand = showCurveHandCard(matchTotal.getHandRowResult().getMiddleHand().getCards(), 10, match);
            middleRowHand.setPosition(blackBar.getX(Align.center) - 15, blackBar.getY(Align.top) + 220, Align.bottom);
            handGroup.addActorBefore(backRowHand, middleRowHand);

            Group frontRowHand = showCurveHandCard(matchTotal.getHandRowResult().getFrontHand().getCards(), 10, match);
            frontRowHand.setPosition(blackBar.getX(Align.center) - 10, blackBar.getY(Align.top) + 320, Align.bottom);
            handGroup.addActorBefore(middleRowHand, frontRowHand);

            if (matchTotal.getInstantWinMultiplier() != 0) {
                //Hide Card image and Display Lucky13 Icon
                cardHandImages.setVisible(false);
                Image backgroundImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/Lucky13Icon.png"));
                // The Lucky13 icon is centred on the front row's right edge, 15 below its bottom.
                backgroundImage.setPosition(frontRowHand.getX(Align.right), frontRowHand.getY() - 15, Align.center);
                handGroup.addActor(backgroundImage);
            }
        }
        // A zero total keeps the text's default colour.
        if (matchTotal.getTotalChipsWon() > 0) {
            text.setColor(Color.GREEN);
        } else if (matchTotal.getTotalChipsWon() < 0) {
            text.setColor(Color.RED);
        }

        // Adding the bar again moves it to the end of the child list, so it draws over the card
        // rows, with the total text added right after on top.
        handGroup.addActor(blackBar);
        //ADD CENTER TEXT
        handGroup.addActor(text);

        //BANKRUPT
        if(matchTotal.isBankrupt()){
            Image image = new Image((Texture) CSSUtil.getLanguageTexture("InstantWin/Bankrupt", ".png", false));
            // The stamp is centred 20 inside the bar's right edge, slightly above its middle.
            image.setPosition(blackBar.getX(Align.right) - 20, blackBar.getY(Align.center) + 10, Align.center);
            handGroup.addActor(image);
        }

        // The icon column's bottom-right corner sits 20 left of the bar, level with the bar's top
        // edge.
        extraInfoImages.setPosition(blackBar.getX() - 20, blackBar.getY(Align.top), Align.bottomRight);
        handGroup.addActor(extraInfoImages);
        handGroup.setWidth(blackBar.getWidth());

        return handGroup;
    }
}
