/*
 * Builds the shareable end-of-match summary panel for a card match as a scene2d actor tree sized
 * to its background image. The constructor waits until its textures are loaded, lays out the
 * background, a corner badge and a bottom caption, then branches on the match's instant-win
 * status. The normal branch draws an enlarged box for the winning (or local) player beside smaller
 * boxes for every other result entry, each built by createBoxDisplay. The instant-win branch shows
 * the winning hand type, the winner's profile and cards, and a row of the other players below.
 * Both branches lay out cards through createPlayerDeck, which splits a hand into rows and asks
 * addMissionIcon to mark the mission row, reading results and the mission from the shared match
 * field.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.CardImage;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchPlayer;
import com.beltania.game.cas.model.MatchTotal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All child positions are relative to this group, whose size is set to the background's, so
 * callers can place the panel as one unit.
 */
public class WinHandShareGroup extends Group {

    /**
     * Read by every private builder for results, players, seats and the mission; the constructor
     * assigns it before any builder is called.
     */
    public Match match;
    public WinHandShareGroup(final Match match)
    {
        // Queues every image the panel may use, including both backgrounds and the Win1 to Win3
        // banners, because which ones are drawn depends on the match.
        KLPoker.getInstance().getAssets().loadTextures("WinHandShareGroup/Box.png",
                "WinHandShareGroup/Draw.png","WinHandShareGroup/Win1.png","WinHandShareGroup/Win2.png","WinHandShareGroup/Win3.png","WinHandShareGroup/BottomBar.png","WinHandShareGroup/Stunning.png",
                "CSSGameTotal/InstantWin/Background.jpg", "CSSGameTotal/MiniBlackBar.png", "CSSGameTotal/SmallMission.png", "CSSGameTotal/LoseIcon.png","CSSGameTotal/WinIcon.png",
                "PromptGroup/Background/Background.jpg","PromptGroup/Background/KolBg.jpg");
        // finishLoading blocks until every queued texture is loaded, so the getTexture calls below
        // find them already in memory.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // The bankrupt label is language specific, so it is queued under the current language
        // folder in the language asset manager and waited for the same way.
        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/"+ CSSUtil.getLanguage()+"/WinHandBankrupt.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        this.match = match;
        //Background of the text
        Image textLayerImage;
        //If is a KOl Lobby
        if(KLPoker.getInstance().getConfigLobby().getLobby(match.getMatchLobbyID()).getLobbyType().isKOL())
        {
            // A KOL lobby always gets its own background, even for an instant win; otherwise the
            // instant-win status picks between the two remaining backgrounds.
            textLayerImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/KolBg.jpg"));
        }
        else
        {
            textLayerImage = new Image(KLPoker.getInstance().getAssets().getTexture(match.isMatchInstantWinStatus()==true?"CSSGameTotal/InstantWin/Background.jpg":"PromptGroup/Background/Background.jpg"));
        }
        addActor(textLayerImage);
        // The panel takes the background's size, so every later position computed from
        // textLayerImage falls inside the panel's own bounds.
        setSize(textLayerImage.getWidth(), textLayerImage.getHeight());

        Image lucky13 = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Lucky13.png"));
        // Pinned by its top-left corner to the background's top-left corner; the lobby label in
        // the normal display is placed against its right edge.
        lucky13.setPosition(textLayerImage.getX(),textLayerImage.getY(Align.top), Align.topLeft);
        addActor(lucky13);

        Image bottomBar = new Image(KLPoker.getInstance().getAssets().getTexture("WinHandShareGroup/BottomBar.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(bottomBar,2);
        // Anchored by its bottom-right corner to the background's bottom-right corner; the caption
        // below is centered horizontally on the background and vertically on this bar.
        bottomBar.setPosition(textLayerImage.getX(Align.right),textLayerImage.getY(),Align.bottomRight);
        addActor(bottomBar);

        CustomText bottomBarText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("winHandShare"),35, -1,true);
        bottomBarText.setPosition(textLayerImage.getX(Align.center),bottomBar.getY(Align.center),Align.center);
        addActor(bottomBarText);

        // Only one of the two builders runs; the instant-win one does not use lucky13 and draws no
        // lobby label.
        if(match.isMatchInstantWinStatus())
        {
            createInstantWinDisplay(textLayerImage);
        }
        else
        {
            createNormalDisplay(textLayerImage, lucky13);
        }
    }
    /**
     * Lays out the normal result: lobby label and optional mission line at the top left, the
     * winner's box on the right and the other players' boxes to its left.
     */
    private void createNormalDisplay(Image textLayerImage, Image lucky13)
    {
        // Starts as the localized word for lobby followed by the localized lobby group name; an
        // event lobby replaces this text below, and a KOL lobby turns it black.
        CustomText currentLobby = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("Lobby")+" "+KLPoker.getInstance().getLanguageAssets().getBundleText(KLPoker.getInstance().getConfigLobby().getLobby(match.getMatchLobbyID()).getLobbyGroup().toString()),
                                                35, -1,true);
        currentLobby.setPosition(lucky13.getX(Align.right),lucky13.getY(Align.top),Align.topLeft);
        addActor(currentLobby);

        if(KLPoker.getInstance().getConfigLobby().getLobby(match.getMatchLobbyID()).getLobbyType().isEvent())
        {
            currentLobby.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("specialEvent")+" (" +
                                KLPoker.getInstance().getLanguageAssets().getBundleText(KLPoker.getInstance().getConfigLobby().getLobby(match.getMatchLobbyID()).getLobbyGroup().toString())+")");

        }

