/*
 * Builds a full-screen match history panel with a background, a close button, a title, and two
 * headline stats: highest chips won and the recent win rate for the player's highest lobby. Below
 * them is a vertically scrolling list with one MatchHistoryRowGroup per stored match. Each layout
 * step places an actor relative to one placed before it, so the construction order matters. Each
 * row's callbacks either open a single GTSlamGroup details overlay, tracked in the shared
 * gtSlamGroup field, or run the delayed win-hand share flow. Closing the panel itself is handed to
 * the ButtonCallBack given to the constructor.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Groups.S_GameTotal.GTSlamGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestShareWinhand;

import java.util.List;

public class MatchHistoryGroup extends BackKeyListenerGroup
{
    private ButtonCallBack buttonCallBack;

    public MatchHistoryGroup(final ButtonCallBack buttonCallBack)
    {
        // All textures used by this constructor are queued, and finishLoading() blocks until they
        // are ready, because getTexture and getDrawable are called on them straight afterwards.
        KLPoker.getInstance().getAssets().loadTextures("PromptGroup/Background/Background.jpg" ,"PromptGroup/CloseButton.png",
                "MatchHistory/TopBar.png" , "MatchHistory/TopSeparator.png" ,"MatchHistory/MatchHistoryBox.png",
                "LeaderboardGroup/ScrollBar.png","LeaderboardGroup/ScrollKnob.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        processChildrenBackKey = true;
        this.buttonCallBack = buttonCallBack;
        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.jpg"));
        background.setPosition(0,0);
        addActor(background);

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        // The close button is anchored by its top-right corner to the background's top-right
        // corner. The background sits at the origin, so this is the panel's top-right.
        closeButton.setPosition(background.getX(Align.right),background.getY(Align.top), Align.topRight);
        CSSUtil.addTouchFeedback(closeButton,closeButton.getWidth(),closeButton.getHeight());
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.closeGroup();
            }
        });
        addActor(closeButton);

        CustomText historyText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("history") ,50,-1,true);
        // The title hangs 50 units below the background's top. Each header piece after it is
        // chained off the actor above: the top bar 30 below the title, and the separator centred
        // on the bar.
        historyText.setPosition(background.getX(Align.center),background.getY(Align.top)-50,Align.top);
        addActor(historyText);

        Image topBar = new Image(KLPoker.getInstance().getAssets().getTexture("MatchHistory/TopBar.png"));
        topBar.setPosition(historyText.getX(Align.center),historyText.getY(Align.bottom)-30, Align.top);
        addActor(topBar);

        final Image topSeparator = new Image(KLPoker.getInstance().getAssets().getTexture("MatchHistory/TopSeparator.png"));
        topSeparator.setPosition(topBar.getX(Align.center),topBar.getY(Align.center), Align.center);
        addActor(topSeparator);
        
        Player player = KLPoker.getInstance().getPlayer();

        // The highest lobby chooses the lobby IDs used for the win rate and the lobby group named
        // in its caption.
        Lobby playerHighestLobby = KLPoker.getInstance().getConfigLobby().getPlayerHighestLobby(player);
        CustomText highestChip = new CustomText(CSSUtil.formatNumber(player.getPlayerHighestChipsWon()),50,-20480,true);
        // The left stat column sits 300 left of the bar's centre and 20 above it, and its caption
        // hangs 10 below the value.
        highestChip.setPosition(topBar.getX(Align.center)-300,topBar.getY(Align.center)+20, Align.center);
        addActor(highestChip);

        CustomText highChipText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("highestChipsWon"),30,-1,true);
        highChipText.setPosition(highestChip.getX(Align.center),highestChip.getY()-10, Align.top);
        addActor(highChipText);

        // Takes the merged recent win rate over the highest lobby's IDs and the configured sample
        // size N. The product with 100 is cast to int, which truncates: 0.678 gives 67.8 and shows
        // as 67%.
        CustomText winRateValue = new CustomText(((int) (player.getMergedRecentWinRate(KLPoker.getInstance().getConfigLobby().getRecentWinRateLobbyIDs(playerHighestLobby),KLPoker.getInstance().getConfigGame().getConfigRecentWinRateN())*100)) +"%",50,-20480,true);
        winRateValue.setPosition(topBar.getX(Align.center)+300,topBar.getY(Align.center)+20, Align.center);
        addActor(winRateValue);

        // The caption is the win-rate word followed by the lobby group in parentheses, using the
        // group's toString() as the bundle key.
        CustomText winRateText = new CustomText(
                KLPoker.getInstance().getLanguageAssets().getBundleText("winRate")
                +" ("+KLPoker.getInstance().getLanguageAssets().getBundleText("Lobby")+" "+KLPoker.getInstance().getLanguageAssets().getBundleText(playerHighestLobby.getLobbyGroup().toString())+")"
                ,30,
                -1,true);
        winRateText.setPosition(winRateValue.getX(Align.center),winRateValue.getY()-10, Align.top);
        addActor(winRateText);


        Image matchHistoryBox = new Image(KLPoker.getInstance().getAssets().getTexture("MatchHistory/MatchHistoryBox.png"));
        // The list box hangs 20 below the top bar. The scroll pane is 50 smaller in each dimension
        // (25 a side) and centred inside it.
        matchHistoryBox.setPosition(topBar.getX(Align.center),topBar.getY(Align.bottom)-20, Align.top);
        addActor(matchHistoryBox);

        VerticalGroup mLeaderboardVerticalGroup = new VerticalGroup().space(15);

        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.vScroll = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollBar.png");
        scrollPaneStyle.vScrollKnob = KLPoker.getInstance().getAssets().getDrawable("LeaderboardGroup/ScrollKnob.png");

        ScrollPane scrollPane = new ScrollPane(mLeaderboardVerticalGroup , scrollPaneStyle);

        scrollPane.setSize(matchHistoryBox.getWidth()-50,matchHistoryBox.getHeight()-50);
        scrollPane.setPosition(matchHistoryBox.getX(Align.center),matchHistoryBox.getY(Align.center), Align.center);
        // Scroll bars stay visible instead of fading, and only vertical scrolling is allowed
        // because the first flag disables the x axis.
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true,false);

        addActor(scrollPane);

        final List<Match> matchHistory = KLPoker.getInstance().getMatchHistory();

        // With no history, the scroll pane stays empty.
        if(matchHistory != null)
        {
            // i is pre-incremented in the row constructor call, so the first match is numbered 1.
            int i = 0;
            for(final Match match : matchHistory)
            {
                mLeaderboardVerticalGroup.addActor(new MatchHistoryRowGroup(new MatchHistoryRowGroup.CallBack() {
                    @Override
                    public void moreDetailsButton() {
                        // Only one details overlay exists at a time. Further taps do nothing until
                        // the back key or the close button clears the field.
                        if(gtSlamGroup == null)
                        {
                            KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());

                            // The details view gets this row's match, null as its second argument,
                            // and a callback that reports 0 pirate starting chips.
                            gtSlamGroup = new GTSlamGroup(match, null, new GTSlamGroup.ButtonCallBack() {
                                @Override
                                public long getPirateStartingChip() {
                                    return 0;
                                }
                            });

                            // The overlay is sized to the world and placed at the origin so it
                            // covers the screen. Its right and top edges then anchor the close
                            // button below.
                            gtSlamGroup.setSize(KLPoker.getInstance().getScreen().getWorldWidth(), KLPoker.getInstance().getScreen().getWorldHeight());
                            gtSlamGroup.setPosition(0, 0);
                            // The back key removes the overlay and nulls the field so any row can
                            // open a new one, then reports true to the back-key handler.
                            gtSlamGroup.setBackKeyCallback(new BackKeyCallback() {
                                @Override
                                public boolean backKeyClicked() {
                                    gtSlamGroup.remove();
                                    gtSlamGroup = null;
                                    return true;
                                }
                            });
                            addActor(gtSlamGroup);

                            final Image shade = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Shade.png"));
                            shade.setSize(KLPoker.getInstance().getScreen().getWorldWidth(), KLPoker.getInstance().getScreen().getWorldHeight());
                            // The shade is inserted at child index 0 so it draws beneath
                            // everything GTSlamGroup already holds.
                            gtSlamGroup.addActorAt(0, shade);

                            // The close button is added last, so it draws above the overlay's
                            // content. Tapping it does the same remove-and-null as the back key.
                            Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
                            closeButton.setPosition(gtSlamGroup.getX(Align.right), gtSlamGroup.getY(Align.top), Align.topRight);
                            CSSUtil.addTouchFeedback(closeButton, closeButton.getWidth(), closeButton.getHeight());
                            closeButton.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    gtSlamGroup.remove();
                                    gtSlamGroup = null;
                                }
                            });
                            gtSlamGroup.addActor(closeButton);
                        }
                    }

                    @Override
                    public void shareWinHandButton() {
                        // The share group is added and the screenshot flag set immediately. After
                        // 1.5 s the action calls the platform share, removes the group, then
                        // submits the player ID and match ID on the messaging channel.
                        final WinHandShareGroup winHandShareGroup = new WinHandShareGroup(match);
                        winHandShareGroup.addAction(Actions.delay(1.5f, new RunnableAction() {
                            @Override
                            public void run() {
                                KLPoker.getInstance().getDelegate().share();
                                winHandShareGroup.remove();
                                RequestShareWinhand requestShareWinhandSettingUp = new RequestShareWinhand(KLPoker.getInstance().getPlayer().get_id(), match.get_id());
                                KLPoker.getInstance().getMessagingChannel().submit(requestShareWinhandSettingUp);
                            }
                        }));
                        addActor(winHandShareGroup);
                        KLPoker.getInstance().setScreenshot(true);
                    }
                },++i , match));
            }
        }
        // Sized to its preferred size after all rows are added, so the scroll pane sees the list's
        // full height.
        mLeaderboardVerticalGroup.setSize(mLeaderboardVerticalGroup.getPrefWidth(),mLeaderboardVerticalGroup.getPrefHeight());
    }

    public interface ButtonCallBack{
        public void closeGroup();
    }

    /**
     * Shared by every row's callbacks; null means no details overlay is open.
     */
    private GTSlamGroup gtSlamGroup;
}
