/*
 * Builds the quest screen: a title, a reset countdown, a close button, and two vertically
 * scrolling lists of quest rows stacked one above the other. The constructor loads its textures
 * synchronously, then calls createFutureQuestList and createCurrentQuestList to fill the two
 * VerticalGroup fields that the scroll panes wrap. Both builders read the same quest-list snapshot
 * and sort each incomplete quest by whether its prerequisites are met. Met quests show a progress
 * bar and unmet ones show a lock. createCurrentQuestList also seeds countdownTimer, which a
 * per-frame action on the reset label counts down; at zero the action submits a quest-list refresh
 * request. When there are no quests, either builder can hide the reset countdown.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Quest;
import com.beltania.game.cas.model.QuestList;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestRefreshQuestList;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A modal-style group built entirely in its constructor; the only way out shown here is the close
 * button, which calls back into the owner.
 */
public class QuestDetailGroup extends BackKeyListenerGroup {

    /**
     * Rows of quests whose prerequisites are met, shown in the upper scroll pane; the first child
     * is always the header text, and the builders rely on that when they count children.
     */
    private VerticalGroup currentQuestLists = new VerticalGroup().space(30f);
    /**
     * Rows of locked upcoming quests, shown in the lower scroll pane; like currentQuestLists,
     * child 0 is the header.
     */
    private VerticalGroup futureQuestLists = new VerticalGroup().space(30f);
    /**
     * Read once when the field initialisers run, before the constructor body, so both builders see
     * the same snapshot; later changes to the player's list are not picked up by this instance.
     */
    private QuestList questList = KLPoker.getInstance().getPlayer().getPlayerQuestList();
    /**
     * Becomes true as soon as createCurrentQuestList adds at least one row; it starts false and is
     * never reset here.
     */
    private boolean hasIncompleteQuest = false;
    /**
     * Resolved once from the player's state; the WIN_WITH_MAX_CHANGECARD and
     * WIN_WITH_MAX_MULTIPLIER texts dereference it, so those cases need it to be non-null.
     */
    private Lobby qualifiedTrophylobby = KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedTrophyLobby(
            KLPoker.getInstance().getPlayer()
    );
    /**
     * Holds the "resetTime:" caption and the live countdown label; either builder may hide it when
     * the player has not yet qualified for quests.
     */
    HorizontalGroup resetTextHoriGroup = new HorizontalGroup().space(5f);
    /**
     * Milliseconds left until the quests reset. The value -1 means idle, any positive value is
     * counting down, and exactly 0 means a refresh is due. createCurrentQuestList sets it; the
     * label's action decrements it and moves it from 0 back to -1.
     */
    private long countdownTimer =-1;

