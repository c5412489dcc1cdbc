/*
 * Builds and drives the local player's bottom HUD at the game table. It shows a live latency icon,
 * the match ID, the profile frame and level/exp header, boxes for chips, trophies and quests, the
 * area where the hand's cards are laid out, a sort button, and double-down and raise markers. The
 * constructor places every actor relative to the bottom bar image. After that, matchStartResponse,
 * updateData and matchEndResponse show or hide those actors as a match moves on. Card images go
 * into one container in rows of 3, 5 and 5, and sort or DONE events go back through the
 * ButtonCallBack passed in at construction.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.CardImage;
import com.valsanex.klpoker.CSS.Classes.TrophyRank;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Quest;
import com.beltania.game.cas.model.Table;
import com.beltania.game.common.model.base.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Children are positioned in this group's own coordinates; the group's size is set to the bottom
 * bar's size at the end of the constructor.
 */
public class MyPlayerDetailGroup extends Group
{
    private Image myCardBackground;
    private CustomText myPlayerChipAmount;
    private Group profileDetailGroup;

    private Image trophyContainerImage;
    private TrophyRank trophyIcon;
    private CustomText trophyAmount;

    private Image questContainerImage;
    private CustomText questDetailText;

    private Image sortButton;
    private CustomText sortButtonText;
    private Image ddIndicator;
    private Image raiseHoriGroup;
    private EmojiGroup emojiGroup;
    private CustomText matchID;
    /**
     * Row (1 to 3) that the next face-down card from placeOneFlippedCard goes into;
     * clearCardOnTable resets it to 1.
     */
    private int row;
    /**
     * Slot index inside the current row; row 1 holds 3 cards, rows 2 and 3 hold 5 each, so at most
     * 13 cards are shown.
     */
    private int deck;
    private ButtonCallBack buttonCallBack;
    /**
     * Makes ddFailed fire at most once per match: updateData clears it after the callback and
     * matchEndResponse sets it again.
     */
    private boolean checkForDD;
    private Group reconnectGroup;
    /**
     * Hand currently shown; at match start it is the list returned for this player by the match,
     * and it is handed to requestActionPlaying when sort is clicked.
     */
    private List<Card> myCurrentCard;
    private CSSUtil MyUtil;
    /**
     * Holds every card image; showReconnectGroup inserts the overlay right after it in child order
     * so the overlay draws over the cards.
     */
    private Group cardOnTableContainer;
    /**
     * Most recent action passed to updateData (PLAYING at match start); displayRaiseAtConfirm only
     * acts when it is DONE.
     */
    private Action lastAction;
    /**
     * Set by disableRaisePop and cleared by matchStartResponse; while true, displayRaiseAtConfirm
     * never calls displayRaiseContent.
     */
    private boolean disableRaise;

