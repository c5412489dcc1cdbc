/*
 * Reply to a RequestMatchResume typed to Table and Match, with no fields of its own; every public
 * constructor forwards to AbstractResponseMatchResume.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestMatchResume;
import com.beltania.game.common.model.response.AbstractResponseMatchResume;

/**
 * <code>ResponseMatchResume</code>.
 */
public class ResponseMatchResume extends AbstractResponseMatchResume<Table, Match> {

    @SuppressWarnings("unused")
    private ResponseMatchResume() {
        // Empty
    }

    public ResponseMatchResume(RequestMatchResume request, int code) {
        super(request, code);
    }

    public ResponseMatchResume(RequestMatchResume request, Table responseTable) {
        // With no match at hand this passes null as the match, the same as calling the
        // three-argument form with a null Match.
        super(request, responseTable, null);
    }

    public ResponseMatchResume(RequestMatchResume request, Table responseTable, Match responseMatch) {
        super(request, responseTable, responseMatch);
    }

}
