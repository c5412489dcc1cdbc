/*
 * Builds one player row of the seasonal leaderboard: a panel chosen by rank, the rank number, an
 * avatar, country and name, the season score with a chip icon, and a grade icon derived from that
 * score. The avatar starts as a loading image while a web texture is requested. update() must then
 * be called repeatedly by the owner to swap in the downloaded or default avatar, and it also
 * advances the country group.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.common.util.MapUtil;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore;

import java.util.Map;

public class SeasonalLeaderboardPlayerRankInfoGroup extends Group {
    private String playerAvatarString;
    private Image playerAvatarImage;
    private boolean avatarLoadSuccess = false;
    private Group countryImage;

    public SeasonalLeaderboardPlayerRankInfoGroup(int rank, PlayerScore playerScore) {//rank starts from 1
        // Only ranks 1 and 2 get their own panel; rank 2, for example, uses
        // "LeaderboardGroup/PlayerPanel2.png", while rank 3 and above and non-positive ranks share
        // the common panel.
        String playerPannelBgString = rank > 0 && rank < 3 ? "LeaderboardGroup/PlayerPanel" + rank + ".png" : "LeaderboardGroup/PlayerPanel.png";
        KLPoker.getInstance().getAssets().loadTextures(playerPannelBgString, "TopUpGroup/ChipIcon.png", "SeasonalLeaderboard/Crown.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        playerAvatarString = playerScore.getPlayerAvatar();

        Image backImage = new Image(KLPoker.getInstance().getAssets().getTexture(playerPannelBgString));
        addActor(backImage);
        setSize(backImage.getWidth(), backImage.getHeight());

        // The loading image stays in place until update() finds the web texture, and it sits 3
        // pixels shorter than the panel.
        playerAvatarImage = new Image((Texture)CSSUtil.getLanguageTexture("LoadingPlayerAvatar", ".png", false));
        playerAvatarImage.setSize(85, backImage.getHeight() - 3);
        playerAvatarImage.setPosition(backImage.getX() + 150, backImage.getY(Align.center), Align.left);
        addActor(playerAvatarImage);

        avatarLoadSuccess = false;
        // A download is requested only for a non-empty avatar name; the empty case is resolved to
        // the default avatar in update().
        if(!playerAvatarString.equals("")) {
            KLPoker.getInstance().getWebAssets().loadTextures(playerAvatarString);
        }

        // This Player is built only to carry the country and name into getNameWithCountry.
        Player player = new Player();
        player.setPlayerRegisteredCountry(playerScore.getPlayerCountry());
        player.setPlayerName(playerScore.getPlayerName());

        Label rankLabel = new Label((rank > 0) ? String.valueOf(rank) : "N/A", KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0, 0));
        // The rank is centred halfway between the panel's left edge and the avatar: with the panel
        // at x 0, the avatar starts at 150, so the rank is centred at 75.
        rankLabel.setPosition(playerAvatarImage.getX()/2, backImage.getY(Align.center), Align.center);
        addActor(rankLabel);

        countryImage = CSSUtil.getNameWithCountry(player, false, .5f, 30);
        countryImage.setPosition(playerAvatarImage.getX(Align.right) + 15, backImage.getY(Align.center), Align.left);
        addActor(countryImage);

        CustomText label = new CustomText(playerScore.getPlayerName(), 35, -1, true);
        label.setPosition(countryImage.getX(Align.right) + 10, backImage.getY(Align.center), Align.left);
        addActor(label);

        long value = 0;
        // The score stays 0 unless the lobby-score map has a GLOBAL entry that holds the
        // SEASON_LEADERBOARD key.
        if(playerScore != null && MapUtil.chainContainsKey(playerScore.getPlayerLobbyScore(), "GLOBAL", PlayerScore.LeaderboardType.SEASON_LEADERBOARD)){
            value = (long) ((Map)playerScore.getPlayerLobbyScore().get("GLOBAL")).get(PlayerScore.LeaderboardType.SEASON_LEADERBOARD);
        }
        // The "%,d" pattern adds grouping separators, so 1234567 reads "1,234,567" in a locale
        // that groups with commas.
        Label gradeScoreLabel = new Label(String.format("%,d", value), KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0, 0));
        gradeScoreLabel.setPosition(backImage.getX(Align.right) - 20, backImage.getY(Align.center), Align.right);
        addActor(gradeScoreLabel);

        Image icon = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/ChipIcon.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(icon, backImage.getHeight(), backImage.getHeight());
        icon.setPosition(backImage.getX(Align.right) - 370, backImage.getY(Align.center), Align.left);
        addActor(icon);

        // The grade icon is picked from the score and given a centred origin. Its right edge sits
        // at right - 385, 15 pixels left of the chip icon that starts at right - 370.
        Group gradeIcon = CSSUtil.getGradeIcon(value);
        gradeIcon.setPosition(backImage.getX(Align.right) - 385, backImage.getY(Align.center), Align.right);
        gradeIcon.setOrigin(gradeIcon.getWidth()/2, gradeIcon.getHeight()/2);
        KLPoker.getInstance().getAssets().setActorMaxSize(gradeIcon, (backImage.getHeight() + 50), (backImage.getHeight() + 50));
        addActor(gradeIcon);
    }

    /**
     * Polls the avatar once per call until it is resolved; this does nothing once
     * avatarLoadSuccess is true.
     */
    public void update(float delta) {
        countryImage.act(delta);
        if(!avatarLoadSuccess) {
            if (playerAvatarString.equals("")) {
                playerAvatarImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DefaultPlayerAvatar.jpg"));
                avatarLoadSuccess = true;
            } else if(KLPoker.getInstance().getWebAssets().isTextureLoaded(playerAvatarString)){
                playerAvatarImage.setDrawable(KLPoker.getInstance().getWebAssets().getDrawable(playerAvatarString));
                avatarLoadSuccess = true;
            }else if(KLPoker.getInstance().getWebAssets().isTextureLoadFailed(playerAvatarString)){
                playerAvatarImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DefaultPlayerAvatar.jpg"));
            }
        }
    }
}