    /**
     * table may be null; then the chip box uses the regular chip icon and shows 1000 formatted.
     * buttonCallBack is kept for the sort button and for updateData.
     */
    public MyPlayerDetailGroup(Table table, final ButtonCallBack buttonCallBack)
    {
        row = 1;
        deck = 0;
        checkForDD = true;
        myCurrentCard = new ArrayList<Card>();
        MyUtil = new CSSUtil();
        cardOnTableContainer = new Group();
        lastAction = null;
        disableRaise = false;
        KLPoker.getInstance().getAssets().loadTextures("Common/HighLatency.png", "Common/LowLatency.png","Common/MediumLatency.png", "Common/ProfileFrame.png",
                "Common/DefaultPlayerAvatar.jpg", "CSSGameTable/TrophyBox.png", "PromptGroup/Symbol/Trophy.png", "CSSGameTable/QuestBox.png",
                "CSSMainMenu/ExpBarContainerHeader.png","CSSMainMenu/ExpBarContainer.png", "CSSMainMenu/ExpBarFill2.jpg", "CSSMainMenu/ExpBarFill3.png",
                "PromptGroup/Symbol/Chips2.png", "KOLGroup/TokenIcon2.png");

        // finishLoading blocks until the queued textures are loaded, so the getTexture lookups for
        // them further down can succeed.
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        // The avatar texture comes from a folder named after the current language and is loaded
        // synchronously the same way.
        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/LoadingPlayerAvatar.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        this.buttonCallBack = buttonCallBack;

        final Image bottomBarImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/BottomBarImage.png"));
        bottomBarImage.setPosition(0, 0);
        addActor(bottomBarImage); //1. Add Player HUD image

        //-----------------------------------------------------------------------------------------------------------------------
        final Image latencyImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/HighLatency.png"));
        // Anchored by its bottom-right corner to the bar's right edge, 20 pixels above the bar's
        // vertical centre.
        latencyImage.setPosition(bottomBarImage.getX(Align.right), bottomBarImage.getY(Align.center) + 20, Align.bottomRight);

        //dynamic latency image switch
        latencyImage.addAction(Actions.forever(new RunnableAction()
        {
            @Override
            public void run()
            {
                // Any exception is caught and printed so it does not escape the action during the
                // frame's act.
                try
                {
                    if (KLPoker.getInstance().getAveragePingStatus() <= 1) //if average ping status is low (good)
                        latencyImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/LowLatency.png"));
                    else if (KLPoker.getInstance().getAveragePingStatus() <= 2) //if average ping status is medium (average)
                        latencyImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/MediumLatency.png"));
                    else //if average ping status is high (bad)
                        latencyImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/HighLatency.png"));
                    // The three latency drawables can differ in size, so the image is resized to
                    // the new drawable's preferred size.
                    latencyImage.setSize(latencyImage.getPrefWidth(), latencyImage.getPrefHeight());
                }
                catch(Exception e)
                {
                    System.out.println(e + " ============== exception @ Latency image runnable function");
                }
            }
        }));
        addActor(latencyImage); //2. add latency image on bottom bar right corner

        // Starts as "." until matchStartResponse writes the formatted ID; its right edge sits 5
        // pixels left of the latency icon.
        matchID = new CustomText(".", 25, -1, true);
        matchID.setPosition(latencyImage.getX() - 5, latencyImage.getY(), Align.bottomRight);
        addActor(matchID);

        //-----------------------------------------------------------------------------------------------------------------------
        //3. Add Profile Frame
        Group profileFrameGroup = CSSUtil.createProfileFrameGroup(KLPoker.getInstance().getPlayer(), 200, 200);
        profileFrameGroup.setPosition(bottomBarImage.getX() + 20, bottomBarImage.getY());
        addActor(profileFrameGroup);

        //-----------------------------------------------------------------------------------------------------------------------
        //4. Add Player Details Group (profile name and level)
        profileDetailGroup = createTopPlayerHUDGroup();
        profileDetailGroup.setPosition(profileFrameGroup.getX(Align.right) + 15, profileFrameGroup.getY());
        addActor(profileDetailGroup);

        //-----------------------------------------------------------------------------------------------------------------------
        //5. Add grade icon
        Group gradeIcon = CSSUtil.getGradeIcon(KLPoker.getInstance().getPlayer());
        KLPoker.getInstance().getAssets().setActorMaxSize(gradeIcon, profileFrameGroup.getWidth() / 1.5f, profileFrameGroup.getHeight() / 1.5f);
        gradeIcon.setPosition(profileFrameGroup.getX(Align.right) - 20, profileFrameGroup.getY(Align.top), Align.center);
        profileFrameGroup.addActor(gradeIcon);

        //-----------------------------------------------------------------------------------------------------------------------
        //6. Add player card content
        myCardBackground = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/MyCardContainer.png"));
        myCardBackground.setPosition(bottomBarImage.getX(Align.center), bottomBarImage.getY(Align.center) + 35, Align.bottom);
        addActor(myCardBackground);

        // Built here but not added as a child; showReconnectGroup adds and removes it, centred on
        // the card background.
        reconnectGroup = new Group();
        Image cardOverlayImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardOverlay.png"));
        reconnectGroup.addActor(cardOverlayImage);
        reconnectGroup.setSize(cardOverlayImage.getPrefWidth(), cardOverlayImage.getPrefHeight());
        Image reconnectIcon = new Image((Texture)CSSUtil.getLanguageTexture("ReconnectIcon", ".png", false));
        reconnectIcon.setPosition(cardOverlayImage.getX(Align.center), cardOverlayImage.getY(Align.center), Align.center);
        reconnectGroup.addActor(reconnectIcon);
        reconnectGroup.setVisible(false);
        reconnectGroup.setPosition(myCardBackground.getX(Align.center), myCardBackground.getY(Align.center),Align.center);

        //-----------------------------------------------------------------------------------------------------------------------
        //7. Add chips amount label
        Image chipContainerImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/TrophyBox.png"));
        chipContainerImage.setPosition(bottomBarImage.getX(Align.center) + 50, bottomBarImage.getY() + 20, Align.bottomRight);
        addActor(chipContainerImage);

        Image chipIcon;
        // KOL lobbies show a token icon instead of chips; this reads table.getTableLobby() without
        // a null check.
        if(table != null && table.getTableLobby().getLobbyType().isKOL())
            chipIcon = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/TokenIcon2.png"));
        else
            chipIcon = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Chips2.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(chipIcon, chipContainerImage.getWidth(), chipContainerImage.getHeight());
        chipIcon.setPosition(chipContainerImage.getX(), chipContainerImage.getY(Align.center), Align.center);
        addActor(chipIcon);

        // With a table, the label shows the player's buy-in chips for that table's lobby;
        // matchStartResponse later refreshes it from the table's player detail.
        if(table !=  null)
            myPlayerChipAmount = new CustomText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerBuyInChips(table.getTableLobby())),35 , -1, true);
        else
            myPlayerChipAmount = new CustomText(CSSUtil.formatNumber(1000L), 35, -1, true);
        myPlayerChipAmount.setPosition(chipContainerImage.getX(Align.center), chipContainerImage.getY(Align.center), Align.center);
        myPlayerChipAmount.setTouchable(Touchable.disabled); //this allows you to click on the actor beneath this actor (the image)
        addActor(myPlayerChipAmount);

        //-----------------------------------------------------------------------------------------------------------------------
        //8. Add trophy label
        trophyContainerImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/TrophyBox.png"));
        // The trophy box starts 110 pixels to the right of the chip box, left-aligned on the chip
        // box's vertical centre.
        trophyContainerImage.setPosition(chipContainerImage.getX(Align.right) + 110, chipContainerImage.getY(Align.center), Align.left);
        addActor(trophyContainerImage);

        Image trophySymbolImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Trophy.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(trophySymbolImage, trophyContainerImage.getWidth(), trophyContainerImage.getHeight());
        trophySymbolImage.setPosition(trophyContainerImage.getX() + 20, trophyContainerImage.getY(Align.center), Align.right);
        addActor(trophySymbolImage);

        // Replaced wholesale by updatePlayerTrophy when the rank changes, so this field always
        // points at the icon currently on screen.
        trophyIcon = new TrophyRank(KLPoker.getInstance().getPlayer().getPlayerTrophyRank(), false);
        KLPoker.getInstance().getAssets().setActorMaxSize(trophyIcon, trophyContainerImage.getWidth(), trophyContainerImage.getHeight());
        trophyIcon.setPosition(trophyContainerImage.getX(), trophyContainerImage.getY(Align.center), Align.center);
        addActor(trophyIcon);

        trophyAmount = new CustomText(KLPoker.getInstance().getPlayer().getPlayerVictoryPoints() + "", 40, -1, true);
        trophyAmount.setPosition(trophyContainerImage.getX(Align.center), trophyContainerImage.getY(Align.center), Align.center);
        addActor(trophyAmount);

        //-----------------------------------------------------------------------------------------------------------------------
        //9. Add quest label
        questContainerImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/QuestBox.png"));
        questContainerImage.setPosition(trophyContainerImage.getX(Align.right) + 50, trophyContainerImage.getY(Align.center), Align.left);
        addActor(questContainerImage);

        questDetailText = new CustomText("", 40, -1, true);
        questDetailText.setPosition(questContainerImage.getX(Align.center), questContainerImage.getY(Align.center), Align.center);
        addActor(questDetailText);

        // Must run after questContainerImage and questDetailText exist, because it writes into and
        // measures both.
        checkForCurrentQuest();

        //-----------------------------------------------------------------------------------------------------------------------
        //10. Add sort button
        sortButton = new Image(KLPoker.getInstance().getAssets().getDrawable("CSSGameTable/SortButton.png"));
        sortButton.setPosition(myCardBackground.getX(Align.right) + 5, myCardBackground.getY() + 10, Align.bottomLeft);
        // Plays the open sound, sends the current hand through requestActionPlaying only when a
        // table is active, then always calls sortButtonClick.
        sortButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                if(KLPoker.getInstance().getTable() != null)
                    MyUtil.requestActionPlaying(myCurrentCard); //request action playing before further action
                buttonCallBack.sortButtonClick();
            }
        });
        // Second listener handles press feedback only; touchDown returns true so this listener
        // also gets the matching touchUp that restores scale 1.
        sortButton.addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                sortButton.setScale(1.1f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                sortButton.setScale(1f);
            }
        });
        addActor(sortButton);

        sortButtonText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("resort"), 40, -1, true);
        sortButtonText.setPosition(sortButton.getX(Align.center), sortButton.getY(Align.center), Align.center);
        // Text ignores touch so presses on it reach the sort button underneath.
        sortButtonText.setTouchable(Touchable.disabled);
        addActor(sortButtonText);

        ddIndicator = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/IconDD.png"));
        ddIndicator.setPosition(myCardBackground.getX(Align.right), myCardBackground.getY(Align.top), Align.center);
        ddIndicator.setVisible(false);
        addActor(ddIndicator);

        raiseHoriGroup = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/IconRaise.png"));
        raiseHoriGroup.setPosition(myCardBackground.getX(Align.right) - 20, myCardBackground.getY(Align.top) - 20, Align.topRight);
        raiseHoriGroup.setVisible(false);
        addActor(raiseHoriGroup);

        // The sort button and its text stay hidden until a match starts; note that passing true to
        // hideSortButton shows them.
        hideSortButton(false);

        //-----------------------------------------------------------------------------------------------------------------------
        //11. Add emoji group
        emojiGroup = new EmojiGroup(1f);
        // Anchored by its left edge 50 pixels right of and 50 above the profile frame's centre.
        emojiGroup.setPosition(profileFrameGroup.getX(Align.center) + 50, profileFrameGroup.getY(Align.center) + 50, Align.left);
        addActor(emojiGroup);

        setSize(bottomBarImage.getWidth(), bottomBarImage.getHeight());
    }

    public Image getMyCardBackground()
    {
        return myCardBackground;
    }

    public CustomText getMyPlayerChipAmount()
    {
        return myPlayerChipAmount;
    }

    public Group getProfileDetailGroup()
    {
        return profileDetailGroup;
    }

    public List<Card> getMyCurrentCard()
    {
        return myCurrentCard;
    }

    public Image getSortButton()
    {
        return sortButton;
    }

    public EmojiGroup getEmojiGroup()
    {
        return emojiGroup;
    }

    public interface ButtonCallBack
    {
        void sortButtonClick();
        void ddFailed();
        void displayRaiseContent();
    }

    /**
     * Shows the first quest that is not completed, as localized text plus "progress/requirement";
     * e.g. progress 2 of requirement 5 gives "<text> 2/5". When every quest is done it shows
     * "moreQuest" in gray, and with no quest list it shows "-".
     */
    public void checkForCurrentQuest()
    {
        String text;
        Quest.QuestType currentQuest = null;
        if(KLPoker.getInstance().getPlayer().getPlayerQuestList() != null && KLPoker.getInstance().getPlayer().getPlayerQuestList().getQuestList() != null)
        {
            for(Iterator<Map.Entry<Quest.QuestType, Quest>> iterator = KLPoker.getInstance().getPlayer().getPlayerQuestList().getQuestList().entrySet().iterator(); iterator.hasNext();)
            {
                Map.Entry<Quest.QuestType, Quest> entry = iterator.next();
                // Picks the first uncompleted quest in the map's iteration order, so which quest
                // shows depends on the map implementation.
                if(!entry.getValue().isMissionCompleted())
                {
                    // New uncompleted mission set as current mission
                    currentQuest = entry.getKey();
                    break;
                }
            }
            if(currentQuest != null)
            {
                Quest inUseQuest = KLPoker.getInstance().getPlayer().getPlayerQuestList().getQuestList().get(currentQuest);

                // The bundle key is the mission type's name; the cases differ only in which format
                // arguments go with it.
                switch (inUseQuest.getMissionType())
                {
                    //WITH MISSION REQUIREMENT
                    case WIN_MATCH:
                    case EARN_TROPHIES:
                    {
                        text = KLPoker.getInstance().getLanguageAssets().getBundleText(inUseQuest.getMissionType().toString(), inUseQuest.getMissionRequirement());
                        break;
                    }
                    case PLAY_MATCH:
                    case SHARE_WIN_HAND:
                        //WITHOUT MISSION REQUIREMENT
                    {
                        text = KLPoker.getInstance().getLanguageAssets().getBundleText(inUseQuest.getMissionType().toString());
                        break;
                    }
                    case WIN_WITH_MISSION:
                    case WIN_WITH_DOUBLE_DOWN:
                    case WIN_WITH_MULTIPLIER2:
                    case WIN_WITH_MULTIPLIER3:
                    case WIN_WITH_MULTIPLIER4:
                    case WIN_WITH_CHANGECARD2:
                    case WIN_WITH_CHANGECARD3:
                    case WIN_WITH_RAISE:
                    {
                        // These types format with the localized lobby group name for the player's
                        // highest lobby.
                        text = KLPoker.getInstance().getLanguageAssets().getBundleText(inUseQuest.getMissionType().toString(),
                                KLPoker.getInstance().getLanguageAssets().getBundleText(CSSUtil.getLobbyGroup(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID())));
                        break;
                    }
                    case WIN_MATCH_HIGHEST_LOBBY:
                    {
                        text = KLPoker.getInstance().getLanguageAssets().getBundleText(inUseQuest.getMissionType().toString(), inUseQuest.getMissionRequirement(),
                                KLPoker.getInstance().getLanguageAssets().getBundleText(CSSUtil.getLobbyGroup(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID())));
                        break;
                    }
                    case WIN_WITH_MAX_CHANGECARD:
                    {
                        // If the lobby has no change-card entry, an empty string is passed in
                        // place of its first value.
                        Pair<Integer, Long> highestChangeCard = KLPoker.getInstance().getConfigLobby().getLobby(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()).getHighestChangeCard();
                        text = KLPoker.getInstance().getLanguageAssets().getBundleText(inUseQuest.getMissionType().toString(),
                                highestChangeCard != null ? highestChangeCard.first : "",
                                KLPoker.getInstance().getLanguageAssets().getBundleText(CSSUtil.getLobbyGroup(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID())));
                        break;
                    }
                    case WIN_WITH_MAX_MULTIPLIER:
                    {
                        // The highest multiplier depends on event config, current server time and
                        // the configured time zone, so the text can change between calls.
                        Pair<Integer, Long> highestMultiplier = KLPoker.getInstance().getConfigLobby().getLobby(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()).getHighestMultiplier(
                                KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
                        text = KLPoker.getInstance().getLanguageAssets().getBundleText(inUseQuest.getMissionType().toString(),
                                highestMultiplier != null ? highestMultiplier.first : "",
                                KLPoker.getInstance().getLanguageAssets().getBundleText(CSSUtil.getLobbyGroup(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID())));
                        break;
                    }
                    // Unlisted mission types give empty text, so only the progress numbers are
                    // shown.
                    default:
                    {
                        text = "";
                        break;
                    }
                }
                questDetailText.setText(text + " " + inUseQuest.getMissionProgress() + "/" + inUseQuest.getMissionRequirement());
                questDetailText.setColor(Color.WHITE);
            }
            else
            {
                questDetailText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("moreQuest"));
                questDetailText.setColor(Color.LIGHT_GRAY);
            }
        }
        else
        {
            questDetailText.setText("-");
            questDetailText.setColor(Color.LIGHT_GRAY);
        }
        // Long text is shrunk to 85% of the box; resizing changes its bounds, so it is re-centred
        // on the box afterward.
        if(questDetailText.getWidth() > questContainerImage.getWidth() * .85f)
        {
            KLPoker.getInstance().getAssets().setActorMaxSize(questDetailText, questContainerImage.getWidth() * .85f, questContainerImage.getHeight() * .85f);
            questDetailText.setPosition(questContainerImage.getX(Align.center), questContainerImage.getY(Align.center), Align.center);
        }
    }

    /**
     * Reconnecting puts the overlay just after the card container in child order so it covers the
     * cards; otherwise the overlay is removed and hidden.
     */
    public void showReconnectGroup(boolean isReconnecting)
    {
        if(isReconnecting)
        {
            addActorAfter(cardOnTableContainer, reconnectGroup);
        }
        else
        {
            removeActor(reconnectGroup);
        }

        reconnectGroup.setVisible(isReconnecting);
    }

    /**
     * Clears the raise block, sets lastAction to PLAYING, shows the dealt hand face-down with
     * staggered flips, shows sort, hides double down and refreshes chips.
     */
    public void matchStartResponse(Table table, Match match)
    {
        disableRaise = false;
        lastAction = Action.PLAYING;

        // The ID is the creation time as yyyyMMdd-HHmmss- followed by the last six characters of
        // the match id; an id shorter than six characters makes substring throw.
        String matchIDFormat = new SimpleDateFormat("yyyyMMdd-HHmmss-", Locale.ENGLISH).format(match.getMatchDateCreated());
        matchID.setText(matchIDFormat + match.get_id().substring(match.get_id().length() - 6));

        myCurrentCard = match.getMatchPlayer(KLPoker.getInstance().getPlayer().get_id()).getMatchPlayerCardOnHand();
        // Clears every card's change-card selection flag so no card starts out selected.
        for(Card card : myCurrentCard)
            card.setSelectedForCC(false);
        setMyPlayerCardOnTable(myCurrentCard);
        hideSortButton(true);
        showDDIndicator(false);
        // Assumes the table's player detail has an entry for this player's id.
        long chips = table.getTablePlayerDetail().get(KLPoker.getInstance().getPlayer().get_id()).getPlayerBuyInChips(table.getTableLobby());
        updatePlayerChipsLabel(chips);
    }

    /**
     * A resumed match is shown exactly like a new start.
     */
    public void matchResumeResponse(Table table, Match match)
    {
        matchStartResponse(table, match);
    }

    /**
     * Hides sort and double down and re-arms the one-time ddFailed check for the next match.
     */
    public void matchEndResponse(Table table)
    {
        hideSortButton(false);
        showDDIndicator(false);
        checkForDD = true;
    }

    public void updatePlayerChipsLabel(long chipAmount)
    {
        myPlayerChipAmount.setText(CSSUtil.formatNumber(chipAmount));
    }

    /**
     * Updates the trophy count and quest text, then rebuilds the rank icon and the level/exp
     * header, because they are built from player data only at creation.
     */
    public void updatePlayerTrophy()
    {
        trophyAmount.setText(KLPoker.getInstance().getPlayer().getPlayerVictoryPoints() + "");
        checkForCurrentQuest();

        //re-create trophy icon for the current rank
        trophyIcon.remove();
        trophyIcon = new TrophyRank(KLPoker.getInstance().getPlayer().getPlayerTrophyRank(), false);
        // Unlike the constructor, the rebuilt icon may be up to 1.1 times the trophy box size.
        KLPoker.getInstance().getAssets().setActorMaxSize(trophyIcon, trophyContainerImage.getWidth() * 1.1f, trophyContainerImage.getHeight() * 1.1f);
        trophyIcon.setPosition(trophyContainerImage.getX(), trophyContainerImage.getY(Align.center), Align.center);
        addActor(trophyIcon);

        //re-create profile detail group
        float x = profileDetailGroup.getX() , y = profileDetailGroup.getY();
        profileDetailGroup.remove();
        profileDetailGroup = createTopPlayerHUDGroup();
        profileDetailGroup.setPosition(x, y);
        addActor(profileDetailGroup);

        // Re-added actors go to the end of the child order, so the emoji group is moved to the
        // front again to stay on top.
        emojiGroup.toFront();
    }

    /**
     * Removes all card images and resets the layout counters, so the next card goes into row 1,
     * slot 0.
     */
    public void clearCardOnTable()
    {
        if(cardOnTableContainer != null)
        {
            cardOnTableContainer.clearChildren();
            row = 1;
            deck = 0;
        }
    }

    /**
     * Adds one face-down placeholder card at the next free slot, driven by the row and deck
     * fields. Row 1 x is bg.x + 80 + deck*90, so slot 2 sits at +260; rows 2 and 3 start at +25
     * and +45. Once row 3 holds five cards, later calls add nothing.
     */
    public void placeOneFlippedCard()
    {
        // The face is never shown; a fixed card only gives CardImage something to build from
        // before it is turned to its back.
        Card card = new Card(0, CardHand.CardNum.NINE, CardHand.CardSuit.DIAMOND);
        final CardImage cardImage = new CardImage(card, false);
        cardImage.setToBackFace();
        switch(row)
        {
            case 1:
                if(deck < 3)
                {
                    cardImage.setPosition(myCardBackground.getX() + 80 + deck*90, myCardBackground.getY(Align.top) - 10, Align.topLeft);
                    cardOnTableContainer.addActor(cardImage);
                    deck++;
                    if(deck >= 3)
                    {
                        deck = 0;
                        row = 2;
                    }
                }
                break;
            case 2:
                if(deck < 5)
                {
                    cardImage.setPosition(myCardBackground.getX() + 25 + deck*90, myCardBackground.getY(Align.top) - 110, Align.left);
                    cardOnTableContainer.addActor(cardImage);
                    deck++;
                    if(deck >= 5)
                    {
                        deck = 0;
                        row = 3;
                    }
                }
                break;
            case 3:
                if(deck < 5)
                {
                    cardImage.setPosition(myCardBackground.getX() + 45 + deck*90, myCardBackground.getY(Align.top) - 210, Align.bottomLeft);
                    cardOnTableContainer.addActor(cardImage);
                    deck++;
                }
                break;
        }
        // Adding the container again moves it to the end of the child order, so cards draw above
        // HUD actors added earlier.
        if(cardOnTableContainer != null)
        {
            cardOnTableContainer.setPosition(0, 0);
            addActor(cardOnTableContainer);
        }
    }

    /**
     * Clears the container and lays out the whole list with the same slot positions as
     * placeOneFlippedCard. The local row and deck hide the fields, so the fields stay at the reset
     * values from clearCardOnTable.
     */
    public void setMyPlayerCardOnTable(List<Card> cardList)
    {
        clearCardOnTable();
        List<CardImage> cardImage = new ArrayList<CardImage>();
        //Convert hand cards to card image
        for(Card cards: cardList)
            cardImage.add(new CardImage(cards, false));

        int row = 1, deck = 0;

        for(int index = 0; index<cardImage.size(); index++)
        {
            final CardImage card = cardImage.get(index);
            card.setToBackFace();
            // Each card starts face-down and flips 0.1 seconds after the previous one; the card at
            // index 4 flips at 0.4 seconds.
            card.addAction(Actions.delay(0.1f * index, Actions.run(new Runnable() {
                @Override
                public void run() {
                    card.flipCardAnimation(false);
                }
            })));
            // Cards past the 13th slot get images but are never added, so they are not shown.
            switch (row)
            {
                case 1:
                    if (deck < 3)
                    {
                        card.setPosition(myCardBackground.getX() + 80 + deck * 90, myCardBackground.getY(Align.top) - 10, Align.topLeft);
                        cardOnTableContainer.addActor(card);
                        deck++;
                        if (deck >= 3)
                        {
                            deck = 0;
                            row = 2;
                        }
                    }
                    break;
                case 2:
                    if (deck < 5)
                    {
                        card.setPosition(myCardBackground.getX() + 25 + deck * 90, myCardBackground.getY(Align.top) - 110, Align.left);
                        cardOnTableContainer.addActor(card);
                        deck++;
                        if (deck >= 5)
                        {
                            deck = 0;
                            row = 3;
                        }
                    }
                    break;
                case 3:
                    if (deck < 5)
                    {
                        card.setPosition(myCardBackground.getX() + 45 + deck * 90, myCardBackground.getY(Align.top) - 210, Align.bottomLeft);
                        cardOnTableContainer.addActor(card);
                        deck++;
                    }
                    break;
            }
        }
        cardOnTableContainer.setPosition(0, 0);
        addActor(cardOnTableContainer);
    }

    /**
     * Makes a new list copy; it only replaces the stored hand and does not change the cards on
     * screen.
     */
    public void setMyCurrentCardTut(List<Card> cardList)
    {
        myCurrentCard = new ArrayList<Card>(cardList);
    }

    /**
     * true shows both the sort button and its label, and false hides them.
     */
    public void hideSortButton(boolean visibility)
    {
        sortButton.setVisible(visibility);
        sortButtonText.setVisible(visibility);
    }

    private void showDDIndicator(boolean visibility)
    {
        ddIndicator.setVisible(visibility);
    }

    public void setRaise(boolean visibility)
    {
        raiseHoriGroup.setVisible(visibility);
    }

    /**
     * Clears the raise and double-down markers first, then shows what the action needs.
     * INSTANT_WIN hides sort; TIME_BONUS also shows the double-down marker; RAISE shows the raise
     * icon. isDoubleDown is only checked for DONE.
     */
    public void updateData(Action currentAction, boolean isDoubleDown)
    {
        lastAction = currentAction;
        setRaise(false);
        showDDIndicator(false);

        switch (currentAction)
        {
            case INSTANT_WIN:
                hideSortButton(false);
                break;
            case TIME_BONUS:
                hideSortButton(false);
                showDDIndicator(true);
                break;
            case RAISE:
                setRaise(true);
                hideSortButton(false);
                break;
            case DONE:
                // Reports a failed double down once per match; checkForDD stays false until
                // matchEndResponse.
                if(isDoubleDown && checkForDD)
                {
                    buttonCallBack.ddFailed();
                    checkForDD = false;
                }
                // lastAction was set to DONE at the start of this method, so this call can go on
                // to the raise callback.
                displayRaiseAtConfirm();
                break;
            default:
                break;
        }
    }

    public void disableRaisePop()
    {
        disableRaise = true;
    }

    /**
     * Calls displayRaiseContent only when raise is not disabled, the last action was DONE and the
     * current table's lobby uses default raise; it requires a current table.
     */
    public void displayRaiseAtConfirm()
    {
        if(!disableRaise)
        {
            if (lastAction != null && lastAction == Action.DONE)
            {
                if(KLPoker.getInstance().getTable().getTableLobby().isLobbyTableDefaultRaise())
                {
                    buttonCallBack.displayRaiseContent();
                }
            }
        }
    }

    /**
     * Builds the level/exp header: the exp bar, level text above its left end, the name above
     * that, and the exp text above its right end.
     */
    private Group createTopPlayerHUDGroup()
    {
        Group hudGroup = new Group();

        //background
        Image expBarHeaderImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/ExpBarContainerHeader.png"));
        hudGroup.addActor(expBarHeaderImage);

        //exp bar
        ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle(KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarContainer.png"),
                KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarFill3.png"));
        // knobBefore takes the knob drawable of a second style, so the filled part of the bar
        // draws ExpBarFill2 while the knob draws ExpBarFill3.
        progressBarStyle.knobBefore = new ProgressBar.ProgressBarStyle(KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarContainer.png"),
                KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarFill2.jpg")).knob;
        // Range 0 to 100 in steps of 0.1, filled with the player's exp percentage.
        ProgressBar expBar = new ProgressBar(0, 100, 0.1f, false, progressBarStyle);
        expBar.setWidth(400);
        expBar.setValue(CSSUtil.getPlayerExpPercentage());
        expBar.setPosition(expBarHeaderImage.getX(Align.right),expBarHeaderImage.getY(Align.center), Align.left);
        hudGroup.addActor(expBar);

        //player Level
        CustomText playerLevel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("level") + " " + KLPoker.getInstance().getPlayer().getPlayerLevel(), 25, -1, true);
        playerLevel.setPosition(expBar.getX(), expBar.getY(Align.top) + 5, Align.bottomLeft);
        hudGroup.addActor(playerLevel);

        //player name
        Group playerName = CSSUtil.getNameWithCountry(KLPoker.getInstance().getPlayer(), true, .75f, 50);
        // The name group is limited to the exp bar's width while keeping its own height.
        KLPoker.getInstance().getAssets().setActorMaxSize(playerName, expBar.getWidth(), playerName.getHeight());
        playerName.setPosition(playerLevel.getX(), playerLevel.getY(Align.top), Align.bottomLeft);
        hudGroup.addActor(playerName);

        //exp percentage
        String expAmountText;
        // A full bar shows "Max" instead of the exp string.
        if(expBar.getValue() == 100f)
            expAmountText = "Max";
        else
            expAmountText = CSSUtil.getPlayerExpString();
        CustomText expAmountLabel = new CustomText(expAmountText, 25, -1, true);
        expAmountLabel.setPosition(expBar.getX(Align.right), expBar.getY(Align.top) + 5, Align.bottomRight);
        hudGroup.addActor(expAmountLabel);

        // Height is the name, level and bar heights stacked; width is the bar's 400 pixels and
        // leaves out the header image.
        hudGroup.setSize(expBar.getWidth(), playerName.getHeight() + playerLevel.getHeight() + expBar.getHeight());

        return hudGroup;
    }
}
