/*
 * Stand-in for the NIM IM cloud (the NetEase cloud can't be had here). Not a class of the real SDK:
 * the process-wide in-memory store behind the NIM SDK and UIKit stand-ins.
 * - Accounts: the cloud knows every account that signed in, sent or received a message, was named
 *   as a friend or joined a team. One account is signed in at a time, and only with the token the
 *   app's server issued to it: the cloud asks the server (im/login) before it signs an account in.
 * - Messages: a sent message is stored once with its sender's view and its recipients' view (for
 *   P2P the recipients see the sender as the session id; custom attachments reach them through
 *   toJson and the registered parser). Any account signed in later sees what it sent or received.
 * - Unread: each received message raises the recipient's count for that session; clearing resets it.
 * - Teams, friend fields (e.g. the alias) and the message-history clear are kept per account.
 * - Profiles (name, avatar), friends and system messages are what the app's server registers with
 *   the cloud: the cloud asks the server (at llim.base_url, as the app does) with its calls
 *   im/userInfo and im/friends, synchronously, whenever a profile or the contacts are asked for,
 *   and takes the messages pushed to the signed-in account (im/pushes) on sign-in and when the
 *   recent sessions are queried, storing them as received from their system accounts.
 * Observers are called on the main thread. NIMClient.init starts an empty cloud.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class NimCloud {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_LOCAL_ERROR = 1000;
    public static final int CODE_NOT_SIGNED_IN = CODE_LOCAL_ERROR;
    public static final int CODE_NOT_A_MEMBER = 803;

    private static String account;
    private static final Set<String> accounts = new LinkedHashSet<>();
    private static final List<Entry> entries = new ArrayList<>();
    private static final Map<String, Map<String, Integer>> unread = new HashMap<>();
    private static final Map<String, Integer> clearedUpTo = new HashMap<>();
    private static final Map<String, TeamRecord> teams = new LinkedHashMap<>();
    private static final Map<String, Map<String, Map<FriendFieldEnum, Object>>> friends = new HashMap<>();
    private static final List<Observer<IMMessage>> messageObservers = new ArrayList<>();
    private static final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private static final List<Observer<List<Team>>> teamObservers = new ArrayList<>();
    private static MsgAttachmentParser attachmentParser;
    private static long lastTime;
    private static int nextTeamId = 100001;

    private NimCloud() {
    }

    static synchronized void reset() {
        account = null;
        accounts.clear();
        entries.clear();
        unread.clear();
        clearedUpTo.clear();
        teams.clear();
        friends.clear();
        messageObservers.clear();
        recentObservers.clear();
        teamObservers.clear();
        attachmentParser = null;
    }

    /** Runs r on the main thread: now when already there, else posted. */
    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    // ---- accounts ----

    /**
     * Signs the account in when the app's server confirms its token (im/login); false when the server
     * refuses it. Throws when the server can't be reached.
     */
    public static boolean login(String loginAccount, String token) throws IOException {
        JSONObject answer;
        try {
            answer = ask("im/login", "accid=" + URLEncoder.encode(loginAccount, "UTF-8")
                    + "&token=" + URLEncoder.encode(token, "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (answer.optInt("code", -1) != 0) {
            return false;
        }
        login(loginAccount);
        return true;
    }

    private static void login(String loginAccount) {
        synchronized (NimCloud.class) {
            account = loginAccount;
            accounts.add(loginAccount);
        }
        receivePushes();
    }

    public static synchronized void logout() {
        account = null;
    }

    public static synchronized String getAccount() {
        return account;
    }

    /** Every account the cloud knows, except the signed-in one. */
    public static synchronized List<String> knownAccounts() {
        List<String> list = new ArrayList<>(accounts);
        list.remove(account);
        return list;
    }

    /** The signed-in account's contacts: its friends, as the server registered them. */
    public static List<String> contacts() {
        String me = getAccount();
        JSONArray friends = me == null ? null : (JSONArray) server("im/friends", me);
        List<String> list = new ArrayList<>();
        for (int i = 0; friends != null && i < friends.length(); i++) {
            list.add(friends.optString(i));
        }
        return list;
    }

    /** The account's profile (name, avatar) as the server registered it, or null when it has none. */
    public static NimUserInfo userInfo(String userAccount) {
        JSONObject info = TextUtils.isEmpty(userAccount) ? null : (JSONObject) server("im/userInfo", userAccount);
        return info == null ? null : new NimUserInfo(userAccount, info.optString("name"), info.optString("icon"));
    }

    /**
     * Asks the app's server one of its calls for the cloud about the account accid; answers the data
     * of a successful answer, or null.
     */
    private static Object server(String path, String accid) {
        try {
            JSONObject answer = ask(path, "accid=" + URLEncoder.encode(accid, "UTF-8"));
            return answer.optInt("code", -1) == 0 ? answer.opt("data") : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Posts the form to the server's call path and answers its answer {code, message, data}. */
    private static JSONObject ask(String path, String form) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty("llim.base_url", "http://127.0.0.1:8080/") + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Stores the system messages the server pushed to the signed-in account, as received from their senders. */
    private static void receivePushes() {
        String me = getAccount();
        JSONArray pushes = me == null ? null : (JSONArray) server("im/pushes", me);
        for (int i = 0; pushes != null && i < pushes.length(); i++) {
            JSONObject push = pushes.optJSONObject(i);
            synchronized (NimCloud.class) {
                store(new Message(UUID.randomUUID().toString(), me, SessionTypeEnum.P2P, push.optString("from"),
                        MsgTypeEnum.text, push.optString("content"), null, null), Collections.singleton(me));
            }
        }
    }

    // ---- friends ----

    public static synchronized int updateFriendFields(String friendAccount, Map<FriendFieldEnum, Object> fields) {
        if (account == null) {
            return CODE_NOT_SIGNED_IN;
        }
        Map<String, Map<FriendFieldEnum, Object>> mine = friends.get(account);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            friends.put(account, mine);
        }
        Map<FriendFieldEnum, Object> values = mine.get(friendAccount);
        if (values == null) {
            values = new HashMap<>();
            mine.put(friendAccount, values);
        }
        values.putAll(fields);
        accounts.add(friendAccount);
        return CODE_SUCCESS;
    }

    /** The alias the signed-in account gave userAccount, or null. */
    public static synchronized String alias(String userAccount) {
        Map<String, Map<FriendFieldEnum, Object>> mine = account == null ? null : friends.get(account);
        Map<FriendFieldEnum, Object> values = mine == null ? null : mine.get(userAccount);
        Object alias = values == null ? null : values.get(FriendFieldEnum.ALIAS);
        return alias == null ? null : alias.toString();
    }

    // ---- messages ----

    public static IMMessage createMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                                          String content, MsgAttachment attachment, CustomMessageConfig config) {
        return new Message(UUID.randomUUID().toString(), sessionId, sessionType, getAccount(), msgType, content,
                attachment, config);
    }

    public static synchronized void setAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    /** Stores a message from the signed-in account; returns a result code. */
    public static int send(IMMessage message) {
        final Message sent;
        synchronized (NimCloud.class) {
            if (account == null) {
                return CODE_NOT_SIGNED_IN;
            }
            sent = (Message) message;
            for (Entry entry : entries) {
                if (entry.sent == sent) {
                    return CODE_SUCCESS;
                }
            }
            Set<String> recipients = new LinkedHashSet<>();
            if (sent.sessionType == SessionTypeEnum.Team) {
                TeamRecord team = teams.get(sent.sessionId);
                if (team == null || !team.members.contains(account)) {
                    return CODE_NOT_A_MEMBER;
                }
                recipients.addAll(team.members);
            } else {
                recipients.add(sent.sessionId);
            }
            recipients.remove(account);
            sent.fromAccount = account;
            store(sent, recipients);
            accounts.add(account);
            accounts.addAll(recipients);
        }
        notifyObservers(messageObservers, (IMMessage) sent);
        notifyRecentContacts();
        return CODE_SUCCESS;
    }

    /** Stores a message of sent.fromAccount with the recipients' view; each recipient gets it as unread. */
    private static void store(Message sent, Set<String> recipients) {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        sent.time = lastTime;
        String receivedSessionId = sent.sessionType == SessionTypeEnum.P2P ? sent.fromAccount : sent.sessionId;
        Message received = new Message(sent.uuid, receivedSessionId, sent.sessionType, sent.fromAccount, sent.msgType,
                sent.content, deliveredAttachment(sent), sent.config);
        received.time = sent.time;
        entries.add(new Entry(sent, received, recipients));
        String key = sessionKey(receivedSessionId, sent.sessionType);
        for (String recipient : recipients) {
            Map<String, Integer> counts = unread.get(recipient);
            if (counts == null) {
                counts = new HashMap<>();
                unread.put(recipient, counts);
            }
            Integer count = counts.get(key);
            counts.put(key, count == null ? 1 : count + 1);
        }
    }

    /** What the recipients get: a custom attachment travels as its JSON and comes back through the parser. */
    private static MsgAttachment deliveredAttachment(Message sent) {
        if (sent.attachment == null || sent.msgType != MsgTypeEnum.custom) {
            return sent.attachment;
        }
        return attachmentParser == null ? null : attachmentParser.parse(sent.attachment.toJson(true));
    }

    /** The signed-in account's messages of one session, oldest first. */
    public static synchronized List<IMMessage> queryMessages(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> list = new ArrayList<>();
        for (int i = firstVisible(); i < entries.size(); i++) {
            Message view = entries.get(i).viewOf(account);
            if (view != null && view.sessionType == sessionType && view.sessionId.equals(sessionId)) {
                list.add(view);
            }
        }
        return list;
    }

    /** The signed-in account's sessions with their last message and unread count, newest first. */
    public static List<RecentContact> recentContacts() {
        receivePushes();
        return recents();
    }

    private static synchronized List<RecentContact> recents() {
        Map<String, Message> last = new LinkedHashMap<>();
        for (int i = firstVisible(); i < entries.size(); i++) {
            Message view = entries.get(i).viewOf(account);
            if (view != null) {
                last.put(sessionKey(view.sessionId, view.sessionType), view);
            }
        }
        Map<String, Integer> counts = account == null ? null : unread.get(account);
        List<RecentContact> list = new ArrayList<>();
        for (Map.Entry<String, Message> item : last.entrySet()) {
            Integer count = counts == null ? null : counts.get(item.getKey());
            list.add(new Recent(item.getValue(), count == null ? 0 : count));
        }
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return list;
    }

    public static void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
        synchronized (NimCloud.class) {
            Map<String, Integer> counts = account == null ? null : unread.get(account);
            if (counts == null || counts.remove(sessionKey(sessionId, sessionType)) == null) {
                return;
            }
        }
        notifyRecentContacts();
    }

    /** Hides every message stored so far from the signed-in account and clears its unread counts. */
    public static void clearHistory() {
        synchronized (NimCloud.class) {
            if (account == null) {
                return;
            }
            clearedUpTo.put(account, entries.size());
            unread.remove(account);
        }
        notifyRecentContacts();
    }

    private static int firstVisible() {
        Integer cleared = account == null ? null : clearedUpTo.get(account);
        return cleared == null ? 0 : cleared;
    }

    private static String sessionKey(String sessionId, SessionTypeEnum sessionType) {
        return sessionType.name() + "|" + sessionId;
    }

    // ---- teams ----

    public static Team createTeam(String name, TeamTypeEnum type, List<String> members) {
        TeamRecord team;
        synchronized (NimCloud.class) {
            if (account == null) {
                return null;
            }
            team = new TeamRecord(String.valueOf(nextTeamId++), name, type, account);
            team.members.add(account);
            if (members != null) {
                team.members.addAll(members);
            }
            accounts.addAll(team.members);
            teams.put(team.id, team);
        }
        notifyObservers(teamObservers, Collections.<Team>singletonList(team));
        return team;
    }

    /** The teams the signed-in account belongs to, in creation order. */
    public static synchronized List<Team> myTeams() {
        List<Team> list = new ArrayList<>();
        for (TeamRecord team : teams.values()) {
            if (team.members.contains(account)) {
                list.add(team);
            }
        }
        return list;
    }

    public static synchronized Team team(String teamId) {
        return teams.get(teamId);
    }

    // ---- observers ----

    public static synchronized void observeMessages(Observer<IMMessage> observer, boolean register) {
        register(messageObservers, observer, register);
    }

    public static synchronized void observeRecentContacts(Observer<List<RecentContact>> observer, boolean register) {
        register(recentObservers, observer, register);
    }

    public static synchronized void observeTeams(Observer<List<Team>> observer, boolean register) {
        register(teamObservers, observer, register);
    }

    private static <T> void register(List<Observer<T>> list, Observer<T> observer, boolean register) {
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    private static void notifyRecentContacts() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                notifyObservers(recentObservers, recents());
            }
        });
    }

    private static <T> void notifyObservers(final List<Observer<T>> list, final T event) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                List<Observer<T>> copy;
                synchronized (NimCloud.class) {
                    copy = new ArrayList<>(list);
                }
                for (Observer<T> observer : copy) {
                    observer.onEvent(event);
                }
            }
        });
    }

    // ---- records ----

    private static final class Entry {
        final Message sent;
        final Message received;
        final Set<String> recipients;

        Entry(Message sent, Message received, Set<String> recipients) {
            this.sent = sent;
            this.received = received;
            this.recipients = recipients;
        }

        Message viewOf(String viewer) {
            if (viewer == null) {
                return null;
            }
            if (viewer.equals(sent.fromAccount)) {
                return sent;
            }
            return recipients.contains(viewer) ? received : null;
        }
    }

    private static final class Message implements IMMessage {
        final String uuid;
        final String sessionId;
        final SessionTypeEnum sessionType;
        final MsgTypeEnum msgType;
        final String content;
        final MsgAttachment attachment;
        final CustomMessageConfig config;
        String fromAccount;
        long time;

        Message(String uuid, String sessionId, SessionTypeEnum sessionType, String fromAccount, MsgTypeEnum msgType,
                String content, MsgAttachment attachment, CustomMessageConfig config) {
            this.uuid = uuid;
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.fromAccount = fromAccount;
            this.msgType = msgType;
            this.content = content;
            this.attachment = attachment;
            this.config = config;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public CustomMessageConfig getConfig() {
            return config;
        }
    }

    private static final class Recent implements RecentContact {
        private final Message last;
        private final int unreadCount;

        Recent(Message last, int unreadCount) {
            this.last = last;
            this.unreadCount = unreadCount;
        }

        @Override
        public String getContactId() {
            return last.sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return last.sessionType;
        }

        @Override
        public String getFromAccount() {
            return last.fromAccount;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last.msgType;
        }

        @Override
        public String getContent() {
            return last.content;
        }

        @Override
        public long getTime() {
            return last.time;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }
    }

    private static final class TeamRecord implements Team {
        final String id;
        final String name;
        final TeamTypeEnum type;
        final String creator;
        final Set<String> members = new LinkedHashSet<>();

        TeamRecord(String id, String name, TeamTypeEnum type, String creator) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.creator = creator;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public TeamTypeEnum getType() {
            return type;
        }

        @Override
        public String getCreator() {
            return creator;
        }

        @Override
        public int getMemberCount() {
            synchronized (NimCloud.class) {
                return members.size();
            }
        }
    }
}
