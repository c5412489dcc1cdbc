package com.valsanex.klpoker.CSS.Screens;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.valsanex.klpoker.CSS.Animation.RedDotNotification;
import com.valsanex.klpoker.CSS.Groups.BankruptPopUp;
import com.valsanex.klpoker.CSS.Groups.CelebrationPromoGroup;
import com.valsanex.klpoker.CSS.Groups.DailyLuckGroup;
import com.valsanex.klpoker.CSS.Groups.FriendGroup;
import com.valsanex.klpoker.CSS.Groups.GiftBoxGroup;
import com.valsanex.klpoker.CSS.Groups.HallOfFameGroup;
import com.valsanex.klpoker.CSS.Groups.LoadingGroup;
import com.valsanex.klpoker.CSS.Groups.MailBoxGroup;
import com.valsanex.klpoker.CSS.Groups.PlayerProfileGroup;
import com.valsanex.klpoker.CSS.Groups.SeasonalLeaderboardInfoGroup;
import com.valsanex.klpoker.CSS.Groups.SpecialEventDetailGroup;
import com.valsanex.klpoker.CSS.Groups.TopUpGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.beltania.game.cas.model.BankruptPackProperties;
import com.beltania.game.cas.model.KOLHallOfFame;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestAdsReward;
import com.beltania.game.cas.model.request.RequestClaimBankruptPack;
import com.beltania.game.cas.model.request.RequestTopUp;

import java.util.ArrayList;
import java.util.List;

/**
 * Main menu screen. It receives server responses and request errors, and most handlers hide the
 * loading overlay before they change the UI.
 */
public class MainMenu extends BaseScreen {
    private Music mainMenuLoopingMusic;
    private LoadingGroup loadingScreen;
    private PlayerProfileGroup myProfileGroup;
    private HallOfFameGroup hallOfFameGroup;
    private FriendGroup friendGroup;
    private MailBoxGroup mailBoxGroup;
    private DailyLuckGroup dailyLuckGroup;
    private BankruptPopUp bankruptPopUp;
    private GiftBoxGroup giftBoxGroup;
    private SeasonalLeaderboardInfoGroup seasonalLeaderboardInfoGroup;
    private Group topPlayerHUDGroup;
    private TopUpGroup topUpGroup;
    private CelebrationPromoGroup celebrationPromoGroup;
    private SpecialEventDetailGroup specialEventDetailGroup;
    private Group levelUpPackIconGroup;
    private Group beginnerPackIconGroup;
    private Group playerName;
    private RedDotNotification renameRedDot;
    private Image overlayImage;
    /**
     * Deferred actions, used first in first out. A starter pack top-up takes out and runs only the
     * head entry, so each purchase moves the queue forward by one.
     */
    private List<RunnableAction> runnableActions = new ArrayList<>();

    @Override
    public void topUpResponse(RequestTopUp.TopUpType topUpType, double switchAssetType) {
        switch (topUpType){
            // CHIP and VICTORY_POINT leave the loading overlay as it is.
            case CHIP:
                break;

            case GEM:
                showLoading(false, "");
                // The prompt gets reward type 1001 and the amount cast to int, so 150.0 becomes
                // 150 and 99.9 becomes 99.
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"), 1001, (int) switchAssetType);
                if(topUpGroup != null){
                    topUpGroup.updateAssetsValue(switchAssetType, true);
                }
                updateResourceData();
                break;

            case ENERGY_SUBSCRIPTION:
                showLoading(false, "");
                updateEnergyValue();
                KLPoker.getInstance().getAssets().getSound("EnergyRestore.mp3").play(CSSUtil.myPref.getSFXVolume());
                KLPoker.getInstance().getAssets().getSound("Awesome.mp3").play(CSSUtil.myPref.getSFXVolume());
                break;

            case STARTER_PACK:
                showLoading(false, "");
                updateResourceData();
                refreshLobbyButton();
                removeLobbyPromo();
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"));
                checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());
                // The action is attached to overlayImage, so it runs when that actor next acts on
                // the stage, not inside this callback. overlayImage must be non-null whenever the
                // queue is non-empty.
                if(runnableActions.size() > 0){
                    overlayImage.addAction(new RunnableAction() {
                        @Override
                        public void run() {
                            // This runs only one entry. If three were queued, two stay for later
                            // purchases.
                            RunnableAction runnableAction = runnableActions.remove(0);
                            runnableAction.run();
                        }
                    });
                }
                break;

            case CELEBRATION_PACK:
                showLoading(false, "");
                updateResourceData();
                refreshLobbyButton();
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"));
                checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());
                if(celebrationPromoGroup != null){
                    celebrationPromoGroup.remove();
                }
                // A switchAssetType of -1 means no asset value is pushed to the top-up panel.
                if(topUpGroup != null && switchAssetType != -1){
                    topUpGroup.updateAssetsValue(switchAssetType, true);
                }
                break;

