/*
 * Stores one player's mail: title and subtitle maps keyed by language, lists of typed content
 * blocks, attached rewards, send and expiry dates, and read and claimed flags. Every instance gets
 * a random UUID id when it is created, and the full constructor replaces it only when it is given
 * a non-empty id. MailContent pairs a content type with arbitrary data, and Jackson records the
 * data's class in a "_class" property so that the data can be read back as the same type.
 */
package com.beltania.game.common.model;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.beltania.game.common.model.base.Model;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class AbstractMail<TMailCategory, TContentType, TReward extends AbstractReward> extends Model
{
	protected String _id = UUID.randomUUID().toString();
	public String get_id() { return this._id; }

	public static class MailContent<TContentType>
	{
		private TContentType contentType = null;
		/**
		 * When writing, Jackson stores the class name of contentData under "_class"; when reading,
		 * a missing "_class" makes it fall back to String.
		 */
		@JsonTypeInfo(
    		  use = JsonTypeInfo.Id.CLASS,
    		  include = JsonTypeInfo.As.PROPERTY,
    		  property = "_class",
    		  defaultImpl = String.class)
		private Object contentData = null;
		
		/**
		 * The empty constructor lets frameworks create the object first and then set its fields.
		 */
		public MailContent()
		{
			
		}
		
		public MailContent(TContentType contentType, Object contentData)
		{
			this.contentType = contentType;
			this.contentData = contentData;
		}
		
		public TContentType getContentType() { return this.contentType; }
		public void setContentType(TContentType contentType) { this.contentType = contentType; }
		
		public Object getContentData() { return this.contentData; }
		public void setContentData(Object contentData) { this.contentData = contentData; }

		/**
		 * The cast is unchecked because clazz only fixes T; a wrong type fails with
		 * ClassCastException where the caller uses the result, not in this method.
		 */
		public <T> T getContentData(Class<T> clazz) { return (T)this.contentData; }
	}
	protected String mailPlayerID = null;
	protected TMailCategory mailCategory = null;
	protected Map<String, String> mailTitle = null; // language, text
	protected Map<String, String> mailSubTitle = null; // language, text
	/**
	 * The send date defaults to the creation time, but the full constructor overwrites it with the
	 * argument, even when that argument is null.
	 */
	protected Date mailSendDate = new Date();
	protected Date mailExpiryDate = null;
	protected Map<String, List<MailContent<TContentType>>> mailContent = null;
	protected List<TReward> mailRewards = null;
    protected boolean mailRead = false;
    protected boolean mailRewardsClaimed = false;

	protected AbstractMail()
	{}

	public AbstractMail(String id, String playerID, TMailCategory mailCategory,
	                    Map<String, String> mailTitle, Map<String, String> mailSubTitle,
	                    Date mailSendDate, Date mailExpiryDate,
	                    Map<String, List<MailContent<TContentType>>> mailContent, List<TReward> mailReward)
	{
		// A null or empty id keeps the random UUID that the field initializer assigned.
		if (id != null && !id.isEmpty())
		{
			this._id = id;
		}
		
		this.mailPlayerID = playerID;
		this.mailCategory = mailCategory;
		
		this.mailTitle = mailTitle;
		this.mailSubTitle = mailSubTitle;

		this.mailSendDate = mailSendDate;
		this.mailExpiryDate = mailExpiryDate;
		
		this.mailContent = mailContent;

		this.mailRewards = mailReward;
	}

	public String getMailPlayerID() { return this.mailPlayerID; }
	
	public TMailCategory getMailCategory() { return this.mailCategory; }
	public void setMailCategory(TMailCategory mailCategory) { this.mailCategory = mailCategory; }
	
	public Map<String, String> getMailTitle() { return this.mailTitle; }
	public Map<String, String> getMailSubTitle() { return this.mailSubTitle; }
	
	public Date getMailSendDate() { return this.mailSendDate; }
	public void setMailSendDate(Date sendDate) { this.mailSendDate = sendDate; }

	public Date getMailExpiryDate() { return this.mailExpiryDate; }
	public void setMailExpiryDate(Date expiryDate) { this.mailExpiryDate = expiryDate; }
	
	public Map<String, List<MailContent<TContentType>>> getMailContent() { return this.mailContent; }
	public void setMailContent(Map<String, List<MailContent<TContentType>>> mailContent) { this.mailContent = mailContent; }
	
	public List<TReward> getMailRewards() { return this.mailRewards; }
	public void setMailRewards(List<TReward> mailRewards) { this.mailRewards = mailRewards; }

	public boolean isMailRead() { return this.mailRead; }
	public void setMailRead(boolean read) { this.mailRead = read; }
	
	public boolean isMailRewardsClaimed() { return this.mailRewardsClaimed; }
	public void setMailRewardsClaimed(boolean claimed) { this.mailRewardsClaimed = claimed; }
}