        if(KLPoker.getInstance().getConfigLobby().getLobby(match.getMatchLobbyID()).getLobbyType().isKOL())
        {
            currentLobby.setColor(Color.BLACK);
        }

        CustomText lobbyMissionText;
        // The mission line is built only when the match has a mission and reads label, condition,
        // multiplier and row; for condition GRAND_WIN, multiplier 2 and row BACK it becomes the
        // bundle texts for mission, grandwinner and back as "<mission> : <grandwinner> x2
        // (<back>)".
        if(match.getMatchMission()!=null)
        {
            HorizontalGroup lobbyMissionGroup = new HorizontalGroup().space(10);
            Image missionImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/SmallMission.png"));
            lobbyMissionGroup.addActor(missionImage);

            String lobbyMissionTextString = KLPoker.getInstance().getLanguageAssets().getBundleText("mission") + " : ";
            // WIN and GRAND_WIN use their own bundle keys; any other condition pattern is looked
            // up by its enum name.
            if(match.getMatchMission().getConditionPattern()==CardHand.CardStrength.WIN)
            {
                lobbyMissionTextString+=KLPoker.getInstance().getLanguageAssets().getBundleText("win");
            }
            else if(match.getMatchMission().getConditionPattern()==CardHand.CardStrength.GRAND_WIN)
            {
                lobbyMissionTextString+=KLPoker.getInstance().getLanguageAssets().getBundleText("grandwinner");
            }
            else
            {
                lobbyMissionTextString+=KLPoker.getInstance().getLanguageAssets().getBundleText(match.getMatchMission().getConditionPattern().toString());
            }

            lobbyMissionTextString+=" x"+match.getMatchMission().getMultiplier();

            // A row other than FRONT, MIDDLE or BACK adds no suffix.
            switch (match.getMatchMission().getHandRow())
            {
                case FRONT:
                    lobbyMissionTextString+=" ("+KLPoker.getInstance().getLanguageAssets().getBundleText("front")+")";
                    break;
                case MIDDLE:
                    lobbyMissionTextString+=" ("+KLPoker.getInstance().getLanguageAssets().getBundleText("middle")+")";
                    break;
                case BACK:
                    lobbyMissionTextString+=" ("+KLPoker.getInstance().getLanguageAssets().getBundleText("back")+")";
                    break;
                default:
                    break;
            }


            lobbyMissionText = new CustomText(lobbyMissionTextString,35, -1,true);
            if(KLPoker.getInstance().getConfigLobby().getLobby(match.getMatchLobbyID()).getLobbyType().isKOL())
            {
                lobbyMissionText.setColor(Color.BLACK);
            }

            lobbyMissionGroup.addActor(lobbyMissionText);
            // Sizing the group to its preferred size lets the top-left anchor below be computed
            // from real bounds.
            lobbyMissionGroup.setSize(lobbyMissionGroup.getPrefWidth(), lobbyMissionGroup.getPrefHeight());

            // getY of the lobby label is its bottom edge, so anchoring the group's top-left there
            // puts the mission line directly under the label.
            lobbyMissionGroup.setPosition(currentLobby.getX(), currentLobby.getY(), Align.topLeft);
            addActor(lobbyMissionGroup);
        }
        // Defaults to the local player's id and is replaced by the first entry with range WINNER
        // in the result map's iteration order; when no entry is WINNER, for instance on a draw,
        // the local player's box becomes the large one.
        String winnerPlayerID = KLPoker.getInstance().getPlayer().get_id();
        for(Map.Entry<String, MatchTotal> matchTotal: match.getMatchEndResult().entrySet())
        {
            if(matchTotal.getValue().getPlayerResultRange()== MatchTotal.PlayerRange.WINNER)
            {
                winnerPlayerID = matchTotal.getKey();
                break;
            }
        }
        //winner
        Group winnerDeck = createBoxDisplay(winnerPlayerID, match.getMatchEndResult().get(winnerPlayerID),true);

