/* Stand-in for the NIM SDK's TeamService (the IM cloud can't be had here): creates teams in the in-memory cloud and queries the signed-in account's teams. */
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class TeamService {

    /** The signed-in account creates the team and joins it with the given members. */
    public InvocationFuture<Team> createTeam(String name, TeamTypeEnum type, List<String> members) {
        Team team = NimCloud.createTeam(name, type, members);
        return new InvocationFuture<>(team == null ? NimCloud.CODE_NOT_SIGNED_IN : NimCloud.CODE_SUCCESS, team);
    }

    public List<Team> queryTeamListBlock() {
        return NimCloud.myTeams();
    }

    public Team queryTeamBlock(String teamId) {
        return NimCloud.team(teamId);
    }

    public int queryTeamCountByTypeBlock(TeamTypeEnum type) {
        int count = 0;
        for (Team team : NimCloud.myTeams()) {
            if (team.getType() == type) {
                count++;
            }
        }
        return count;
    }
}
