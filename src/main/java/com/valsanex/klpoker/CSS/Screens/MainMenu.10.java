package com.valsanex.klpoker.CSS.Screens;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Groups.BankruptPopUp;
import com.valsanex.klpoker.CSS.Groups.EnergyPackGroup;
import com.valsanex.klpoker.CSS.Groups.SpecialEventDetailGroup;
import com.valsanex.klpoker.CSS.Groups.SpecialEventPromptGroup;
import com.valsanex.klpoker.CSS.Groups.TournamentPromptGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.request.RequestLeaderboard;
import com.beltania.game.cas.model.request.RequestMatchHistory;
import com.beltania.game.common.model.AbstractPlayerScore;

import java.util.ArrayList;
import java.util.List;

/**
 * Main lobby screen. It opens and closes modal popups centred on the world, behind a shared
 * overlay image.
 */
public class MainMenu extends BaseScreen {

    private Image overlayImage;
    private EnergyPackGroup energyPackGroup;
    private BankruptPopUp bankruptPopUp;
    private BankruptPopUp kolReviveGroup;
    private TournamentPromptGroup kolEndResultGroup;
    private SpecialEventDetailGroup specialEventEndResultGroup;
    private SpecialEventDetailGroup specialEventDetailGroup;
    private Sound openTabSound;
    private Sound closeTabSound;
    private Image playNowButton;
    private TournamentPromptGroup tournamentPromptGroup;
    private SpecialEventPromptGroup specialEventPromptGroup;
    /**
     * FIFO queue of deferred steps. Each overridden remove() on the bankrupt, revive, energy pack
     * and end-of-KOL groups pops and runs only the head entry before detaching, so each popup
     * close releases exactly one queued step.
     */
    private List<RunnableAction> runnableActions = new ArrayList<>();

    /**
     * Shows the last event leaderboard result after a one-second delay. Closing it only detaches
     * it and does not touch the overlay.
     */
    private void displayEventEndResult() {
        // Clearing pending overlay actions means repeated calls within the one-second delay keep
        // only the last scheduled run.
        overlayImage.clear();
        overlayImage.addAction(Actions.sequence(Actions.delay(1.f, new RunnableAction() {
            @Override
            public void run() {
                // The null check stops a second result group from being stacked. Loading is hidden
                // only in this branch.
                if (specialEventEndResultGroup == null) {
                    specialEventEndResultGroup = new SpecialEventDetailGroup(new SpecialEventDetailGroup.ButtonCallBack() {
                        @Override
                        public void closeGroup() {
                            removeEventEndResult();
                        }

                        @Override
                        public void buyIn() {
                        }

                        @Override
                        public void showPromo() {

                        }

                        @Override
                        public void displayJokerRules() {

                        }

                        @Override
                        public void displayPirateRules() {

                        }

                        @Override
                        public void share() {
                            // The screenshot flag is set straight away, and the share call runs
                            // one second later. The delay belongs to this group, so it only fires
                            // while the group is on stage and being acted.
                            specialEventEndResultGroup.addAction(Actions.delay(1.f, new RunnableAction() {
                                @Override
                                public void run() {
                                    KLPoker.getInstance().getDelegate().share();
                                }
                            }));
                            // Set before the delayed share fires, so it is in place a full second
                            // before share() is called.
                            KLPoker.getInstance().setScreenshot(true);
                        }

                        @Override
                        public void displayMSG(String result) {

                        }
                    },KLPoker.getInstance().getLastEventBoardResponse());

                    // Centred on the world, the same as every other popup on this screen.
                    specialEventEndResultGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
                    addActor(specialEventEndResultGroup);
                    showLoading(false, "");
                }
            }
        })));
    }

    private void removeEventEndResult() {
        if (specialEventEndResultGroup != null) {
            specialEventEndResultGroup.remove();
            specialEventEndResultGroup = null;
        }
    }

