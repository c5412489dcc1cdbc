/*
 * Binds AbstractMail to this game's category and content-type enums and to Reward. It adds
 * constructors that copy an existing mail and defines two small holders for season and reward
 * lists.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.AbstractMail;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class Mail extends AbstractMail<Mail.MailCategory, Mail.ContentType, Reward> {

    public Mail() {
    }

    /**
     * Keeps the source's recipient, so the copy goes to the same player.
     */
    public Mail(Mail clone) {
        this(clone.mailPlayerID, clone);
    }
    
    /**
     * Passes null as the mail ID so the copy does not carry the source's ID. All other fields,
     * including the content and reward collections, are passed on from the source as they are.
     */
    public Mail(String playerID, Mail clone) {
        this(null, playerID, clone.mailCategory, clone.mailTitle, clone.mailSubTitle, clone.mailSendDate, clone.mailExpiryDate, clone.mailContent, clone.mailRewards);
    }

    public Mail(String mailID, String mailPlayerID, MailCategory mailCategory, Map<String, String> mailTitle, Map<String, String> mailSubTitle, Date mailSendDate, Date mailExpiryDate, Map<String, List<AbstractMail.MailContent<ContentType>>> mailContent, List<Reward> mailRewards) {
        super(mailID, mailPlayerID, mailCategory, mailTitle, mailSubTitle, mailSendDate, mailExpiryDate, mailContent, mailRewards);
    }
    
    public static enum MailCategory {
        NEWS,
        INBOX
    }

    public static enum ContentType {
        TEXT,
        IMAGE,
        CLAIMED_REWARDS,
        KOLRESULT,
        PRIZEPOOLRESULT,
        MORE_INFO_BUTTON
    }
    
    public static class SeasonData {
        private List<Integer> seasons;
        
        public List<Integer> getSeasons() {
            return seasons;
        }
        
        public SeasonData() {
        }
        
        /**
         * Stores the given list itself, so later changes to it show through getSeasons; RewardData
         * below does the same.
         */
        public SeasonData(List<Integer> seasons) {
            this.seasons = seasons;
        }        
    }
    
    public static class RewardData {
        private List<Reward> rewards;
        
        public List<Reward> getRewards() {
            return rewards;
        }
        
        public RewardData() {
        }
        
        public RewardData(List<Reward> rewards) {
            this.rewards = rewards;
        }        
    }
}
