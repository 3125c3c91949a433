package com.ixrator.llim.Team;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrator.llim.session.SessionHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a group chat with the picked members and opens its session.
 */
public class TeamCreateHelper {

    private static final int TEAM_NAME_MAX_LENGTH = 30;

    public static void createAdvancedTeam(final Context context, List<String> memberAccounts) {
        NIMClient.getService(TeamService.class).createTeam(teamName(memberAccounts), TeamTypeEnum.Advanced, memberAccounts)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        SessionHelper.startTeamSession(context, team.getId());
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(context, "创建群聊失败: " + code, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(context, "创建群聊失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The creator's and the members' display names, joined with "、" and cut to 30 characters.
     */
    private static String teamName(List<String> memberAccounts) {
        List<String> names = new ArrayList<>();
        names.add(UserInfoHelper.getUserDisplayName(NimUIKit.getAccount()));
        for (String account : memberAccounts) {
            names.add(UserInfoHelper.getUserDisplayName(account));
        }
        String name = TextUtils.join("、", names);
        return name.length() > TEAM_NAME_MAX_LENGTH ? name.substring(0, TEAM_NAME_MAX_LENGTH) : name;
    }
}
