/*
 * Builds a friend free-gift panel with three parts: a scrollable list of friends the player can
 * help, a help-all button, and a top bar that offers requesting a gift, claiming it, or a
 * countdown with helper slots. The constructor blocks until its queued textures load, fills the
 * list once from the cached friend list, and then calls setButton. setButton rebuilds the top bar
 * from the player's current gift state each time it runs. Clicks report to the ButtonCallBack and
 * submit requests on the messaging channel, while rows change only when helpAllResponse is called.
 * The timer field is shared by setButton and the countdown actor it creates, so the bar rebuilds
 * itself when the countdown runs out.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestClaimFriendFreeGift;
import com.beltania.game.cas.model.request.RequestHelpFriendFreeGift;
import com.beltania.game.cas.model.request.RequestRequestFriendFreeGift;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * The panel takes the background image's size, and every other piece is placed relative to that
 * background, the title or the ribbon.
 */
public class FriendRequestGroup extends BackKeyListenerGroup{
	private Image ribbonBG;
	/**
	 * Rows are stacked with 10 px gaps, and this group is the scroll pane's content.
	 */
	private VerticalGroup friendsRequestList = new VerticalGroup().space(10);
    /**
     * Kept beside the VerticalGroup so helpAllResponse can reach each row without walking the
     * actor tree.
     */
    private List<FriendRequestDetail> friendRequestDetails = new ArrayList<>();
	private ButtonCallBack buttonCallBack;
	/**
	 * One nine-patch is shared by every help bubble, with 50 px fixed borders on each side and a
	 * stretched centre.
	 */
	private NinePatch ninePatch;

	/**
	 * While non-negative, this holds the remaining countdown in milliseconds. -1 means idle or
	 * already rebuilt, and any other negative value means the countdown has just ended and a
	 * rebuild is due on the next frame.
	 */
	private long timer = -1L;
	/**
	 * Holds the current top bar so setButton can remove it before adding a replacement.
	 */
	private Group topBarGroup = null;
	
