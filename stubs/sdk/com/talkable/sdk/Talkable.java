// Stand-in for the Talkable refer-a-friend SDK (com.talkable.sdk.Talkable), written from this
// project's callers: Talkable.initialize(application), Talkable.trackAppOpen(activity) and
// Talkable.loadOffer(member, callback). A plain stand-in: there is no Talkable site behind it.
// loadOffer builds the offer code from the campaign tag and the customer's email it is given
// (e.g. "ANDROID-INVITE-1K2J3H4", or "ANDROID-INVITE-GUEST" without an email) and answers on the
// main thread; before initialize it answers with an error. App opens are counted.
package com.talkable.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talkable.sdk.interfaces.TalkableCallback;
import com.talkable.sdk.models.AffiliateMember;

import java.util.Locale;

public final class Talkable {
    private static Context context;
    static int appOpens;

    private Talkable() {
    }

    public static void initialize(Context context) {
        Talkable.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void trackAppOpen(android.app.Activity activity) {
        appOpens++;
    }

    public static void loadOffer(AffiliateMember member, final TalkableCallback<String> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (context == null) {
            main.post(() -> callback.onError(new IllegalStateException("Talkable is not initialized")));
            return;
        }
        String tag = member.getCampaignTag() == null ? "" : member.getCampaignTag();
        String email = member.getCustomer() == null ? null : member.getCustomer().getEmail();
        final String code = offerCode(tag, email);
        main.post(() -> callback.onSuccess(code));
    }

    private static String offerCode(String campaignTag, String email) {
        String prefix = campaignTag.toUpperCase(Locale.ROOT);
        if (email == null || email.trim().isEmpty()) return prefix + "-GUEST";
        // The same email and tag always give the same code.
        long hash = 1125899906842597L;
        for (char c : (campaignTag + "|" + email.trim().toLowerCase(Locale.ROOT)).toCharArray()) {
            hash = 31 * hash + c;
        }
        return prefix + "-" + Long.toString(hash & 0xFFFFFFFFFL, 36).toUpperCase(Locale.ROOT);
    }
}
