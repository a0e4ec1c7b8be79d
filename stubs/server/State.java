// Part of the stand-in backend (see StubServer): the state it keeps in memory while it runs.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Accounts by phone, the tokens issued to them and users' messages; everything else a handler keeps goes into a
 * named table (table("trips"), table("cards") ...), created on first use.
 */
public final class State {

    /** A user account. Fields a handler needs beyond these go into extra. */
    public static final class Account {
        public String phone;
        public final String userId;
        public String token;
        public String nickName;
        public String password;
        public String payPassword;
        public String realName;
        public String idCard;
        public final Map<String, Object> extra = new ConcurrentHashMap<>();

        Account(String phone, String userId) {
            this.phone = phone;
            this.userId = userId;
        }
    }

    /** A message to a user (type 101: trip, 102: card; see appMessagePrompt). */
    public static final class Message {
        public final String id;
        public final String userId;
        public final int type;
        public final String title;
        public final String content;
        public final long time = System.currentTimeMillis();
        public volatile boolean read;

        Message(String id, String userId, int type, String title, String content) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.title = title;
            this.content = content;
        }
    }

    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, Account> accountsByPhone = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, ?>> tables = new ConcurrentHashMap<>();

    /** A fresh id, unique while the server runs. */
    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public Account account(String phone) {
        return phone == null ? null : accountsByPhone.get(phone);
    }

    /** The account of this phone, made on first use (the stand-in's sign-up). */
    public Account accountOrNew(String phone) {
        return accountsByPhone.computeIfAbsent(phone, p -> new Account(p, nextId()));
    }

    /** Moves the account to a new phone number; false if that number already has an account. */
    public synchronized boolean changePhone(Account account, String phone) {
        if (accountsByPhone.putIfAbsent(phone, account) != null) {
            return false;
        }
        accountsByPhone.remove(account.phone);
        account.phone = phone;
        return true;
    }

    public Account accountByUserId(String userId) {
        for (Account a : accountsByPhone.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    public Account accountByToken(String token) {
        return token == null ? null : accountsByToken.get(token);
    }

    /** Gives the account a new token (the old one stops working) and returns it. */
    public synchronized String issueToken(Account account) {
        if (account.token != null) {
            accountsByToken.remove(account.token);
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        accountsByToken.put(account.token, account);
        return account.token;
    }

    /** Ends the session of this token; false if it was unknown. */
    public synchronized boolean revokeToken(String token) {
        Account a = token == null ? null : accountsByToken.remove(token);
        if (a == null) {
            return false;
        }
        a.token = null;
        return true;
    }

    /** Sends a user a message (unread until a handler marks it read). */
    public Message addMessage(String userId, int type, String title, String content) {
        Message m = new Message(nextId(), userId, type, title, content);
        messages.add(m);
        return m;
    }

    /** A user's messages, oldest first. */
    public List<Message> messages(String userId) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if (m.userId.equals(userId)) {
                out.add(m);
            }
        }
        return out;
    }

    /** A named table of a handler's records (key → record), made on first use; one record type a table. */
    @SuppressWarnings("unchecked")
    public <T> Map<String, T> table(String name) {
        return (Map<String, T>) tables.computeIfAbsent(name, n -> new ConcurrentHashMap<String, T>());
    }
}
