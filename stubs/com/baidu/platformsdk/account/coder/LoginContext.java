// Stand-in for the channel SDK's login state: d() is the signed-in user (a(): account, b(): name),
// or null when there is none.
package com.baidu.platformsdk.account.coder;

public class LoginContext {
    private final User user;

    public LoginContext(String account, String name) {
        user = new User(account, name);
    }

    public LoginContext() {
        user = null;
    }

    public User d() {
        return user;
    }

    public static class User {
        private final String account;
        private final String name;

        User(String account, String name) {
            this.account = account;
            this.name = name;
        }

        public String a() {
            return account;
        }

        public String b() {
            return name;
        }
    }
}
