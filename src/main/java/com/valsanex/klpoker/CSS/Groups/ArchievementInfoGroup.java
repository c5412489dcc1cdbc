/*
 * Builds a scene2d panel that lists the player's open quests inside a scroll pane, below a title
 * and a reset countdown. Each quest gets one row made of a description bar, a reward bar and a
 * progress bar. The constructor loads the needed textures, waits for them, lays out the fixed
 * parts and then calls createDailyQuestContainer; refreshQuestList later calls the same method to
 * rebuild the rows from the player's current quest list. The countdownTimer field is shared state:
 * each rebuild sets it from the quest list, and a forever action on the countdown label lowers it
 * every frame and submits one RequestRefreshQuestList when it reaches zero. Players whose highest
 * qualified lobby group index is below 2 get no rows and no join button, and see an unlock message
 * instead.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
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
 * The group's size is set to the background image's size, and every child is placed relative to
 * that background.
 */
public class ArchievementInfoGroup extends Group
{
	/**
	 * Holds one HorizontalGroup per shown quest, 30 pixels apart; the scroll pane built in the
	 * constructor wraps it.
	 */
	private VerticalGroup questContainer = new VerticalGroup().space(30);

    /**
     * Milliseconds left until the quest reset. A value of -1 means idle, so the tick action does
     * nothing. Exactly 0 makes the next tick send one refresh request and go back to -1.
     * createDailyQuestContainer writes this field and the label's action reads it.
     */
    private long countdownTimer = -1;
    private Image background;
    private HorizontalGroup resetTextHoriGroup;
    private CustomText noQuestLabelImage;

    /**
     * Invoked when the join button is tapped, after the open sound plays.
     */
    public interface ButtonCallBack
    {
        void displayMore();
    }

