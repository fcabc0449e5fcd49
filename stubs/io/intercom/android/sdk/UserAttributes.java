// Stand-in for Intercom (io.intercom.android.sdk.UserAttributes): a user's name and e-mail.
package io.intercom.android.sdk;

public class UserAttributes {
    private final String name;
    private final String email;

    private UserAttributes(String name, String email) {
        this.name = name;
        this.email = email;
    }

    /**
     * Only name and e-mail can be set here; the library's builder offers more attributes.
     */
    public static class Builder {
        private String name;
        private String email;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(name, email);
        }
    }
}
