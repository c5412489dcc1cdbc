/*
 * Builds a settings panel as a scene2d group. The constructor loads its assets synchronously, then
 * lays out a title, a red/green table colour choice, four on/off toggles (sound, music, vibration,
 * notification), a row of buttons for credits, language, tutorial and account deletion, and two
 * links along the bottom. Each toggle writes straight to the shared preferences in CSSUtil.myPref
 * and relabels itself from the language bundle. Work the panel does not do itself, such as
 * closing, music volume and loading text, goes to the ButtonCallBack given at construction.
 * Sub-dialogs are added as children centred on the background and remove themselves when closed.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Animation.LoadingAnimationGroup;
import com.valsanex.klpoker.CSS.Screens.TutorialScreen;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.KLPokerPlatformDelegate;
import com.valsanex.klpoker.screens.LoginScreen;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;

/**
 * Sized to its background image, so every child position below is measured from that image's
 * edges; nothing here resizes the group after the constructor.
 */
public class SettingGroup extends BackKeyListenerGroup{
	/**
	 * Kept in a field so the confirm and cancel callbacks, which run later, remove the same dialog
	 * they belong to; it is replaced each time the dialog opens.
	 */
	DeleteAccountGroup deleteAccountGroup;
	/**
	 * Assigned anew on every opening of the language dialog; removeLanguageGroup reads it, so that
	 * method is only valid after displayLanguageSetting has run.
	 */
	private LanguageSelectionGroup languageGroup;
	/**
	 * Cleared only through removeMessagePromptGroup, which checks for null before removing.
	 */
	private InformationPromptGroup messagePromptGroup;
	/**
	 * Must be non-null: the constructor calls showOverlay on it before building anything, and
	 * every later request to the owner goes through it.
	 */
	private ButtonCallBack buttonCallBack;
	/**
	 * Reference frame for the whole layout, including the sub-dialogs that are centred on it
	 * later.
	 */
	private Image background;
	public SettingGroup(final ButtonCallBack buttonCallBack){
		// Queuing only schedules these files; none can be drawn until the load below completes.
		KLPoker
		.getInstance()
		.getAssets()
		.loadTextures("PromptGroup/Background/Background.jpg", "SettingGroup/MusicIcon.png",
				"SettingGroup/NotificationIcon.png", "SettingGroup/SoundIcon.png",
				"CSSGameTable/LeaveButton.png", "Common/DisableButton.png", "Common/Overlay.png",
				"Common/DarkGreenButton.png", "LeaderboardGroup/ScrollBar.png", "CSSGameTotal/LoseIcon.png",
				"LeaderboardGroup/ScrollKnob.png", "PromptGroup/Background/ShinyContainer.png",
				"PromptGroup/CurveCloseButton.png", "Common/GreenButton.png", "Common/RedButton.png",
				"Common/TransparentButton.png", "Common/TransparentButtonClicked.png",
				"PromptGroup/Background/Background.jpg", "SettingGroup/Green.png",
				"SettingGroup/GreenSelected.png", "SettingGroup/Red.png",
				"SettingGroup/RedSelected.png","SettingGroup/GoGame.png");
		// The open sound is loaded here because removeLanguageGroup plays it each time the
		// language dialog closes.
		KLPoker.getInstance().getAssets().loadSounds("OpenSound.mp3");

		// Blocks until every queued asset is loaded, so the getTexture and getDrawable lookups
		// below find them; without it those lookups would run against assets that are still
		// loading.
		KLPoker.getInstance().getAssets().getManager().finishLoading();

		// Inherited flag, set before any child exists; the dialogs added later each register a
		// back-key callback that removes only that dialog and returns true.
		processChildrenBackKey = true;
		this.buttonCallBack = buttonCallBack;
		
		// Requested once, at construction; nothing in this group asks for it to be hidden again.
		buttonCallBack.showOverlay();
		
		// Added first so it is drawn beneath every other child.
		background = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.jpg"));
		addActor(background);

		// The group takes the background's pixel size, so a different image moves every
		// edge-relative position below.
		setSize(background.getWidth(), background.getHeight());
		
		final Image closeButton = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CurveCloseButton.png"));
		// Top-right alignment puts the button's own top-right corner on the background's top-right
		// corner, keeping it inside the panel whatever its size.
		closeButton.setPosition(background.getX(Align.right),background.getY(Align.top), Align.topRight);
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Closing is left to the owner; the group does not remove itself here.
				buttonCallBack.closeGroup();
			}
		});
		addActor(closeButton);
		

		// The quit button is built only on iOS; elsewhere this panel offers no route to the login
		// screen.
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {//iOS application
			final Image quitButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/LeaveButton.png"));
			quitButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Stops the messaging channel and the music before the screen swap, so neither
					// keeps running under the login screen.
					KLPoker.getInstance().getMessagingChannel().stop();
					buttonCallBack.closeMusic();
					KLPoker.getInstance().setScreen(new LoginScreen());
				}
			});
			// Inset 15 pixels from the background's top-left corner, opposite the close button.
			quitButton.setPosition(background.getX() + 15, background.getY(Align.top) - 15, Align.topLeft);
			addActor(quitButton);
		}

		
		// The title hangs 100 pixels below the top edge; each later block hangs 20 pixels under
		// the bottom of the block above it, so resizing one block shifts all that follow.
		CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("setting"), 75, -1, true);
		text.setPosition(background.getX(Align.center), background.getY(Align.top) - 100, Align.top);
		addActor(text);
		
		CustomText tableTheme = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tableTheme"), 35, -1, true);
		tableTheme.setPosition(text.getX(Align.center), text.getY() - 20, Align.top);
		addActor(tableTheme);
		
		// Holds the two colour buttons side by side with a 10-pixel gap.
		final HorizontalGroup colorGroup = new HorizontalGroup().space(10);
		// The unchecked look uses the file named Selected and the checked look uses the plain
		// file; the stored preference decides which button starts checked.
		final Button redTableButton = new Button(KLPoker.getInstance().getAssets().getDrawable("SettingGroup/RedSelected.png"));
		redTableButton.getStyle().checked = KLPoker.getInstance().getAssets().getDrawable("SettingGroup/Red.png");
		redTableButton.addListener(
				new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// Stores Red or Green; the startup check compares case-insensitively, so
						// either casing reads back the same.
						CSSUtil.myPref.setPrefTableColor("Red");
						// Setting checked explicitly leaves this button checked after its own
						// click toggle, and the button group then unchecks the other one.
						redTableButton.setChecked(true);
					}
					
				}
				);
		
		// Mirrors the red button, with Green stored on click.
		final Button greenTableButton = new Button(KLPoker.getInstance().getAssets().getDrawable("SettingGroup/GreenSelected.png"));
		greenTableButton.getStyle().checked = KLPoker.getInstance().getAssets().getDrawable("SettingGroup/Green.png");
		greenTableButton.addListener(
				new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						CSSUtil.myPref.setPrefTableColor("Green");
						greenTableButton.setChecked(true);
					}
					
				}
				);

		// Any stored value other than red in some casing starts with green checked.
		if (CSSUtil.myPref.getPrefTableColor().equalsIgnoreCase("red")) {
			redTableButton.setChecked(true);
		} else {
			greenTableButton.setChecked(true);
		}
		
		colorGroup.addActor(redTableButton);
		colorGroup.addActor(greenTableButton);
		// Sized before positioning because top alignment uses the actor's width; with zero width
		// the row's left edge would land on the centre line instead of its middle.
		colorGroup.setSize(colorGroup.getPrefWidth(), colorGroup.getPrefHeight());
		colorGroup.setPosition(tableTheme.getX(Align.center), tableTheme.getY()-20, Align.top);
		addActor(colorGroup);
		
		// Exactly one colour stays checked: a maximum of one unchecks the other on a new pick, and
		// a minimum of one stops a tap on the checked colour from leaving none.
		ButtonGroup tableColorButtonGroup = new ButtonGroup<Button>(redTableButton, greenTableButton);
		tableColorButtonGroup.setMaxCheckCount(1);
		tableColorButtonGroup.setMinCheckCount(1);

		// Four toggle columns fill the first row and four action buttons the second; every cell
		// gets 10 pixels of padding.
		final Table settingTable = new Table();
		VerticalGroup soundLabel = new VerticalGroup().space(10);
		soundLabel.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("sound"),
				30, -1, true));

		// The toggle and its label share a plain group sized to the button, so the label can sit
		// on the button's centre.
		Group soundGroup = new Group();
		final Button soundToggle = new Button(
				KLPoker.getInstance().getAssets().getDrawable("Common/RedButton.png"));
		soundToggle.getStyle().checked = KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png");
		// The button starts in step with the stored flag: checked shows the green drawable,
		// unchecked the red one.
		soundToggle.setChecked(CSSUtil.myPref.getSFX());
		soundGroup.addActor(soundToggle);
		soundGroup.setSize(soundToggle.getWidth(), soundToggle.getHeight());

		final CustomText soundOnOffText = new CustomText(
				KLPoker.getInstance().getLanguageAssets().getBundleText(CSSUtil.myPref.getSFX() ? "on" : "off")
						,35, -1, true);
		soundOnOffText.setPosition(soundToggle.getX( Align.center), soundToggle.getY( Align.center), Align.center);
		// Taps pass through the label to the button beneath it.
		soundOnOffText.setTouchable(Touchable.disabled);
		soundGroup.addActor(soundOnOffText);
		soundToggle.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Reads the stored flag rather than the button: with sound on, the button is set
				// unchecked (red), the flag becomes false, the volume becomes 0 and the label
				// shows the off text. The explicit setChecked overrides the button's own click
				// toggle, keeping look and preference matched.
				soundToggle.setChecked(!CSSUtil.myPref.getSFX());
				CSSUtil.myPref.setSFXOn(!CSSUtil.myPref.getSFX());
				// Volume is only ever 1 or 0 here and follows the flag just written.
				CSSUtil.myPref.setSFXVolume(CSSUtil.myPref.getSFX() ? 1 : 0);
				soundOnOffText.setText(KLPoker.getInstance().getLanguageAssets()
						.getBundleText(CSSUtil.myPref.getSFX() ? "on" : "off"));
			}
		});

		soundLabel.addActor(soundGroup);
		// Each column is set to its preferred size so the table cell receives the label and toggle
		// stacked with a 10-pixel gap.
		soundLabel.setSize(soundLabel.getPrefWidth(), soundLabel.getPrefHeight());
		settingTable.add(soundLabel).pad(10);

		VerticalGroup musicLabel = new VerticalGroup().space(10);
		musicLabel.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("music"),
				30, -1, true));

		Group musicGroup = new Group();
		final Button musicToggle = new Button(
				KLPoker.getInstance().getAssets().getDrawable("Common/RedButton.png"));
		musicToggle.getStyle().checked = KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png");
		// Music follows the same pattern as sound, driven by the stored music flag.
		musicToggle.setChecked(CSSUtil.myPref.getBGM());
		musicGroup.addActor(musicToggle);
		musicGroup.setSize(musicToggle.getWidth(), musicToggle.getHeight());

		final CustomText musicOnOffText = new CustomText(
				KLPoker.getInstance().getLanguageAssets().getBundleText(CSSUtil.myPref.getBGM() ? "on" : "off")
						,35, -1, true);
		musicOnOffText.setPosition(musicToggle.getX( Align.center), musicToggle.getY( Align.center), Align.center);
		musicOnOffText.setTouchable(Touchable.disabled);
		musicGroup.addActor(musicOnOffText);
		musicToggle.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				musicToggle.setChecked(!CSSUtil.myPref.getBGM());
				CSSUtil.myPref.setBGMOn(!CSSUtil.myPref.getBGM());
				CSSUtil.myPref.setBGMVolume(CSSUtil.myPref.getBGM() ? 1 : 0);
				// Called after the new volume is stored so the owner can apply it to the music now
				// playing; the sound toggle makes no such call.
				buttonCallBack.adjustMusicVolume();
				musicOnOffText.setText(KLPoker.getInstance().getLanguageAssets()
						.getBundleText(CSSUtil.myPref.getBGM() ? "on" : "off"));
			}
		});

		musicLabel.addActor(musicGroup);
		musicLabel.setSize(musicLabel.getPrefWidth(), musicLabel.getPrefHeight());
		settingTable.add(musicLabel).pad(10);

		VerticalGroup vibrateLabel = new VerticalGroup().space(10);
		vibrateLabel.addActor(new CustomText(
				KLPoker.getInstance().getLanguageAssets().getBundleText("vibration"), 30, -1, true));

		Group vibrateGroup = new Group();
		final Button vibrateToggle = new Button(
				KLPoker.getInstance().getAssets().getDrawable("Common/RedButton.png"));
		vibrateToggle.getStyle().checked = KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png");
		// Vibration and notification only flip their flag and label; they set no volume and call
		// nothing on the owner.
		vibrateToggle.setChecked(CSSUtil.myPref.getVibrateToggle());
		vibrateGroup.addActor(vibrateToggle);
		vibrateGroup.setSize(vibrateToggle.getWidth(), vibrateToggle.getHeight());

		final CustomText vibrateOnOffText = new CustomText(
				KLPoker.getInstance().getLanguageAssets()
						.getBundleText(CSSUtil.myPref.getVibrateToggle() ? "on" : "off"),35,-1,true);
		vibrateOnOffText.setPosition(vibrateToggle.getX( Align.center), vibrateToggle.getY( Align.center), Align.center);
		vibrateOnOffText.setTouchable(Touchable.disabled);
		vibrateGroup.addActor(vibrateOnOffText);
		vibrateToggle.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				vibrateToggle.setChecked(!CSSUtil.myPref.getVibrateToggle());
				CSSUtil.myPref.setVibrateToggle(!CSSUtil.myPref.getVibrateToggle());
				vibrateOnOffText.setText(KLPoker.getInstance().getLanguageAssets()
						.getBundleText(CSSUtil.myPref.getVibrateToggle() ? "on" : "off"));
			}
		});

		vibrateLabel.addActor(vibrateGroup);
		vibrateLabel.setSize(vibrateLabel.getPrefWidth(), vibrateLabel.getPrefHeight());
		settingTable.add(vibrateLabel).pad(10);

		VerticalGroup noticeLabel = new VerticalGroup().space(10);
		noticeLabel.addActor(new CustomText(
				KLPoker.getInstance().getLanguageAssets().getBundleText("notification"), 30, -1, true));

		Group noticeGroup = new Group();
		final Button noticeToggle = new Button(
				KLPoker.getInstance().getAssets().getDrawable("Common/RedButton.png"));
		noticeToggle.getStyle().checked =KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png");
		noticeToggle.setChecked(CSSUtil.myPref.getNoticeToggle());
		noticeGroup.addActor(noticeToggle);
		noticeGroup.setSize(noticeToggle.getWidth(), noticeToggle.getHeight());

		final CustomText noticeOnOffText = new CustomText(
				KLPoker.getInstance().getLanguageAssets()
						.getBundleText(CSSUtil.myPref.getNoticeToggle() ? "on" : "off"),35,-1,true);
		noticeOnOffText.setPosition(noticeToggle.getX( Align.center), noticeToggle.getY( Align.center), Align.center);
		noticeOnOffText.setTouchable(Touchable.disabled);
		noticeGroup.addActor(noticeOnOffText);
		noticeToggle.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				noticeToggle.setChecked(!CSSUtil.myPref.getNoticeToggle());
				CSSUtil.myPref.setNoticeToggle(!CSSUtil.myPref.getNoticeToggle());
				noticeOnOffText.setText(KLPoker.getInstance().getLanguageAssets()
						.getBundleText(CSSUtil.myPref.getNoticeToggle() ? "on" : "off"));
			}
		});

		noticeLabel.addActor(noticeGroup);
		noticeLabel.setSize(noticeLabel.getPrefWidth(), noticeLabel.getPrefHeight());
		settingTable.add(noticeLabel).pad(10);

		
		// Ends the toggle row so the action buttons start a new row.
		settingTable.row();
		settingTable.row();


		Group creditGroup = new Group();
		// The listener sits on the whole group, so a tap on either the button image or its text
		// opens the credits.
		creditGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				displayCredits();
			}
		});
		
		// Each action button is a group of a green image plus centred text, sized to the image so
		// the table lays it out at that size.
		Image buttonBackground = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
		creditGroup.addActor(buttonBackground);
		
		CustomText creditsText = new CustomText(
				KLPoker.getInstance().getLanguageAssets().getBundleText("credits"), 40, -1, true);
		creditsText.setTouchable(Touchable.disabled);
		creditsText.setPosition(buttonBackground.getX(Align.center), buttonBackground.getY( Align.center), Align.center);
		creditGroup.addActor(creditsText);
		
		creditGroup.setSize(buttonBackground.getWidth(), buttonBackground.getHeight());
		CSSUtil.addTouchFeedback(creditGroup);
		// Bottom alignment lines the action buttons up along the bottom of their cells.
		settingTable.add(creditGroup).pad(10).bottom();
		

		// Same construction as the credits button, opening the language dialog instead.
		Group languageButton = new Group();
		languageButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				displayLanguageSetting();
			}
		});
		Image languageBackground = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
		languageButton.addActor(languageBackground);
		
		CustomText languageText = new CustomText(
				KLPoker.getInstance().getLanguageAssets().getBundleText("language"), 40, -1, true);
		languageText.setPosition(languageBackground.getX(Align.center), languageBackground.getY( Align.center), Align.center);
		languageButton.addActor(languageText);
		
		languageButton.setSize(languageBackground.getWidth(), languageBackground.getHeight());
		CSSUtil.addTouchFeedback(languageButton);
		settingTable.add(languageButton).pad(10).bottom();

		// Same construction, leaving for the tutorial screen.
		Group tutorialGroup = new Group();
		tutorialGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {			
				LoadingAnimationGroup group = new LoadingAnimationGroup();
				// Half the background's size equals its centre because the background sits at the
				// group's origin.
				group.setPosition(background.getWidth()/2,background.getHeight()/2, Align.center);
				addActor(group);

				// Music is stopped before the screen changes, as with the iOS quit button.
				buttonCallBack.closeMusic();
				KLPoker.getInstance().setScreen(new TutorialScreen());
			}
		});
		Image tutorialBackGround = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
		tutorialGroup.addActor(tutorialBackGround);
		
		CustomText tutorialText = new CustomText(
				KLPoker.getInstance().getLanguageAssets().getBundleText("tutorial"), 40, -1, true);
		tutorialText.setPosition(tutorialBackGround.getX(Align.center), tutorialBackGround.getY( Align.center), Align.center);
		tutorialGroup.addActor(tutorialText);
		
		tutorialGroup.setSize(tutorialBackGround.getWidth(), tutorialBackGround.getHeight());
		CSSUtil.addTouchFeedback(tutorialGroup);
		settingTable.add(tutorialGroup).pad(10).bottom();


		// Same construction, opening the account deletion confirmation.
		Group deleteAccountButton = new Group();
		deleteAccountButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				displayDeleteAccountDialog();
			}
		});
		Image deleteAccountButtonBackground = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
		deleteAccountButton.addActor(deleteAccountButtonBackground);

		CustomText deleteAccountButtonText = new CustomText(
				KLPoker.getInstance().getLanguageAssets().getBundleText("deleteAccount"), 32, -1, true);
		deleteAccountButtonText.setPosition(	deleteAccountButtonBackground.getX(Align.center),	deleteAccountButtonBackground.getY( Align.center), Align.center);
		deleteAccountButton.addActor(deleteAccountButtonText);

		deleteAccountButton.setSize(deleteAccountButtonBackground.getWidth(), deleteAccountButtonBackground.getHeight());
		CSSUtil.addTouchFeedback(deleteAccountButton);
		settingTable.add(deleteAccountButton).pad(10).bottom();





		// Sized to its preferred size before positioning, so the top-centre alignment uses the
		// table's real width.
		settingTable.setSize(settingTable.getPrefWidth(),settingTable.getPrefHeight());
		// Hangs 20 pixels below the colour row, continuing the chain of positions started by the
		// title.
		settingTable.setPosition(colorGroup.getX(Align.center),colorGroup.getY()-20, Align.top);
		addActor(settingTable);
		
		// Text links open a page in the platform web view through the delegate; the panel stays in
		// place behind it.
		CustomText EULAText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("EULA"), 35, -1, true);
		CSSUtil.addTouchFeedback(EULAText);
		EULAText.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				KLPoker.getInstance().getDelegate().sdkWebviewCall("https://publisher.example/privacy-policy/");
			}
		});
		// The two links sit 400 pixels either side of the centre line and 15 pixels above the
		// bottom edge, aligned by their bottom centre.
		EULAText.setPosition(background.getX(Align.center)+400 ,background.getY()+15,Align.bottom);
		addActor(EULAText);
		
		CustomText softwareText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("software"), 35, -1, true);
		CSSUtil.addTouchFeedback(softwareText);
		softwareText.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				KLPoker.getInstance().getDelegate().sdkWebviewCall("http://www.apache.org/licenses/LICENSE-2.0");
			}
		});
		softwareText.setPosition(background.getX(Align.center)-400 ,background.getY()+15,Align.bottom);
		addActor(softwareText);
		
	}
	
	/**
	 * Builds a fresh language dialog on each call and centres it on the background. Its loading
	 * requests go straight to the owner's callback, and both its own close and the back key end in
	 * removeLanguageGroup, which plays the open sound and removes it.
	 */
	private void displayLanguageSetting() {
		languageGroup = new LanguageSelectionGroup(new LanguageSelectionGroup.ButtonCallBack(){

			@Override
			public void needLoading() {
				buttonCallBack.needLoading();
			}

			@Override
			public void refreshloadingText(String text) {
				buttonCallBack.setLoadingText(text);
			}

			@Override
			public void closeGroup() {
				removeLanguageGroup();
			}
			
		},false);
		
		// Centre alignment places the dialog's middle on the background's middle, whatever the
		// dialog's size.
		languageGroup.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
		languageGroup.setBackKeyCallback(new BackKeyCallback(){
			@Override
			public boolean backKeyClicked() {
				removeLanguageGroup();
				return true;
			}
			
		});
		addActor(languageGroup);
	}

	/**
	 * Opens the delete-account confirmation. Confirming hands deletion to the platform SDK; when
	 * it answers, the confirmation is removed and either the finish or the fail dialog is shown.
	 * Cancelling only removes the confirmation.
	 */
	private void displayDeleteAccountDialog() {
		deleteAccountGroup = new DeleteAccountGroup(new DeleteAccountGroup.ButtonCallBack(){
			@Override
			public void onConfirm() {
				KLPoker.getInstance().getDelegate().sdkDeleteAccount(new KLPokerPlatformDelegate.ISdkDeleteAccountCallback() {
					@Override
					public void onDeleteAccount(boolean success) {
						// Removed before the result dialog is added, so the confirmation and the
						// result never appear together.
						deleteAccountGroup.remove();
						if(success){
							displayDeleteAccountFinishDialog();
						}else{
							displayDeleteAccountFailGroup();
						}
					}
				});
			}

			@Override
			public void onCancel() {
				deleteAccountGroup.remove();
			}
		});

		// Centred like the other dialogs; unlike them, it registers no back-key callback here.
		deleteAccountGroup.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
		addActor(deleteAccountGroup);
	}

	/**
	 * Built fresh on each success and centred on the background; it is held only in a final local,
	 * which the back-key callback uses to remove it.
	 */
	private void displayDeleteAccountFinishDialog() {
		final DeleteAccountFinishGroup deleteAccountFinishGroupGroup = new DeleteAccountFinishGroup();

		deleteAccountFinishGroupGroup.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
		deleteAccountFinishGroupGroup.setBackKeyCallback(new BackKeyCallback(){
			@Override
			public boolean backKeyClicked() {
				deleteAccountFinishGroupGroup.remove();
				return true;
			}
		});
		addActor(deleteAccountFinishGroupGroup);
	}

	/**
	 * Same shape as the finish dialog, shown when the SDK reports failure.
	 */
	private void displayDeleteAccountFailGroup(){
		final DeleteAccountFailGroup deleteAccountFailGroup = new DeleteAccountFailGroup();

		deleteAccountFailGroup.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
		deleteAccountFailGroup.setBackKeyCallback(new BackKeyCallback(){
			@Override
			public boolean backKeyClicked() {
				deleteAccountFailGroup.remove();
				return true;
			}
		});
		addActor(deleteAccountFailGroup);
	}

	/**
	 * The null check makes repeated calls harmless, and clearing the field makes any later call a
	 * no-op.
	 */
	private void removeMessagePromptGroup(){
		if(messagePromptGroup!=null){
			messagePromptGroup.remove();
			messagePromptGroup = null;
		}
	}
	
	/**
	 * Builds a credits panel from scratch on every call: a copy of the settings background, a
	 * close button that removes only this panel, and a column of headings and name lists that
	 * scrolls up across the background.
	 */
	private void displayCredits(){
		final Group creditGroup = new Group();
		
		Image creditsBackground = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.jpg"));
		creditGroup.addActor(creditsBackground);
		creditGroup.setSize(creditsBackground.getWidth(), creditsBackground.getHeight());
		
		// This close button removes only the credits panel, unlike the settings close button,
		// which defers to the owner.
		Image closeButton = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CurveCloseButton.png"));
		closeButton.setPosition(creditsBackground.getX(Align.right),creditsBackground.getY(Align.top), Align.topRight);
		CSSUtil.addTouchFeedback(closeButton, closeButton.getWidth(), closeButton.getHeight());
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				creditGroup.remove();
			}
		});
		creditGroup.addActor(closeButton);
		
		VerticalGroup credits = new VerticalGroup();
		
		// An 80-pixel gap separates each heading from its list and each list from the next
		// heading; the name lists themselves have no spacing.
		VerticalGroup creditText = new VerticalGroup().space(80);
		
		credits.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Lucky13.png")));
		credits.addActor(new CustomText("Credits to Lucky 13 Development Team", 50, -1, true));
		// Each nested list is set to its preferred size before it joins the column.
		credits.setSize(credits.getPrefWidth(), credits.getPrefHeight());
		creditText.addActor(credits);
		
		creditText.addActor(new CustomText("PRODUCERS",45,-1,true));
		VerticalGroup producerList = new VerticalGroup();
		producerList.addActor(new CustomText("Alex Morgan",40,-1, false));
		producerList.addActor(new CustomText("Blake Carter",40,-1, false));
		producerList.addActor(new CustomText("Casey Dunn",40,-1, false));
		producerList.setSize(producerList.getPrefWidth(), producerList.getPrefHeight());
		creditText.addActor(producerList);
		
		creditText.addActor(new CustomText("GAME DESIGNERS",45,-1,true));
		VerticalGroup designerList = new VerticalGroup();
		designerList.addActor(new CustomText("Alex Morgan",40,-1, false));
		designerList.addActor(new CustomText("Dana Ellis",40,-1, false));
		designerList.addActor(new CustomText("Evan Foster",40,-1, false));
		designerList.addActor(new CustomText("Frankie Gray",40,-1, false));
		designerList.setSize(designerList.getPrefWidth(), designerList.getPrefHeight());
		creditText.addActor(designerList);
		
		creditText.addActor(new CustomText("ART AND UI",45,-1,true));
		VerticalGroup artList = new VerticalGroup();
		artList.addActor(new CustomText("Harper Hill",40,-1, false));
		artList.addActor(new CustomText("Indy James",40,-1, false));
		artList.addActor(new CustomText("Jordan Kelly",40,-1, false));
		artList.addActor(new CustomText("Blake Carter",40,-1, false));
		artList.addActor(new CustomText("pixelfox",40,-1, false));
		artList.setSize(artList.getPrefWidth(), artList.getPrefHeight());
		creditText.addActor(artList);
		
		creditText.addActor(new CustomText("DEVELOPERS",45,-1,true));
		VerticalGroup developerList = new VerticalGroup();
		developerList.addActor(new CustomText("Kai Lawson",40,-1, false));
		developerList.addActor(new CustomText("pixelfox",40,-1, false));
		developerList.setSize(developerList.getPrefWidth(), developerList.getPrefHeight());
		creditText.addActor(developerList);
		
		creditText.addActor(new CustomText("SYSTEM ENGINEERS",45,-1,true));
		VerticalGroup engineerList = new VerticalGroup();
		engineerList.addActor(new CustomText("Logan Miles",40,-1, false));
		engineerList.addActor(new CustomText("Quinn Noble",40,-1, false));
		engineerList.addActor(new CustomText("Riley Owens",40,-1, false));
		engineerList.addActor(new CustomText("Sam Parker",40,-1, false));
		engineerList.setSize(engineerList.getPrefWidth(), engineerList.getPrefHeight());
		creditText.addActor(engineerList);
		
		creditText.addActor(new CustomText("MARKETING",45,-1,true));
		VerticalGroup marketingList = new VerticalGroup();
		marketingList.addActor(new CustomText("Taylor Reed",40,-1, false));
		marketingList.setSize(marketingList.getPrefWidth(), marketingList.getPrefHeight());
		creditText.addActor(marketingList);

		creditText.addActor(new CustomText("DATA ANALYSTS",45,-1,true));
		VerticalGroup analyticsList = new VerticalGroup();
		analyticsList.addActor(new CustomText("Frankie Gray",40,-1, false));
		analyticsList.addActor(new CustomText("Dana Ellis",40,-1, false));
		analyticsList.setSize(analyticsList.getPrefWidth(), analyticsList.getPrefHeight());
		creditText.addActor(analyticsList);

		creditText.addActor(new CustomText("SPECIAL THANKS TO",45,-1,true));
		VerticalGroup thanksList = new VerticalGroup();
		thanksList.addActor(new CustomText("Jamie Stone",40,-1, false));
		thanksList.addActor(new CustomText("Robin Tate",40,-1, false));
		thanksList.addActor(new CustomText("Skyler Vance",40,-1, false));
		thanksList.setSize(thanksList.getPrefWidth(), thanksList.getPrefHeight());
		creditText.addActor(thanksList);

		creditText.addActor(new CustomText("CREATED BY",45,-1,true));
		Image goGame = new Image(KLPoker.getInstance().getAssets().getTexture("SettingGroup/GoGame.png"));
		// The actor returned by the assets helper is cast back to Image and replaces the original
		// reference before it is added.
		goGame = (Image) KLPoker.getInstance().getAssets().setActorMaxSize(goGame,2.5f);
		creditText.addActor(goGame);
		creditText.setSize(creditText.getPrefWidth(),creditText.getPrefHeight());
		// Starts with its top edge on the background's bottom edge, so the whole column begins
		// below the background.
		creditText.setPosition(creditsBackground.getX(Align.center),creditsBackground.getY(), Align.top);
		// The scroll ends when the column's bottom edge reaches the background's vertical centre.
		creditGroup.addActor(creditText);
		// Scrolls the credits upward over 20 seconds
		creditText.addAction(Actions.moveToAligned(creditsBackground.getX(Align.center),creditsBackground.getY(Align.center), Align.bottom,20));
		
		// Uses the same image as the settings background, so once centred the credits panel covers
		// it exactly.
		creditGroup.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
		addActor(creditGroup);
	}
	
	/**
	 * Plays the open sound on every close, whether it comes from the dialog's own close or the
	 * back key.
	 */
	private void removeLanguageGroup() {
		KLPoker.getInstance().playSound("OpenSound.mp3");
		languageGroup.remove();
	}
	
	/**
	 * Everything the panel asks of its owner: closeGroup from the close button, closeMusic before
	 * each screen change, showOverlay once at construction, adjustMusicVolume after the music
	 * toggle, and setLoadingText and needLoading forwarded from the language dialog.
	 */
	public interface ButtonCallBack{
		void closeGroup();

		void closeMusic();

		void showOverlay();

		void adjustMusicVolume();

		void setLoadingText(String text);

		void needLoading();
	}
}