	/**
	 * questList is used for the first build only. The join button and its "more" label are shown
	 * or hidden once here, by lobby group, and refreshQuestList does not revisit them.
	 */
	public ArchievementInfoGroup(QuestList questList, final ButtonCallBack buttonCallBack)
	{
		KLPoker.getInstance().getAssets().loadTextures("MainArchiementGroup/ArchievementBG.png",
                "MainArchiementGroup/ArchievementTitleBar.png",
                "MainArchiementGroup/ArchievementRewardBar.png",
                "MainArchiementGroup/ArchievementCountBar.png",
                "MainArchiementGroup/ArchievementCountFill.png",
                "PromptGroup/Symbol/Energy1.png",
                "PromptGroup/Symbol/CM.png",
                "PromptGroup/Symbol/Gem.png",
                "PromptGroup/Symbol/Chips2.png",
                "PromptGroup/Symbol/TM.png",
                "KOLGroup/JoinButton.png",
                "ChangeCardGroup/CardSlot.png");
		// Blocks until the queued textures are loaded, so the getTexture calls below can find
		// them.
		KLPoker.getInstance().getAssets().getManager().finishLoading();

		KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Rewards.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Ar_Title.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Free.png");
		// Same wait for the language-specific images read through CSSUtil.getLanguageTexture
		// further down.
		KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

		background = new Image(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/ArchievementBG.png"));
		background.setPosition(0, 0);
		addActor(background);

		resetTextHoriGroup = new HorizontalGroup().space(5);
		resetTextHoriGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("resetTime") + ":", 30, -1, true));
		// Shows the placeholder "00:00:00" until the first tick that sees a positive
		// countdownTimer.
		final Label resetText = new Label("00:00:00", KLPoker.getInstance().getAssets().getLabelStyle(30, -1, 0, 0));
		resetText.setAlignment(Align.left);
		resetText.addAction(Actions.forever(new Action() {
            @Override
            public boolean act(float v) {
                // Only a positive timer counts down; the initial -1 leaves the label at its
                // placeholder.
                if (countdownTimer > 0) {
                    if (!resetText.isVisible()) {
                        resetText.setVisible(true);
                    }

                    // v is the frame delta in seconds, so it is scaled to milliseconds before it
                    // is subtracted.
                    countdownTimer -= v * 1000;
                    // Splits the remaining milliseconds into whole hours, the leftover minutes and
                    // the leftover seconds. For example, 3,725,000 ms gives 1 hour, 62 − 60 = 2
                    // minutes and 3725 − 3720 = 5 seconds, shown as "01:02:05".
                    resetText.setText(String.format(Locale.US, "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(countdownTimer),
                            TimeUnit.MILLISECONDS.toMinutes(countdownTimer) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdownTimer)),
                            TimeUnit.MILLISECONDS.toSeconds(countdownTimer) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdownTimer))));
                    // Clamps an overshoot to exactly 0, so the next tick takes the == 0 branch
                    // instead of skipping it with a negative value.
                    countdownTimer = countdownTimer > 0 ? countdownTimer : 0;
                } else if (countdownTimer == 0) {
                    // countdown finished: ask the server for a fresh quest list once
                    countdownTimer = -1;

                    // After the request is sent, the timer stays at -1 until a later
                    // createDailyQuestContainer call sets it again from the new quest list.
                    RequestRefreshQuestList requestRefreshQuestList = new RequestRefreshQuestList(KLPoker.getInstance().getPlayer().get_id());
                    KLPoker.getInstance().getMessagingChannel().submit(requestRefreshQuestList);
                }
                // Returning false means the action never reports itself done, so it keeps running
                // every frame.
                return false;
            }
        }));
		resetTextHoriGroup.addActor(resetText);
		// Sized to its preferred size first, so the top-aligned placement below uses the real
		// extent of the label row.
		resetTextHoriGroup.setSize(resetTextHoriGroup.getPrefWidth(), resetTextHoriGroup.getPrefHeight());
		addActor(resetTextHoriGroup);

		Image ar_title = new Image((Texture) CSSUtil.getLanguageTexture("Ar_Title", ".png", false));
		ar_title.setPosition(background.getX(Align.center), background.getY(Align.top) - 60, Align.center);
		addActor(ar_title);

		// The top edge of the reset row sits 120 pixels below the background's top, under the
		// title that is centered 60 pixels below the top.
		resetTextHoriGroup.setPosition(background.getX(Align.center), background.getY(Align.top) - 120, Align.top);

		setSize(background.getWidth(), background.getHeight());

		addActor(questContainer);

		ScrollPane scrollPaneStyle = new ScrollPane(questContainer, new ScrollPane.ScrollPaneStyle());
		scrollPaneStyle.setScrollBarPositions(false, false);
		// The scroll area is 150 pixels shorter than the background, leaving room for the title
		// and reset row. Its top sits 20 pixels below the bottom of the reset row.
		scrollPaneStyle.setSize(background.getWidth(), background.getHeight() - 150);
		scrollPaneStyle.setPosition(background.getX(Align.center), resetTextHoriGroup.getY() - 20, Align.top);
		addActor(scrollPaneStyle);

		// Empty-state message, centered over the background. Its text starts as a newline and is
		// replaced at the end of createDailyQuestContainer whenever no quest row was built.
		noQuestLabelImage = new CustomText("\n", 70, -1, true, Align.center,
                background.getWidth() - 100, background.getHeight() - 150, false, 3, Color.FIREBRICK.toIntBits());
		noQuestLabelImage.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
		noQuestLabelImage.setVisible(false);
		addActor(noQuestLabelImage);

		// Must run after noQuestLabelImage and resetTextHoriGroup exist, because the method
		// changes their visibility.
		createDailyQuestContainer(questList);

		final Image joinButton = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/JoinButton.png"));
		// Bottom-centered, 20 pixels above the background's lower edge.
		joinButton.setPosition(background.getX(Align.center), background.getY() + 20, Align.bottom);
		joinButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
				buttonCallBack.displayMore();
			}
		});
		addActor(joinButton);

		final CustomText moreText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("more"), 45, -1, true);
		// Ignores touches so taps on the label fall through to the join button underneath it.
		moreText.setTouchable(Touchable.disabled);
		moreText.setPosition(joinButton.getX(Align.center), joinButton.getY(Align.center), Align.center);
		addActor(moreText);

		int lobbyGroup = KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer()).getLobbyGroupIndex();
		// Uses the same lobby-group threshold of 2 that createDailyQuestContainer uses to decide
		// whether quests are listed.
		if (lobbyGroup < 2)
		{
			moreText.setVisible(false);
			joinButton.setVisible(false);
		}
	}

	/**
	 * Rebuilds from the player's stored quest list, not from the list given to the constructor. It
	 * also resets countdownTimer, which re-arms the refresh after a previous one fired.
	 */
	public void refreshQuestList()
	{
		createDailyQuestContainer(KLPoker.getInstance().getPlayer().getPlayerQuestList());
	}

	/**
	 * Clears and rebuilds the quest rows, sets countdownTimer and decides whether the empty-state
	 * text shows. usedCount counts the rows built; when it stays 0, the message branch at the end
	 * runs.
	 */
	private void createDailyQuestContainer(QuestList questList)
	{
        int playerLobbyGroupIndex = KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer()).getLobbyGroupIndex();
		int usedCount = 0;
		// Resets the empty-state text and the reset-row visibility, so an earlier call's state
		// does not carry over into this build.
		noQuestLabelImage.setVisible(false);
		resetTextHoriGroup.setVisible(true);

		String text;
		if (questContainer.hasChildren())
		{
			questContainer.clearChildren();
		}

		if (playerLobbyGroupIndex >= 2 && questList != null && questList.getQuestList() != null)
		{
			// A rebuild sets the countdown afresh from the server time and the configured time
			// zone; the label's tick action then takes over from this value.
			countdownTimer = questList.getQuestCountdown().getCountdownMillis(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
			for (Map.Entry<Quest.QuestType, Quest> entry : questList.getQuestList().entrySet())
			{
				// A quest gets a row only when its mission is not completed and its prerequisites
				// are met; other entries are skipped without changing usedCount.
				if (!entry.getValue().isMissionCompleted() && questList.areQuestPrerequisitesMet(entry.getKey()))
				{
					usedCount++;
					// The row's three panels are laid out left to right: description bar, reward
					// bar, then progress bar.
					final HorizontalGroup contentTable = new HorizontalGroup();

					Group questTitleTable = new Group();
					contentTable.addActor(questTitleTable);
					Image questTitleTableBackground = new Image(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/ArchievementTitleBar.png"));
					questTitleTable.setSize(questTitleTableBackground.getWidth(), questTitleTableBackground.getHeight());
					questTitleTable.addActor(questTitleTableBackground);

					String questDescription = "";
					// This lobby supplies the lobby-group name, and for some mission types the
					// highest change-card or multiplier value, used as arguments to the bundle
					// text.
					Lobby lobby = KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedTrophyLobby(KLPoker.getInstance().getPlayer());
					// A mission type not listed in this switch keeps the empty description.
					switch (entry.getValue().getMissionType())
					{
						case WIN_MATCH:
						case EARN_TROPHIES:
							questDescription = KLPoker.getInstance().getLanguageAssets().getBundleText(entry.getValue()
                                    .getMissionType().toString(), entry.getValue().getMissionRequirement());
							break;
                        case WIN_MATCH_HIGHEST_LOBBY:
                            questDescription = KLPoker.getInstance().getLanguageAssets().getBundleText(entry.getValue().getMissionType().toString(),
                                    entry.getValue().getMissionRequirement(), KLPoker.getInstance().getLanguageAssets().getBundleText(CSSUtil.getLobbyGroup(lobby.getLobbyID())));
                            break;
                        // When there is no highest change card, an empty string fills that
                        // argument slot, so the text still gets the lobby-group name in the same
                        // position.
                        case WIN_WITH_MAX_CHANGECARD:
                            if (lobby.getHighestChangeCard() != null)
                                questDescription = KLPoker.getInstance().getLanguageAssets().getBundleText(entry.getValue().getMissionType().toString(), lobby.getHighestChangeCard().first,
                                    KLPoker.getInstance().getLanguageAssets().getBundleText(CSSUtil.getLobbyGroup(lobby.getLobbyID())));
                            else
                                questDescription = KLPoker.getInstance().getLanguageAssets().getBundleText(entry.getValue().getMissionType().toString(), "",
                                        KLPoker.getInstance().getLanguageAssets().getBundleText(CSSUtil.getLobbyGroup(lobby.getLobbyID())));
                            break;
                        // The multiplier is looked up twice with the same arguments: once for the
                        // null check and once to read its first value.
                        case WIN_WITH_MAX_MULTIPLIER:
                            if (lobby.getHighestMultiplier(KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrentServerTime(),
                                    KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()) != null)
                                questDescription = KLPoker.getInstance().getLanguageAssets().getBundleText(entry.getValue().getMissionType().toString(),
                                        lobby.getHighestMultiplier(KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrentServerTime(),
                                                KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()).first,
                                        KLPoker.getInstance().getLanguageAssets().getBundleText(CSSUtil.getLobbyGroup(lobby.getLobbyID())));
                            else
                                questDescription = KLPoker.getInstance().getLanguageAssets().getBundleText(entry.getValue().getMissionType().toString(), "",
                                        KLPoker.getInstance().getLanguageAssets().getBundleText(CSSUtil.getLobbyGroup(lobby.getLobbyID())));
                            break;
						// These mission texts take no arguments.
						case PLAY_MATCH:
                        case SHARE_WIN_HAND:
                            questDescription = KLPoker.getInstance().getLanguageAssets().getBundleText(entry.getValue().getMissionType().toString());
                            break;
                        // These mission texts take only the localized lobby-group name.
                        case WIN_WITH_MISSION:
                        case WIN_WITH_DOUBLE_DOWN:
                        case WIN_WITH_MULTIPLIER2:
                        case WIN_WITH_MULTIPLIER3:
                        case WIN_WITH_MULTIPLIER4:
                        case WIN_WITH_CHANGECARD2:
                        case WIN_WITH_CHANGECARD3:
                        case WIN_WITH_RAISE:
                            questDescription = KLPoker.getInstance().getLanguageAssets().getBundleText(entry.getValue().getMissionType().toString(),
                                    KLPoker.getInstance().getLanguageAssets().getBundleText(CSSUtil.getLobbyGroup(lobby.getLobbyID())));
                            break;
					}
					CustomText questDescriptionText = new CustomText(questDescription, 35, -1, true);
					// The text is capped to the bar's width minus 40 and to its height; with the
					// 20-pixel left offset below, that leaves 20 pixels of margin on each side.
					KLPoker.getInstance().getAssets().setActorMaxSize(questDescriptionText, questTitleTableBackground.getWidth() - 40, questTitleTableBackground.getHeight());
					questDescriptionText.setPosition(questTitleTableBackground.getX() + 20, questTitleTableBackground.getY(Align.center), Align.left);
					questTitleTable.addActor(questDescriptionText);

					Group questRewardTable = new Group();
					contentTable.addActor(questRewardTable);

					Image questRewardTableBackground = new Image(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/ArchievementRewardBar.png"));
					questRewardTable.setSize(questRewardTableBackground.getWidth(), questRewardTableBackground.getHeight());
					questRewardTable.addActor(questRewardTableBackground);
					// The value and type come from the first mission reward if that list exists,
					// otherwise from the first instant reward. When neither list exists, the text
					// is empty and rewardType stays 0, which then runs through the icon chain
					// below like any other type.
					int rewardType = 0;
					if (entry.getValue().getMissionRewards() != null)
					{
						text = CSSUtil.formatNumber(entry.getValue().getMissionRewards().get(0).getRewardValue());
						rewardType = entry.getValue().getMissionRewards().get(0).getRewardType();
					} else if (entry.getValue().getQuestInstantRewards() != null)
					{
						text = CSSUtil.formatNumber(entry.getValue().getQuestInstantRewards().get(0).getRewardValue());
						rewardType = entry.getValue().getQuestInstantRewards().get(0).getRewardType();
					} else
					{
						text = "";
					}
					// reward types 1100 and 1101 keep the energy icon, unknown types show chips
					String iconPath = "PromptGroup/Symbol/Energy1.png";
					if (rewardType == Reward.CHIPS_REWARD)
					{
						iconPath = "PromptGroup/Symbol/Chips2.png";
					} else if (rewardType == Reward.GEMS_REWARD)
					{
						iconPath = "PromptGroup/Symbol/Gem.png";
					} else if (rewardType == Reward.ENERGY_PERCENTAGE)
					{
						if (entry.getValue().getMissionRewards() != null)
							text = entry.getValue().getMissionRewards().get(0).getRewardValue() + "%";
						else
							text = entry.getValue().getQuestInstantRewards().get(0).getRewardValue() + "%";
					} else if (rewardType == Reward.FREE_MULTIPLIER)
                    {
                        iconPath = "PromptGroup/Symbol/CM.png";
                    } else if (rewardType == Reward.FREE_CHANGE_CARD)
					{
						iconPath = "ChangeCardGroup/CardSlot.png";
					} else if (rewardType == Reward.FREE_KOL_MULTIPLIER)
					{
						iconPath = "PromptGroup/Symbol/TM.png";
					} else if (rewardType != Reward.ENERGY)
					{
						iconPath = "PromptGroup/Symbol/Chips2.png";
					}

					HorizontalGroup rewardTableContent = new HorizontalGroup().space(10);
					Group reward = new Group();
					Image rewardIcon = new Image(KLPoker.getInstance().getAssets().getTexture(iconPath));
					// The factor that would make the icon 20 pixels shorter than the reward bar.
					// For example, a 100-pixel bar and a 160-pixel icon give (100 − 20) / 160 =
					// 0.5.
					float scale = (questRewardTableBackground.getHeight() - 20) / rewardIcon.getHeight();
					KLPoker.getInstance().getAssets().setActorMaxSize(rewardIcon, scale);
					reward.addActor(rewardIcon);
					// The wrapper group takes the icon's size after scaling, so the
					// HorizontalGroup reserves the right space for it.
					reward.setSize(rewardIcon.getWidth(), rewardIcon.getHeight());

					// A free change card gets the localized "Free" image on top of the slot icon,
					// bottom-centered and scaled by the same factor.
					if (rewardType == Reward.FREE_CHANGE_CARD)
					{
						final Image freeIcon = new Image((Texture) CSSUtil.getLanguageTexture("Free", ".png", false));
						KLPoker.getInstance().getAssets().setActorMaxSize(freeIcon, scale);
						freeIcon.setPosition(rewardIcon.getX(Align.center), rewardIcon.getY(), Align.bottom);
						reward.addActor(freeIcon);
					}
					rewardTableContent.addActor(reward);

					VerticalGroup rewardText = new VerticalGroup();
					rewardText.addActor(new Image((Texture) CSSUtil.getLanguageTexture("Rewards", ".png", false)));
					rewardText.addActor(new CustomText(text, 30, -1, false));
					// The stacked "Rewards" image and value text are sized to their preferred
					// size, so the enclosing HorizontalGroup can measure and center them.
					rewardText.setSize(rewardText.getPrefWidth(), rewardText.getPrefHeight());
					rewardTableContent.addActor(rewardText);
					rewardTableContent.setSize(rewardTableContent.getPrefWidth(), rewardTableContent.getPrefHeight());
					rewardTableContent.setPosition(questRewardTable.getX(Align.center), questRewardTable.getY(Align.center), Align.center);
					questRewardTable.addActor(rewardTableContent);

					Group questCountTable = new Group();
					contentTable.addActor(questCountTable);
					Image questCountTableBackground = new Image(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/ArchievementCountBar.png"));
					questCountTable.setSize(questCountTableBackground.getPrefWidth(), questCountTableBackground.getPrefHeight());
					questCountTable.addActor(questCountTableBackground);

					// The fill width is the share of the requirement done, times the 362-pixel
					// bar. The float cast avoids integer division: progress 3 of 5 gives 0.6 × 362
					// = 217.2 pixels, not 0.
					float width = (float) entry.getValue().getMissionProgress() / entry.getValue().getMissionRequirement() * 362;
					// Crops the left part of the fill texture to that width at a height of 67, so
					// the bar fills from the left instead of being stretched.
					TextureRegion textureRegion = new TextureRegion(KLPoker.getInstance().getAssets().getTexture("MainArchiementGroup/ArchievementCountFill.png"), 0, 0, (int) (width), 67);
					Image questCountTableFillBackground = new Image(textureRegion);
					questCountTableFillBackground.setPosition(questCountTableBackground.getX(), questCountTableBackground.getY());
					questCountTable.addActor(questCountTableFillBackground);

					String progressText = entry.getValue().getMissionProgress() + " / " + entry.getValue().getMissionRequirement();
					CustomText questCountText = new CustomText(progressText, 40, -1, true, Align.bottom, -16711423);
					questCountText.setPosition(questCountTableBackground.getX(Align.center), questCountTableBackground.getY(Align.center), Align.center);
					questCountTable.addActor(questCountText);

					// The row is sized to its preferred size so the VerticalGroup can stack it
					// with 30 pixels of spacing.
					contentTable.setSize(contentTable.getPrefWidth(), contentTable.getPrefHeight());

					questContainer.addActor(contentTable);
				}
			}

		}

		// Reached when no row was built: the lobby group is below 2, the list is missing, or every
		// quest is completed or blocked.
		if (usedCount == 0)
		{
			// Qualified players are told more quests will come. Others get the unlock text, and
			// the reset countdown row is hidden because no countdown applies to them.
			if (playerLobbyGroupIndex >= 2)
			{
				text = KLPoker.getInstance().getLanguageAssets().getBundleText("moreQuest");
			} else
			{
				text = KLPoker.getInstance().getLanguageAssets().getBundleText("unlockApprentice");
                resetTextHoriGroup.setVisible(false);
			}
			noQuestLabelImage.setText(text);
			noQuestLabelImage.setVisible(true);
		}

		// The container is sized to its full preferred height, so the scroll pane knows how far it
		// can scroll.
		questContainer.setSize(questContainer.getPrefWidth(), questContainer.getPrefHeight());
	}
}
