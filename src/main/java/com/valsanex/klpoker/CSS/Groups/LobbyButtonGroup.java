/*
 * Builds one tappable lobby card for a lobby-selection screen from a Lobby model and the player's
 * current progress. The constructor loads its textures and then places the background. It decides
 * whether the lobby is locked, then adds either a play button with the base bet or a red
 * minimum-requirement bar, plus an info button and a hidden trophy ribbon. Taps on the card and
 * ribbon are turned into LobbyButtonCallBack calls. The info button toggles a details panel that
 * is stored in lobbyInfoPanel. The progress indices are read once per instance, so a card must be
 * rebuilt to reflect later progress.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.AnimatedActor;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.Shimmer;
import com.beltania.game.cas.model.Lobby;

import java.util.Arrays;

public class LobbyButtonGroup extends Group {
	private Image lobbyBG,infoButton,trophyRibbon;
    private Group lobbyInfoPanel;
    private Shimmer lobbyButtonShimmer;
    private String lobbyTitleTexture="";
    private boolean unlocked=false;
    /**
     * Evaluated once, before the constructor body runs, from the player's highest lobby. A lobby
     * whose group index is above this value is drawn locked.
     */
    private int currentHighestLobbyIndex=KLPoker.getInstance().getConfigLobby().getPlayerHighestLobby(KLPoker.getInstance().getPlayer()).getLobbyGroupIndex();
    /**
     * Also evaluated once at construction. Together with currentHighestLobbyIndex, it picks unlock
     * requirements or entry requirements in checkMinReqMeet and showLobbyInfoGroup.
     */
    private int currentHighestQualifiedLobbyIndex=KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer()).getLobbyGroupIndex();

    private AnimatedActor tapHand;

	public LobbyButtonGroup(final Lobby lobby,final LobbyButtonCallBack lobbyButtonCallBack) {
        //load textures
        KLPoker.getInstance().getAssets().loadTextures("CSSLobbyGroup/ChipIcon.png","CSSLobbyGroup/ChipIconMini.png","CSSLobbyGroup/LockedLobby.png","CSSLobbyGroup/LockIcon.png"
                ,"CSSLobbyGroup/RequirementBar.png","CSSLobbyGroup/TrophyIcon.png","CSSLobbyGroup/TrophyRibbon.png","CSSLobbyGroup/InfoButton.png","CSSLobbyGroup/InfoPanel.png","CSSLobbyGroup/ArrowRight.png"
                ,"CSSLobbyGroup/StarIcon.png","CSSLobbyGroup/TickIcon.png","CSSLobbyGroup/BackButton.png","CSSLobbyGroup/HelpIcon.png","Common/GreenButton.png","Common/Tap1.png","Common/Tap2.png","Common/Tap3.png");
        // finishLoading blocks until every queued asset is loaded, so the getTexture calls below
        // can run in this same frame.
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/"+ CSSUtil.getLanguage()+"/Lobby/Title"+lobby.getLobbyGroup()+".png"
                ,"MultiLanguageAssets/"+ CSSUtil.getLanguage()+"/Lobby/Lobby"+ lobby.getLobbyGroup()+".png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        // The frame list plays 1-2-3 and back to 1 as one cycle. The hand stays hidden and ignores
        // touches until showTapIcon is called.
        tapHand=new AnimatedActor(Arrays.asList("Common/Tap1.png","Common/Tap2.png","Common/Tap3.png","Common/Tap2.png","Common/Tap1.png"),3f);
        tapHand.setVisible(false);
        tapHand.setTouchable(Touchable.disabled);

        String lobbyBGTexture=CSSUtil.getLanguageTexturePath("Lobby/Lobby"+ lobby.getLobbyGroup(),".png");
        // Kept in a field because checkLockStatus, called below, reads it for the locked title, so
        // this assignment must come first.
        lobbyTitleTexture=CSSUtil.getLanguageTexturePath("Lobby/Title"+lobby.getLobbyGroup(),".png");
        // When the path comes back empty, no child actors are created at all and the group keeps
        // zero size.
        if(!lobbyBGTexture.equalsIgnoreCase("")) {
            lobbyBG = new Image(KLPoker.getInstance().getLanguageAssets().getTexture(lobbyBGTexture));
            addActor(lobbyBG);
            setSize(lobbyBG.getWidth(),lobbyBG.getHeight());

            /* **************************** Check Lock Status *******************************************************/
            checkLockStatus(lobby);

            /* **************************** Check Minimum Requirement Meet *******************************************************/
            checkMinReqMeet(lobby);

            /* **************************** Init Info Button *******************************************************/
            infoButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/InfoButton.png"));
            infoButton.setOrigin(infoButton.getWidth() / 2, infoButton.getHeight() / 2);
            // Anchors the button's top-right corner 15 units in from the background's top-right
            // corner.
            infoButton.setPosition(lobbyBG.getX(Align.topRight) - 15, lobbyBG.getY(Align.top) - 15, Align.topRight);
            CSSUtil.addTouchFeedback(infoButton);
            infoButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // A second tap closes an open panel, so the button works as a toggle;
                    // hideLobbyInfoGroup clears the field back to null.
                    if(lobbyInfoPanel!=null)
                        hideLobbyInfoGroup();
                    else {
                        showLobbyInfoGroup(lobby);
                        // Opening the panel stops the pulse added below for new players and snaps
                        // the scale back to 1, so the button is not left mid-pulse.
                        if (infoButton.getActions().size > 0) {
                            infoButton.clearActions();
                            infoButton.setScale(1f);
                        }
                    }
                }
            });

            // The pulse runs forever, only on unlocked cards and only while the player has played
            // zero games.
            if(unlocked&& KLPoker.getInstance().getPlayer().getPlayerGamesPlayed()==0)
                infoButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f,1.2f,0.5f),Actions.scaleTo(1f,1f,0.5f, Interpolation.circle))));
            addActor(infoButton);

            /* **************************** Init Victory Badge *******************************************************/
            trophyRibbon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/TrophyRibbon.png"));
            // Hangs slightly outside the card: 19 units left of the background and 25 units above
            // its top edge.
            trophyRibbon.setPosition(lobbyBG.getX()-19, lobbyBG.getY(Align.top)+25,Align.topLeft);
            trophyRibbon.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y){
                    lobbyButtonCallBack.shortMsg(KLPoker.getInstance().getLanguageAssets().getBundleText("pop2"));
                }
            });
            // Hidden by default; setLobbyTrophyRibbon shows it.
            trophyRibbon.setVisible(false);
            addActor(trophyRibbon);

            /* **************************** Init Lobby Background Listener *******************************************************/
            lobbyBG.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Only for a player with zero games on the lobby with group index 1: it sends
                    // an analytics event and hides the tap hand that showTapIcon may have shown.
                    if(KLPoker.getInstance().getPlayer().getPlayerGamesPlayed()==0 && lobby.getLobbyGroupIndex()==1) {
                        CSSUtil.sendDataForAnalytic("OBX_04_03_PlayNewbieLobby",null);
                        tapHand.setVisible(false);
                    }

                    // The unlocked path checks the entry requirements, chips first, so a player
                    // short on both chips and victory points is sent to top up chips.
                    if(unlocked) {
                        KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                        if(KLPoker.getInstance().getPlayer().getPlayerChip()<lobby.getLobbyChipsRequirement())
                            lobbyButtonCallBack.displayTopUpChip();
                        else if(KLPoker.getInstance().getPlayer().getPlayerVictoryPoints()<lobby.getLobbyVictoryPointRequirement())
                            lobbyButtonCallBack.displayCurrentLobby();
                        else
                            lobbyButtonCallBack.displayMultiplier(lobby);
                    }
                    else {
                        // The locked path checks only the unlock chip requirement; any other
                        // shortfall, including victory points, falls to displayCurrentLobby.
                        KLPoker.getInstance().getAssets().getSound("JoinLobbyFail.mp3").play(CSSUtil.myPref.getSFXVolume());
                        if(KLPoker.getInstance().getPlayer().getPlayerChip()<lobby.getLobbyUnlockChipRequirement())
                            lobbyButtonCallBack.displayTopUpChip();
                        else
                            lobbyButtonCallBack.displayCurrentLobby();
                    }
                }
            });
        }
	}

    /* **************************** Check Lobby Locked *******************************************************/
    private void checkLockStatus(Lobby lobby){
        // Example: with currentHighestLobbyIndex 2, a lobby at index 3 gets the lock overlay and
        // unlocked stays false, while index 2 or below sets unlocked to true.
        if(lobby.getLobbyGroupIndex()>currentHighestLobbyIndex) {
            Image lockedImage=new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/LockedLobby.png"));
            lockedImage.setPosition(lobbyBG.getX(Align.center), lobbyBG.getY(Align.center), Align.center);
            lockedImage.setTouchable(Touchable.disabled);
            addActor(lockedImage);

            Image lockIcon=new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/LockIcon.png"));
            lockIcon.setPosition(lobbyBG.getX(Align.center),lobbyBG.getY(Align.center),Align.center);
            lockIcon.setTouchable(Touchable.disabled);
            addActor(lockIcon);

            // Uses lobbyTitleTexture, which the constructor sets before calling this method.
            Image lockTitle=new Image(KLPoker.getInstance().getLanguageAssets().getTexture(lobbyTitleTexture));
            // Placed with its bottom edge 20 units above the top of the lock icon.
            lockTitle.setPosition(lockIcon.getX(Align.center),lockIcon.getY(Align.top)+20,Align.bottom);
            lockTitle.setTouchable(Touchable.disabled);
            addActor(lockTitle);
        }
        else
            unlocked=true;
    }

    /* **************************** Check Lobby Minimum Requirement Meet *******************************************************/
    private void checkMinReqMeet(Lobby lobby){
        long chipRequirement=0l,vpRequirement=0l;
        // Unlock requirements apply only when the index is above both stored indices. Example:
        // highest 2 and highest qualified 1; lobby 3 uses unlock values, while lobby 2 uses entry
        // values because 2 is not above 2.
        if(lobby.getLobbyGroupIndex()>currentHighestQualifiedLobbyIndex && lobby.getLobbyGroupIndex()>currentHighestLobbyIndex){
            vpRequirement=lobby.getLobbyUnlockVictoryPointRequirement();
            chipRequirement=lobby.getLobbyUnlockChipRequirement();
        }
        else{
            vpRequirement=lobby.getLobbyVictoryPointRequirement();
            chipRequirement=lobby.getLobbyChipsRequirement();
        }

        boolean meetMininumChip= KLPoker.getInstance().getPlayer().getPlayerChip()>=chipRequirement;
        boolean meetMininumVP=KLPoker.getInstance().getPlayer().getPlayerVictoryPoints()>=vpRequirement;
        // A locked lobby whose unlock requirements are already met matches neither branch, so only
        // the lock overlay from checkLockStatus is shown.
        if(unlocked && meetMininumVP && meetMininumChip){
            //display base bet
            CustomText baseBet=new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("baseBet"),35,-1,true);
            baseBet.setPosition(lobbyBG.getX(Align.center),lobbyBG.getY(Align.center)-120,Align.center);
            baseBet.setTouchable(Touchable.disabled);
            addActor(baseBet);

            HorizontalGroup chipGroup=new HorizontalGroup();
            chipGroup.setTouchable(Touchable.disabled);
            // The 10 spacing here is repeated in the manual width on the setSize line below, so
            // both must change together.
            chipGroup.space(10);

            Image chipIcon=new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/ChipIcon.png"));
            chipGroup.addActor(chipIcon);

            CustomText baseBetString=new CustomText(""+CSSUtil.formatNumber(lobby.getLobbyBaseBet()),80,-1,true);
            chipGroup.addActor(baseBetString);
            // The size is set by hand as icon width plus spacing plus text width, so the
            // top-centre alignment on the next line centres the row correctly.
            chipGroup.setSize(chipIcon.getWidth()+10+baseBetString.getWidth(),chipIcon.getHeight());
            chipGroup.setPosition(baseBet.getX(Align.center),baseBet.getY()-10,Align.top);
            addActor(chipGroup);

            //show Go button
            Image greenButton=new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
            // The button ignores touches, so a tap passes through to lobbyBG's click listener.
            greenButton.setTouchable(Touchable.disabled);
            greenButton.setPosition(lobbyBG.getX(Align.center),lobbyBG.getY()+20,Align.bottom);
            addActor(greenButton);
            // Feedback is registered on lobbyBG with greenButton passed as the second argument,
            // because the button itself receives no touches.
            CSSUtil.addTouchFeedback(lobbyBG,greenButton);

            lobbyButtonShimmer = new Shimmer(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png"),greenButton.getWidth(),
                    greenButton.getHeight(), Shimmer.Shape.RECTANGLE,0.5f,2,0.5f);
            lobbyButtonShimmer.setTouchable(Touchable.disabled);
            lobbyButtonShimmer.setPosition(greenButton.getX(Align.topRight),greenButton.getY(Align.center),Align.right);
            // The shimmer is created stopped; setShimmer starts it later. The field stays null
            // when this branch is not taken.
            lobbyButtonShimmer.stopShimmerAction();
            addActor(lobbyButtonShimmer);

            CustomText play=new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("play"),45,-1,true);
            play.setTouchable(Touchable.disabled);
            play.setPosition(greenButton.getX(Align.center),greenButton.getY(Align.center),Align.center);
            addActor(play);

            // The tap hand is added to the group only in this branch, so showTapIcon has no
            // visible effect on cards without a play button.
            tapHand.setPosition(play.getX(Align.topRight),play.getY(Align.center),Align.left);
            addActor(tapHand);
        }
        else if(!meetMininumChip || !meetMininumVP){
            /* **************************** Display Minimum Requirement *******************************************************/
            CustomText baseBet=new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("minReq"),30,-1,true);
            baseBet.setColor(Color.RED);
            baseBet.setPosition(lobbyBG.getX(Align.center),lobbyBG.getY(Align.center)-130,Align.center);
            baseBet.setTouchable(Touchable.disabled);
            addActor(baseBet);

            Image barBG=new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/RequirementBar.png"));
            barBG.setPosition(baseBet.getX(Align.center),baseBet.getY()-5,Align.top);
            barBG.setTouchable(Touchable.disabled);
            addActor(barBG);

            // Lists only the unmet requirements. If both are unmet, the trophy pair comes before
            // the chip pair.
            HorizontalGroup minGroup=new HorizontalGroup().space(10);
            minGroup.setTouchable(Touchable.disabled);

            if(!meetMininumVP){
                Image victoryPointIcon=new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/TrophyIcon.png"));
                CustomText victoryPoints=new CustomText(""+CSSUtil.formatNumber(vpRequirement),30,-1,true);
                minGroup.addActor(victoryPointIcon);
                minGroup.addActor(victoryPoints);
            }

            if(!meetMininumChip){
                Image chipIcon=new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/ChipIconMini.png"));
                CustomText chip=new CustomText(""+CSSUtil.formatNumber(chipRequirement),30,-1,true);
                minGroup.addActor(chipIcon);
                minGroup.addActor(chip);
            }

            // Sizing to the preferred size lets the centre alignment on the next line place the
            // row in the middle of the bar.
            minGroup.setSize(minGroup.getPrefWidth(),minGroup.getPrefHeight());
            minGroup.setPosition(barBG.getX(Align.center),barBG.getY(Align.center),Align.center);
            addActor(minGroup);
        }
    }

    /**
     * This assumes the constructor built the ribbon, which happens only when the background
     * texture path was not empty.
     */
    public void setLobbyTrophyRibbon(boolean status){
        trophyRibbon.setVisible(status);
    }

    public void showTapIcon(){
        tapHand.setVisible(true);
    }

    /**
     * The null check covers cards that did not take the play-button branch, where no shimmer
     * exists.
     */
    public void setShimmer(){
	    if(lobbyButtonShimmer!=null)
	        lobbyButtonShimmer.shimmerAction();
    }

    /* ************************************************************************************************
       ********************************** Interface ***********************************************
       ************************************************************************************************/
    public interface LobbyButtonCallBack{
        /**
         * Called on a tap when a requirement other than the relevant chip check blocks entry.
         */
        void displayCurrentLobby();
        /**
         * Called when the player's chips are below the requirement that applies to the card's lock
         * state.
         */
        void displayTopUpChip();
        /**
         * Receives the localized text shown when the trophy ribbon is tapped.
         */
        void shortMsg(String msg);
        /**
         * Called only for an unlocked lobby whose chip and victory-point entry requirements are
         * both met.
         */
        void displayMultiplier(Lobby lobby);
    }

    /* ************************************************************************************************
       ********************************** Lobby Info Panel Method ***********************************************
       ************************************************************************************************/
    private void showLobbyInfoGroup(Lobby lobby) {
        long victoryPointRequirement=0,chipRequirement=0;
        // Same selection rule as checkMinReqMeet, so the panel shows the same numbers as the
        // card's requirement bar.
        if(lobby.getLobbyGroupIndex()>currentHighestQualifiedLobbyIndex && lobby.getLobbyGroupIndex()>currentHighestLobbyIndex){
            chipRequirement=lobby.getLobbyUnlockChipRequirement();
            victoryPointRequirement=lobby.getLobbyUnlockVictoryPointRequirement();
        }
        else{
            chipRequirement=lobby.getLobbyChipsRequirement();
            victoryPointRequirement=lobby.getLobbyVictoryPointRequirement();
        }

        //init group
        lobbyInfoPanel = new Group();
        // Any tap on the panel closes it, so it needs no separate close button.
        lobbyInfoPanel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideLobbyInfoGroup();
            }
        });

        //init bg
        Image bg=new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/InfoPanel.png"));
        // Forced to 366 by 600. Every panel child is positioned from this background, so the group
        // size set later must match it.
        bg.setSize(366,600);
        lobbyInfoPanel.addActor(bg);

        //title
        CustomText title=new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("Lobby")+" "+KLPoker.getInstance().getLanguageAssets().getBundleText(lobby.getLobbyGroup().toString()),40,-1,true);
        title.setPosition(bg.getX(Align.center),bg.getY(Align.top)-40,Align.top);
        lobbyInfoPanel.addActor(title);

        //unlock requirement
        String requirementString="";
        // Each non-zero requirement adds a line that starts with a newline. Zero values are
        // skipped, so if both are zero the string stays empty.
        if(chipRequirement>0)
            requirementString=requirementString+"\n"+ CSSUtil.formatNumber(chipRequirement)+" "+KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP");
        if(victoryPointRequirement>0)
            requirementString=requirementString+"\n"+ CSSUtil.formatNumber(victoryPointRequirement)+" "+KLPoker.getInstance().getLanguageAssets().getBundleText("VICTORY_POINT");

        //base bet
        CustomText baseBet=new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("baseBet2",CSSUtil.formatNumber(lobby.getLobbyBaseBet())),30,-1,true);
        baseBet.setPosition(title.getX(Align.center),title.getY()-5,Align.top);
        lobbyInfoPanel.addActor(baseBet);

        CustomText requirementText=null;
        // The text wraps at the panel width minus 80. When no requirement line was added,
        // requirementText stays null and the features heading anchors under baseBet instead.
        if(!requirementString.isEmpty()) {
            requirementText=new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("lobbyReq")+requirementString,30,-1,true,Align.center,bg.getWidth()-80,0,false);
            requirementText.setPosition(baseBet.getX(Align.center), baseBet.getY() - 30, Align.top);
            lobbyInfoPanel.addActor(requirementText);
        }

        //lobby features
        if(lobby.getLobbyFeature()!=null && lobby.getLobbyFeature().size()>0) {
            CustomText feature=new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("feature"),30,-1,true);
            if(requirementText!=null)
                feature.setPosition(requirementText.getX(Align.center), requirementText.getY() - 20, Align.top);
            else
                feature.setPosition(baseBet.getX(Align.center), baseBet.getY() - 20, Align.top);
            lobbyInfoPanel.addActor(feature);

            String featureText="";
            for(String featureItem:lobby.getLobbyFeature())
                featureText=featureText+"| "+KLPoker.getInstance().getLanguageAssets().getBundleText(featureItem)+" |\n";

            CustomText featureList=new CustomText(featureText,25,-1,true,Align.center,bg.getWidth()-80,0,false);
            featureList.setPosition(feature.getX(Align.center), feature.getY() - 10, Align.top);
            lobbyInfoPanel.addActor(featureList);
        }

        //tax
        CustomText tax=new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("winner")+" - "+lobby.getLobbyTaxPercentageSurvivor()+"%",25,-1,true);
        // The three tax lines are stacked from the bottom up. This line sits 5 units above the
        // panel bottom, and each following line sits 5 units above the top of the one before it.
        tax.setPosition(bg.getX(Align.center),bg.getY()+5,Align.bottom);
        lobbyInfoPanel.addActor(tax);

        CustomText tax2=new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("grandwinner")+" - "+lobby.getLobbyTaxPercentagePlayer()+"%",25,-1,true);
        tax2.setPosition(bg.getX(Align.center),tax.getY(Align.top)+5,Align.bottom);
        lobbyInfoPanel.addActor(tax2);

        CustomText tax3=new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tableTax")+":",30,-1,true);
        tax3.setPosition(bg.getX(Align.center),tax2.getY(Align.top)+5,Align.bottom);
        lobbyInfoPanel.addActor(tax3);

        //set size
        lobbyInfoPanel.setSize(bg.getWidth(),bg.getHeight());
        // Centred 50 units below the card's centre. Adding the panel last draws it above all other
        // children and lets it take taps first.
        lobbyInfoPanel.setPosition(lobbyBG.getX(Align.center),lobbyBG.getY(Align.center)-50,Align.center);
        addActor(lobbyInfoPanel);
    }

    /**
     * Clearing the field after removal is what lets the info button's next tap reopen the panel.
     */
    private void hideLobbyInfoGroup() {
        if(lobbyInfoPanel!=null) {
            lobbyInfoPanel.remove();
            lobbyInfoPanel = null;
        }
    }
}
