/*
 * Builds one card row's page of the end-of-match results screen (front, middle or back) as a
 * scene2d Group whose size comes from the overlay texture. The constructor loads textures, draws
 * the logo, base bet and mission header, finds the local seat and then calls init. init builds a
 * hand group for the local player and for each other seated player in the match end result, places
 * them by relative seat, and gives each an emoji group. Each handGroup call records hand groups
 * and chip amounts into shared maps. Later timed actions read those maps to fly coins between
 * groups, so init must fill them before the local group's fade-in finishes.
 */
package com.valsanex.klpoker.CSS.Groups.S_GameTotal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.AnimatedActor;
import com.valsanex.klpoker.CSS.Classes.CardImage;
import com.valsanex.klpoker.CSS.Groups.EmojiGroup;
import com.valsanex.klpoker.CSS.Groups.FireworksGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.actions.CSSActions;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Hand;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchTotal;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.TotalHand;
import com.beltania.game.cas.model.request.RequestFastTalk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GTHandGroup extends Group
{
	/**
	 * Absolute seat of the local player; every other seat is turned into a relative seat against
	 * it for layout and emoji lookup.
	 */
	private int myPlayerSeat = -1;
	private String myPlayerID = "";
	/**
	 * Keyed by player ID and replaced in init by the match end result, so it holds every player
	 * the server reported, seated or not.
	 */
	Map<String, MatchTotal> myTotal = new HashMap<>();
	/**
	 * Filled in init with every hand group built here; the coin animations take their start and
	 * end points from these groups, so any ID they look up must have been given a group.
	 */
	private Map<String, Group> handGroupWithID = new HashMap<>();
	/**
	 * Only opponents get entries, and only outside pirate event lobbies. Each value is the negated
	 * loseTo or wonTo amount from the local player's row result, and its sign picks the coin
	 * direction in animateFlyingChip.
	 */
	private Map<String, Long> playerIDWithChipWon = new HashMap<>(); // player ids with respective chips won/lose
	private Group myPlayerHandGroup = new Group();

	/**
	 * Never added as a child; it only supplies the group's size and the anchor points (at 0,0)
	 * that most other actors are placed against.
	 */
	private Image overlay;
	/**
	 * Row title image; coins are inserted before it (or before the mission badge) so they draw
	 * underneath it.
	 */
	private Image effectText;
	/**
	 * Stays null unless the local player's hand in this row is a mission hand.
	 */
	private Group missionBadge = null;
	/**
	 * Raise opponent of the local player; handGroup shows a raise icon for any player whose raise
	 * opponent is the local player or this same opponent.
	 */
	private String myRaiseOpponent = "";
	/**
	 * Kept as a field so the delayed sound runnable reads the path after handGroup has returned.
	 */
	private String handRankString;
	/**
	 * Coin timing: both bursts wait totalCoidAnimTime, then run in parallel after their own delay;
	 * with both at 0.5 the win and lose bursts start in the same frame, 0.7 s after scheduling.
	 */
	private float winCoinAnimTime = 0.5f;
	private float loseCoidAnimTime = 0.5f;
	private float totalCoidAnimTime = 0.2f;
	/**
	 * Keyed by relative seat: 0 for the local player, 1 to 3 for the other seats placed in init.
	 */
	private Map<Integer, EmojiGroup> emojiMap = new HashMap<>();
	private Lobby.LobbyType lobbyType;
	private EventDetails.EventType lobbyEventType;

	/*
	* data for pirate
	* */
	private String pirateID = "";
	/**
	 * Pirate starting chips from the callback; the pirate's row shows remaining chips over this
	 * value.
	 */
	private long pirateStartingChips = 0;

	/**
	 * One label shared by every bomb animation built on this page; each call overwrites its text
	 * and alpha.
	 */
	private CustomText multiplierLabel = new CustomText("", 200, -1, true);

	/**
	 * Lets the owner supply the pirate's starting chips; it is read once, in the constructor.
	 */
	public interface ButtonCallBack {
		long getPirateStartingChip();
	}

	/**
	 * The local player's ID must be a key in the match seat map, because its Integer value is
	 * unboxed into myPlayerSeat; init runs last so it can use the seat, the lobby types and the
	 * overlay size set here.
	 */
	public GTHandGroup(CardHand.CardRow cardRow, Table table, Match match, ButtonCallBack buttonCallBack)
	{
		KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png", "PromptGroup/Symbol/Chips.png", "LuckyCardBombGroup/BombBg.png", "LuckyCardBombGroup/B1.png", "LuckyCardBombGroup/B2.png", "LuckyCardBombGroup/B3.png");
		// finishLoading blocks until every queued asset is loaded, so the getTexture calls below
		// can resolve the textures just queued.
		KLPoker.getInstance().getAssets().getManager().finishLoading();

		lobbyType = table.getTableLobby().getLobbyType();
		lobbyEventType = table.getTableLobby().getLobbyEventType();
		pirateStartingChips = buttonCallBack.getPirateStartingChip();

		overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));

		// add lucky 13 logo
		Image lucky13 = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Lucky13.png"));
		// The overlay sits at 0,0, so the logo is pinned to the top-left corner of the group's
		// area.
		lucky13.setPosition(overlay.getX() + 2, overlay.getY(Align.top), Align.topLeft);
		addActor(lucky13);

		// add base bet label
		CustomText baseBet = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("baseBet") + " : $" + table.getTableLobby().getLobbyBaseBet(), 30, -1, false);
		// Anchored to the logo's y rather than the overlay's, so moving the logo moves the base
		// bet text too.
		baseBet.setPosition(overlay.getX() + 30, lucky13.getY() + 20, Align.topLeft);
		addActor(baseBet);

		if ( match.getMatchMission() != null )
		{
			String preamble = KLPoker.getInstance().getLanguageAssets().getBundleText("mission") + " : ";
			String mission = "";

			// WIN and GRAND_WIN use fixed bundle keys; every other pattern uses the enum's
			// toString as the key. The text is then built as preamble, " x" and the multiplier,
			// for example "Mission : <win> x2" before the row suffix.
			if ( match.getMatchMission().getConditionPattern() == CardHand.CardStrength.WIN )
				preamble += KLPoker.getInstance().getLanguageAssets().getBundleText("win");
			else if ( match.getMatchMission().getConditionPattern() == CardHand.CardStrength.GRAND_WIN )
				preamble += KLPoker.getInstance().getLanguageAssets().getBundleText("grandwinner");
			else
				preamble += KLPoker.getInstance().getLanguageAssets().getBundleText(match.getMatchMission().getConditionPattern().toString());

			mission = preamble + " x" + match.getMatchMission().getMultiplier();
			// Any hand row other than the three cases adds no suffix in brackets.
			switch ( match.getMatchMission().getHandRow() )
			{
				case FRONT:
					mission += " (" + KLPoker.getInstance().getLanguageAssets().getBundleText("front") + ")";
					break;
				case MIDDLE:
					mission += " (" + KLPoker.getInstance().getLanguageAssets().getBundleText("middle") + ")";
					break;
				case BACK:
					mission += " (" + KLPoker.getInstance().getLanguageAssets().getBundleText("back") + ")";
					break;
			}
			CustomText label = new CustomText(mission, 30, -1, false);
			label.setPosition(baseBet.getX(), baseBet.getY(), Align.topLeft);
			addActor(label);
		}

		// Size is set here, after the header, so later code such as the totals table (placed at
		// getWidth() - 50) depends on it.
		this.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());
		this.setPosition(0,0);

		myPlayerID = KLPoker.getInstance().getPlayer().get_id();
		myPlayerSeat = match.getMatchPlayerSeats().get(myPlayerID);

		init(cardRow, match);
	}

	private void init(CardHand.CardRow cardRow, Match match)
	{
		// The end result map replaces the empty map from the field initialiser; every later lookup
		// reads this instance.
		myTotal = match.getMatchEndResult();

		String hand = "";

		// The title image path depends on the row and the language; a row outside the three cases
		// leaves the path empty.
		switch ( cardRow )
		{
			case FRONT:
				hand = CSSUtil.getLanguageTexturePath("FrontHand", ".png");
				break;
			case MIDDLE:
				hand = CSSUtil.getLanguageTexturePath("MiddleHand", ".png");
				break;
			case BACK:
				hand = CSSUtil.getLanguageTexturePath("BackHand", ".png");
				break;
		}

		effectText = new Image(KLPoker.getInstance().getLanguageAssets().getDrawable(hand));
		effectText.addAction(Actions.fadeIn(1));
		effectText.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
		addActor(effectText);

		// A player with no entry in the end result gets no own hand group, so myPlayerHandGroup
		// keeps its empty default and no chip animation is started.
		if ( myTotal.containsKey(myPlayerID) )
		{
			myRaiseOpponent = myTotal.get(myPlayerID).getRaiseOpponent();

			myPlayerHandGroup = handGroup(cardRow, myTotal.get(myPlayerID), null, myPlayerID, match);
			// Starts 60 px below the overlay (top-aligned), then slides up to sit on the overlay's
			// bottom edge after 0.3 s, over 1 s.
			myPlayerHandGroup.setPosition(overlay.getX(Align.center), overlay.getY() - 60, Align.top);
			addActor(myPlayerHandGroup);

			EmojiGroup emojiGroup = new EmojiGroup(1);
			// The local emoji sits right of the local hand group on the overlay's bottom line.
			emojiGroup.setPosition( myPlayerHandGroup.getX(Align.right), overlay.getY(), Align.bottomLeft);
			addActor(emojiGroup);
			emojiMap.put(0, emojiGroup);

			myPlayerHandGroup.addAction(Actions.delay(0.3f, Actions.moveToAligned(overlay.getX(Align.center), overlay.getY(), Align.bottom, 1, Interpolation.sineOut)));

			handGroupWithID.put(myPlayerID, myPlayerHandGroup);
		}

		/*
		* add other seat data
		* */
		for ( String playerID : myTotal.keySet() )
		{
			// Skips the local player and any ID in the result that has no seat in this match.
			if ( !playerID.equals(myPlayerID) && match.getMatchPlayerSeats().containsKey(playerID) )
			{
				// Relative seat 1 is placed at the left, 2 above the title and 3 at the right. Any
				// other value leaves the group at 0,0 with alignment 0.
				int seat = CSSUtil.getRelativeSeat(match.getMatchPlayerSeats().get(playerID), myPlayerSeat);

				// The pirate is recorded here, before its own hand group is built, so handGroup
				// can tell the pirate apart when drawing its bar.
				if ( match.getMatchPlayer(playerID).isMatchPlayerPirate() )
					pirateID = playerID;

				float posX = 0, posY = 0;
				int alignment = 0;
				switch ( seat )
				{
					case 1:
						posX = overlay.getX() + 30;
						posY = effectText.getY(Align.center) - 150;
						alignment = Align.left;
						break;
					case 2:
						posX = effectText.getX(Align.center);
						posY = effectText.getY(Align.top) + 170;
						alignment = Align.bottom;
						break;
					case 3:
						posX = overlay.getX(Align.right) - 50;
						posY = effectText.getY(Align.center) - 150;
						alignment = Align.right;
						break;
				}

				// The local player's total is passed in so an opponent's amount is shown from the
				// local player's point of view.
				Group group = handGroup(cardRow, myTotal.get(playerID), myTotal.get(myPlayerID), playerID, match);
				group.setPosition(posX, posY, alignment);
				addActor(group);

				EmojiGroup emojiGroup = new EmojiGroup(1);
				emojiGroup.setOrigin(emojiGroup.getWidth()/2, emojiGroup.getHeight()/2);
				// The seat 3 emoji goes to the left of its group (bottom-right aligned), and
				// displayEmoji mirrors it, so it does not run past the right edge.
				if ( seat == 3 )
					emojiGroup.setPosition( group.getX() + 10, group.getY(), Align.bottomRight);
				else
					emojiGroup.setPosition( group.getX(Align.right), group.getY(), Align.bottomLeft);

				addActor(emojiGroup);
				emojiMap.put(seat, emojiGroup);

				handGroupWithID.put(playerID, group);
			}
		}

		// Moves the row title above the hand groups that were added after it.
		effectText.toFront();

		// A mission hand gets the badge, which starts the bomb animation itself after its reveal.
		// Every other case schedules the bomb here, so the bomb can appear in either branch.
		if ( myTotal.containsKey(myPlayerID) && myTotal.get(myPlayerID).getHandRowResult() != null &&
				myTotal.get(myPlayerID).getHandRowResult().getHandRow(cardRow).isMission() )
		{
			missionBadge = missionBadge(myTotal.get(myPlayerID).getHandRowResult().getHandRow(cardRow));
			missionBadge.setPosition(effectText.getX(Align.center), effectText.getY(Align.center) - 30, Align.center);
			addActor(missionBadge);
		}
		else
		{
			// The lookups inside the runnable happen when the delayed action runs, one second
			// later, not when it is scheduled here.
			try{addAction(Actions.delay(1f, new RunnableAction() { public void run() {  displayBombAnimation(myTotal.get(myPlayerID).getHandRowResult().getHandRow(cardRow)); } }));}catch(Exception e){System.out.println(e + " ============== exception @ new testing function1");}
		}

		displayCardRowTotalCountResult(cardRow, match);

		// Added before the totals table, so it is moved back to the front to stay above it.
		if ( missionBadge != null )
			missionBadge.toFront();
	}

	/**
	 * Does nothing unless the lucky card multiplier is above 1. The background starts transparent;
	 * the three RunnableActions in the parent's sequence finish in one frame, so the bomb swing,
	 * the background fade and the sound all start together.
	 */
	private void displayBombAnimation(Hand hand)
	{
		if ( hand.getLuckyCardMultiplier() > 1 )
		{
			Group parent = new Group();

			HorizontalGroup layout = new HorizontalGroup().rowCenter().space(-10);

			Image bgImage = new Image(KLPoker.getInstance().getAssets().getTexture("LuckyCardBombGroup/BombBg.png"));
			bgImage.setColor(1, 1, 1, 0);
			parent.addActor(bgImage);
			parent.setSize(bgImage.getWidth(), bgImage.getHeight());
			parent.setPosition(effectText.getX(Align.center), effectText.getY(Align.center) - 30, Align.center);
			addActor(parent);

			List<String> list = new ArrayList<>();

			// Adds frames B1, B2 and B3; the loop stops before 4.
			for ( int i = 1; i < 4; i++)
				list.add("LuckyCardBombGroup/B"+i+".png");

			Group group = new AnimatedActor(list, 12);
			group.setOrigin(group.getWidth()/2, group.getHeight()/2);
			group.setVisible(false);
			layout.addActor(group);

			multiplierLabel.setText("x" + hand.getLuckyCardMultiplier());
			multiplierLabel.setColor(1,1,1,0);
			layout.addActor(multiplierLabel);

			// The layout is sized from its preferred size first, so the centre alignment below
			// uses real dimensions; it is then lifted by 15 % of its height.
			layout.setSize(layout.getPrefWidth(), layout.getPrefHeight());
			layout.setPosition(bgImage.getX(Align.center),bgImage.getY(Align.center) + layout.getHeight() * 0.15f, Align.center);

			parent.addActor(layout);

			group.setScale(1.5f);
			parent.addAction(Actions.sequence(
					new RunnableAction() { public void run() { group.addAction(Actions.sequence(Actions.visible(true), Actions.scaleTo(1,1,1.5f, Interpolation.swing))); } },
					new RunnableAction() { public void run() { bgImage.addAction(Actions.sequence(Actions.fadeIn(1f), new RunnableAction() { public void run() {

						// The multiplier text appears at once, and the phone may vibrate, only
						// after the background has fully faded in.
						multiplierLabel.getColor().a = 1;

						if ( CSSUtil.myPref.getVibrateToggle() )
							Gdx.input.vibrate(1000);	}
					}));
						KLPoker.getInstance().getAssets().getSound("Bomb.mp3").play(CSSUtil.myPref.getSFXVolume()); } } ));
		}

	}

	/**
	 * For pirate event lobbies, coins flow between each player and the pirate, not the local
	 * player. A negative row result draws coins from that player to the pirate, a positive one
	 * from the pirate to that player, and zero draws none. Every end result entry, and pirateID,
	 * is looked up in handGroupWithID.
	 */
	private void animatePirateChip(CardHand.CardRow cardRow)
	{
		addAction(Actions.sequence(Actions.delay(totalCoidAnimTime), Actions.parallel(
				Actions.delay(winCoinAnimTime, new RunnableAction() { public void run() {

					boolean play = false;

					for ( Map.Entry<String, MatchTotal> totalEntry : myTotal.entrySet() )
					{
						long chipWon = 0;

						// The same switch appears in both bursts; each burst filters on the
						// opposite sign of the row's chips won.
						switch (cardRow)
						{
							case FRONT:
								chipWon = totalEntry.getValue().getHandRowResult().getFrontHand().getTotalChipsWon();
								break;
							case MIDDLE:
								chipWon = totalEntry.getValue().getHandRowResult().getMiddleHand().getTotalChipsWon();
								break;
							case BACK:
								chipWon = totalEntry.getValue().getHandRowResult().getBackHand().getTotalChipsWon();
								break;
						}

						if ( chipWon < 0 )
						{
							animateDrawCoin(handGroupWithID.get(totalEntry.getKey()).getX(Align.center), handGroupWithID.get(totalEntry.getKey()).getY(),
									handGroupWithID.get(pirateID).getX(Align.center), handGroupWithID.get(pirateID).getY() );
							play = true;
						}
					}

					// The chip sound plays once per burst, and only if at least one coin stream
					// was started.
					if ( play )
						KLPoker.getInstance().getAssets().getSound("ChipAnimation.mp3").play(CSSUtil.myPref.getSFXVolume());
				} } ), // win coin

				Actions.delay(loseCoidAnimTime, new RunnableAction() { public void run() {

					boolean play = false;

					for ( Map.Entry<String, MatchTotal> totalEntry : myTotal.entrySet() )
					{
						long chipWon = 0;

						switch (cardRow)
						{
							case FRONT:
								chipWon = totalEntry.getValue().getHandRowResult().getFrontHand().getTotalChipsWon();
								break;
							case MIDDLE:
								chipWon = totalEntry.getValue().getHandRowResult().getMiddleHand().getTotalChipsWon();
								break;
							case BACK:
								chipWon = totalEntry.getValue().getHandRowResult().getBackHand().getTotalChipsWon();
								break;
						}

						if ( chipWon > 0 )
						{
							animateDrawCoin(handGroupWithID.get(pirateID).getX(Align.center), handGroupWithID.get(pirateID).getY(),
									handGroupWithID.get(totalEntry.getKey()).getX(Align.center), handGroupWithID.get(totalEntry.getKey()).getY() );
							play = true;
						}
					}

					if ( play )
						KLPoker.getInstance().getAssets().getSound("ChipAnimation.mp3").play(CSSUtil.myPref.getSFXVolume());

				} } ) // lose coin
		)));
	}

	/**
	 * Outside pirate lobbies, each opponent amount recorded by handGroup moves coins relative to
	 * the local hand. For example, a stored -200 draws coins from that opponent to the local
	 * group, a stored 150 draws them from the local group to the opponent, and 0 draws nothing.
	 */
	private void animateFlyingChip()
	{
		addAction(Actions.sequence(Actions.delay(totalCoidAnimTime), Actions.parallel(
				Actions.delay(winCoinAnimTime, new RunnableAction() { public void run() {

					boolean play = false;

					for ( Map.Entry<String, Long> chipWon : playerIDWithChipWon.entrySet() )
					{
						if ( chipWon.getValue() < 0 )
						{
							animateDrawCoin(handGroupWithID.get(chipWon.getKey()).getX(Align.center), handGroupWithID.get(chipWon.getKey()).getY(),
									myPlayerHandGroup.getX(Align.center), myPlayerHandGroup.getY() );
							play = true;
						}
					}

					if ( play )
						KLPoker.getInstance().getAssets().getSound("ChipAnimation.mp3").play(CSSUtil.myPref.getSFXVolume());

				} } ), // win coin

				Actions.delay(loseCoidAnimTime, new RunnableAction() { public void run() {

					boolean play = false;

					for ( Map.Entry<String, Long> chipWon : playerIDWithChipWon.entrySet() )
					{
						if ( chipWon.getValue() > 0 )
						{
							animateDrawCoin(myPlayerHandGroup.getX(Align.center), myPlayerHandGroup.getY(),
									handGroupWithID.get(chipWon.getKey()).getX(Align.center), handGroupWithID.get(chipWon.getKey()).getY() );
							play = true;
						}
					}

					if ( play )
						KLPoker.getInstance().getAssets().getSound("ChipAnimation.mp3").play(CSSUtil.myPref.getSFXVolume());

				} } ) // lose coin
		)));
	}

	/**
	 * Repeat completes one iteration of the single-runnable sequence per act call, so ten coins
	 * are spawned on ten consecutive frames, forming a short stream.
	 */
	private void animateDrawCoin(final float startX, final float startY, final float endX, final float endY)
	{
		addAction(Actions.repeat(10, Actions.sequence(
				new RunnableAction() { public void run() {
					Image coin = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Chips.png"));
					coin.setSize(60,60);
					coin.setPosition(startX, startY);

					// Inserted beneath the mission badge when one exists, otherwise beneath the
					// row title, so coins never cover those images.
					if ( missionBadge != null )
						addActorBefore(missionBadge, coin);
					else
						addActorBefore(effectText, coin);

					// The move takes 0.5 s while the fade takes 1 s, so a coin arrives at half
					// alpha, keeps fading at the target, and is removed after 1 s.
					coin.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(endX, endY, 0.5f, Interpolation.sineOut), Actions.fadeOut(1)), Actions.removeActor()));
				}
				}
		)));
	}

	/**
	 * Draws the running total only when the local seat is occupied and the local player is not the
	 * instant winner. The table reads the local player's end result entry, which must exist.
	 */
	private void displayCardRowTotalCountResult(CardHand.CardRow row, Match match)
	{
		if ( match.getMatchSeatPlayers().containsKey(myPlayerSeat) && (!match.isMatchInstantWinStatus() || (match.isMatchInstantWinStatus() && !match.getMatchInstantWinPlayerID().equals(myPlayerID))) )
		{
			TotalHand totalHand = myTotal.get(myPlayerID).getHandRowResult();
			long totalCount = 0;

			com.badlogic.gdx.scenes.scene2d.ui.Table table = new com.badlogic.gdx.scenes.scene2d.ui.Table();
			table.getColor().a = 0;
			table.defaults().align(Align.right);

			// rows fall through so every row from the current one onwards is listed
			switch (row)
			{
				case FRONT:
					// Each case adds a label, an amount and a new table row, and adds the amount
					// to the sum. For MIDDLE with middle 300 and back -100, it lists two rows and
					// a total of 200.
					table.add(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("front") + ":", 35, -1, true));
					table.add(new CustomText(totalHand.getFrontHand().getTotalChipsWon() + "", 35, -1, true)).align(Align.right);
					totalCount += totalHand.getFrontHand().getTotalChipsWon();
					table.row();
				case MIDDLE:
					table.add(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("middle") + ":", 35, -1, true));
					table.add(new CustomText(totalHand.getMiddleHand().getTotalChipsWon() + "", 35, -1, true));
					totalCount += totalHand.getMiddleHand().getTotalChipsWon();
					table.row();
				case BACK:
					table.add(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("back") + ":", 35, -1, true));
					table.add(new CustomText(totalHand.getBackHand().getTotalChipsWon() + "", 35, -1, true));
					totalCount += totalHand.getBackHand().getTotalChipsWon();
					table.row();
						break;
			}

			// The total row uses a different colour value from the row labels.
			table.add(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("total"), 35, -202493, true));
			table.add(new CustomText(totalCount + "", 35, -202493, true));

			table.setSize(table.getPrefWidth(), table.getPrefHeight());
			// Bottom-right aligned 50 px inside the group's right edge and 80 px up; it stays
			// invisible until its fade-in starts 1.5 s later.
			table.setPosition(getWidth() - 50, 80,  Align.bottomRight);

			addActor(table);

			table.addAction(Actions.delay(1.5f, Actions.fadeIn(0.5f)));
		}
	}

	/**
	 * Builds one player's block: an icon row and a result bar, cards above them, and optional
	 * stamps. It schedules the block's delayed reveals, and for the local player's block it also
	 * starts the coin animation. Opponent amounts are recorded into playerIDWithChipWon as a side
	 * effect.
	 */
	private Group handGroup(CardHand.CardRow cardRow, MatchTotal matchTotal, MatchTotal myCurrentTotal, final String playerID, Match match)
	{
		// By default the shown amount is the player's own chips won in this row.
		long totalChipsWon = matchTotal.getHandRowResult().getHandRow(cardRow).getTotalChipsWon();

		// For an opponent outside pirate lobbies, the amount is taken from the local player's
		// loseTo or wonTo entry for that opponent, negated, or 0 if there is neither. For example,
		// a loseTo entry of 120 gives -120.
		if ( lobbyEventType != EventDetails.EventType.EVENT_LOBBY_PIRATE && myCurrentTotal != null )
		{
			if ( myCurrentTotal.getHandRowResult().getHandRow(cardRow).getLoseTo().containsKey(playerID) )
				totalChipsWon = myCurrentTotal.getHandRowResult().getHandRow(cardRow).getLoseTo().get(playerID) * -1;
			else if ( myCurrentTotal.getHandRowResult().getHandRow(cardRow).getWonTo().containsKey(playerID) )
				totalChipsWon = myCurrentTotal.getHandRowResult().getHandRow(cardRow).getWonTo().get(playerID) * -1;
			else
				totalChipsWon = 0;

			playerIDWithChipWon.put(playerID, totalChipsWon);
		}

		Group parent = new Group();
		HorizontalGroup topGroup = new HorizontalGroup();
		topGroup.setColor(1,1,1,0);
		// The icon and result bar block is hidden and fades in over 1 s after a 2 s wait.
		topGroup.addAction(Actions.delay(2, Actions.fadeIn(1)));

		HorizontalGroup iconGroup = new HorizontalGroup().space(-10);
		// A time bonus icon wins over a raise icon, so at most one of the two is shown.
		if ( matchTotal.isTimeBonus() )
		{
			Image timeBonusIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/IconDD.png"));
			timeBonusIcon.setColor(1,1,1,0);
			timeBonusIcon.setOrigin(timeBonusIcon.getWidth() / 2, timeBonusIcon.getHeight() / 2);
			timeBonusIcon.setScale(1.5f);
			iconGroup.addActor(timeBonusIcon);
		}
		else if ( matchTotal.isRaise() && (matchTotal.getRaiseOpponent().equals(myPlayerID) || matchTotal.getRaiseOpponent().equals(myRaiseOpponent)) )
		{
			Image raiseIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/IconRaise.png"));
			raiseIcon.setColor(1,1,1,0);
			raiseIcon.setOrigin(raiseIcon.getWidth() / 2, raiseIcon.getHeight() / 2);
			raiseIcon.setScale(1.5f);

			iconGroup.addActor(raiseIcon);
		}

		if ( matchTotal.getMultiplier() > 1 )
		{
			// The file name is the prefix ("TM" in KOL lobbies, otherwise "CM") plus the
			// multiplier, for example PromptGroup/Symbol/CM3.png. Event lobbies switch to the
			// Special folder's CM image.
			Image xtm = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/"+ ((lobbyType == Lobby.LobbyType.KOL ? "TM" : "CM")) + matchTotal.getMultiplier() + ".png"));
			if ( KLPoker.getInstance().getConfigLobby().getLobby(match.getMatchLobbyID()).getLobbyType().isEvent()) {
				xtm.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Special/CM"+ matchTotal.getMultiplier() + ".png"));
			}
			KLPoker.getInstance().getAssets().setActorMaxSize(xtm, 85, 85);

			xtm.setColor(1,1,1,0);
			xtm.setOrigin(xtm.getWidth()/2, xtm.getHeight()/2);
			xtm.setScale(1.5f);

			iconGroup.addActor(xtm);
		}

		if ( lobbyType == Lobby.LobbyType.KOL )
		{
			// The multiplier is cast to int, so 2.5 becomes 2 and loads WS2, and anything below 2
			// adds no icon.
			int winStreak = (int)matchTotal.getWinStreakMultiplier();
			if (  winStreak > 1)
			{
				Image xtm = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/WS" + winStreak + ".png"));
				KLPoker.getInstance().getAssets().setActorMaxSize(xtm, 85, 85);
				xtm.setColor(1,1,1,0);
				xtm.setOrigin(xtm.getWidth()/2, xtm.getHeight()/2);
				xtm.setScale(1.5f);

				iconGroup.addActor(xtm);
			}
		}

		// Sized from its preferred size so topGroup can measure it when it lays out its children.
		iconGroup.setSize(iconGroup.getPrefWidth(), iconGroup.getPrefHeight());
		topGroup.addActor(iconGroup);

		Group resultGroup = new Group();
		Image blackBar = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/BlackBar.png"));
		resultGroup.setSize(blackBar.getPrefWidth(), blackBar.getPrefHeight());

		resultGroup.addActor(blackBar);

		// Placeholder texts; the real text, position and colour are set after the bar is laid out.
		CustomText handText = new CustomText("\n", 30, -1, false);
		CustomText dollar = new CustomText("$ ", 35, -1, false);
		Image resultIcon = new Image();
		// A final copy, because the delayed anonymous Runnable captures this value.
		final long finalTotalChipWon = totalChipsWon;

		final Label scoreNumber = new Label("\n", KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0,0));

		resultGroup.addActor(handText);
		resultGroup.addActor(dollar);
		resultGroup.addActor(scoreNumber);
		resultGroup.addActor(resultIcon);

		topGroup.addActor(resultGroup);

		topGroup.setSize(topGroup.getPrefWidth(), topGroup.getPrefHeight());

		handText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText(matchTotal.getHandRowResult().getHandRow(cardRow).getHandStrength().toString()));
		handText.setPosition(blackBar.getX(Align.right) - 30, blackBar.getY(Align.center), Align.right);

		// The pirate's own bar keeps the plain "$ " prefix; other players get "- $ " when
		// negative, because the number itself is always shown as an absolute value.
		if ( !pirateID.equals(playerID) )
			dollar.setText(finalTotalChipWon < 0 ? "- $ " : "$ ");

		dollar.setPosition(blackBar.getX() + 100, blackBar.getY(Align.center), Align.left);
		scoreNumber.setPosition(dollar.getX(Align.right), dollar.getY(Align.center), Align.left);

		String imagePath = "";
		float delay = 0f;
		// Picks the colour, icon and count-up delay: a positive non-mission result is green with a
		// 4 s delay, a positive mission result is coral with no delay, and a negative or bankrupt
		// result is red with a 3 s delay. Zero gives no icon and no delay.
		if ( !matchTotal.isBadArrangement() && !matchTotal.isBankrupt() && finalTotalChipWon > 0 )
		{
			if ( !matchTotal.getHandRowResult().getHandRow(cardRow).isMission() )
			{
				handText.setColor(Color.GREEN);
				dollar.setColor(Color.GREEN);
				scoreNumber.setColor(Color.GREEN);
				imagePath = "CSSGameTotal/WinIcon.png";
				delay = 4;
			}
			else // mission hand
			{
				handText.setColor(Color.CORAL);
				dollar.setColor(Color.CORAL);
				scoreNumber.setColor(Color.CORAL);
				imagePath = "CSSGameTotal/SmallMission.png";
			}
		}
		else
		{
			if ( finalTotalChipWon < 0 || matchTotal.isBankrupt() )
			{
				handText.setColor(Color.RED);
				dollar.setColor(Color.RED);
				scoreNumber.setColor(Color.RED);
				imagePath = "CSSGameTotal/LoseIcon.png";
				delay = 3;
			}
		}

		addAction(Actions.delay(delay, Actions.run(new Runnable() {
			@Override
			public void run() {
				// Other players get a count-up from 0 to the absolute amount. The pirate instead
				// gets remaining chips over starting chips, summing the rows played so far from
				// the back row forward and showing 0 once the total is not above zero.
				if ( !playerID.equals(pirateID) )
					CSSActions.animateLabelValue(scoreNumber, 0, Math.abs(finalTotalChipWon));
				else if ( playerID.equals(pirateID) )
				{
					switch ( cardRow )
					{
						case FRONT:
							if ( (pirateStartingChips + matchTotal.getHandRowResult().getBackHand().getTotalChipsWon() + matchTotal.getHandRowResult().getMiddleHand().getTotalChipsWon()) > 0 )
							{
								if ( (pirateStartingChips + matchTotal.getHandRowResult().getBackHand().getTotalChipsWon() + finalTotalChipWon + matchTotal.getHandRowResult().getMiddleHand().getTotalChipsWon()) > 0 )
									scoreNumber.setText(CSSUtil.formatNumber(pirateStartingChips + matchTotal.getHandRowResult().getBackHand().getTotalChipsWon() + finalTotalChipWon + matchTotal.getHandRowResult().getMiddleHand().getTotalChipsWon()) + " / " + CSSUtil.formatNumber(pirateStartingChips));
								else
									scoreNumber.setText("0" + " / " + CSSUtil.formatNumber(pirateStartingChips));
							}
							else
								scoreNumber.setText("0" + " / " + CSSUtil.formatNumber(pirateStartingChips));

							break;
						case MIDDLE:
							// Example: start 1000, back -300 and middle -800 give 700 after the
							// back row, then -100 with the middle row, so the text is "0 / "
							// followed by the formatted 1000.
							if ( pirateStartingChips + matchTotal.getHandRowResult().getBackHand().getTotalChipsWon() > 0 )
							{
								if ( (pirateStartingChips + matchTotal.getHandRowResult().getBackHand().getTotalChipsWon() + finalTotalChipWon) > 0 )
									scoreNumber.setText(CSSUtil.formatNumber(pirateStartingChips + matchTotal.getHandRowResult().getBackHand().getTotalChipsWon() + finalTotalChipWon) + " / " + CSSUtil.formatNumber(pirateStartingChips));
								else
									scoreNumber.setText("0" + " / " + CSSUtil.formatNumber(pirateStartingChips));
							}
							else
								scoreNumber.setText("0" + " / " + CSSUtil.formatNumber(pirateStartingChips));

							break;
						case BACK:
							if ( pirateStartingChips + finalTotalChipWon > 0 )
								scoreNumber.setText(CSSUtil.formatNumber(pirateStartingChips + finalTotalChipWon) + " / " + CSSUtil.formatNumber(pirateStartingChips));
							else
								scoreNumber.setText("0" + " / " + CSSUtil.formatNumber(pirateStartingChips));
							break;
					}

					handText.setVisible(false);
				}
			}
		})));

		// The icon is only set up when a win or lose path was chosen above; a zero result keeps
		// the empty image.
		if ( !imagePath.equals("") )
		{
			resultIcon.setDrawable(KLPoker.getInstance().getAssets().getDrawable(imagePath));
			resultIcon.setSize(resultIcon.getPrefWidth(), resultIcon.getPrefHeight());
			resultIcon.setPosition(blackBar.getX() + 30, blackBar.getY(Align.center), Align.left);
			resultGroup.addActor(resultIcon);
		}

		// Bankrupt Image
		if ( matchTotal.getHandRowResult().getHandRow(cardRow).isBankrupt() )
		{
			Image bankrupt = new Image((Drawable) CSSUtil.getLanguageTexture("InstantWin/Bankrupt", ".png", true));
			bankrupt.setPosition(blackBar.getX(Align.right) - 50, blackBar.getY(Align.center) + 10, Align.center);
			bankrupt.setScale(2,2);
			bankrupt.setColor(1,1,1,0);
			resultGroup.addActor(bankrupt);
			bankrupt.addAction(Actions.sequence(Actions.delay(2.5f), Actions.fadeIn(0.1f), Actions.parallel
					(
							Actions.scaleTo(1,1,0.5f, Interpolation.swing),
							new RunnableAction() { public void run() { KLPoker.getInstance().getAssets().getSound("Bankrupt.mp3").play(CSSUtil.myPref.getSFXVolume()); } }
					)
					));
			handText.setVisible(false);
		}

		HorizontalGroup cardHand = new HorizontalGroup();
		cardHand.space(120);
		// Cards are built unless the player has both an instant win multiplier and a bad
		// arrangement.
		if (matchTotal.getInstantWinMultiplier() == 0 || !matchTotal.isBadArrangement()) {
			int i = 0;
			for (final Card card : matchTotal.getHandRowResult().getHandRow(cardRow).getCards()) {
				final CardImage cardImage = new CardImage(card, false, match.getMatchLobbyID());

				// Opponents' cards start face down and transparent, then fade in 0.3 s apart and
				// flip; the local player's cards are shown face up at once.
				if (myPlayerID != null && !myPlayerID.equals(playerID)) {
					cardImage.setColor(1, 1, 1, 0);
					cardImage.setToBackFace();
					cardImage.addAction(Actions.sequence(Actions.delay(0.3f * i), Actions.fadeIn(0.2f), Actions.run(new Runnable() {
						@Override
						public void run() {
							cardImage.flipCardAnimation(true);
						}
					})));
				} else {
					cardImage.refreshCardBackgroundImage();
				}

				i++;

				cardHand.addActor(cardImage);
				cardHand.setHeight(cardImage.getGroupHeight());

			}
			// Each card slot is 120 px plus 50 px, so three cards give a width of 410. The height
			// comes from the last card added, and the row is scaled to 0.8 about its centre.
			cardHand.setWidth(i * 120 + 50);
			cardHand.setOrigin(cardHand.getPrefWidth() / 2, cardHand.getPrefHeight() / 2);
			cardHand.setScale(0.8f);
			// Placed 70 px above the top of topGroup, which is still at 0,0 here, with its bottom
			// edge on that line.
			cardHand.setPosition(topGroup.getX(Align.center), topGroup.getY(Align.top) + 70, Align.bottom);
		}

		parent.addActor(topGroup);
		// Cards are inserted behind topGroup. The parent is sized from topGroup alone, so the
		// cards stick out above the size that init uses for placement.
		parent.addActorBefore(topGroup, cardHand);
		parent.setSize(topGroup.getWidth(), topGroup.getPrefHeight());

		// An instant win replaces the row's hand name with the overall hand strength, hides the
		// icon and amount, and fades in the lucky icon next to the cards at 2.5 s.
		if ( matchTotal.getInstantWinMultiplier() > 0 )
		{
			handText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText(matchTotal.getHandStrength().toString()));
			handText.setPosition(blackBar.getX(Align.center),blackBar.getY(Align.center), Align.center);

			resultIcon.setVisible(false);
			dollar.setVisible(false);
			scoreNumber.setVisible(false);

			Image luckCard = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/Lucky13Icon.png"));
			luckCard.setPosition(cardHand.getX(Align.right), cardHand.getY(Align.center) - 30, Align.right);
			luckCard.getColor().a = 0;
			luckCard.addAction(Actions.delay(2.5f, Actions.fadeIn(0.3f, Interpolation.sineOut)));

			parent.addActor(luckCard);
		}

		if ( matchTotal.getHandRowResult().getHandRow(cardRow).isSpecialHand() )
		{
			Image specialHand = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/SpecialHandBar.png"));
			specialHand.setPosition(cardHand.getX(Align.center) - 20, cardHand.getY(Align.center) + 20, Align.top);
			parent.addActor(specialHand);

			// The stored multiplier is shown plus one, so a stored 2 reads "x3".
			CustomText specialMultiplier = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("special") + " x" + (matchTotal.getHandRowResult().getHandRow(cardRow).getSpecialHandMultiplier() + 1), 35, -1, true);
			specialMultiplier.setPosition(specialHand.getX(Align.center), specialHand.getY(Align.center), Align.center);
			parent.addActor(specialMultiplier);

			// The star sound plays only for the local player's own block.
			if ( KLPoker.getInstance().getPlayer().get_id().equals(playerID) )
				KLPoker.getInstance().getAssets().getSound("Star.mp3").play(CSSUtil.myPref.getSFXVolume());
		}

		// Bad Arrangement Image
		if ( matchTotal.isBadArrangement() )
		{
			Image badArrange = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/BadArrangeBar.png"));
			badArrange.setPosition(cardHand.getX(Align.center) - 20, cardHand.getY(Align.center), Align.top);
			parent.addActor(badArrange);

			CustomText badArrangeText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("badArrange"), 30, -1, true);
			badArrangeText.setPosition(badArrange.getX(Align.center), badArrange.getY(Align.center), Align.center);
			parent.addActor(badArrangeText);

			Image miniBA = new Image(KLPoker.getInstance().getAssets().getDrawable("CSSGameTotal/MiniBadArrangementIcon.png"));
			miniBA.setPosition(blackBar.getX(Align.right) - 20, blackBar.getY(Align.center), Align.right );
			resultGroup.addActor(miniBA);

			if ( KLPoker.getInstance().getPlayer().get_id().equals(playerID) )
			{
				addAction(Actions.delay(2f, new RunnableAction() { public void run()
				{
					KLPoker.getInstance().getAssets().getSound("BadArrangement2.mp3").play(CSSUtil.myPref.getSFXVolume());
					KLPoker.getInstance().getAssets().getSound("ObjectiveFail.mp3").play(CSSUtil.myPref.getSFXVolume());
				} } ));
			}

			handText.setVisible(false);
		}
		else if ( KLPoker.getInstance().getPlayer().get_id().equals(playerID) && matchTotal.getInstantWinMultiplier() == 0 )
		{
			// Whitespace is stripped from the hand strength value to build the file name. The
			// sound plays only if the asset manager already holds it under Sounds/; otherwise it
			// is skipped silently.
			handRankString = "HandRank/" + matchTotal.getHandRowResult().getHandRow(cardRow).getHandStrength().getValue().replaceAll("\\s","") + ".mp3";

			if ( KLPoker.getInstance().getAssets().getManager().isLoaded("Sounds/" + handRankString) )
			{
				addAction(Actions.delay(2f,
						new RunnableAction() { public void run() { KLPoker.getInstance().getAssets().getSound(handRankString).play(CSSUtil.myPref.getSFXVolume()); } }));
			}

		}

		// After the block fades in and waits 2 s, the icons are stamped in reverse order, so with
		// three icons the delays are 0.3, 0.2 and 0.1 s and the last icon lands first.
		parent.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(2), Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				int i = iconGroup.getChildren().size;
				for (Actor actor : iconGroup.getChildren() )
				{
					actor.addAction(Actions.sequence(Actions.delay(0.1f * i), Actions.parallel(
							new RunnableAction() { public void run() { KLPoker.getInstance().getAssets().getSound("FeverStamp.mp3").play(CSSUtil.myPref.getSFXVolume()); } },
							Actions.fadeIn(0.1f), Actions.scaleTo(0.9f, 0.9f, 0.9f, Interpolation.swingOut))));
					i--;
				}

				// Only the local player's block starts the coin animation, so it runs once per
				// page, after init has filled the maps it reads.
				if ( myTotal != null && myTotal.containsKey(myPlayerID) && myPlayerID.equals(playerID) )
				{
					if ( lobbyEventType == EventDetails.EventType.EVENT_LOBBY_PIRATE )
					{
						animatePirateChip(cardRow);
					}
					else
						animateFlyingChip();
				}



			}
		})));

		return parent;
	}

	/**
	 * The badge stays transparent for 2.7 s; it then fades in while the row title fades out and
	 * the mission sounds play, and 0.5 s later the bomb animation runs for the same hand.
	 */
	private Group missionBadge(final Hand hand)
	{
		Group parent = new Group();

		Image gold_background = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/Gold_background.png"));
		final Image missionText = new Image((Texture) CSSUtil.getLanguageTexture("Mission", ".png", false));
		missionText.setOrigin(missionText.getWidth()/2, missionText.getHeight()/2);
		missionText.setScale(0.8f);

		parent.addActor(gold_background);
		missionText.setPosition(gold_background.getX(Align.center), gold_background.getY(Align.center) + 30, Align.center);
		parent.addActor(missionText);

		parent.setSize(gold_background.getWidth(), gold_background.getHeight());

		// The fireworks never take touch input, so they do not block touches on actors beneath
		// them.
		FireworksGroup emitter = new FireworksGroup(missionText, 3);
		emitter.setTouchable(Touchable.disabled);
		emitter.setPosition(missionText.getX(Align.center), missionText.getY(Align.center), Align.center);
		parent.addActor(emitter);

		parent.setColor(1,1,1,0);
		parent.addAction(Actions.sequence(
				Actions.delay(2.7f, Actions.parallel(
						new RunnableAction() { public void run() { effectText.addAction(Actions.fadeOut(0.5f, Interpolation.sineOut)); } },
						Actions.fadeIn(0.5f, Interpolation.circleIn),
						new RunnableAction() { public void run() {
							KLPoker.getInstance().getAssets().getSound("MissionActivated.mp3").play(CSSUtil.myPref.getSFXVolume());
							KLPoker.getInstance().getAssets().getSound("MissionAccomplished.mp3").play(CSSUtil.myPref.getSFXVolume());
							KLPoker.getInstance().getAssets().getSound("Firework.mp3").play(CSSUtil.myPref.getSFXVolume()); } } )),
				Actions.delay(0.5f, new RunnableAction() { public void run() {
					// Any exception from the bomb animation is printed and swallowed, so the badge
					// stays shown.
					try{displayBombAnimation(hand);}catch(Exception e){System.out.println(e + " ============== exception @ new testing function2");}
				} } ) ));

		return parent;
	}

	/**
	 * Takes an absolute seat and converts it to the relative key used in init; a seat with no
	 * emoji group there returns null from the map. Seat 3 is mirrored horizontally, and since the
	 * scale is set to the same value each time, repeated calls leave it unchanged.
	 */
	public void displayEmoji(int seat, RequestFastTalk.ExpressionType expressionType)
	{
		seat = CSSUtil.getRelativeSeat(seat, myPlayerSeat);
		emojiMap.get(seat).setExpression(expressionType);
		if ( seat == 3 )
			emojiMap.get(seat).setScale(-1, 1);
	}
}
