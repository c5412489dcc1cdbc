/*
 * Names one mail entry for a player by category plus mail ID. The public constructor assigns both
 * together and the getters read them back.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.cas.model.Mail;
import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used when player wants to claim a mail/package.
 * 
 */
public class RequestPlayerMailAction extends AbstractRequestPlayerID
{
    protected Mail.MailCategory requestMailCategory;

    public Mail.MailCategory getRequestMailCategory()
    {
        return requestMailCategory;
    }

    /**
     * Both mail fields are protected, so subclasses can set them; the private constructor leaves
     * both null.
     */
    protected String            requestMailID;

    public String getRequestMailID()
    {
        return requestMailID;
    }

    private RequestPlayerMailAction()
    {
    }

    public RequestPlayerMailAction(String playerID, Mail.MailCategory mailCategory, String mailID)
    {
        super(playerID);
        requestMailCategory = mailCategory;
        requestMailID = mailID;
    }
}
