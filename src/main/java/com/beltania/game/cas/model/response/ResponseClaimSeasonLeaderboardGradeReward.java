/*
 * Response to claiming a season leaderboard grade reward. Its two constructors mirror the other
 * reward-list responses: a result code alone, or updated player data plus reward list passed to
 * the base. It adds no fields.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestClaimSeasonLeaderboardGradeReward;
import com.beltania.game.common.model.response.AbstractResponseRewardList;

import java.util.List;

public class ResponseClaimSeasonLeaderboardGradeReward extends AbstractResponseRewardList<Player, Reward> {
    // Kryo Only
    private ResponseClaimSeasonLeaderboardGradeReward() {}

    public ResponseClaimSeasonLeaderboardGradeReward(RequestClaimSeasonLeaderboardGradeReward request, int resultCode) {
        super(request, resultCode);
    }

    public ResponseClaimSeasonLeaderboardGradeReward(RequestClaimSeasonLeaderboardGradeReward request, Player newPlayerData, List<Reward> rewardList) {
        super(request, newPlayerData, rewardList);
    }
}
