/* Stand-in for the NIM UIKit's team change observable (the UIKit is not served): passes the cloud's team updates to the registered observers. */
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class TeamChangedObservable {

    private final List<TeamDataChangedObserver> observers = new ArrayList<>();

    public TeamChangedObservable() {
        NimCloud.observeTeams(new Observer<List<Team>>() {
            @Override
            public void onEvent(List<Team> teams) {
                for (TeamDataChangedObserver observer : new ArrayList<>(observers)) {
                    observer.onUpdateTeams(teams);
                }
            }
        }, true);
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }
}