        // setScale only changes drawing, so the size is multiplied by the same factor to keep
        // layout and anchoring in step with what is drawn; the loser boxes below repeat this
        // pairing.
        winnerDeck.setScale(1.55f);
        winnerDeck.setSize(winnerDeck.getWidth()*1.55f, winnerDeck.getHeight()*1.55f);

        // Right edge 20 px inside the background's right edge, vertically centered on the
        // background.
        winnerDeck.setPosition(textLayerImage.getX(Align.right)-20,textLayerImage.getY(Align.center), Align.right);
        addActor(winnerDeck);

        //loser
        List<Group> loserDeckList = new ArrayList<>();
        // Every result entry other than the chosen winner becomes a loser box, including the local
        // player when someone else won.
        for(Map.Entry<String, MatchTotal> matchTotal: match.getMatchEndResult().entrySet())
        {
            if(matchTotal.getKey().equals(winnerPlayerID))
            {
                continue;
            }
            loserDeckList.add(createBoxDisplay(matchTotal.getKey(), matchTotal.getValue(), false));
        }

        //more than 2 other players
        if(loserDeckList.size()>2)
        {
            // With three or more other players, the first box sits alone in the top row of the
            // vertical group and the rest share a horizontal row beneath it; three losers give one
            // box over two, each shrunk to 0.9.
            VerticalGroup loserDeckVerticalGroup = new VerticalGroup();
            HorizontalGroup loserDeckHorizontalGroup = new HorizontalGroup();
            for(Group loserDeckGroup : loserDeckList)
            {
                loserDeckGroup.setScale(0.9f);
                loserDeckGroup.setSize(loserDeckGroup.getWidth()*0.9f, loserDeckGroup.getHeight()*0.9f);
                // The vertical group is empty only before the first box is added, because the
                // horizontal row joins it after the loop, so this test separates the first loser
                // from the rest.
                if(loserDeckVerticalGroup.getChildren().size==0)
                {
                    loserDeckVerticalGroup.addActor(loserDeckGroup);
                }
                else
                {
                    loserDeckHorizontalGroup.addActor(loserDeckGroup);
                }

            }
            loserDeckHorizontalGroup.setSize(loserDeckHorizontalGroup.getPrefWidth(), loserDeckHorizontalGroup.getPrefHeight());
            loserDeckVerticalGroup.addActor(loserDeckHorizontalGroup);
            loserDeckVerticalGroup.setSize(loserDeckVerticalGroup.getPrefWidth(), loserDeckVerticalGroup.getPrefHeight());

            // Right edge 150 px left of the winner box's left edge, centered on the winner's
            // vertical center.
            loserDeckVerticalGroup.setPosition(winnerDeck.getX()-150,winnerDeck.getY(Align.center),Align.right);
            addActor(loserDeckVerticalGroup);
        }
        //up to 2 other players
        else
        {
            // With at most two other players, all boxes share one row, each enlarged to 1.25.
            HorizontalGroup loserDeckHorizontalGroup = new HorizontalGroup();
            for(Group loserDeckGroup : loserDeckList)
            {
                loserDeckGroup.setScale(1.25f);
                loserDeckGroup.setSize(loserDeckGroup.getWidth()*1.25f, loserDeckGroup.getHeight()*1.25f);

                loserDeckHorizontalGroup.addActor(loserDeckGroup);
            }
            loserDeckHorizontalGroup.setSize(loserDeckHorizontalGroup.getPrefWidth(), loserDeckHorizontalGroup.getPrefHeight());

            // Two boxes are placed with their right edge 30 px left of the winner box; a single
            // box, or an empty row, is centered at half of the width left after the winner's
            // width, so a 1920 px background and a 900 px winner give x = 510.
            if(loserDeckList.size()>1)
            {
                loserDeckHorizontalGroup.setPosition(winnerDeck.getX()-30,winnerDeck.getY(Align.center),Align.right);
            }
            else
            {
                loserDeckHorizontalGroup.setPosition((textLayerImage.getWidth()-winnerDeck.getWidth())/2,winnerDeck.getY(Align.center),Align.center);
            }
            addActor(loserDeckHorizontalGroup);
        }
    }
    /**
     * Builds one player's result box: the hand at half scale, a chips bar under the cards, a
     * result banner on the winner's box only, and an avatar with the player's name at the bottom
     * left.
     */
    private Group createBoxDisplay(String matchPlayerID, MatchTotal matchTotal, boolean isWinner)
    {
        Group finalGroup = new Group();

        Image boxImage = new Image(KLPoker.getInstance().getAssets().getTexture("WinHandShareGroup/Box.png"));
        finalGroup.addActor(boxImage);
        finalGroup.setSize(boxImage.getWidth(), boxImage.getHeight());

        // Cards are centered 35 px above the box center, leaving room for the avatar and name
        // below.
        VerticalGroup cardDeckVerticalGroup = createPlayerDeck(matchTotal.getCorrespondingListOfCard(),0.5f, matchTotal.isMissionComplete());
        cardDeckVerticalGroup.setPosition(boxImage.getX(Align.center),boxImage.getY(Align.center)+35,Align.center);
        finalGroup.addActor(cardDeckVerticalGroup);

        //Player Chips
        Group blackBarGrpup = new Group();
        // The sign is written as a prefix and the amount is formatted from its absolute value, so
        // -1500 shows as "-$ " followed by the formatted 1500.
        CustomText chipsText = new CustomText((matchTotal.getTotalChipsWon()<0?"-$ ":"$ " )+CSSUtil.formatNumber(Math.abs(matchTotal.getTotalChipsWon())),40, -1, true);
        Image blackBarImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/MiniBlackBar.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(blackBarImage,0.65f);
        blackBarGrpup.addActor(blackBarImage);
        blackBarGrpup.setSize(blackBarImage.getWidth(), blackBarImage.getHeight());

        // A zero total passes the >= 0 test but is recognized by its formatted text and keeps the
        // default color with no icon; a positive total turns green with a win icon, a negative one
        // red with a lose icon.
        if(matchTotal.getTotalChipsWon()>=0)
        {
            //not zero
            if(!chipsText.getText().equals("$ "+0))
            {
                chipsText.setColor(Color.GREEN);
                Image winIconImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/WinIcon.png"));
                KLPoker.getInstance().getAssets().setActorMaxSize(winIconImage, blackBarImage);

                // The icon sits 20 px in from the bar's left edge, vertically centered on the bar.
                winIconImage.setPosition(blackBarImage.getX()+20,blackBarImage.getY(Align.center),Align.left);
                blackBarGrpup.addActor(winIconImage);
            }

        }
        else
        {
            chipsText.setColor(Color.RED);
            Image loseIconImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/LoseIcon.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(loseIconImage, blackBarImage);

            loseIconImage.setPosition(blackBarImage.getX()+20,blackBarImage.getY(Align.center),Align.left);
            blackBarGrpup.addActor(loseIconImage);
        }

        chipsText.setPosition(blackBarImage.getX(Align.center),blackBarImage.getY(Align.center), Align.center);
        blackBarGrpup.addActor(chipsText);

        // The bankrupt label is centered on the bar's right edge, so half of it extends past the
        // bar.
        if(matchTotal.isBankrupt())
        {
            Image bankruptTextImage = new Image(KLPoker.getInstance().getLanguageAssets().getTexture("MultiLanguageAssets/"+CSSUtil.getLanguage()+"/WinHandBankrupt.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(bankruptTextImage,1.5f);
            bankruptTextImage.setPosition(blackBarImage.getX(Align.right),blackBarImage.getY(Align.center),Align.center);
            blackBarGrpup.addActor(bankruptTextImage);
        }

        // The bar's center is placed on the card group's bottom edge, so it overlaps the lowest
        // card row.
        blackBarGrpup.setPosition(cardDeckVerticalGroup.getX(Align.center),cardDeckVerticalGroup.getY(),Align.center);
        finalGroup.addActor(blackBarGrpup);

        //Result banner on the winner's box
        if(isWinner)
        {
            // DRAW centers the draw banner on the box's top edge; WINNER picks Win<n>.png with n
            // as the number of match players minus one, so four players give Win3.png, hung from
            // 60 px above the box top; other ranges add no banner.
            switch (matchTotal.getPlayerResultRange())
            {
                case DRAW:
                    Image drawImage = new Image(KLPoker.getInstance().getAssets().getTexture("WinHandShareGroup/Draw.png"));
                    drawImage.setPosition(boxImage.getX(Align.center),boxImage.getY(Align.top),Align.center);
                    finalGroup.addActor(drawImage);
                    break;
                case WINNER:
                    Image winImage = new Image(KLPoker.getInstance().getAssets().getTexture("WinHandShareGroup/Win"+(match.getMatchPlayers().size()-1)+".png"));
                    winImage.setPosition(boxImage.getX(Align.center),boxImage.getY(Align.top)+60,Align.top);
                    finalGroup.addActor(winImage);
                    break;
                default:
                    break;
            }
        }

        //Add player profile
        String profileAvatarUrl = match.getMatchPlayer(matchPlayerID).getMatchPlayerAvatar();
        // A loading placeholder is shown first, limited to 15% of the box height on both sides and
        // placed 50 px right and 30 px up from the box's bottom-left corner.
        Image profileAvatarPlaceholder = new Image((Texture) CSSUtil.getLanguageTexture("LoadingPlayerAvatar", ".png", false));
        KLPoker.getInstance().getAssets().setActorMaxSize(profileAvatarPlaceholder, boxImage.getHeight()*0.15f, boxImage.getHeight()*0.15f);
        profileAvatarPlaceholder.setPosition(boxImage.getX()+50,boxImage.getY()+30,Align.bottomLeft);
        finalGroup.addActor(profileAvatarPlaceholder);

        Image avatarAnchor = profileAvatarPlaceholder;
        CustomText nameText = new CustomText(match.getMatchPlayer(matchPlayerID).getMatchPlayerName(),35, -1,true, Align.left,
                boxImage.getWidth()*0.55f, 50, true)
        {
            // Each frame the name text also updates the avatar: the web texture for the avatar URL
            // once it reports loaded, otherwise the default avatar, and any exception from the
            // lookup falls back to the default as well. The avatar therefore only changes while
            // this text is acting on a stage.
            @Override
            public void act(float delta)
            {
                super.act(delta);
                try
                {
                    if (KLPoker.getInstance().getWebAssets().isTextureLoaded(profileAvatarUrl))
                    {
                        avatarAnchor.setDrawable(KLPoker.getInstance().getWebAssets().getDrawable(profileAvatarUrl));
                    }
                    else
                    {
                        avatarAnchor.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DefaultPlayerAvatar.jpg"));
                    }
                }
                catch (Exception ex)
                {
                    avatarAnchor.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DefaultPlayerAvatar.jpg"));
                }
            }
        };
        // The name starts 20 px right of the avatar and is vertically centered on it.
        nameText.setPosition(avatarAnchor.getX(Align.right) + 20, avatarAnchor.getY(Align.center), Align.left);
        finalGroup.addActor(nameText);

        return finalGroup;
    }
    /**
     * Lays out the instant-win result: the winning hand type at the top, the winner's profile and
     * cards side by side under it, a banner, and a row of the other players.
     */
    private void createInstantWinDisplay(Image textLayerImage)
    {
        // The winner's result entry is keyed by the instant-win player id; its hand strength names
        // the language texture under InstantWin.
        MatchTotal matchTotalWinner = match.getMatchEndResult().get(match.getMatchInstantWinPlayerID());

        Image winnerHandImage = new Image((Texture) CSSUtil.getLanguageTexture("InstantWin/"+ matchTotalWinner.getHandStrength(),".png",false));
        KLPoker.getInstance().getAssets().setActorMaxSize(winnerHandImage,0.55f);
        winnerHandImage.setPosition(textLayerImage.getX(Align.center),textLayerImage.getY(Align.top)-60,Align.top);
        addActor(winnerHandImage);


        Group winnerNameScoreGroup = createInstantWinPlayerScoreList(match.getMatchPlayer(match.getMatchInstantWinPlayerID()),250);
        // Profile sits left and cards right of the hand image's center, each 30 px from it and 20
        // px under the image's bottom edge, so both tops line up.
        winnerNameScoreGroup.setPosition(winnerHandImage.getX(Align.center)-30,winnerHandImage.getY()-20,Align.topRight);
        addActor(winnerNameScoreGroup);



        Group winnerDeck = createPlayerDeck( match.getMatchEndResult().get(match.getMatchInstantWinPlayerID()).getCorrespondingListOfCard() ,0.6f, match.getMatchEndResult().get(match.getMatchInstantWinPlayerID()).isMissionComplete());
        winnerDeck.setPosition(winnerHandImage.getX(Align.center)+30,winnerHandImage.getY()-20,Align.topLeft);
        addActor(winnerDeck);


        Image stunningImage = new Image(KLPoker.getInstance().getAssets().getTexture("WinHandShareGroup/Stunning.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(stunningImage,1.35f);
        // The banner's top is placed at the bottom edge of the winner profile group.
        stunningImage.setPosition(textLayerImage.getX(Align.center),winnerNameScoreGroup.getY(),Align.top);
        addActor(stunningImage);

        //Get the losers
        HorizontalGroup loserNameScoreGroup = new HorizontalGroup().space(50);
        // Other players are found through the seat map: each seat value is used as an index into
        // the match player list, and the instant winner's id is skipped; their order follows the
        // seat map's iteration order.
        for(Map.Entry<String, Integer> matchPlayerSeats :match.getMatchPlayerSeats().entrySet())
        {
            if(matchPlayerSeats.getKey().equals(match.getMatchInstantWinPlayerID()))
            {
                continue;
            }
            MatchPlayer matchPlayer = match.getMatchPlayers().get(matchPlayerSeats.getValue());
            loserNameScoreGroup.addActor(createInstantWinPlayerScoreList(matchPlayer,150));
        }
        loserNameScoreGroup.setSize(loserNameScoreGroup.getPrefWidth(), loserNameScoreGroup.getPrefHeight());
        // The row's top sits 75 px below the banner's center, centered horizontally on the banner.
        loserNameScoreGroup.setPosition(stunningImage.getX(Align.center),stunningImage.getY(Align.center)-75,Align.top);
        addActor(loserNameScoreGroup);
    }
    /**
     * Stacks a profile frame of the given size, the player's name and a chips bar into a vertical
     * group; called with 250 for the instant winner and 150 for the others.
     */
    private Group createInstantWinPlayerScoreList(MatchPlayer matchPlayer, float frameSize)
    {
        VerticalGroup finalGroup = new VerticalGroup().space(10);

        Group profileGroup = CSSUtil.createProfileFrameGroup(matchPlayer, frameSize,frameSize);
        finalGroup.addActor(profileGroup);

        CustomText playerNameText = new CustomText(matchPlayer.getMatchPlayerName(),30, -1,false);
        // Only the instant winner's name is drawn in black.
        if(match.getMatchInstantWinPlayerID().equals(matchPlayer.getMatchPlayerID()))
        {
            playerNameText.setColor(Color.BLACK);
        }
        finalGroup.addActor(playerNameText);

        //Chips
        Group blackBarGrpup = new Group();
        // Unlike the normal box, the text is the formatted total without a currency prefix.
        CustomText chipsText = new CustomText(CSSUtil.formatNumber(match.getMatchEndResult().get(matchPlayer.getMatchPlayerID()).getTotalChipsWon()),30, -1, true);

        Image blackBarImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/MiniBlackBar.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(blackBarImage,0.5f);
        blackBarGrpup.addActor(blackBarImage);
        blackBarGrpup.setSize(blackBarImage.getWidth(), blackBarImage.getHeight());


        // A positive total is green, a negative one red, and a zero total, recognized by its text,
        // keeps the default color; no win or lose icons are added here.
        if(match.getMatchEndResult().get(matchPlayer.getMatchPlayerID()).getTotalChipsWon()>=0)
        {
            //not zero
            if(!chipsText.getText().equals("0"))
            {
                chipsText.setColor(Color.GREEN);
            }

        }
        else
        {
            chipsText.setColor(Color.RED);
        }

        chipsText.setPosition(blackBarImage.getX(Align.center),blackBarImage.getY(Align.center), Align.center);
        blackBarGrpup.addActor(chipsText);

        if(match.getMatchEndResult().get(matchPlayer.getMatchPlayerID()).isBankrupt())
        {
            // Same bankrupt label as the normal box, fetched through the language texture helper
            // and centered on the bar's right edge.
            Image bankruptTextImage = new Image((Texture) CSSUtil.getLanguageTexture("WinHandBankrupt",".png",false));
            KLPoker.getInstance().getAssets().setActorMaxSize(bankruptTextImage,1.5f);
            bankruptTextImage.setPosition(blackBarImage.getX(Align.right),blackBarImage.getY(Align.center),Align.center);
            blackBarGrpup.addActor(bankruptTextImage);
        }

        finalGroup.addActor(blackBarGrpup);
        // Setting the preferred size lets callers anchor this group by its top corners.
        finalGroup.setSize(finalGroup.getPrefWidth(), finalGroup.getPrefHeight());
        return finalGroup;
    }
    /**
     * Lays out a hand as stacked rows: cards 0 to 2, cards 3 to 7, then the rest, so a 13-card
     * hand gives rows of 3, 5 and 5. Spacing of -70 times scale overlaps neighbouring cards, by 35
     * px at scale 0.5, and -135 times scale overlaps the rows; the first and last rows are
     * indented by 30 times scale, the middle row is not.
     */
    private VerticalGroup createPlayerDeck(List<Card> listOfCard, float scale, boolean isMissionComplete)
    {
        HorizontalGroup cardDeckHorizontalGroup = new HorizontalGroup().space(-70*scale).padLeft(30*scale);
        VerticalGroup cardDeckVerticalGroup = new VerticalGroup().space(-135*scale).columnAlign(Align.left);

        for(final Card card : listOfCard)
        {
            CardImage cardImage = new CardImage(card, true);
            KLPoker.getInstance().getAssets().setActorMaxSize(cardImage,scale);
            cardDeckHorizontalGroup.addActor(cardImage);

            //rows end after the 3rd and the 8th card
            if(listOfCard.indexOf(card)==2 || listOfCard.indexOf(card)==7)
            {
                // A finished row is sized, possibly wrapped with the mission icon for its end
                // index, then a new row starts; the row after index 7 gets the indent again.
                cardDeckHorizontalGroup.setSize(cardDeckHorizontalGroup.getPrefWidth(), cardDeckHorizontalGroup.getPrefHeight());

                cardDeckVerticalGroup.addActor(addMissionIcon(cardDeckHorizontalGroup, listOfCard.indexOf(card), isMissionComplete));
                if(listOfCard.indexOf(card)==7)
                {
                    cardDeckHorizontalGroup = new HorizontalGroup().space(-70*scale).padLeft(30*scale);
                }
                else
                {
                    cardDeckHorizontalGroup = new HorizontalGroup().space(-70*scale);
                }
            }
        }
        // The last row is closed with index size-1, which is 12 for a 13-card hand and matches the
        // BACK check in addMissionIcon; an empty list adds one empty row with index -1.
        cardDeckHorizontalGroup.setSize(cardDeckHorizontalGroup.getPrefWidth(), cardDeckHorizontalGroup.getPrefHeight());
        cardDeckVerticalGroup.addActor(addMissionIcon(cardDeckHorizontalGroup, listOfCard.size()-1, isMissionComplete));
        cardDeckVerticalGroup.setSize(cardDeckVerticalGroup.getPrefWidth(), cardDeckVerticalGroup.getPrefHeight());

        return cardDeckVerticalGroup;
    }

    /**
     * Returns the row itself when the mission is not complete; otherwise wraps it in a group and
     * adds the small mission icon only if index is the end index of the mission's row, 2 for
     * front, 7 for middle, 12 for back. The complete case reads match.getMatchMission(), so it
     * needs the match to have a mission.
     */
    private Group addMissionIcon(HorizontalGroup horizontalGroup,int index, boolean isMissionComplete)
    {
        if(isMissionComplete)
        {
            Group finalGroup = new Group();
            finalGroup.addActor(horizontalGroup);
            finalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());

            Image missionImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/SmallMission.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(missionImage,0.6f);
            // The icon's center sits on the row's top-right corner.
            missionImage.setPosition(horizontalGroup.getX(Align.right),horizontalGroup.getY(Align.top),Align.center);

            switch (match.getMatchMission().getHandRow())
            {
                case FRONT:
                    if(index==2)
                    {
                        finalGroup.addActor(missionImage);
                    }
                    break;
                case MIDDLE:
                    if(index==7)
                    {
                        finalGroup.addActor(missionImage);
                    }
                    break;
                case BACK:
                    if(index==12)
                    {
                        finalGroup.addActor(missionImage);
                    }
                    break;
                default:
                    break;
            }
            return finalGroup;
        }
        else
        {
            return horizontalGroup;
        }
    }

}
