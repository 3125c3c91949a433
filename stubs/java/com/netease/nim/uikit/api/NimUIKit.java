/*
 * Stand-in for the NIM UIKit's NimUIKit (the UIKit is not served): the sign-in stand-in (an account
 * is signed in to the in-memory cloud with the token the app's server issued to it; a refused token
 * fails with 302, an unreachable server raises an exception), the session and
 * contact-selector entries, the app's listeners and providers, the session customizations and the
 * message view holders the app registers, and the user info of the cloud's accounts.
 */
package com.netease.nim.uikit.api;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.contact.ContactProvider;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NimUIKit {

    private static Context context;
    private static ContactEventListener contactEventListener;
    private static LocationProvider locationProvider;
    private static OnlineStateContentProvider onlineStateContentProvider;
    private static SessionCustomization commonP2PSessionCustomization;
    private static SessionCustomization commonTeamSessionCustomization;
    private static TeamChangedObservable teamChangedObservable;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    private static final IUserInfoProvider userInfoProvider = new IUserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            return NimCloud.userInfo(account);
        }
    };

    private static final ContactProvider contactProvider = new ContactProvider() {
        @Override
        public String getAlias(String account) {
            return NimCloud.alias(account);
        }
    };

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        viewHolders.clear();
        teamChangedObservable = new TeamChangedObservable();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns nothing here, while the UIKit's login returns an AbortableFuture that lets the
     * caller abort the sign-in.
     */
    public static void login(final LoginInfo info, final RequestCallback<LoginInfo> callback) {
        boolean signedIn = false;
        IOException error = null;
        try {
            signedIn = info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken())
                    && NimCloud.login(info.getAccount(), info.getToken());
        } catch (IOException e) {
            error = e;
        }
        final boolean valid = signedIn;
        final IOException exception = error;
        NimCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    callback.onException(exception);
                } else if (valid) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailed(302);
                }
            }
        });
    }

    public static void logout() {
        NimCloud.logout();
    }

    public static String getAccount() {
        return NimCloud.getAccount();
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    public static ContactEventListener getContactEventListener() {
        return contactEventListener;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return teamChangedObservable;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return commonP2PSessionCustomization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeamSessionCustomization = customization;
    }

    public static SessionCustomization getCommonTeamSessionCustomization() {
        return commonTeamSessionCustomization;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(Class<? extends MsgAttachment> attach) {
        return viewHolders.get(attach);
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKitImpl.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String teamId) {
        NimUIKitImpl.startTeamSession(context, teamId);
    }

    public static void startContactSelector(Context context, ContactSelectActivity.Option option, int requestCode) {
        ContactSelectActivity.startActivityForResult(context, option, requestCode);
    }
}
