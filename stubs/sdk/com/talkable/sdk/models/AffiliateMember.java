// Stand-in for Talkable's affiliate member model (com.talkable.sdk.models.AffiliateMember), written
// from this project's callers (TalkableDataSource sets the customer and the campaign tag).
package com.talkable.sdk.models;

public class AffiliateMember {
    private Customer customer;
    private String campaignTag;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getCampaignTag() {
        return campaignTag;
    }

    public void setCampaignTag(String campaignTag) {
        this.campaignTag = campaignTag;
    }
}
