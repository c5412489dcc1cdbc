/*
 * Tracks one skill match as a list of dealt rounds plus creation and completion times, and totals
 * its score as the sum of round scores plus a bonus for finishing early. Completion is stamped
 * only by a nextRound call made once the configured round count has been reached.
 */
package com.beltania.game.cas.model.skillz;

import com.beltania.game.common.model.base.Model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SkillzMatch extends Model{
	
	protected Date matchDateCreated = new Date();
	public Date getMatchDateCreated() {
		return matchDateCreated;
	}
	protected Date matchDateCompleted = null;
	public Date getMatchDateCompleted() {
		return matchDateCompleted;
	}

	private List<SkillzRound> matchRounds = new ArrayList<>();
	
	public List<SkillzRound> getMatchRounds() {
		return matchRounds;
	}

	public void setMatchRounds(List<SkillzRound> matchRounds) {
		this.matchRounds = matchRounds;
	}
	
	private SkillzMatch() {
		
	}
	
	/**
	 * Deals the first round at once, so a new match always has a latest round.
	 */
	public SkillzMatch(Random random) {
		nextRound(random);
	}
	
	/**
	 * After the constructor's round, two more calls deal rounds 2 and 3; the next call returns
	 * false and stamps completion, and later calls keep that first stamp.
	 */
	public boolean nextRound(Random random) {
		if(getRoundNumber()<ConfigSkillz.getInstance().getConfigRounds()){
			matchRounds.add(new SkillzRound(random));
			return true;
		}else{
			if(matchDateCompleted==null) matchDateCompleted = new Date();
			return false;
		}
	}
	
	public int getRoundNumber() {
		return matchRounds.size();
	}
	
	public SkillzRound getLatestRound() {
		if(!matchRounds.isEmpty())
			return matchRounds.get(matchRounds.size()-1);
		else
			return null;
	}
	
	/**
	 * Zero until completed, and zero if completion is not after creation or took the full duration
	 * or longer. Example: finishing after 100000 ms gives (150000 - 100000) * 0.05 = 2500.
	 */
	public long getTimeBonusScore() {
		if(matchDateCompleted!=null && matchDateCompleted.after(matchDateCreated)){
			long timeSpent = matchDateCompleted.getTime() - matchDateCreated.getTime();
			if(timeSpent<ConfigSkillz.getInstance().getConfigMatchDuration())
				return (long) ((ConfigSkillz.getInstance().getConfigMatchDuration() - timeSpent) * ConfigSkillz.getInstance().getConfigTimeBonusScorePerMillis());
		}
		return 0;
	}
	
	public long getMatchScore() {
		long result = getTimeBonusScore();
		for(SkillzRound round : matchRounds)
			result += round.getRoundScore();
		return result;
	}
	
	public String matchToString(boolean reveal) {
		StringBuilder sb = new StringBuilder();
		sb.append("MatchScore:" + getMatchScore());
		if(matchDateCompleted!=null){
			sb.append("\nTimeBonusScore:" + getTimeBonusScore());
		}
		for(int i=0; i<getRoundNumber(); i++){
			sb.append("\n" + (i+1) + ". " + matchRounds.get(i).roundToString(reveal));
		}
		return sb.toString();
	}
}
