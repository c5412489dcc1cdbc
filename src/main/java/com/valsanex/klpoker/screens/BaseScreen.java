/*
 * Gives each screen a fixed 1920 by 1080 scene2d stage, a per-frame render loop, and empty
 * callback hooks for subclasses to override. The constructor builds the stage around the shared
 * camera and puts a root group on it. It also installs an input multiplexer so Escape and Back
 * reach processBackKey before the stage. Each render call throttles the frame rate, clears the
 * screen and advances pending texture loading. It then runs update, act and draw in that order and
 * takes any requested screenshot afterwards. The response, error and SDK callbacks all do nothing
 * here, so a subclass overrides only the ones it needs.
 */
package com.valsanex.klpoker.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.KLPokerPlatformDelegate;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.BankruptPackProperties;
import com.beltania.game.cas.model.ItemCurrency;
import com.beltania.game.cas.model.KOLHallOfFame;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.config.ConfigGame;
import com.beltania.game.cas.model.request.RequestClaimBankruptPack;
import com.beltania.game.cas.model.request.RequestExchangeCurrency;
import com.beltania.game.cas.model.request.RequestFastTalk;
import com.beltania.game.cas.model.request.RequestTopUp;
import com.beltania.game.cas.model.response.ResponseMatchEnd;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.Session;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class BaseScreen extends ScreenAdapter implements KLPokerPlatformDelegate.SdkLoginCallback,
        KLPokerPlatformDelegate.SdkTopUpCallback, KLPokerPlatformDelegate.SdkRewardAdsCallBack {

    private static final float MAX_WORLD_WIDTH = 1920;
    private static final float MAX_WORLD_HEIGHT = 1080;
    /**
     * The minimum sizes are the ones the FitViewport is built with, so the world is always 1920 by
     * 1080 units and the window is letterboxed to keep that ratio.
     */
    private static final float MIN_WORLD_WIDTH = 1920;
    private static final float MIN_WORLD_HEIGHT = 1080;

    public Stage getStage() {
        return stage;
    }

    protected OrthographicCamera camera = new OrthographicCamera();
    /**
     * The constructor replaces this with the world width read back from the viewport, which is
     * 1920 for a FitViewport. Subclasses may change it, which alters the scale used by
     * addActorwithScale.
     */
    protected float worldWidth = MIN_WORLD_WIDTH;
    protected float worldHeight = MIN_WORLD_HEIGHT;

    /**
     *
     * @return the camera
     */
    public OrthographicCamera getCamera() {

        return camera;
    }

    public float getWorldWidth() {
        return worldWidth;
    }

    public float getWorldHeight() {
        return worldHeight;
    }

    /**
     * start is the time in milliseconds when the last FPSRate call finished; it is 0 until the
     * first frame, so the first frame never sleeps.
     */
    long start;
    long diff;
    float fps = 30;
    /**
     * Integer division gives 1000 / 30 = 33 ms per frame, which caps rendering at about 30 frames
     * per second.
     */
    long delay = 1000 / (long) fps;

    protected Stage stage;
    /**
     * Actors added through addActor go into this group rather than straight onto the stage, so
     * back-key handling reaches them through processBackKey.
     */
    BackKeyListenerGroup rootGroup = new BackKeyListenerGroup();

    public BaseScreen() {

        // The stage is built on the camera field, so getCamera returns the same camera the
        // viewport drives.
        stage = new Stage(new FitViewport(MIN_WORLD_WIDTH, MIN_WORLD_HEIGHT, camera));
        stage.getViewport().apply();
        // Centring the camera on half the viewport puts world point 0,0 at the bottom-left corner.
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);

        worldWidth = stage.getViewport().getWorldWidth();
        worldHeight = stage.getViewport().getWorldHeight();

        InputMultiplexer multiplexer = new InputMultiplexer();


        // This processor is added before the stage, so it sees every key first. Returning true
        // from processBackKey consumes the event and the stage never receives it; returning false
        // passes it on.
        multiplexer.addProcessor(new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    return BaseScreen.this.processBackKey();
                }
                return false;
            }
        });

        multiplexer.addProcessor(stage);

        // Catching Back keeps Android from handling the key itself, so it reaches the adapter
        // above.
        Gdx.input.setCatchBackKey(true);
        // This replaces the global input processor at construction time, so the screen built most
        // recently owns input.
        Gdx.input.setInputProcessor(multiplexer);

        rootGroup.setPosition(0, 0);
        rootGroup.setProcessChildrenBackKey(true);
        this.stage.addActor(rootGroup);
    }

    public BackKeyListenerGroup getRootGroup() {
        return rootGroup;
    }

    /**
     * Subclasses can override this to handle Back themselves before or instead of the root group;
     * the boolean decides whether the stage also gets the key.
     */
    protected boolean processBackKey() {
        return rootGroup.processBackKey();
    }

    public interface BackKeyListener {
        boolean backKeyClicked();
    }

    protected void addActor(Actor actor) {
        rootGroup.addActor(actor);
    }

    /**
     * origin is a scene2d alignment constant passed to setOrigin. Only X is scaled, by worldWidth
     * / 1920: at the default width of 1920 the scale is 1.0, and at a width of 2400 it would be
     * 1.25.
     */
    protected void addActorwithScale(Actor actor, int origin) {
        rootGroup.addActor(actor);
        actor.setOrigin(origin);
        actor.setScaleX(worldWidth / MIN_WORLD_WIDTH);
    }

    protected void FPSRate() {
        // Example: if the previous frame finished 20 ms ago, sleepTime is 33 - 20 = 13 ms. A frame
        // that already took 33 ms or more does not sleep.
        long elapsed = System.currentTimeMillis() - this.start;
        this.diff = elapsed;
        long sleepTime;
        if(elapsed < this.delay) {
            sleepTime = this.delay - this.diff;

            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // start is taken after the sleep, so the next frame's elapsed time counts only its own
        // work plus this frame's rendering.
        this.start = System.currentTimeMillis();
    }

    @Override
    public void render(float delta) {

        FPSRate();
        Gdx.gl.glClearColor(0, 0, 0, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The asset manager is pumped only while textures are pending, one step per frame, so
        // loading is spread over frames.
        if (KLPoker.getInstance().getWebAssets().hasTextureLoading()) {
            KLPoker.getInstance().getWebAssets().getManager().update();
        }

        // update runs before act and draw, so changes a subclass makes here appear in the same
        // frame.
        update(delta);
        stage.act(delta);
        stage.draw();

        // The flag is cleared before capturing so each request produces one screenshot. The
        // capture runs after draw so it contains the finished frame.
        if (KLPoker.getInstance().isScreenshot()) {
            KLPoker.getInstance().setScreenshot(false);
            CSSUtil.getScreenshot();
        }
    }

    protected void update(float delta) {

    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the camera, keeping world 0,0 at the bottom-left after the
        // window size changes.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        if(stage != null) {
            stage.dispose();
        }
    }

    /**
     * Every request callback from here down has an empty body. Each subclass overrides only the
     * responses and error codes for requests it makes, and any other arrivals are ignored.
     */
    public void topUpRequestError(int errorCode, String token) {

    }

    public void topUpResponse(RequestTopUp.TopUpType topUpType, double obtainedAmount) {

    }

    public void gemCoinExchangeResponse(RequestExchangeCurrency.ExchangeType type, Player player, double result) {

    }

    public void gemCoinExchangeRequestError(int error) {

    }

    public void matchStartResponse(Table table, Match match, boolean refundChangeCard, Map<ItemCurrency.ItemCurrencyType, Long> refundCurrency) {

    }

    public void matchEndResponse(ResponseMatchEnd responseMatchEnd, Table table, Match match) {

    }

    public void leaveTableResponse(int leaveSeatIndex, Table.LeaveTableReason reason) {

    }

    public void leaveTableRequestError(int error) {

    }

    public void matchActionResponse(String playerID, Action action, Date matchEndDate) {

    }

    public void matchActionRequestError(int error) {

    }

    public void matchHistoryResponse() {

    }

    public void matchHistoryRequestError(int error) {

    }

    public void fastTalkResponse(String tableID, String playerID, RequestFastTalk.ExpressionType expressionType) {

    }

    public void fastTalkRequestError(int error) {

    }

    public void refreshQuestListResponse() {

    }

    public void refreshQuestListRequestError(int error) {

    }

    public void claimGiftResponse() {

    }

    public void claimGiftRequestError(int error) {

    }

    public void buyInResponse(Player player, Table table) {

    }

    public void buyInRequestError(int error) {

    }

    public void setNameResponse() {

    }

    public void setNameRequestError(int error) {

    }

    public void setAvatarResponse() {

    }

    public void setAvatarRequestError(int error) {

    }

    public void setCountryResponse() {

    }

    public void setCountryRequestError(int error) {

    }

    public void playerInfoRequestError(int error) {

    }

    public void playerInfoResponse(Player player) {

    }

    public void friendListRequestError(int error) {

    }

    public void friendListResponse() {

    }

    public void gameConfigRequestError(int error) {

    }

    public void gameConfigResponse(ConfigGame configGame) {

    }

    public void leaderboardRequestError(int error) {

    }

    /**
     * playerRank and playerScore come alongside the list of scores, so a screen can show the local
     * player's position even when it is not in that list.
     */
    public void leaderboardResponse(String requestID, AbstractPlayerScore.Type type, PlayerScore.LeaderboardType leaderboardType, List<PlayerScore> playerScores, int playerRank, long playerScore, boolean gameIsStarting, boolean isDynamicLeaderboard) {

    }

    public void requestFriendFreeGiftRequestError(int error) {

    }

    public void requestFriendFreeGiftResponse() {

    }

    public void claimBankruptPackRequestError(int error) {

    }

    public void claimBankruptResponse(Player player, RequestClaimBankruptPack.PackType packType, BankruptPackProperties bankruptPackProperties) {

    }

    public void drawDailyLuckRequestError(int error) {

    }

    public void drawDailyLuckResponse(Reward reward, boolean isGrandReward) {

    }

    public void startDailyLuckResquestError(int error) {

    }


    public void claimTrophyRewardRequestError(int error) {

    }

    public void claimTrophyRewardResponse(List<Reward> rewards) {

    }

    public void startDailyLuckResponse() {

    }

    public void acknowledgeNotificationRequestError(int error) {

    }

    public void acknowledgeNotificationResponse(String type) {

    }

    public void bonusPirateChestResponse(List<Reward> rewards) {

    }

    public void bonusPirateChestRequestError(int error) {

    }

    public void ibMatchActionResponse(Match match) {

    }

    public void claimOnlineRewardResqustError(int error) {

    }

    public void claimOnlineRewardResponse(List<Reward> rewards) {

    }

    public void matchReadyResponse(String playerId) {

    }

    public void matchReadyRequestError(int error) {

    }

    public void matchDealCardResponse(Table table, Match match) {

    }

    public void matchResumeResponse(Table table, Match match) {

    }

    public void matchResumeRequestError(int error) {

    }

    public void leaderboardRewardResponse() {

    }

    public void seasonLeaderboardGradeSeenResponse() {

    }

    public void playerClaimSeasonLeaderboardGradeRewardRequestError(int error) {

    }

    public void playerClaimSeasonLeaderboardGradeReward(List<Reward> rewards) {

    }

    public void winHandSharingRequestError(int error) {

    }

    public void winHandSharingResponse() {

    }

    public void claimFriendFreeGiftRequestError(int error) {

    }

    public void claimFriendFreeGiftResponse(List<Reward> rewards, List<String> friendIds) {

    }

    public void kolHOFRequestError(int error) {

    }

    public void kolResetRequestError(int error) {

    }

    public void kolHOFResponse(List<KOLHallOfFame> halls) {

    }

    public void kolResetResponse() {

    }

    public void playerMailActionsRequestError(int error) {

    }

    public void playerMailActionsResponse(List<Reward> rewards) {

    }

    public void helpFriendFreeGiftRequestError(int error) {

    }

    public void helpFriendFreeGiftResponse(List<Reward> rewards) {

    }

    /**
     * This is the SdkRewardAdsCallBack method; it is empty here, like the server callbacks above.
     */
    @Override
    public void rewardAdsReturn(String status) {

    }

    public void adsRewardResponse(String adState, List<Reward> rewards) {

    }

    public void adsRewardRequestError(int error) {

    }
    /**
     * topUpReturn and loginReturn below satisfy the top-up and login SDK callback interfaces with
     * empty bodies, so subclasses need not implement them.
     */
    @Override
    public void topUpReturn(int status, String transToken) {

    };
    @Override
    public void loginReturn(int status, String sessionId, Session.Platform platform) {}
}