	public FriendRequestGroup(ButtonCallBack buttonCallBack) {
		super();
        
        // Loading Assets
        KLPoker.getInstance().getAssets().loadTextures(
                "PromptGroup/Background/Background.jpg",
                "Common/BlueButton.png",
                "Common/GreenButton.png",
                "Common/DisableButton.png",
				"PromptGroup/CloseButton.png",
                "LeaderboardGroup/ScrollBar.png",
                "LeaderboardGroup/ScrollKnob.png",
                "FriendGroup/Ribbon.jpg",
                "FriendGroup/RequestBG.png",
                "FriendGroup/RequestBlock.png",
                "CSSCardSortGroup/Radial.png",
                "PromptGroup/Symbol/Gift.png",
                "FriendGroup/GreenBar.png",
                "FriendGroup/MeterBarBG.png",
                "InfoHelpGroup/VerticalBox.png",
                "InfoHelpGroup/LeftArrow.png",
                "FriendGroup/Dim.jpg"
        );

        // Blocks until the queued assets are loaded so the getTexture calls below can return them;
        // only the textures listed above are queued here.
        KLPoker.getInstance().getAssets().getManager().finishLoading();
		
		this.buttonCallBack = buttonCallBack;
		this.ninePatch = new NinePatch(KLPoker.getInstance().getAssets().getTexture("InfoHelpGroup/VerticalBox.png"), 50, 50, 50, 50);

		//Background
		Image bg = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.jpg"));
		addActor(bg);
		// The panel adopts the background's size, so the close button lands on the background's
		// top-right corner.
		setSize(bg.getWidth(), bg.getHeight());

		// Close Button
		Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
		closeButton.setPosition(bg.getX(Align.right), bg.getY(Align.top), Align.topRight);
		closeButton.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				buttonCallBack.closeGroup();
			}
		});
		addActor(closeButton);

		Image infoButton = new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Help.png"));
		infoButton.setPosition(bg.getX() + 10, bg.getY(Align.top) - 10, Align.topLeft);
		infoButton.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
				createInfoGroup();
			}
		});
		addActor(infoButton);
		
		//Title
		CustomText title = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("reqTitle"), 80, -1, true);
		title.setPosition(bg.getX(Align.center), bg.getY(Align.top) - 10, Align.top);
		addActor(title);
		
		//Ribbon
		ribbonBG = new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/Ribbon.jpg"));
		// The ribbon sits 10 px below the title and is centred on it; the top bar and the info dim
		// image are later centred on the ribbon.
		ribbonBG.setPosition(title.getX(Align.center), title.getY() - 10, Align.top);
		addActor(ribbonBG);

		//Contents
		Group contentsGroup = new Group();
		Image contentsBG = new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/RequestBG.png"));
		contentsGroup.addActor(contentsBG);
		contentsGroup.setSize(contentsBG.getWidth(), contentsBG.getHeight());

		ScrollPaneStyle scrollPaneStyle = new ScrollPaneStyle();
		scrollPaneStyle.vScroll = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollBar.png");
		scrollPaneStyle.vScrollKnob = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollKnob.png");
		ScrollPane scrollPane = new ScrollPane(friendsRequestList, scrollPaneStyle);
		// The scroll pane is 50 px smaller than its backdrop in each dimension (25 px inset per
		// side) and is centred on it.
		scrollPane.setSize(contentsBG.getWidth() - 50, contentsBG.getHeight() - 50);
		scrollPane.setPosition(contentsBG.getX(Align.center), contentsBG.getY(Align.center), Align.center);
		
		contentsGroup.addActor(scrollPane);
		// The contents box hangs 50 px below the ribbon's bottom edge.
		contentsGroup.setPosition(ribbonBG.getX(Align.center), ribbonBG.getY() - 50, Align.top);
		addActor(contentsGroup);

		if (KLPoker.getInstance().getFriendList()!= null){
			for (Player friend: KLPoker.getInstance().getFriendList().values()){
				// Skips the player's own entry in the friend list.
				if (!KLPoker.getInstance().getPlayer().get_id().equals(friend.get_id())) {
					// A row is added only for friends the player can help at the current server
					// time in the configured time zone; the list is built once here and not
					// refreshed later.
					if (KLPoker.getInstance().getPlayer().canHelpFriendFreeGift(friend, KLPoker.getInstance().getConfigGame(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())) {
						FriendRequestDetail friendRequestDetail = new FriendRequestDetail(friend.getPlayerAvatar(), friend.getPlayerName());
						friendRequestDetails.add(friendRequestDetail);
						friendsRequestList.addActor(friendRequestDetail);
					}
				}
			}
		}

		// Sized to the preferred size of all rows added above.
		friendsRequestList.setSize(friendsRequestList.getPrefWidth(), friendsRequestList.getPrefHeight());

		//Button
		Group helpAll = new Group();
		Image helpAllButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/BlueButton.png"));
		helpAllButton.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
				helpAllButton.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png"));
				// The button disables itself after the first tap so a second tap cannot submit
				// again, and needLoading is called before the request is sent.
				helpAllButton.setTouchable(Touchable.disabled);
				buttonCallBack.needLoading();
				KLPoker.getInstance().getMessagingChannel().submit(new RequestHelpFriendFreeGift(KLPoker.getInstance().getPlayer().get_id()));
			}
		});
		helpAll.addActor(helpAllButton);
		helpAll.setSize(helpAllButton.getWidth(), helpAllButton.getHeight());

		// With no rows to help, the button starts in the same disabled look and state it takes
		// after a tap.
		if (friendRequestDetails.size() <= 0) {
			helpAllButton.setTouchable(Touchable.disabled);
			helpAllButton.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png"));
		}

		//Button Text
		CustomText helpAllText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("helpAll"), 35, -1, true);
		// The label is not touchable, so taps on it fall through to the button image beneath.
		helpAllText.setTouchable(Touchable.disabled);
		helpAllText.setPosition(helpAllButton.getX(Align.center), helpAllButton.getY(Align.center), Align.center);
		helpAll.addActor(helpAllText);
		// The help-all button sits 25 px below the contents box.
		helpAll.setPosition(contentsGroup.getX(Align.center), contentsGroup.getY() - 25, Align.top);
		addActor(helpAll);

		// The top bar is added last, so it is drawn above the actors added earlier.
		setButton();
	}

	/**
	 * Builds a fresh help overlay on each call and adds it last, so it draws on top of the panel.
	 * It has a 40% translucent cover, a dim image over the ribbon and four captioned bubbles.
	 */
	private void createInfoGroup(){
		Group infoGroup = new Group();

		Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
		overlay.getColor().a = 0.4f;
		// Only taps that land on the overlay itself close the help; taps on the dim image or on a
		// bubble hit those actors instead, since they sit above the overlay and are not its
		// children.
		overlay.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
				infoGroup.remove();
			}
		});
		infoGroup.addActor(overlay);
		infoGroup.setSize(overlay.getWidth(), overlay.getHeight());

		Image info = new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/Dim.jpg"));
		info.setPosition(ribbonBG.getX(Align.center), ribbonBG.getY(Align.center), Align.center);
		infoGroup.addActor(info);

		// Each bubble gets its size from the arguments and is then placed by an offset from the
		// dim image or from the overlay.
		Group friendNeedsHelp = createHelpBubble(320, 150, false, KLPoker.getInstance().getLanguageAssets().getBundleText("responsedFriend"));
		friendNeedsHelp.setPosition(info.getX(Align.center) - 250, info.getY(Align.center) + 50, Align.bottomRight);
		infoGroup.addActor(friendNeedsHelp);

		Group freeChip = createHelpBubble(270, 300, true, KLPoker.getInstance().getLanguageAssets().getBundleText("freeChip"));
		freeChip.setPosition(info.getX(Align.right) - 50, info.getY(Align.center), Align.right);
		infoGroup.addActor(freeChip);

		Group meterBar = createHelpBubble(230, 150, false, KLPoker.getInstance().getLanguageAssets().getBundleText("friendNeedsHelp"));
		meterBar.setPosition(overlay.getX() + 200, overlay.getY(Align.center) - 200);
		infoGroup.addActor(meterBar);

		Group sendRequest = createHelpBubble(330, 125, false, KLPoker.getInstance().getLanguageAssets().getBundleText("requestHelp"));
		sendRequest.setPosition(overlay.getX(Align.center) - 100, overlay.getY() + 20, Align.bottomRight);
		infoGroup.addActor(sendRequest);

		infoGroup.setPosition(0, 0);

		addActor(infoGroup);
	}

	/**
	 * Returns a nine-patch text box of the given size with an arrow just outside one side. When
	 * pointerLeft is true the arrow sits against the left edge; otherwise it is mirrored and sits
	 * against the right edge.
	 */
	private Group createHelpBubble(float width, float height, boolean pointerLeft, String text){
		Group textBox = new Group();

		Image back = new Image(ninePatch);
		back.setSize(width, height);
		textBox.addActor(back);

		textBox.setSize(width, height);

		Image helpArrow = new Image(KLPoker.getInstance().getAssets().getTexture("InfoHelpGroup/LeftArrow.png"));
		KLPoker.getInstance().getAssets().setActorMaxSize(helpArrow, 0.5f);
		// The origin is centred so the -1 x scale below mirrors the arrow in place, and its bounds
		// stay where setPosition puts them.
		helpArrow.setOrigin(helpArrow.getWidth()/2, helpArrow.getHeight()/2);
		if (pointerLeft)
			helpArrow.setPosition(back.getX(Align.left), back.getY(Align.center), Align.right);
		else {
			helpArrow.setScale(-1, 1);
			helpArrow.setPosition(back.getX(Align.right), back.getY(Align.center), Align.left);
		}
		textBox.addActor(helpArrow);

		// The caption wraps at the box width and is centred in the box.
		CustomText text1 = new CustomText(text, 30, -1, true, Align.center, back.getWidth(), back.getWidth(), false);
		text1.setPosition(back.getX(Align.center), back.getY(Align.center), Align.center);
		textBox.addActor(text1);

		return textBox;
	}

	/**
	 * Switches every row's text to the thank-you message; the rows stay in the list.
	 */
	public void helpAllResponse(){
		for (FriendRequestDetail friendRequestDetail: friendRequestDetails){
			friendRequestDetail.isHelped();
		}
	}

	/**
	 * Rebuilds the top bar from the player's gift state in priority order: the request option if
	 * one is allowed, else the claim option if claimable at the current server time, else the
	 * countdown. Each call replaces the previous bar, and the countdown calls this again when it
	 * expires.
	 */
	public void setButton(){
		// Read once here; only the countdown branch uses it.
		Date nextFreeFriendGift = KLPoker.getInstance().getPlayer().getFriendFreeGiftReadyDate();

		// The old bar is removed first; otherwise bars would stack on repeated calls.
		if (topBarGroup != null)
			topBarGroup.remove();

		// In the countdown branch this plain Group becomes the container. The request and claim
		// branches replace it with a VerticalGroup.
		topBarGroup = new Group();

		//Button for Request and Claim
		Group button = new Group();
		Image claimRequestButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
		button.addActor(claimRequestButton);
		button.setSize(claimRequestButton.getWidth(), claimRequestButton.getHeight());

		HorizontalGroup buttonContent = new HorizontalGroup().space(10);
		buttonContent.setTouchable(Touchable.disabled);
		buttonContent.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/CM.png")), claimRequestButton));
		// setText is overridden so the icon-and-label row is re-measured and re-centred on the
		// button whenever the label changes, because "claim" and "request" texts can have
		// different widths.
		CustomText claimRequestText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("claim"), 35, -1, true){
			@Override
			public void setText(String text) {
				super.setText(text);
				buttonContent.setSize(buttonContent.getPrefWidth(), buttonContent.getPrefHeight());
				buttonContent.setPosition(claimRequestButton.getX(Align.center), claimRequestButton.getY(Align.center), Align.center);
			}
		};
		buttonContent.addActor(claimRequestText);
		buttonContent.setSize(buttonContent.getPrefWidth(), buttonContent.getPrefHeight());
		buttonContent.setTouchable(Touchable.disabled);
		buttonContent.setPosition(claimRequestButton.getX(Align.center), claimRequestButton.getY(Align.center), Align.center);
		button.addActor(buttonContent);

		if(KLPoker.getInstance().getPlayer().canRequestFriendFreeGift()){
			// Can Request button
			// Option To Send Request
			// Unable to Claim Reward
			claimRequestText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("request"));
			claimRequestButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					// needLoading runs before the submit, and the "requestSent" message is shown
					// right after submitting, without waiting for a reply.
					buttonCallBack.needLoading();
					KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
					KLPoker.getInstance().getMessagingChannel().submit(new RequestRequestFriendFreeGift(KLPoker.getInstance().getPlayer().get_id()));
					buttonCallBack.setMessage(KLPoker.getInstance().getLanguageAssets().getBundleText("requestSent"));
				}
			});

			//VerticalGroup to Align Group Evenly
			VerticalGroup verticalGroup = new VerticalGroup().space(10);
			verticalGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gift.png")), 0.45f));
			verticalGroup.addActor(button);
			verticalGroup.setSize(verticalGroup.getPrefWidth(),  verticalGroup.getPrefHeight());

			topBarGroup = verticalGroup;
		} else if (KLPoker.getInstance().getPlayer().canClaimFriendFreeGift(KLPoker.getInstance().getCurrentServerTime())){
			// Can Claim Button
			// Option To Claim Reward
			// Unable to Send Request
			claimRequestText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("claim"));
			claimRequestButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					KLPoker.getInstance().getAssets().getSound("GiftReward.mp3").play(CSSUtil.myPref.getSFXVolume());
					// The claim tap swaps in the disabled drawable, calls needLoading, then
					// submits the claim.
					claimRequestButton.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png"));
					buttonCallBack.needLoading();
					KLPoker.getInstance().getMessagingChannel().submit(new RequestClaimFriendFreeGift(KLPoker.getInstance().getPlayer().get_id()));
				}
			});

			//VerticalGroup to Align Group Evenly
			VerticalGroup verticalGroup = new VerticalGroup().space(10);

			//Animation
			Group giftAnimationGroup = new Group();
			Image giftButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gift.png"));
			KLPoker.getInstance().getAssets().setActorMaxSize(giftButton, 0.45f);
			giftButton.setOrigin(giftButton.getWidth()/2, giftButton.getHeight()/2);
			// One loop waits 1 s, tilts to -10, 0, +10 and 0 degrees at 0.5 s each, hops up 50 px
			// in 0.25 s, then drops back over 0.5 s with a bounce, for 1 + 2 + 0.25 + 0.5 = 3.75 s
			// per loop.
			giftButton.addAction(forever(sequence(delay(1, rotateTo(-10, 0.5f)), rotateTo(0, 0.5f), rotateTo(10, 0.5f), rotateTo(0, 0.5f), Actions.moveBy(0, 50, 0.25f), Actions.moveBy(0, -50, 0.5f, Interpolation.bounceOut))));

			giftAnimationGroup.setSize(giftButton.getWidth(), giftButton.getHeight());
			Image radial = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Radial.png"));
			// The radial glow is sized to twice the gift group's width and height and centred
			// behind the gift, which is added after it.
			KLPoker.getInstance().getAssets().setActorMaxSize(radial, giftAnimationGroup.getWidth() * 2, giftAnimationGroup.getHeight() * 2);
			radial.setOrigin(radial.getWidth()/2, radial.getHeight()/2);
			radial.setPosition(giftButton.getX(Align.center), giftAnimationGroup.getY(Align.center), Align.center);
			// An instant rotateBy inside forever runs once per act call, so the glow turns one
			// degree per frame and its speed follows the frame rate.
			radial.addAction(forever(Actions.rotateBy(1)));
			giftAnimationGroup.addActor(radial);
			giftAnimationGroup.addActor(giftButton);

			verticalGroup.addActor(giftAnimationGroup);

			verticalGroup.addActor(button);
			verticalGroup.setSize(verticalGroup.getPrefWidth(),  verticalGroup.getPrefHeight());

			topBarGroup = verticalGroup;
		} else {
			//Count Down
			Label countDownTimer = new Label("00:00:00", KLPoker.getInstance().getAssets().getLabelStyle(30, -1, 0, 0));
			countDownTimer.setPosition(claimRequestButton.getX(Align.center), claimRequestButton.getY() - 10, Align.top);
			// When a ready date exists, the later addActor into verticalGroup moves the label
			// there, since a scene2d actor has only one parent.
			button.addActor(countDownTimer);

			// Cannot Request and Claim
			// Show Count Down Millis

			VerticalGroup verticalGroup = new VerticalGroup().space(10);

			//Gift
			Group giftAnimationGroup = new Group(){
				// The countdown runs in this group's act, so it ticks only while the group is on
				// stage, which happens only when a ready date exists.
				@Override
				public void act(float delta) {
					if (timer >= 0) {
						// delta is in seconds and is converted to milliseconds; the compound
						// assignment truncates the result back to long.
						timer -= delta * 1000;
						// -1 is reserved for idle, so a countdown that lands exactly on -1 is
						// nudged to -2 and still triggers the rebuild on the next frame.
						if (timer == -1)
							timer = -2;
						countDownTimer.setVisible(true);
						// Example: a timer of 3,725,000 ms gives toHours 1, toMinutes 62 - 60 = 2
						// and toSeconds 3725 - 3720 = 5, so the label shows "01:02:05".
						String hms = String.format(Locale.US, "%02d:%02d:%02d",
								TimeUnit.MILLISECONDS.toHours(timer),
								TimeUnit.MILLISECONDS.toMinutes(timer) - TimeUnit.HOURS
										.toMinutes(TimeUnit.MILLISECONDS.toHours(timer)),
								TimeUnit.MILLISECONDS.toSeconds(timer) - TimeUnit.MINUTES
										.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timer)));

						countDownTimer.setText(hms);
					} else if (timer != -1){
						timer = -1;
						countDownTimer.setVisible(false);
						FriendRequestGroup.this.setButton();
					}
				}
			};

			if (nextFreeFriendGift != null) {
				// The remaining time is the ready date minus the server time. A date already in
				// the past gives a negative value, so the first frame rebuilds the bar at once.
				timer = nextFreeFriendGift.getTime() - KLPoker.getInstance().getCurrentServerTime().getTime();
				CSSUtil.fireFriendGiftNotificationCountDown(nextFreeFriendGift.getTime());

				Image giftButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gift.png"));
				KLPoker.getInstance().getAssets().setActorMaxSize(giftButton, 0.35f);

				giftAnimationGroup.addActor(giftButton);
				giftAnimationGroup.setSize(giftButton.getWidth(), giftButton.getHeight());

				verticalGroup.addActor(giftAnimationGroup);
				verticalGroup.addActor(countDownTimer);
				verticalGroup.setSize(verticalGroup.getPrefWidth(), verticalGroup.getPrefHeight());

				// Tapping the gift or the countdown only shows a message.
				verticalGroup.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						buttonCallBack.setMessage(KLPoker.getInstance().getLanguageAssets().getBundleText("friendChip"));
					}
				});

				//Add Helper Icon

				HorizontalGroup helperGroup = new HorizontalGroup();

				// There are four helper slots, and slot i shows the profile of the i-th listed
				// helper if that helper is in the cached friend list.
				for (int i = 0; i < 4; i++){
					Group helper = new Group();
					Image iconBack = new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/GreenBar.png"));
					helper.addActor(iconBack);
					helper.setSize(iconBack.getWidth(), iconBack.getHeight());

					if (KLPoker.getInstance().getFriendList() != null && KLPoker.getInstance().getPlayer().getFriendFreeGiftHelpers().size() > i){
						Player player = KLPoker.getInstance().getFriendList().get(KLPoker.getInstance().getPlayer().getFriendFreeGiftHelpers().get(i));
						if (player != null) {
							Group playerIcon = CSSUtil.createProfileFrameGroup(player, 100, 100);
							playerIcon.setPosition(iconBack.getX(Align.center), iconBack.getY(Align.top) - 20, Align.bottom);
							helper.addActor(playerIcon);
						} else {
							// A lerp factor of 1 returns the target colour, so this case and the
							// empty-slot case both tint the bar DARK_GRAY; only slots with a found
							// friend keep the bar untinted.
							iconBack.setColor(Color.GREEN.cpy().lerp(Color.DARK_GRAY, 1));
						}
					} else {
						iconBack.setColor(Color.BLACK.cpy().lerp(Color.DARK_GRAY, 1));
					}

					helperGroup.addActor(helper);
				}

				helperGroup.setSize(helperGroup.getPrefWidth(), helperGroup.getPrefHeight());

				Image bar = new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/MeterBarBG.png"));
				// The meter background sets the bar's size; the player's profile hangs off its
				// left edge and the gift column off its right.
				topBarGroup.addActor(bar);
				topBarGroup.setSize(bar.getWidth(), bar.getHeight());

				//Player Icon
				Group userProfile = CSSUtil.createProfileFrameGroup(KLPoker.getInstance().getPlayer(), 250, 250);
				// The player's profile is right-aligned to the bar's left x and centred on it
				// vertically.
				userProfile.setPosition(bar.getX(), bar.getY(Align.center), Align.right);
				topBarGroup.addActor(userProfile);

				helperGroup.setPosition(bar.getX(Align.center), bar.getY(Align.center), Align.center);
				topBarGroup.addActor(helperGroup);

				// The gift and countdown column starts 20 px inside the bar's right end.
				verticalGroup.setPosition(bar.getX(Align.right) - 20, bar.getY(Align.center), Align.left);
				topBarGroup.addActor(verticalGroup);
			}
		}

		// Whichever bar was built is centred on the ribbon.
		topBarGroup.setPosition(ribbonBG.getX(Align.center), ribbonBG.getY(Align.center), Align.center);

		addActor(topBarGroup);
	}

	/**
	 * One list row: a background block, the friend's avatar, and a "needs help" text naming the
	 * friend.
	 */
	private class FriendRequestDetail extends Group{
		private String playerName;
		private CustomText helpText;
		private FriendRequestDetail(String playerAvatar, String playerName){
			this.playerName = playerName;

            Image back = new Image(KLPoker.getInstance().getAssets().getTexture("FriendGroup/RequestBlock.png"));
            setSize(back.getWidth(), back.getHeight());
            addActor(back);
            // A non-empty avatar path is queued on the web asset loader; an empty one skips
            // loading.
            if (!playerAvatar.equals("")) {
                KLPoker.getInstance().getWebAssets().loadTextures(playerAvatar);
            }
			// The row starts with the language-specific loading texture.
			Image playerAvatarImage = new Image((Texture)CSSUtil.getLanguageTexture("LoadingPlayerAvatar", ".png", false));

			KLPoker.getInstance().getAssets().setActorMaxSize(playerAvatarImage, back);
			playerAvatarImage.setPosition(back.getX() + 100, back.getY(Align.center),Align.left);
			addActor(playerAvatarImage);

			helpText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("friendNeedsHelp2", playerName), 35, -1, true) {
				@Override
				public void act(float delta) {
					super.act(delta);
					try {
						if (KLPoker.getInstance().getWebAssets().isTextureLoaded(playerAvatar))
							playerAvatarImage.setDrawable(KLPoker.getInstance().getWebAssets().getDrawable(playerAvatar));
						else
							playerAvatarImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DefaultPlayerAvatar.jpg"));
					} catch (Exception e){
						playerAvatarImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DefaultPlayerAvatar.jpg"));
					}
				}
			};
			// The text starts 100 px to the right of the avatar's right edge.
			helpText.setPosition(playerAvatarImage.getX(Align.right) + 100, back.getY(Align.center), Align.left);
			addActor(helpText);
		}

		/**
		 * Replaces the row's text with the thank-you message for the same friend.
		 */
		private void isHelped(){
			helpText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("reqThank", playerName));
		}
	}

	/**
	 * Implemented by the panel's owner. closeGroup runs on the close button, needLoading before
	 * each server submit, and setMessage shows short notices.
	 */
	public interface ButtonCallBack{
		void closeGroup();
		void needLoading();
		void setMessage(String message);
	}
}