    /**
     * Lets the owner decide how the group is dismissed; closeGroup is invoked once per click on
     * the close button.
     */
    public interface ButtonCallBack {
        void closeGroup();
    }
    /**
     * Order matters: textures must be loaded before any Image is built from them, and both quest
     * lists are filled before their scroll panes are created and sized.
     */
    public QuestDetailGroup(final ButtonCallBack buttonCallBack) {

        // Queues every shared texture the rows and frame use, including the reward icons chosen
        // per quest in the builders.
        KLPoker.getInstance().getAssets().loadTextures(
                "MainArchiementGroup/Background.jpg",
                "MainArchiementGroup/ArchievementTitleBar.png",
                "MainArchiementGroup/ArchievementRewardBar.png",
                "MainArchiementGroup/ArchievementCountBar.png",
                "MainArchiementGroup/ArchievementCountFill.png",
                "PromptGroup/Symbol/Energy1.png",
                "PromptGroup/Symbol/CM.png",
                "PromptGroup/Symbol/Gem.png",
                "PromptGroup/Symbol/Chips2.png",
                "ChangeCardGroup/CardSlot.png",
                "PromptGroup/Symbol/TM.png",
                "MainArchiementGroup/ScrollBar.jpg",
                "MainArchiementGroup/ScrollKnob.jpg",
                "MainArchiementGroup/Small.png",
                "CSSLobbyGroup/LockIcon.png"
        );
        // Blocks until the queued textures are ready, so the getTexture calls below find them
        // loaded.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // These paths depend on the current language, so the same keys resolve to a different
        // folder per language.
        KLPoker.getInstance().getLanguageAssets().loadTextures(
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Rewards.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Free.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Ar_Title.png"
        );
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/Background.jpg"));
        addActor(background);

        // The localized title is centred horizontally on the background, 100 px below its top
        // edge.
        Image ArchTitle = new Image((Texture) CSSUtil.getLanguageTexture("Ar_Title", ".png", false));
        ArchTitle.setPosition(background.getX(Align.center),
                background.getY(Align.top) - 100f,
                Align.center);
        addActor(ArchTitle);

        // The caption is static; only the Label after it changes each frame.
        resetTextHoriGroup.addActor(new CustomText(
                KLPoker.getInstance().getLanguageAssets().getBundleText("resetTime")+":", 30, -1, true));
        // Shows "00:00:00" until countdownTimer becomes positive, because the action leaves the
        // text alone while the timer is -1.
        final Label resetText =new Label("00:00:00" ,KLPoker.getInstance().getAssets().getLabelStyle(30, -1, 0, 0));
        resetText.setAlignment(Align.left);
        // Runs every frame for as long as the label is on stage, turning countdownTimer into H:M:S
        // text and firing the refresh when it reaches 0.
        resetText.addAction(Actions.forever(new Action() {
            @Override
            public boolean act(float delta) {
                // Only a positive timer is shown and decremented; -1 makes the action do nothing.
                if(countdownTimer > 0){

                    if(!resetText.isVisible())
                        resetText.setVisible(true);

                    // delta is in seconds, and the compound assignment narrows the product back to
                    // long. For example, delta 0.016 removes 16 ms per frame.
                    countdownTimer -= delta*1000;//Convert delta in seconds to milliseconds

                    // Hours are shown in full, and minutes and seconds are the remainders after
                    // whole hours and minutes. For example, 3,725,000 ms gives 1 h, 62 − 60 = 2
                    // min, and 3725 − 3720 = 5 s, so the label reads "01:02:05".
                    resetText.setText(String.format(Locale.US,
                            "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(countdownTimer),
                            TimeUnit.MILLISECONDS.toMinutes(countdownTimer) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdownTimer)),
                            TimeUnit.MILLISECONDS.toSeconds(countdownTimer) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdownTimer))
                    ));
                    // A frame can overshoot below zero. Clamping to 0 makes the next frame take
                    // the refresh branch instead of staying negative, which would leave it stuck
                    // in neither branch.
                    countdownTimer = countdownTimer > 0 ? countdownTimer : 0;
                }else if (countdownTimer == 0){
                    //Reset countdown timer flag so this block wont trigger multiple times
                    countdownTimer = -1;
                    //Request the quest list again
                    RequestRefreshQuestList requestRefreshQuestList =
                            new RequestRefreshQuestList(KLPoker.getInstance().getPlayer().get_id());
                    // The request carries only the player's id and is queued on the messaging
                    // channel; this action does not wait for or read a reply.
                    KLPoker.getInstance().getMessagingChannel().submit(requestRefreshQuestList);
                }
                // Returning false means the action never reports completion, so it keeps running
                // every frame.
                return false;
            }
        }));
        resetTextHoriGroup.addActor(resetText);
        // The horizontal group must have its preferred size before an aligned setPosition, or
        // Align.top would be computed against a zero-size box.
        resetTextHoriGroup.setSize(resetTextHoriGroup.getPrefWidth(),resetTextHoriGroup.getPrefHeight());
        // The group's top edge sits 50 px below the title's centre and is centred on it
        // horizontally.
        resetTextHoriGroup.setPosition(ArchTitle.getX(Align.center), ArchTitle.getY(Align.center)-50f,Align.top);
        addActor(resetTextHoriGroup);

        // Pinned by its top-right corner to the background's top-right corner.
        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        closeButton.setPosition(background.getX(Align.right),
                background.getY(Align.top),
                Align.topRight);
        // Gives the close button touch feedback using its own width and height.
        CSSUtil.addTouchFeedback(closeButton, closeButton.getWidth(), closeButton.getHeight());
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Dismissal is delegated; this group does not remove itself.
                buttonCallBack.closeGroup();
            }
        });
        addActor(closeButton);

        // A single style instance is shared by both scroll panes, so a change to it affects both
        // lists.
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.vScroll = KLPoker.getInstance().getAssets().getDrawable("MainArchiementGroup/ScrollBar.jpg");
        scrollPaneStyle.vScrollKnob = KLPoker.getInstance().getAssets().getDrawable("MainArchiementGroup/ScrollKnob.jpg");

        // Upper panel: its size comes from the Small.png texture's natural size, and it holds the
        // pane over currentQuestLists.
        Group currentChallengeGroup = new Group();
            Image currentBottomLayer = new Image(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/Small.png"));
            currentChallengeGroup.setSize(currentBottomLayer.getWidth(), currentBottomLayer.getHeight());
            currentChallengeGroup.addActor(currentBottomLayer);
            // Fills futureQuestLists, which the lower pane shows. Both lists only need to be built
            // before their panes are sized, so this call's position among the upper panel's steps
            // has no layout effect.
            createFutureQuestList();
            ScrollPane currentScrollPane = new ScrollPane(currentQuestLists, scrollPaneStyle);
            // The pane is 100 px narrower and 50 px shorter than the panel and is centred on it,
            // leaving a 50 px side margin and a 25 px top and bottom margin.
            currentScrollPane.setSize(currentBottomLayer.getWidth()-100f,currentBottomLayer.getHeight()-50f);
            currentScrollPane.setPosition(currentBottomLayer.getX(Align.center), currentBottomLayer.getY(Align.center),Align.center);
            // The first argument places the horizontal bar at the bottom if false, and the second
            // places the vertical bar on the right if true. Together with the next two calls, only
            // vertical scrolling is possible and its bar never fades.
            currentScrollPane.setScrollBarPositions(false,true);
            currentScrollPane.setFadeScrollBars(false);
            currentScrollPane.setScrollingDisabled(true,false);
            currentChallengeGroup.addActor(currentScrollPane);

        Group futureChallengeGroup = new Group();
            Image futureBottomLayer = new Image(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/Small.png"));
            // Unlike the upper panel, the lower background is stretched to a fixed 1393×492, and
            // the panel size follows from that.
            futureBottomLayer.setSize(1393f,492f);
            futureChallengeGroup.setSize(futureBottomLayer.getWidth(), futureBottomLayer.getHeight());
            futureChallengeGroup.addActor(futureBottomLayer);
            // Besides filling currentQuestLists, this seeds countdownTimer, which starts the reset
            // label's countdown on the next frame.
            createCurrentQuestList();
            ScrollPane futureScrollPane = new ScrollPane(futureQuestLists, scrollPaneStyle);
            futureScrollPane.setSize(futureBottomLayer.getWidth()-100f,futureBottomLayer.getHeight()-50f);
            futureScrollPane.setPosition(futureBottomLayer.getX(Align.center), futureBottomLayer.getY(Align.center),Align.center);
            futureScrollPane.setScrollBarPositions(false,true);
            futureScrollPane.setFadeScrollBars(false);
            futureScrollPane.setScrollingDisabled(true,false);
            futureChallengeGroup.addActor(futureScrollPane);


            // VerticalGroup lays out children from the top, so the current list appears above the
            // upcoming list, with 50 px between them.
            VerticalGroup challengeGroupLayer = new VerticalGroup().space(50f);
            challengeGroupLayer.addActor(currentChallengeGroup);
            challengeGroupLayer.addActor(futureChallengeGroup);
            challengeGroupLayer.setSize(challengeGroupLayer.getPrefWidth(),
                    challengeGroupLayer.getPrefHeight());
            // The stack's bottom edge sits 40 px above the group's origin and is centred on the
            // background horizontally.
            challengeGroupLayer.setPosition(background.getX(Align.center), 40f, Align.bottom);
        addActor(challengeGroupLayer);
    }

    /**
     * Rebuilds the lower list. After the header, it adds one row for each quest that is not
     * completed and whose prerequisites are not met. Each row has the quest text, the first reward
     * and a lock icon. If no such row results, a hint message is added instead.
     */
    private void createFutureQuestList() {

        // Clearing first makes a repeated call replace rows rather than append to them.
        if(futureQuestLists.hasChildren())
            futureQuestLists.clearChildren();

        // The header is always child 0, which the size==1 check at the end depends on.
        futureQuestLists.addActor(new CustomText(
                KLPoker.getInstance().getLanguageAssets().getBundleText("upComingQuest")+":", 35, -1, true));

        // A missing list or map skips the rows entirely and goes to the hint message below.
        if( this.questList != null && this.questList.getQuestList() != null) {
            for( Map.Entry <Quest.QuestType, Quest> entry : this.questList.getQuestList().entrySet()){
                // This is the opposite prerequisite test from createCurrentQuestList, so an
                // incomplete quest lands in exactly one of the two lists and a completed quest in
                // neither.
                if(
                        !entry.getValue().isMissionCompleted() &&
                                !this.questList.areQuestPrerequisitesMet(entry.getKey())
                    ){
                        // Each row is a horizontal run of three panels: the title bar, the reward
                        // bar and the count bar.
                        HorizontalGroup questRow = new HorizontalGroup();
                        Group questTitleBgGroup;
                            questTitleBgGroup = new Group();
                            questRow.addActor(questTitleBgGroup);
                            Image questTitleBgImage = new Image(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/ArchievementTitleBar.png"));
                            questTitleBgGroup.setSize(questTitleBgImage.getWidth(),questTitleBgImage.getHeight());
                            questTitleBgGroup.addActor(questTitleBgImage);
                            // Stays empty for any mission type not listed in the switch, giving a
                            // blank title.
                            String questText = "";

                            // The bundle key is always the mission type's name; the cases differ
                            // only in the format arguments they pass.
                            switch (entry.getValue().getMissionType()){
                                // These two texts take no arguments.
                                case SHARE_WIN_HAND:
                                case PLAY_MATCH:
                                    questText =
                                            KLPoker.getInstance().getLanguageAssets().getBundleText(entry.getValue().getMissionType().toString());
                                    break;
                                // These texts take the required count, for example a requirement
                                // of 5 fills the bundle's first slot with 5.
                                case WIN_MATCH:
                                case EARN_TROPHIES:
                                    questText =
                                            KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                    entry.getValue().getMissionType().toString(),
                                                    entry.getValue().getMissionRequirement());
                                    break;
                                // This text takes the required count and the localized name of the
                                // player's highest lobby group.
                                case WIN_MATCH_HIGHEST_LOBBY:
                                    questText =
                                            KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                    entry.getValue().getMissionType().toString(),
                                                    entry.getValue().getMissionRequirement(),
                                                    KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                            CSSUtil.getLobbyGroup(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID())
                                                    ));
                                    break;
                                // All of these share one text shape: only the localized name of
                                // the player's highest lobby group is passed.
                                case WIN_WITH_MISSION:
                                case WIN_WITH_DOUBLE_DOWN:
                                case WIN_WITH_MULTIPLIER2:
                                case WIN_WITH_MULTIPLIER3:
                                case WIN_WITH_MULTIPLIER4:
                                case WIN_WITH_CHANGECARD2:
                                case WIN_WITH_CHANGECARD3:
                                case WIN_WITH_RAISE:
                                    questText =
                                            KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                    entry.getValue().getMissionType().toString(),
                                                    KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                            CSSUtil.getLobbyGroup(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID())
                                                    ));
                                    break;
                                // As in createCurrentQuestList, an empty string stands in when
                                // there is no highest change card.
                                case WIN_WITH_MAX_CHANGECARD:
                                    questText =
                                            KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                    entry.getValue().getMissionType().toString(),
                                                    qualifiedTrophylobby.getHighestChangeCard() != null ?
                                                            qualifiedTrophylobby.getHighestChangeCard().first : "",
                                                    KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                            CSSUtil.getLobbyGroup(
                                                                    KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID())
                                                    ));
                                    break;

                                // getHighestMultiplier is called twice with the same event config,
                                // server time and time zone, once for the null test and once to
                                // read .first.
                                case WIN_WITH_MAX_MULTIPLIER:
                                    questText =
                                            KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                    entry.getValue().getMissionType().toString(),
                                                    qualifiedTrophylobby.getHighestMultiplier(
                                                            KLPoker.getInstance().getConfigEvent(),
                                                            KLPoker.getInstance().getCurrentServerTime(),
                                                            KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()
                                                    ) != null ? qualifiedTrophylobby.getHighestMultiplier(
                                                            KLPoker.getInstance().getConfigEvent(),
                                                            KLPoker.getInstance().getCurrentServerTime(),
                                                            KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()
                                                    ).first : "",
                                                    KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                            CSSUtil.getLobbyGroup(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()))
                                            );
                                    break;

                            }
                            // The title is clamped to the bar's width minus 40 and placed 20 px
                            // from the bar's left edge, so it keeps a 20 px margin on both sides.
                            CustomText questTitle = new CustomText(questText, 35, -1, true);
                            KLPoker.getInstance().getAssets().setActorMaxSize(questTitle,questTitleBgImage.getWidth()-40,questTitleBgImage.getHeight());
                            questTitle.setPosition(questTitleBgImage.getX()+20f, questTitleBgImage.getY(Align.center), Align.left);
                            questTitleBgGroup.addActor(questTitle);

                        Group questRewardBgGroup = new Group();
                        questRow.addActor(questRewardBgGroup);
                            Image questRewardBgImage = new Image(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/ArchievementRewardBar.png"));
                            questRewardBgGroup.setSize(questRewardBgImage.getWidth(),questRewardBgImage.getHeight());
                            questRewardBgGroup.addActor(questRewardBgImage);
                            // If the quest has neither reward list, the text stays empty and the
                            // type stays 0, which the switch below then maps like any other type
                            // value.
                            String amountText = "";
                            int questRewardType = 0;

                            // Mission rewards take precedence; instant rewards are read only when
                            // the mission reward list is null. Only the first entry of either list
                            // is shown.
                            if (entry.getValue().getMissionRewards() != null){
                                amountText =
                                        CSSUtil.formatNumber(entry.getValue().getMissionRewards().get(0).getRewardValue());
                                questRewardType =
                                        entry.getValue().getMissionRewards().get(0).getRewardType();
                            }
                            else if (entry.getValue().getQuestInstantRewards() != null ){
                                amountText =
                                        CSSUtil.formatNumber(entry.getValue().getQuestInstantRewards().get(0).getRewardValue());
                                questRewardType =
                                        entry.getValue().getQuestInstantRewards().get(0).getRewardType();
                            }

                            // Initial icon. Only ENERGY and ENERGY_PERCENTAGE keep it, because
                            // every other case, including default, replaces it.
                            String bonusImg = "PromptGroup/Symbol/Energy1.png";

                            // Chooses the icon for the reward type. Unknown types fall to the
                            // default chips icon.
                            switch (questRewardType) {
                                case Reward.CHIPS_REWARD:
                                    bonusImg = "PromptGroup/Symbol/Chips2.png";
                                    break;
                                case Reward.GEMS_REWARD:
                                    bonusImg = "PromptGroup/Symbol/Gem.png";
                                    break;
                                case Reward.ENERGY:
                                    // Keeps the energy icon
                                    break;
                                // For this type the formatted amount is replaced by the raw value
                                // of the reward the type was read from plus "%". The icon stays at the
                                // initial energy image.
                                case Reward.ENERGY_PERCENTAGE:
                                    amountText = (entry.getValue().getMissionRewards() != null ?
                                            entry.getValue().getMissionRewards().get(0).getRewardValue() :
                                            entry.getValue().getQuestInstantRewards().get(0).getRewardValue()) + "%";
                                    break;
                                case Reward.FREE_MULTIPLIER:
                                    bonusImg = "PromptGroup/Symbol/CM.png";
                                    break;
                                case Reward.FREE_CHANGE_CARD:
                                    bonusImg = "ChangeCardGroup/CardSlot.png";
                                    break;
                                case Reward.FREE_KOL_MULTIPLIER:
                                    bonusImg = "PromptGroup/Symbol/TM.png";
                                    break;
                                default:
                                    bonusImg = "PromptGroup/Symbol/Chips2.png";
                                    break;
                            }

                        HorizontalGroup symbolAmountGroup = new HorizontalGroup().space(10f);
                                Group symbolImageGroup = new Group();
                                    Image symbolBgImage = new Image(KLPoker.getInstance().getAssets().getTexture(bonusImg));
                                    // A ratio, not a size: the reward bar's height less 20 px over
                                    // the symbol's height. For example, a 100 px bar and a 160 px
                                    // symbol give 80 / 160 = 0.5, which is passed to
                                    // setActorMaxSize.
                                    float scaleWidth =  (questRewardBgImage.getHeight()-20f) / symbolBgImage.getHeight();
                                    KLPoker.getInstance().getAssets().setActorMaxSize(symbolBgImage, scaleWidth);
                                    symbolImageGroup.addActor(symbolBgImage);
                                    symbolImageGroup.setSize(symbolBgImage.getWidth(), symbolBgImage.getHeight());

                                    // For reward type 10001, a localized overlay is scaled by the
                                    // same ratio and anchored at the symbol's bottom centre.
                                    if (questRewardType == 10001) {
                                        Image changeCardFreeIcon = new Image((Texture) CSSUtil.getLanguageTexture("Free", ".png", false));
                                        KLPoker.getInstance().getAssets().setActorMaxSize(changeCardFreeIcon, scaleWidth);
                                        changeCardFreeIcon.setPosition(
                                                symbolBgImage.getX(Align.center),
                                                symbolBgImage.getY(),Align.bottom);
                                        symbolImageGroup.addActor(changeCardFreeIcon);
                                    }

                                symbolAmountGroup.addActor(symbolImageGroup);
                                VerticalGroup amountTextLabelGroup = new VerticalGroup();
                                    // The localized rewards image sits above the amount text in a
                                    // vertical stack.
                                    amountTextLabelGroup.addActor(new Image((Texture) CSSUtil.getLanguageTexture("Rewards", ".png", false)));
                                    CustomText amountLabel = new CustomText(amountText, 30, -1, false);
                                    amountTextLabelGroup.addActor(amountLabel);
                                    amountTextLabelGroup.setSize(amountTextLabelGroup.getPrefWidth(),amountTextLabelGroup.getPrefHeight());
                                symbolAmountGroup.addActor(amountTextLabelGroup);
                                // Sizing the icon-and-amount group to its preferred size first
                                // lets Align.center place it in the middle of the reward bar.
                                symbolAmountGroup.setSize(symbolAmountGroup.getPrefWidth(),symbolAmountGroup.getPrefHeight());
                            symbolAmountGroup.setPosition(questRewardBgGroup.getX(Align.center), questRewardBgGroup.getY(Align.center),Align.center);
                        questRewardBgGroup.addActor(symbolAmountGroup);

                        Group questCountBgGroup = new Group();
                        questRow.addActor(questCountBgGroup);
                            Image questCountBgImage = new Image(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/ArchievementCountBar.png"));
                            questCountBgGroup.setSize(questCountBgImage.getPrefWidth(), questCountBgImage.getPrefHeight());
                            questCountBgGroup.addActor(questCountBgImage);
                            // Upcoming rows show a lock in place of progress, fitted inside the
                            // count bar and centred on it.
                            Image countLockIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/LockIcon.png"));
                            KLPoker.getInstance().getAssets().setActorMaxSize(countLockIcon,questCountBgImage.getWidth(),questCountBgImage.getHeight());
                            countLockIcon.setPosition(questCountBgImage.getX(Align.center),questCountBgImage.getY(Align.center),Align.center);
                            questCountBgGroup.addActor(countLockIcon);
                        // Each row is sized to its preferred size before it is added, so the
                        // VerticalGroup can measure it.
                        questRow.setSize(questRow.getPrefWidth(),questRow.getPrefHeight());
                    futureQuestLists.addActor(questRow);
                }
            }
        }else{
            // With no quest data, players whose highest qualified lobby group index is above 2 get
            // the "moreQuest" text. Others get "unlockApprentice" and the reset countdown is
            // hidden.
            if(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(
                    KLPoker.getInstance().getPlayer()).getLobbyGroupIndex()>2){
                futureQuestLists.addActor(new CustomText(
                        ""+ KLPoker.getInstance().getLanguageAssets().getBundleText("moreQuest"),
                        35, -1, true));
            }else{
                futureQuestLists.addActor(new CustomText(
                        ""+ KLPoker.getInstance().getLanguageAssets().getBundleText("unlockApprentice"),
                        35, -1, true));
                resetTextHoriGroup.setVisible(false);
            }

        }
        // Only the header is present when the loop ran but found no locked quests. In the null
        // branch above a message was already added, so the count is 2 there and this does not add
        // a second one.
        if(futureQuestLists.getChildren().size==1)
        {
            if(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(
                    KLPoker.getInstance().getPlayer()).getLobbyGroupIndex()>2){
                futureQuestLists.addActor(new CustomText(
                        ""+ KLPoker.getInstance().getLanguageAssets().getBundleText("moreQuest"),
                        35, -1, true));
            }else{
                futureQuestLists.addActor(new CustomText(
                        ""+ KLPoker.getInstance().getLanguageAssets().getBundleText("unlockApprentice"),
                        35, -1, true));
                resetTextHoriGroup.setVisible(false);
            }
        }
    }
    /**
     * Rebuilds the upper list. After the header, it adds a row with a progress bar for each quest
     * that is not completed and whose prerequisites are met. When quest data is present, it also
     * sets countdownTimer. It ends by sizing the list to its preferred size.
     */
    private void createCurrentQuestList() {

        if(currentQuestLists.hasChildren())
            currentQuestLists.clearChildren();

        // The header is child 0, so the size==1 test below means that no quest row was added.
        currentQuestLists.addActor(new CustomText(
                KLPoker.getInstance().getLanguageAssets().getBundleText("completeMore"), 35, -1, true));

        if( this.questList != null && this.questList.getQuestList() != null) {
            // Seeded only when quest data exists; otherwise countdownTimer keeps its -1 idle value
            // and the label stays at "00:00:00". A returned 0 makes the label's action request a
            // refresh on its first frame.
            countdownTimer = this.questList.getQuestCountdown().getCountdownMillis(
                    KLPoker.getInstance().getCurrentServerTime(),
                    KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()
            );
            for( Map.Entry <Quest.QuestType, Quest> entry : this.questList.getQuestList().entrySet()){
                // Available quests are those with their prerequisites met, the complement of the
                // upcoming filter.
                if(!entry.getValue().isMissionCompleted() && this.questList.areQuestPrerequisitesMet(entry.getKey())){
                    // Set on every matching quest; one match is enough to make it true.
                    hasIncompleteQuest = true;
                        HorizontalGroup questRow = new HorizontalGroup();
                        Group questTitleBgGroup;
                            questTitleBgGroup = new Group();
                            questRow.addActor(questTitleBgGroup);
                                Image questTitleBgImage = new Image(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/ArchievementTitleBar.png"));
                                questTitleBgGroup.setSize(questTitleBgImage.getWidth(),questTitleBgImage.getHeight());
                                questTitleBgGroup.addActor(questTitleBgImage);
                                String questText = "";

                                switch (entry.getValue().getMissionType()){
                                    case SHARE_WIN_HAND:
                                    case PLAY_MATCH:
                                        questText =
                                                KLPoker.getInstance().getLanguageAssets().getBundleText(entry.getValue().getMissionType().toString());
                                        break;
                                    case WIN_MATCH:
                                    case EARN_TROPHIES:
                                        questText =
                                                KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                entry.getValue().getMissionType().toString(),
                                                entry.getValue().getMissionRequirement());
                                        break;
                                    case WIN_MATCH_HIGHEST_LOBBY:
                                        questText =
                                                KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                        entry.getValue().getMissionType().toString(),
                                                        entry.getValue().getMissionRequirement(),
                                                        KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                                CSSUtil.getLobbyGroup(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID())
                                                        ));
                                        break;
                                    case WIN_WITH_MISSION:
                                    case WIN_WITH_DOUBLE_DOWN:
                                    case WIN_WITH_MULTIPLIER2:
                                    case WIN_WITH_MULTIPLIER3:
                                    case WIN_WITH_MULTIPLIER4:
                                    case WIN_WITH_CHANGECARD2:
                                    case WIN_WITH_CHANGECARD3:
                                    case WIN_WITH_RAISE:
                                        questText =
                                                KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                        entry.getValue().getMissionType().toString(),
                                                        KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                        CSSUtil.getLobbyGroup(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID())
                                                ));
                                        break;
                                    // When the lobby has no highest change card, the same key is
                                    // formatted with an empty first argument, so the sentence is
                                    // still built with the lobby group name.
                                    case WIN_WITH_MAX_CHANGECARD:
                                        questText = qualifiedTrophylobby.getHighestChangeCard() != null ?
                                                KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                entry.getValue().getMissionType().toString(),
                                                qualifiedTrophylobby.getHighestChangeCard().first,
                                                KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                        CSSUtil.getLobbyGroup(
                                                                KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()
                                                        )
                                                )) :
                                                KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                        entry.getValue().getMissionType().toString(),
                                                        "",
                                                        KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                                CSSUtil.getLobbyGroup(
                                                                        KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()
                                                                )
                                                        ));
                                        break;
                                    // As in createFutureQuestList, the multiplier lookup runs
                                    // twice when it is non-null, and an empty first argument is
                                    // used when it is null.
                                    case WIN_WITH_MAX_MULTIPLIER:
                                        questText = qualifiedTrophylobby.getHighestMultiplier(
                                                KLPoker.getInstance().getConfigEvent(),
                                                KLPoker.getInstance().getCurrentServerTime(),
                                                KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()
                                        ) != null ?
                                                KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                entry.getValue().getMissionType().toString(),
                                                qualifiedTrophylobby.getHighestMultiplier(
                                                        KLPoker.getInstance().getConfigEvent(),
                                                        KLPoker.getInstance().getCurrentServerTime(),
                                                        KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()
                                                ).first,
                                                KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                        CSSUtil.getLobbyGroup(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()))
                                        ) :
                                                KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                        entry.getValue().getMissionType().toString(),
                                                        "",
                                                        KLPoker.getInstance().getLanguageAssets().getBundleText(
                                                                CSSUtil.getLobbyGroup(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()))
                                                );

                                        break;
                                }
                            CustomText questTitle = new CustomText(questText, 35, -1, true);
                            KLPoker.getInstance().getAssets().setActorMaxSize(questTitle,questTitleBgImage.getWidth()-40,questTitleBgImage.getHeight());
                            questTitle.setPosition(questTitleBgImage.getX()+20f, questTitleBgImage.getY(Align.center), Align.left);
                            questTitleBgGroup.addActor(questTitle);

                        Group questRewardBgGroup = new Group();
                        questRow.addActor(questRewardBgGroup);
                            Image questRewardBgImage = new Image(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/ArchievementRewardBar.png"));
                            questRewardBgGroup.setSize(questRewardBgImage.getWidth(),questRewardBgImage.getHeight());
                            questRewardBgGroup.addActor(questRewardBgImage);

                            String amountText = "";
                            int questRewardType = 0;
                            // Same reward choice as the upcoming list: the first mission reward if
                            // that list is non-null, otherwise the first instant reward.
                            if (entry.getValue().getMissionRewards() != null){
                                amountText =
                                        CSSUtil.formatNumber(entry.getValue().getMissionRewards().get(0).getRewardValue());
                                questRewardType =
                                        entry.getValue().getMissionRewards().get(0).getRewardType();
                            }
                            else if (entry.getValue().getQuestInstantRewards() != null ){
                                amountText =
                                        CSSUtil.formatNumber(entry.getValue().getQuestInstantRewards().get(0).getRewardValue());
                                questRewardType =
                                        entry.getValue().getQuestInstantRewards().get(0).getRewardType();
                            }

                                String bonusImg = "PromptGroup/Symbol/Energy1.png";
                                switch (questRewardType) {
                                    case Reward.CHIPS_REWARD:
                                        bonusImg = "PromptGroup/Symbol/Chips2.png";
                                        break;
                                    case Reward.GEMS_REWARD:
                                        bonusImg = "PromptGroup/Symbol/Gem.png";
                                        break;
                                    case Reward.ENERGY:
                                        // Keeps the energy icon
                                        break;
                                    // The text becomes the unformatted value plus "%", read from
                                    // the same list the type came from, for example 25 becomes
                                    // "25%".
                                    case Reward.ENERGY_PERCENTAGE:
                                        amountText = (entry.getValue().getMissionRewards() != null ?
                                                entry.getValue().getMissionRewards().get(0).getRewardValue() :
                                                entry.getValue().getQuestInstantRewards().get(0).getRewardValue()) + "%";
                                        break;
                                    case Reward.FREE_MULTIPLIER:
                                        bonusImg = "PromptGroup/Symbol/CM.png";
                                        break;
                                    case Reward.FREE_CHANGE_CARD:
                                        bonusImg = "ChangeCardGroup/CardSlot.png";
                                        break;
                                    case Reward.FREE_KOL_MULTIPLIER:
                                        bonusImg = "PromptGroup/Symbol/TM.png";
                                        break;
                                    default:
                                        bonusImg = "PromptGroup/Symbol/Chips2.png";
                                        break;
                        }

                                HorizontalGroup symbolAmountGroup = new HorizontalGroup().space(10f);
                                Group symbolImageGroup = new Group();
                                    Image symbolBgImage = new Image(KLPoker.getInstance().getAssets().getTexture(bonusImg));
                                    float scaleWidth =  (questRewardBgImage.getHeight()-20f) / symbolBgImage.getHeight();
                                    KLPoker.getInstance().getAssets().setActorMaxSize(symbolBgImage, scaleWidth);
                                    symbolImageGroup.addActor(symbolBgImage);
                                    symbolImageGroup.setSize(symbolBgImage.getWidth(), symbolBgImage.getHeight());

                                    // This is the same overlay rule as in the upcoming list,
                                    // applied to type 10001.
                                    if (questRewardType == 10001) {
                                        Image changeCardFreeIcon = new Image((Texture) CSSUtil.getLanguageTexture("Free", ".png", false));
                                        KLPoker.getInstance().getAssets().setActorMaxSize(changeCardFreeIcon, scaleWidth);
                                        changeCardFreeIcon.setPosition(
                                                symbolBgImage.getX(Align.center),
                                                symbolBgImage.getY(),Align.bottom);
                                        symbolImageGroup.addActor(changeCardFreeIcon);
                                    }

                                symbolAmountGroup.addActor(symbolImageGroup);
                                VerticalGroup amountTextLabelGroup = new VerticalGroup();
                                    amountTextLabelGroup.addActor(new Image((Texture) CSSUtil.getLanguageTexture("Rewards", ".png", false)));
                                    CustomText amountLabel = new CustomText(amountText, 30, -1, false);
                                    amountTextLabelGroup.addActor(amountLabel);
                                    amountTextLabelGroup.setSize(amountTextLabelGroup.getPrefWidth(),amountTextLabelGroup.getPrefHeight());
                                symbolAmountGroup.addActor(amountTextLabelGroup);
                                symbolAmountGroup.setSize(symbolAmountGroup.getPrefWidth(),symbolAmountGroup.getPrefHeight());
                            symbolAmountGroup.setPosition(questRewardBgGroup.getX(Align.center), questRewardBgGroup.getY(Align.center),Align.center);
                        questRewardBgGroup.addActor(symbolAmountGroup);

                        Group questCountBgGroup = new Group();
                        questRow.addActor(questCountBgGroup);
                            Image questCountBgImage = new Image(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/ArchievementCountBar.png"));
                            questCountBgGroup.setSize(questCountBgImage.getPrefWidth(), questCountBgImage.getPrefHeight());
                            questCountBgGroup.addActor(questCountBgImage);

                            // The fill width is the share of progress over the requirement times
                            // 362 px. For example, progress 3 of 10 gives 0.3 × 362 = 108.6, which
                            // becomes 108 after the int cast below. The float cast keeps the
                            // division from being an integer division.
                            float width = (float)entry.getValue().getMissionProgress()/entry.getValue().getMissionRequirement()*362;
                            // The region takes the left part of the fill texture, 67 px high, so
                            // the bar grows from the left rather than being stretched.
                            TextureRegion questCountProgress = new TextureRegion(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/ArchievementCountFill.png"),0,0,(int)width,67);
                            Image questCountFill = new Image(questCountProgress);
                            // The fill is placed at the count bar's origin so that both share a
                            // left and bottom edge.
                            questCountFill.setPosition(questCountBgImage.getX(),questCountBgImage.getY());
                            questCountBgGroup.addActor(questCountFill);

                            // Plain text such as "3 / 10", centred over the bar.
                            String countText = entry.getValue().getMissionProgress()+" / "+entry.getValue().getMissionRequirement();
                                CustomText questCountTxt = new CustomText(countText, 40, -1, true, Align.bottom, -16711423);
                                questCountTxt.setPosition(questCountBgImage.getX(Align.center), questCountBgImage.getY(Align.center),Align.center);
                            questCountBgGroup.addActor(questCountTxt);
                        questRow.setSize(questRow.getPrefWidth(),questRow.getPrefHeight());
                    currentQuestLists.addActor(questRow);
                }
            }

        }else{//Add label to push player to next lobby to get quests
            // This is the same fallback as the upcoming list: "moreQuest" for a lobby group index
            // above 2, otherwise "unlockApprentice" with the reset countdown hidden. Since this
            // runs second, either list can end up hiding the countdown.
            if(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(
                    KLPoker.getInstance().getPlayer()).getLobbyGroupIndex()>2){
                currentQuestLists.addActor(new CustomText(
                        ""+ KLPoker.getInstance().getLanguageAssets().getBundleText("moreQuest"),
                        35, -1, true));
            }else{
                currentQuestLists.addActor(new CustomText(
                        ""+ KLPoker.getInstance().getLanguageAssets().getBundleText("unlockApprentice"),
                        35, -1, true));
                resetTextHoriGroup.setVisible(false);
            }
        }
        // This covers quest data that has no available quest; the null branch above has already
        // made the child count 2, so it is skipped.
        if(currentQuestLists.getChildren().size==1)
        {
            if(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(
                    KLPoker.getInstance().getPlayer()).getLobbyGroupIndex()>2){
                currentQuestLists.addActor(new CustomText(
                        ""+ KLPoker.getInstance().getLanguageAssets().getBundleText("moreQuest"),
                        35, -1, true));
            }else{
                currentQuestLists.addActor(new CustomText(
                        ""+ KLPoker.getInstance().getLanguageAssets().getBundleText("unlockApprentice"),
                        35, -1, true));
                resetTextHoriGroup.setVisible(false);
            }
        }
        // Only this list is explicitly sized to its preferred size after being rebuilt.
        currentQuestLists.setSize(currentQuestLists.getPrefWidth(),currentQuestLists.getPrefHeight());
    }
}