    /**
     * Replaces any open detail group. The PIRATE lobby is shown only for EVENT_LOBBY_PIRATE; every
     * other type gets the JOKER lobby.
     */
    private void displayEventDetailGroup(EventDetails.EventType eventType) {
        removeEventDetailGroup();
        specialEventDetailGroup = new SpecialEventDetailGroup(new SpecialEventDetailGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeEventDetailGroup();
            }

            @Override
            public void buyIn() {
                // The buy-in target depends on whether the joker event is active, not on which
                // lobby this group shows. With the joker event inactive it always opens the pirate
                // lobby.
                if (!CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_JOKER)){
                    displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_LOBBY_PIRATE));
                } else {
                    displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_LOBBY_JOKER));
                }
            }

            @Override
            public void showPromo() {
                displayCelebPromo(EventDetails.EventType.EVENT_LOBBY_DAY);
            }

            @Override
            public void displayJokerRules() {
                KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site-a.cardhouse.example/poker/jokerCard.php?language=" + CSSUtil.getLanguage());
            }

            @Override
            public void displayPirateRules() {
                if (KLPoker.getInstance().isStaging()) {
                    KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site-a.cardhouse.example/poker/pirate.php?language=" + CSSUtil.getLanguage());
                } else {
                    KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site-b.cardhouse.example/poker/pirate.php?language=" + CSSUtil.getLanguage());
                }
            }

            @Override
            public void share() {

            }

            @Override
            public void displayMSG(String result) {
                displayShortMsg(result);
            }
        }, eventType == EventDetails.EventType.EVENT_LOBBY_PIRATE?
                KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_LOBBY_PIRATE): KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_LOBBY_JOKER));
        specialEventDetailGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeEventDetailGroup();
                return true;
            }
        });
        specialEventDetailGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(specialEventDetailGroup);
    }

    /**
     * Plays the close sound only when a group was actually open. It leaves the overlay visibility
     * as it is.
     */
    private void removeEventDetailGroup() {
        if (specialEventDetailGroup != null) {
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            specialEventDetailGroup.remove();
            specialEventDetailGroup = null;
        }
    }

    /**
     * Removes any previous prompt first; that removal hides the overlay, so the overlay is made
     * visible again only at the end.
     */
    private void displayEventPromptGroup(EventDetails.EventType eventType, final boolean showImmediately) {
        removeEventPromptGroup();
        // Brought to front before the prompt is added, so the new prompt is drawn above the
        // overlay.
        overlayImage.toFront();
        // The seasonal prize pool leaderboard is requested only while the season event is active.
        // The prompt opens without waiting for the reply.
        if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_SEASON)) {
            RequestLeaderboard request = new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), PlayerScore.LeaderboardType.PRIZE_POOL.name(),
                    AbstractPlayerScore.Type.SEASONAL, PlayerScore.LeaderboardType.PRIZE_POOL,
                    KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolWinners(),
                    KLPoker.getInstance().getSeasonCounter().getLatestSeasons(EventDetails.EventType.EVENT_LOBBY_SEASON), false);
            KLPoker.getInstance().getMessagingChannel().submit(request);
        }
        specialEventPromptGroup = new SpecialEventPromptGroup(eventType, showImmediately, new SpecialEventPromptGroup.ButtonCallBack() {
            @Override
            public void buyIn() {
                removeEventPromptGroup();
                if (!CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_JOKER)) {
                    KLPoker.getInstance().getAssets().getSound("Aye.mp3").play(CSSUtil.myPref.getSFXVolume());
                    displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_LOBBY_PIRATE));
                    if (KLPoker.getInstance().isStaging()) {
                        KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site-a.cardhouse.example/poker/pirate.php?language=" + CSSUtil.getLanguage());
                    } else {
                        KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site-b.cardhouse.example/poker/pirate.php?language=" + CSSUtil.getLanguage());
                    }
                } else {
                    KLPoker.getInstance().getAssets().getSound("SEStartResult.mp3").play(CSSUtil.myPref.getSFXVolume());
                    displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_LOBBY_JOKER));
                    KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site-a.cardhouse.example/poker/jokerCard.php?language=" + CSSUtil.getLanguage());
                }
            }

            @Override
            public void closeGroup() {
                removeEventPromptGroup();
            }
        });
        specialEventPromptGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeEventPromptGroup();
                return true;
            }
        });
        specialEventPromptGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(specialEventPromptGroup);
        // Must come after removeEventPromptGroup, which hid the overlay.
        overlayImage.setVisible(true);
    }

    private void removeEventPromptGroup() {
        if (specialEventPromptGroup != null) {
            overlayImage.setVisible(false);
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            specialEventPromptGroup.remove();
            specialEventPromptGroup = null;
        }
    }

    /**
     * The overlay is not shown here; the prompt turns it on and off through showOverlay.
     */
    private void displayKOLPromptGroup() {
        removeKOLPromptGroup();
        overlayImage.toFront();
        tournamentPromptGroup = new TournamentPromptGroup(new TournamentPromptGroup.ButtonCallBack() {
            @Override
            public void playNowButton() {
                displayKOLRuleGroup(false);
            }

            @Override
            public void closeGroup() {
                removeKOLPromptGroup();
            }

            @Override
            public int getEndRank() {
                // The prompt shows no finishing rank, so it reports 0.
                return 0;
            }

            @Override
            public void share() {

            }

            @Override
            public void showOverlay(boolean showOverlay) {
                overlayImage.setVisible(showOverlay);
            }
        }, false);
        tournamentPromptGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeKOLPromptGroup();
                return true;
            }
        });
        tournamentPromptGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(tournamentPromptGroup);
    }


    /**
     * The end-of-KOL result uses the same prompt group in result mode (true). Its remove() also
     * drains the deferred queue.
     */
    private void displayEndOfKOL() {
        overlayImage.toFront();

        kolEndResultGroup = new TournamentPromptGroup(new TournamentPromptGroup.ButtonCallBack() {
            @Override
            public void playNowButton() {

            }

            @Override
            public void closeGroup() {
                removeEndOfKOL();
            }

            @Override
            public int getEndRank() {
                // Reports rank 0 when the previous KOL leaderboard has not arrived yet.
                if (KLPoker.getInstance().getPrevKOLLeaderBoard() != null) {
                    return KLPoker.getInstance().getPrevKOLLeaderBoard().getUserRanking();
                }
                return 0;
            }

            @Override
            public void share() {
                // Same ordering as the event result share: the flag is set now, and share runs one
                // second later from this group's actions.
                kolEndResultGroup.addAction(Actions.delay(1.f, new RunnableAction() {
                    @Override
                    public void run() {
                        KLPoker.getInstance().getDelegate().share();
                    }
                }));
                KLPoker.getInstance().setScreenshot(true);
            }

            @Override
            public void showOverlay(boolean showOverlay) {
                overlayImage.setVisible(showOverlay);
            }
        }, true) {
            @Override
            public boolean remove() {
                // Runs one queued step before super.remove(), while kolEndResultGroup still points
                // at this group, because removeEndOfKOL clears the field only after remove()
                // returns.
                if (runnableActions.size() > 0) {
                    RunnableAction action = runnableActions.remove(0);
                    action.run();
                }

                return super.remove();
            }
        };
        kolEndResultGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeEndOfKOL();
                return true;
            }
        });
        kolEndResultGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(kolEndResultGroup);
        // Loading stays up until the result leaderboard is available. If it is already cached, no
        // loading is shown.
        if (KLPoker.getInstance().getKolResultLeaderboard() == null) {
            showLoading(true, "Getting Data...");
        }
    }

    private void removeEndOfKOL() {
        if (kolEndResultGroup != null) {
            overlayImage.setVisible(false);
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            kolEndResultGroup.remove();
            kolEndResultGroup = null;
        }
    }

    private void removeKOLPromptGroup() {
        if (tournamentPromptGroup != null) {
            overlayImage.setVisible(false);
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            tournamentPromptGroup.remove();
            tournamentPromptGroup = null;
        }
    }

    /**
     * Requests only the boards that are not cached, and only for players with KOL data. Each
     * request asks for 100 entries.
     */
    private void refreshLeaderboardData() {
        if (KLPoker.getInstance().getPlayer().getPlayerKOLData() != null) {
            if (KLPoker.getInstance().getCurrentKOLLeaderBoard() == null) {
                // While KOL is active or rewards are pending, the current season is requested as
                // KOL; otherwise the same season is requested as PREKOL.
                if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.KOL)) {
                    RequestLeaderboard request = new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), "KOL",
                            AbstractPlayerScore.Type.SEASONAL, PlayerScore.LeaderboardType.KOL, 100,
                            KLPoker.getInstance().getSeasonCounter().getSeasonDetail(EventDetails.EventType.KOL).getCurrentSeason(), false);
                    KLPoker.getInstance().getMessagingChannel().submit(request);
                } else {
                    RequestLeaderboard request = new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), "KOL",
                            AbstractPlayerScore.Type.SEASONAL, PlayerScore.LeaderboardType.PREKOL, 100,
                            KLPoker.getInstance().getSeasonCounter().getSeasonDetail(EventDetails.EventType.KOL).getCurrentSeason(), false);
                    KLPoker.getInstance().getMessagingChannel().submit(request);
                }
            }
            // The previous board is fetched independently of the current one, using the past
            // seasons from the season counter.
            if (KLPoker.getInstance().getPrevKOLLeaderBoard() == null) {
                RequestLeaderboard request = new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), "KOL",
                        AbstractPlayerScore.Type.SEASONAL, PlayerScore.LeaderboardType.KOL, 100,
                        KLPoker.getInstance().getSeasonCounter().getPastSeasons(EventDetails.EventType.KOL), false);
                KLPoker.getInstance().getMessagingChannel().submit(request);
            }
        }
    }

    /**
     * The open sound plays before any old revive popup is removed, so replacing one plays the open
     * sound and then the close sound. The overlay is shown later, through showOverlay.
     */
    private void displayKOLBankruptGroup() {
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        overlayImage.toFront();
        // Removing after toFront keeps the overlay above the old group until that group detaches.
        removeKOLBankruptGroup();
        kolReviveGroup = new BankruptPopUp(true, new BankruptPopUp.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeKOLBankruptGroup();
            }

            @Override
            public void displayDailyLuck() {

            }

            @Override
            public void displayMatchHistory() {

            }

            @Override
            public void showOverlay() {
                overlayImage.setVisible(true);
            }

            @Override
            public void needLoading(boolean isLoading) {
                // Loading text gets "..." appended here, unlike the match history loading below.
                showLoading(isLoading, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        }) {
            @Override
            public boolean remove() {
                // Same one-step drain as the other popups, so closing the revive popup also
                // advances the queue by one.
                if (runnableActions.size() > 0) {
                    RunnableAction action = runnableActions.remove(0);
                    action.run();
                }

                return super.remove();
            }
        };
        kolReviveGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(kolReviveGroup);
    }

    private void removeKOLBankruptGroup() {
        if (kolReviveGroup != null) {
            overlayImage.setVisible(false);
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            kolReviveGroup.remove();
            kolReviveGroup = null;
        }
    }

    private void displayLuckyPackGroup() {
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        overlayImage.toFront();
        removeLuckyPackGroup();

        bankruptPopUp = new BankruptPopUp(false, new BankruptPopUp.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeLuckyPackGroup();
            }

            @Override
            public void displayDailyLuck() {
                displayDailyLuckGroup();
            }

            @Override
            public void displayMatchHistory() {
                // Uses cached match history if present. Otherwise it sends a request and shows
                // loading.
                if (KLPoker.getInstance().getMatchHistory() != null) {
                    displayMatchHistoryGroup();
                } else {
                    KLPoker.getInstance().getMessagingChannel().submit(new RequestMatchHistory(KLPoker.getInstance().getPlayer().get_id()));
                    showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
                }
            }

            @Override
            public void showOverlay() {
                overlayImage.setVisible(true);
            }

            @Override
            public void needLoading(boolean isLoading) {
                showLoading(isLoading, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        }) {

            @Override
            public boolean remove() {
                // Any call to remove() drains a queued step, not just the close button. That
                // includes the removeLuckyPackGroup call made when a new lucky pack popup replaces
                // an old one.
                if (runnableActions.size() > 0) {
                    RunnableAction action = runnableActions.remove(0);
                    action.run();
                }

                return super.remove();
            }
        };

        bankruptPopUp.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeLuckyPackGroup();
                return true;
            }
        });
        bankruptPopUp.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(bankruptPopUp);
    }

    private void displayEnergyPackGroup() {
        // Replaces an open energy pack popup, which also runs one queued step through its
        // remove().
        if (energyPackGroup != null) {
            removeEnergyPackGroup();
        }
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        overlayImage.toFront();
        // Plays as well as the open sound every time the energy pack popup opens.
        KLPoker.getInstance().getAssets().getSound("Tired.mp3").play(CSSUtil.myPref.getSFXVolume());
        energyPackGroup = new EnergyPackGroup(new EnergyPackGroup.EnergyCallBack() {
            @Override
            public void closeGroup() {
                removeEnergyPackGroup();
            }

            @Override
            public void showOverlay() {
                overlayImage.setVisible(true);
            }

            @Override
            public void needLoading(boolean isLoading) {
                showLoading(isLoading, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        }) {
            @Override
            public boolean remove() {
                // Runs at most one queued step per removal; an empty queue just detaches the
                // group.
                if (runnableActions.size() > 0) {
                    RunnableAction action = runnableActions.remove(0);
                    action.run();
                }

                return super.remove();
            }
        };
        energyPackGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeEnergyPackGroup();
                return true;
            }
        });
        energyPackGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(energyPackGroup);
    }

}
