package com.lenovo.lsf.account;

/**
 * Hands an account to the sign-in stand-in, for tests only: the app itself can't sign in.
 */
public final class TestAccounts {
    private TestAccounts() {
    }

    public static void signIn(String userName, String token) {
        PsAuthenServiceL.sStatus = 2;
        PsAuthenServiceL.sUserName = userName;
        PsAuthenServiceL.sUserId = userName;
        PsAuthenServiceL.sToken = token;
    }

    public static void signOut() {
        PsAuthenServiceL.sStatus = 1;
        PsAuthenServiceL.sUserName = null;
        PsAuthenServiceL.sUserId = null;
        PsAuthenServiceL.sToken = null;
    }
}
