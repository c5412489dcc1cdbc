package com.valsanex.klpoker.CSS.Screens;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Groups.BeginnerPackGroup;
import com.valsanex.klpoker.CSS.Groups.FeverGroup;
import com.valsanex.klpoker.CSS.Groups.LevelPackGroup;
import com.valsanex.klpoker.CSS.Groups.SeasonalPackGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CountdownLabelGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.Shimmer;
import com.beltania.game.cas.model.EventDetails;
import java.util.TimeZone;

public class MainMenu extends BaseScreen
{

    private Group levelUpPackIconGroup;
    private LevelPackGroup levelPackGroup;

    private FeverGroup feverGroup = null;

    private Group beginnerPackIconGroup;

    private BeginnerPackGroup beginnerPackGroup;

    private Group hideAllButPlayButtonGroup;

    private Group seasonalPackIconGroup;

    private SeasonalPackGroup seasonalPackGroup;

    private Image backButton, mainButton, playNowButton, lobbyInfoImage, overlayImage;

    private CustomText playNowText, backText;

    private Shimmer playButtonShimmer;

    private ScrollPane mainInfoScrollPane, lobbySelectionScrollPane;

    private VerticalGroup promotionsHGroup = new VerticalGroup().top();


    private void initializeSeasonalPack()
    {


        // The icon is built only while the seasonal event is active and the player may still buy
        // the current pack. Otherwise seasonalPackIconGroup stays as it was, and nothing is added
        // to promotionsHGroup.
        if (CSSUtil.isEventActive(EventDetails.EventType.SEASONAL_PACK) &&
                KLPoker.getInstance().getPlayer().canPurchaseCurrentSeasonalPack(
                        KLPoker.getInstance().getConfigEvent(),
                        KLPoker.getInstance().getCurrencyExchangeConfig(),
                        KLPoker.getInstance().getCurrentServerTime(),
                        TimeZone.getTimeZone(KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())))
        {
            /* create pack info. */
            seasonalPackIconGroup = new Group();

            Image timerBg = new Image(KLPoker.getInstance().getAssets().getTexture("BeginnerPackGroup/TimerBG.png"));

            seasonalPackIconGroup.addActor(timerBg);

            Image treasureImage = new Image(KLPoker.getInstance().getAssets().getTexture("BeginnerPackGroup/ChestIcon.png"));

            // The height limit passed is the chest's own height, so only the width is capped, at
            // the timer background's width.
            KLPoker.getInstance().getAssets().setActorMaxSize(treasureImage, timerBg.getWidth(), treasureImage.getHeight());

            // The group has no size yet, so the bottom alignment shifts nothing and the group sits
            // at the timer background's centre. The VerticalGroup repositions its children when it
            // lays them out.
            seasonalPackIconGroup.setPosition(timerBg.getX(Align.center), timerBg.getY(Align.center), Align.bottom);
            // The chest is inserted before the timer background, so the timer is drawn on top of
            // the chest.
            seasonalPackIconGroup.addActorBefore(timerBg, treasureImage);


            Image lightImage = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/TreasureLight.png"));

            // The light is capped at 1.5 times the chest. It must be sized after the chest's own
            // resize has run.
            KLPoker.getInstance().getAssets().setActorMaxSize(lightImage, treasureImage.getWidth() * 1.5f, treasureImage.getHeight() * 1.5f);

            // The light never receives touches, so the spinning light takes no hits for itself.
            lightImage.setTouchable(Touchable.disabled);

            // The origin is set after sizing, so the rotation turns about the light's centre and
            // not its bottom-left corner.
            lightImage.setOrigin(lightImage.getWidth() / 2, lightImage.getHeight() / 2);

            // One full turn every 10 seconds, repeated until the actor is removed.
            lightImage.addAction(Actions.forever(Actions.rotateBy(360, 10)));

            lightImage.setPosition(treasureImage.getX(Align.center), treasureImage.getY(Align.center), Align.center);

            // The light is drawn behind the chest, giving back-to-front order: light, chest, timer
            // background, countdown.
            seasonalPackIconGroup.addActorBefore(treasureImage, lightImage);


            // The countdown runs to the seasonal event's next event time after the current server
            // time.
            final CountdownLabelGroup countdownLabel = new CountdownLabelGroup(EventDetails.getEventCountdown(
                    KLPoker.getInstance().getCurrentServerTime(),
                    ((EventDetails) KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.SEASONAL_PACK))
                            .getNextEventTime(
                                    KLPoker.getInstance().getCurrentServerTime(),
                                    KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())),
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // When the countdown ends, the icon is taken off its parent. The field
                            // is read when the callback runs, so it removes whichever group the
                            // field holds at that moment.
                            seasonalPackIconGroup.remove();
                        }
                    });


            KLPoker.getInstance().getAssets().setActorMaxSize(countdownLabel, timerBg.getWidth() * 0.9f, timerBg.getHeight() * 0.9f);
            countdownLabel.setPosition(timerBg.getX(Align.center), timerBg.getY(Align.center), Align.center);

            seasonalPackIconGroup.addActor(countdownLabel);

            // A plain Group does not size itself. The bounds run from the origin to the timer's
            // right edge and the chest's top, and the VerticalGroup uses them for layout.
            seasonalPackIconGroup.setSize(timerBg.getX(Align.right), treasureImage.getY(Align.top));

            // Scale is applied when drawing about the group's origin. Layout spacing still uses
            // the unscaled size.
            seasonalPackIconGroup.setScale(1.2f);

            seasonalPackIconGroup.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    showSeasonalPackGroup();

                    // The countdown state is refreshed after the panel opens.
                    countdownLabel.updateState();
                }
            });

            promotionsHGroup.addActor(seasonalPackIconGroup);

        }
    }

    private void initializeLevelPack()
    {

        // Level pack version of the same icon. Eligibility depends on server time and the
        // configured time zone.
        if (KLPoker.getInstance().getPlayer().isEligibleToPurchaseLevelPack(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(),
                KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()))
        {

            /* create pack info. */
            levelUpPackIconGroup = new Group();

            Image timerBg = new Image(KLPoker.getInstance().getAssets().getTexture("BeginnerPackGroup/TimerBG.png"));

            levelUpPackIconGroup.addActor(timerBg);

            Image treasureImage = new Image(KLPoker.getInstance().getAssets().getTexture("BeginnerPackGroup/ChestIcon.png"));

            KLPoker.getInstance().getAssets().setActorMaxSize(treasureImage, timerBg.getWidth(), treasureImage.getHeight());

            levelUpPackIconGroup.setPosition(timerBg.getX(Align.center), timerBg.getY(Align.center), Align.bottom);
            levelUpPackIconGroup.addActorBefore(timerBg, treasureImage);


            Image lightImage = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/TreasureLight.png"));

            KLPoker.getInstance().getAssets().setActorMaxSize(lightImage, treasureImage.getWidth() * 1.5f, treasureImage.getHeight() * 1.5f);

            lightImage.setTouchable(Touchable.disabled);

            lightImage.setOrigin(lightImage.getWidth() / 2, lightImage.getHeight() / 2);

            lightImage.addAction(Actions.forever(Actions.rotateBy(360, 10)));

            lightImage.setPosition(treasureImage.getX(Align.center), treasureImage.getY(Align.center), Align.center);

            levelUpPackIconGroup.addActorBefore(treasureImage, lightImage);


            final CountdownLabelGroup countdownLabel = new CountdownLabelGroup(KLPoker.getInstance().getPlayer().getLevelPackCountdown(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(),
                    TimeZone.getTimeZone(KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())), new Runnable()
            {
                @Override
                public void run()
                {
                    // Expiry removes the icon held in levelUpPackIconGroup when the countdown
                    // ends.
                    levelUpPackIconGroup.remove();
                }
            });


            KLPoker.getInstance().getAssets().setActorMaxSize(countdownLabel, timerBg.getWidth() * 0.9f, timerBg.getHeight() * 0.9f);
            countdownLabel.setPosition(timerBg.getX(Align.center), timerBg.getY(Align.center), Align.center);

            levelUpPackIconGroup.addActor(countdownLabel);

            levelUpPackIconGroup.setSize(timerBg.getX(Align.right), treasureImage.getY(Align.top));

            levelUpPackIconGroup.setScale(1.2f);

            levelUpPackIconGroup.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    showLevelPackGroup();

                    countdownLabel.updateState();
                }
            });

            promotionsHGroup.addActor(levelUpPackIconGroup);

        }
    }

    private void initializeBeginnerPack()
    {


        // Three conditions must hold: the pack is available, at least one beginner pack is listed,
        // and the player has played at least one game.
        if (KLPoker.getInstance().getPlayer().isBeginnerPackAvailable(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(),
                KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()) && KLPoker.getInstance().getBeginnerPackList().size() > 0
                && KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() >= 1)
        {
            /* create pack info. */
            beginnerPackIconGroup = new Group();

            Image timerBg = new Image(KLPoker.getInstance().getAssets().getTexture("BeginnerPackGroup/TimerBG.png"));

            beginnerPackIconGroup.addActor(timerBg);

            Image treasureImage = new Image(KLPoker.getInstance().getAssets().getTexture("BeginnerPackGroup/ChestIcon.png"));

            KLPoker.getInstance().getAssets().setActorMaxSize(treasureImage, timerBg.getWidth(), treasureImage.getHeight());

            beginnerPackIconGroup.setPosition(timerBg.getX(Align.center), timerBg.getY(Align.center), Align.bottom);
            beginnerPackIconGroup.addActorBefore(timerBg, treasureImage);


            Image lightImage = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/TreasureLight.png"));

            KLPoker.getInstance().getAssets().setActorMaxSize(lightImage, treasureImage.getWidth() * 1.5f, treasureImage.getHeight() * 1.5f);

            lightImage.setTouchable(Touchable.disabled);

            lightImage.setOrigin(lightImage.getWidth() / 2, lightImage.getHeight() / 2);

            lightImage.addAction(Actions.forever(Actions.rotateBy(360, 10)));

            lightImage.setPosition(treasureImage.getX(Align.center), treasureImage.getY(Align.center), Align.center);

            beginnerPackIconGroup.addActorBefore(treasureImage, lightImage);


            final CountdownLabelGroup countdownLabel = new CountdownLabelGroup(KLPoker.getInstance().getPlayer().getBeginnerPackCountdown(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(),
                    KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()), new Runnable()
            {
                @Override
                public void run()
                {
                    // Expiry removes the icon held in beginnerPackIconGroup when the countdown
                    // ends.
                    beginnerPackIconGroup.remove();
                }
            });


            KLPoker.getInstance().getAssets().setActorMaxSize(countdownLabel, timerBg.getWidth() * 0.9f, timerBg.getHeight() * 0.9f);
            countdownLabel.setPosition(timerBg.getX(Align.center), timerBg.getY(Align.center), Align.center);

            beginnerPackIconGroup.addActor(countdownLabel);

            beginnerPackIconGroup.setSize(timerBg.getX(Align.right), treasureImage.getY(Align.top));

            beginnerPackIconGroup.setScale(1.2f);

            beginnerPackIconGroup.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {

                    showBeginnerPackGroup();

                    countdownLabel.updateState();

                }
            });

            promotionsHGroup.addActor(beginnerPackIconGroup);

        }
    }

    /**
     * Eligibility is checked again here, since time may have passed since the icon was built. The
     * null check keeps a second tap from stacking another panel.
     */
    private void showSeasonalPackGroup()
    {

        if (CSSUtil.isEventActive(EventDetails.EventType.SEASONAL_PACK) &&
                KLPoker.getInstance().getPlayer().canPurchaseCurrentSeasonalPack(
                        KLPoker.getInstance().getConfigEvent(),
                        KLPoker.getInstance().getCurrencyExchangeConfig(),
                        KLPoker.getInstance().getCurrentServerTime(),
                        TimeZone.getTimeZone(KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()))
                && seasonalPackGroup == null)
        {

            seasonalPackGroup = new SeasonalPackGroup(new SeasonalPackGroup.SeasonalPackCallback()
            {
                @Override
                public void purchaseItem(String type)
                {
                    // Eligibility is checked a third time at purchase, so an offer that expired
                    // while the panel was open starts no purchase.
                    if (KLPoker.getInstance().getPlayer().canPurchaseCurrentSeasonalPack(
                            KLPoker.getInstance().getConfigEvent(),
                            KLPoker.getInstance().getCurrencyExchangeConfig(),
                            KLPoker.getInstance().getCurrentServerTime(),
                            TimeZone.getTimeZone(KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())))
                    {
                        // The loading overlay is shown before the purchase request is handed to
                        // the platform delegate.
                        MainMenu.this.showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
                        KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), type);
                    }
                }

                @Override
                public void closeButton()
                {
                    closeSeasonalPackGroup();
                }


            });


            seasonalPackGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback()
            {
                @Override
                public boolean backKeyClicked()
                {
                    closeSeasonalPackGroup();

                    return false;
                }
            });

            addActor(seasonalPackGroup);

        }
    }

    private void showLevelPackGroup()
    {
        showLevelPackGroup(null);
    }

    /**
     * Unlike the seasonal panel, this does not recheck eligibility before opening; that check
     * happens only at purchase.
     */
    private void showLevelPackGroup(final Runnable onCloseRunnable)
    {

        if (levelPackGroup == null)
        {

            levelPackGroup = new LevelPackGroup(new LevelPackGroup.LevelPackCallback()
            {
                @Override
                public void purchaseItem(String type)
                {
                    if (KLPoker.getInstance().getPlayer().isEligibleToPurchaseLevelPack(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()))
                    {
                        MainMenu.this.showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
                        KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), type);
                    }
                }

                @Override
                public void closeButton()
                {
                    closeLevelPackGroup();
                }
            })
            {
                // onCloseRunnable runs on every remove of this panel, whether from the close
                // button, the back key or any other caller. It runs while the panel is still
                // attached.
                @Override
                public boolean remove()
                {
                    // The no-argument overload passes null, so closing then runs nothing extra.
                    if (onCloseRunnable != null)
                    {
                        onCloseRunnable.run();
                    }

                    return super.remove();
                }
            };

            levelPackGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback()
            {
                @Override
                public boolean backKeyClicked()
                {
                    closeLevelPackGroup();

                    return true;
                }
            });

            addActor(levelPackGroup);

        }
    }

    private void showBeginnerPackGroup()
    {
        if (beginnerPackGroup == null)
        {

            beginnerPackGroup = new BeginnerPackGroup(new BeginnerPackGroup.BeginnerPackCallback()
            {
                @Override
                public void purchaseItem(String type)
                {
                    if (KLPoker.getInstance().getPlayer().isBeginnerPackAvailable(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()))
                    {
                        MainMenu.this.showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
                        KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), type);
                    }
                }

                @Override
                public void closeButton()
                {
                    closeBeginnerPackGroup();
                }
            });


            beginnerPackGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback()
            {
                @Override
                public boolean backKeyClicked()
                {
                    closeBeginnerPackGroup();

                    return true;
                }
            });

            addActor(beginnerPackGroup);
        }
    }

    /**
     * Removing the panel and clearing the field lets the next show build a fresh panel. When the
     * field is already null, a repeated close does nothing.
     */
    private void closeBeginnerPackGroup()
    {
        if (beginnerPackGroup != null)
        {
            beginnerPackGroup.remove();
            beginnerPackGroup = null;
        }
    }


    /**
     * The field is cleared after remove(), so the panel's onCloseRunnable fires once per close
     * through this method.
     */
    private void closeLevelPackGroup()
    {
        if (levelPackGroup != null)
        {
            levelPackGroup.remove();
            levelPackGroup = null;
        }
    }


    private void closeSeasonalPackGroup()
    {
        if (seasonalPackGroup != null)
        {
            seasonalPackGroup.remove();
            seasonalPackGroup = null;
        }
    }

    /**
     * Each element is flipped on its own, so the two sets must start in opposite states. The main
     * info, play button, play text and fever group form one set; the lobby list, back button, back
     * text and lobby info form the other.
     */
    private void toggleScrollPaneProperty()
    {
        mainInfoScrollPane.setVisible(!mainInfoScrollPane.isVisible());
        lobbySelectionScrollPane.setVisible(!lobbySelectionScrollPane.isVisible());
        playNowButton.setVisible(!playNowButton.isVisible());
        // The shimmer follows the play button's new visibility, so it never animates while the
        // button is hidden.
        if (playNowButton.isVisible())
        {
            playButtonShimmer.shimmerAction();
        }
        else
        {
            playButtonShimmer.stopShimmerAction();
        }
        // feverGroup is null when no fever group is shown, and it is then left out of the toggle.
        if (feverGroup != null)
        {
            feverGroup.setVisible(!feverGroup.isVisible());
        }
        playNowText.setVisible(!playNowText.isVisible());
        backButton.setVisible(!backButton.isVisible());
        backText.setVisible(!backText.isVisible());

        // mainButton copies the play button rather than flipping, so it cannot drift out of step.
        mainButton.setVisible(playNowButton.isVisible());

        lobbyInfoImage.setVisible(!lobbyInfoImage.isVisible());
        // This must come after the lobby list has been flipped, because the overlay reads that
        // list's new visibility.
        showOverlayForNewbie();

    }

    private void showOverlayForNewbie()
    {

        // Only guide users get the overlay; hideAllButPlayButtonGroup must exist for them.
        if (KLPoker.getInstance().isGuideUser())
        {
            // In scene2d, addActor first detaches the actor from its current parent. Re-adding it
            // each time therefore moves the overlay to the top of the group's draw order.
            hideAllButPlayButtonGroup.addActor(overlayImage);

            // The overlay is shown only while the lobby selection list is hidden.
            overlayImage.setVisible(!lobbySelectionScrollPane.isVisible());
        }

    }


}