            case SPECIAL_EVENT_PACK:
                showLoading(false, "");
                updateResourceData();
                refreshLobbyButton();
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"));
                checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());
                if(celebrationPromoGroup != null){
                    celebrationPromoGroup.remove();
                }
                if(specialEventDetailGroup != null){
                    specialEventDetailGroup.refreshTreasureChest();
                }
                if(topUpGroup != null && switchAssetType != -1){
                    topUpGroup.updateAssetsValue(switchAssetType, true);
                }
                break;

            case BEGINNER_PACK:
                closeBeginnerPackGroup();
                showLoading(false, "");
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"));
                checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());
                // Clearing the field makes later null checks treat the icon as gone, so it is
                // never removed twice.
                if(beginnerPackIconGroup != null){
                    beginnerPackIconGroup.remove();
                    beginnerPackIconGroup = null;
                }
                updateResourceData();
                break;

            case LEVEL_PACK:
                closeLevelPackGroup();
                showLoading(false, "");
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"));
                checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());
                if(levelUpPackIconGroup != null){
                    levelUpPackIconGroup.remove();
                    levelUpPackIconGroup = null;
                }
                updateResourceData();
                break;

            case SEASONAL_PACK:
                closeSeasonalPackGroup();
                showLoading(false, "");
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"));
                checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());
                updateResourceData();
                break;

            case VICTORY_POINT:
                break;

            default:
                showLoading(false, "");
                break;
        }

        // This runs after every case, including the ones that do nothing else.
        if(dailyLuckGroup != null){
            dailyLuckGroup.refreshAssets();
        }
    }

    @Override
    public void topUpRequestError(int i, String errorMsg) {
        showLoading(false, "");
        errorMessagePrompt(i, errorMsg);
    }

    @Override
    public void claimBankruptResponse(Player player, RequestClaimBankruptPack.PackType rewardType, BankruptPackProperties packSettings) {
        showLoading(false, "");
        updateResourceData();
        KLPoker.getInstance().playSound("ObjectiveComplete.mp3");
        if(bankruptPopUp != null){
            bankruptPopUp.refreshDisplay(rewardType, packSettings);
        }
    }

    @Override
    public void claimBankruptPackRequestError(int i) {
        showLoading(false, "");
        errorMessagePrompt(i, null);
    }

    @Override
    public void acknowledgeNotificationRequestError(int i) {
        errorMessagePrompt(i, null);
    }

    @Override
    public void dispose() {
        // This only requests a collection from the JVM. The base dispose still runs afterwards.
        System.gc();
        super.dispose();
    }

    @Override
    public void resume() {
        super.resume();
        // mainMenuLoopingMusic must be assigned before the screen can be resumed.
        mainMenuLoopingMusic.play();
    }

    @Override
    public void hide() {
        // Only the loading screen's music player is stopped here. mainMenuLoopingMusic is left
        // untouched.
        loadingScreen.getMusicPlayer().stop();
    }

    @Override
    public void claimGiftRequestError(int i) {
        showLoading(false, "");
        errorMessagePrompt(i, null);
    }

    @Override
    public void refreshQuestListResponse() {
        // The loading overlay is hidden only when the bankrupt pop-up exists. Otherwise the
        // overlay stays up.
        if(bankruptPopUp != null){
            showLoading(false, "");
            bankruptPopUp.refreshDisplay(null, null);
        }
    }

    @Override
    public void refreshQuestListRequestError(int i) {
        errorMessagePrompt(i, null);
    }

    @Override
    public void setNameResponse() {
        showLoading(false, "");
        // The old position is saved before the actor is removed, so the rebuilt name takes the
        // same spot in the HUD.
        float nameX = playerName.getX();
        float nameY = playerName.getY();

        playerName.remove();
        // The name group is rebuilt instead of edited, so the new name and country come from the
        // current Player.
        playerName = CSSUtil.getNameWithCountry(KLPoker.getInstance().getPlayer(), true, 0.65f, 50);
        playerName.setPosition(nameX, nameY);
        topPlayerHUDGroup.addActor(playerName);

        if(renameRedDot != null){
            renameRedDot.clearActions();
            renameRedDot.setVisible(false);
        }
        // The profile group is shown again so it reflects the new name.
        displayPlayerProfileGroup();
    }

    @Override
    public void setNameRequestError(int i) {
        showLoading(false, "");
        createWarningSetNamePrompt(KLPoker.getInstance().getLanguageAssets().getBundleText("nameExist"));
    }

    @Override
    public void kolHOFResponse(List<KOLHallOfFame> playerHallOfFame) {
        showLoading(false, "");
        if(hallOfFameGroup != null){
            hallOfFameGroup.createHOFPlayer(playerHallOfFame);
        }
    }

    @Override
    public void kolHOFRequestError(int i) {
        showLoading(false, "");
        errorMessagePrompt(i, null);
    }

    @Override
    public void kolResetResponse() {
        showLoading(false, "");
        removeKOLBankruptGroup();
        displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getLobby("KOL1"));
        refreshLobbyButton();
        updateResourceData();
        // The current KOL leaderboard is cleared before refreshLeaderboardData runs after the
        // reset.
        KLPoker.getInstance().setCurrentKOLLeaderBoard(null);
        refreshLeaderboardData();
    }

    @Override
    public void kolResetRequestError(int i) {
        showLoading(false, "");
        errorMessagePrompt(i, null);
    }

    @Override
    public void leaderboardRewardResponse() {
        // giftBoxGroup must be non-null when this response arrives.
        giftBoxGroup.refreshList();
        checkMailStatus();
    }

    @Override
    public void claimOnlineRewardResponse(List<Reward> onlineReward) {
        showLoading(false, "");
        if(bankruptPopUp != null){
            String title = "";
            // Only the first reward decides the title and the prompt values, so the list must not
            // be empty. Types 1000 and 1001 get an empty title, and every other type uses the
            // "unusedGift" text with argument 4.
            switch (onlineReward.get(0).getRewardType()){
                case 1000:
                    title = "";
                    break;

                case 1001:
                    title = "";
                    break;

                default:
                    title = KLPoker.getInstance().getLanguageAssets().getBundleText("unusedGift", 4);
                    break;
            }
            bankruptPopUp.refreshDisplay(null, null);
            // The reward value is cut to an int for the prompt, so 2.7 is shown as 2.
            displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, title, onlineReward.get(0).getRewardType(), (int) onlineReward.get(0).getRewardValue());
        }
    }

    @Override
    public void claimOnlineRewardResqustError(int i) {
        showLoading(false, "");
        errorMessagePrompt(i, null);
    }

    @Override
    public void setAvatarResponse() {
        // The loading overlay is hidden only if the profile group is open. The frame is refreshed
        // either way.
        if(myProfileGroup != null){
            showLoading(false, "");
            removePlayerProfileGroup();
        }
        updateProfileFrame();
    }

    @Override
    public void setAvatarRequestError(int i) {
        showLoading(false, "");
        errorMessagePrompt(i, null);
    }

    @Override
    public void setCountryResponse() {
        showLoading(false, "");
        updateProfileFrame();
        displayPlayerProfileGroup();
    }

    @Override
    public void setCountryRequestError(int i) {
        // A failed country change only hides the loading overlay and shows no message.
        showLoading(false, "");
    }

    @Override
    public void claimTrophyRewardResponse(List<Reward> listTrophyReward) {
        showLoading(false, "");
        playerReceivedReward(listTrophyReward, null);
        if(friendGroup != null){
            friendGroup.refreshGiftButton();
        }
    }

    @Override
    public void claimTrophyRewardRequestError(int i) {
        showLoading(false, "");
        errorMessagePrompt(i, null);
    }

    @Override
    public void matchHistoryResponse() {
        showLoading(false, "");
        displayMatchHistoryGroup();
    }

    @Override
    public void matchHistoryRequestError(int i) {
        showLoading(false, "");
        errorMessagePrompt(i, null);
    }

    @Override
    public void adsRewardResponse(String action, List<Reward> responseRewardList) {
        // The action is matched regardless of case. INIT starts the ad, SUCCESS grants the rewards
        // after a delay, and any other value just hides the loading overlay.
        if(action.equalsIgnoreCase("INIT")){
            KLPoker.getInstance().getDelegate().sdkShowRewardAds();
        }else if(action.equalsIgnoreCase("SUCCESS")){
            // The 3 second delay is an action on topUpGroup. topUpGroup must be non-null, and the
            // rewards appear only once that group acts on the stage.
            topUpGroup.addAction(Actions.delay(3, new RunnableAction(){

                @Override
                public void run() {
                    showLoading(false, "");
                    topUpGroup.watchAdResponse();
                    // An empty reward list still clears the loading overlay and updates the ad
                    // button, but it shows no reward.
                    if(responseRewardList.size() > 0){
                        playerReceivedReward(responseRewardList, null);
                    }
                }
            }));

        }else{
            showLoading(false, "");
        }
    }

    @Override
    public void playerMailActionsResponse(List<Reward> responseRewardList) {
        updateResourceData();
        checkMailStatus();
        if(mailBoxGroup != null){
            mailBoxGroup.checkMailStatus();
            mailBoxGroup.refreshMail();
        }
    }

    @Override
    public void playerMailActionsRequestError(int i) {
        showLoading(false, "");
        errorMessagePrompt(i, null);
    }

    @Override
    public void adsRewardRequestError(int i) {
        showLoading(false, "");
        errorMessagePrompt(i, null);
    }

    @Override
    public void rewardAdsReturn(String errorMsg) {
        // The ad result string from the SDK is sent unchanged with the player id as a
        // RequestAdsReward.
        KLPoker.getInstance().getMessagingChannel().submit(new RequestAdsReward(KLPoker.getInstance().getPlayer().get_id(), errorMsg));
    }

    @Override
    public void seasonLeaderboardGradeSeenResponse() {
        // seasonalLeaderboardInfoGroup must be non-null when this response arrives.
        seasonalLeaderboardInfoGroup.seasonLeaderboardGradeSeenResponse();
    }

    @Override
    protected void update(float v) {
    }

    @Override
    public void drawDailyLuckRequestError(int error) {

    }

    // Points the URL at the staging or the live site before opening it in the web view
    private void showURL(String url){
        if(KLPoker.getInstance().isStaging()){
            url = url.replace("site.example", "site-staging.example");
        } else{
            url = url.replace("site-staging.example", "site.example");
        }
        KLPoker.getInstance().getDelegate().sdkWebviewCall(url);
    }
}
