package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Firebase Auth's FirebaseAuth (no registry serves the library): email and password
 * sign-in against the accounts it holds, in this process only. No account exists until the runner
 * or a test adds one with {@link #addAccount(String, String)} (not a Firebase member).
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>(); // email -> {password, uid}

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Stand-in only: adds (or replaces the password of) an account and returns its uid, a
     * 28-character id derived from the email, so the same email always has the same uid.
     */
    public static String addAccount(String email, String password) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        String key = email.trim().toLowerCase(Locale.US);
        String uid = uidFor(key);
        synchronized (ACCOUNTS) {
            ACCOUNTS.put(key, new String[] {password, uid});
        }
        return uid;
    }

    /**
     * Succeeds only for an account added before, with its password; then getCurrentUser() is that
     * account. Fails with the real client's messages otherwise. Empty arguments throw, as in the
     * real client.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String key = email.trim().toLowerCase(Locale.US);
        String[] account;
        synchronized (ACCOUNTS) {
            account = ACCOUNTS.get(key);
        }
        if (!key.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            source.setException(new FirebaseException("The email address is badly formatted."));
        } else if (account == null) {
            source.setException(new FirebaseException(
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        } else if (!account[0].equals(password)) {
            source.setException(new FirebaseException(
                    "The password is invalid or the user does not have a password."));
        } else {
            final FirebaseUser user = new FirebaseUser(account[1], key);
            synchronized (this) {
                currentUser = user;
            }
            source.setResult(new AuthResult() {
                @Override
                public FirebaseUser getUser() {
                    return user;
                }
            });
        }
        return source.getTask();
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private static String uidFor(String email) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(email.getBytes(StandardCharsets.UTF_8));
            String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 28; i++) {
                uid.append(alphabet.charAt((hash[i] & 0xFF) % alphabet.length()));
            }
            return uid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
