/* Stand-in for the NIM UIKit's TeamDataChangedObserver (the UIKit is not served): told when teams are created or changed, on the main thread. */
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public interface TeamDataChangedObserver {
    void onUpdateTeams(List<Team> teams);

    void onRemoveTeam(Team team);
}
