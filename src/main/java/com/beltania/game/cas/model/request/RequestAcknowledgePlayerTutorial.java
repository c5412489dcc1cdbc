/*
 * Carries a player ID, handed to the superclass, plus a tutorial type string that the public
 * constructor sets and the getter returns.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used to indicate that a particular type of tutorial has been seen
 * 
 */
public class RequestAcknowledgePlayerTutorial extends AbstractRequestPlayerID
{
    protected String            requestTutorialType;

    public String getRequestTutorialType()
    {
        return requestTutorialType;
    }

    /**
     * Protected, so subclasses can use it; it leaves requestTutorialType null.
     */
    protected RequestAcknowledgePlayerTutorial() 
    {
        super();
    }

    public RequestAcknowledgePlayerTutorial(String playerID, String tutorialType)
    {
        super(playerID);

        requestTutorialType = tutorialType;
    }
}
