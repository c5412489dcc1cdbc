package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.PlayerScore;

import java.util.Locale;

/**
 * One KOL leaderboard row showing a player's rank, avatar, country, name and score for the given
 * lobby group and leaderboard type. The player's own row (isSelf) also shows the amount won that
 * the callback reports. The panel stretches to the width the owner sets after construction.
 */
public class PlayerRankInfoGroup extends Group {
    private String playerAvatarString;
    private Image backImage, playerAvatarImage;
    private boolean avatarLoadSuccess = false;
    private Group countryImage;
    private HorizontalGroup scoreGroup;

    public interface CallBack {
        long userAmountWon();
    }

    public PlayerRankInfoGroup(CallBack callBack, boolean isSelf, int rank, PlayerScore playerScore, PlayerScore.LeaderboardType leaderboardType, String lobbyGroup) {//rank starts from 1
        String playerPannelBgString = rank > 0 && rank < 4 ? "LeaderboardGroup/PlayerPanel" + rank + ".png" : "LeaderboardGroup/PlayerPanel.png";
        KLPoker.getInstance().getAssets().loadTextures(playerPannelBgString, "TopUpGroup/ChipIcon.png", "Common/DefaultPlayerAvatar.jpg");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        playerAvatarString = playerScore.getPlayerAvatar();

        backImage = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture(playerPannelBgString), 10, 10, 10, 10));
        addActor(backImage);

        // Placeholder avatar until update swaps in the downloaded or default image.
        playerAvatarImage = new Image((Texture) CSSUtil.getLanguageTexture("LoadingPlayerAvatar", ".png", false));
        playerAvatarImage.setSize(85, backImage.getHeight() - 3);
        playerAvatarImage.setPosition(backImage.getX() + 150, backImage.getY(Align.center), Align.left);
        addActor(playerAvatarImage);

        if (!playerAvatarString.equals("")) {
            KLPoker.getInstance().getWebAssets().loadTextures(playerAvatarString);
        }

        Label rankLabel = new Label((rank > 0) ? String.valueOf(rank) : "N/A", KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0, 0));
        rankLabel.setPosition(playerAvatarImage.getX() / 2, backImage.getY(Align.center), Align.center);
        addActor(rankLabel);

        countryImage = CSSUtil.getNameWithCountry(playerScore, false, .5f, 30);
        countryImage.setPosition(playerAvatarImage.getX(Align.right) + 15, backImage.getY(Align.center), Align.left);
        addActor(countryImage);

        CustomText label = new CustomText(playerScore.getPlayerName(), 35, -1, true);
        label.setPosition(countryImage.getX(Align.right) + 10, backImage.getY(Align.center), Align.left);
        addActor(label);

        scoreGroup = new HorizontalGroup().space(20);
        if (isSelf) {
            Image icon = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/ChipIcon.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(icon, backImage.getHeight(), backImage.getHeight());
            scoreGroup.addActor(icon);
            scoreGroup.addActor(new Label(String.format(Locale.ENGLISH, "%,d", callBack.userAmountWon()), KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0, 0)));
        }
        // For example, a score of 12345 is shown as "12,345 pts".
        scoreGroup.addActor(new Label(String.format(Locale.ENGLISH, "%,d pts", playerScore.getLobbyScore(lobbyGroup, leaderboardType)), KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0, 0)));
        scoreGroup.setSize(scoreGroup.getPrefWidth(), scoreGroup.getPrefHeight());
        addActor(scoreGroup);

        setSize(backImage.getWidth(), backImage.getHeight());
    }

    @Override
    protected void sizeChanged() {
        // The owner sets the row width after construction: the panel follows it and the score
        // stays at its right edge.
        backImage.setWidth(getWidth());
        scoreGroup.setPosition(backImage.getX(Align.right) - 20, backImage.getY(Align.center), Align.right);
    }

    /**
     * Must be called each frame by the owner: it advances the country group and polls the avatar
     * download.
     */
    public void update(float delta) {
        countryImage.act(delta);
        if (!avatarLoadSuccess) {
            if (playerAvatarString.equals("")) {
                playerAvatarImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DefaultPlayerAvatar.jpg"));
                avatarLoadSuccess = true;
            } else if (KLPoker.getInstance().getWebAssets().isTextureLoaded(playerAvatarString)) {
                playerAvatarImage.setDrawable(KLPoker.getInstance().getWebAssets().getDrawable(playerAvatarString));
                avatarLoadSuccess = true;
            } else if (KLPoker.getInstance().getWebAssets().isTextureLoadFailed(playerAvatarString)) {
                playerAvatarImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DefaultPlayerAvatar.jpg"));
            }
        }
    }
}
