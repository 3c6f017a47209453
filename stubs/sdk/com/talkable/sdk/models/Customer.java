// Stand-in for Talkable's customer model (com.talkable.sdk.models.Customer), written from this
// project's callers (TalkableDataSource sets the email).
package com.talkable.sdk.models;

public class Customer {
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
