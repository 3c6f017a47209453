// Stand-in for Talkable's offer screen (com.talkable.sdk.TalkableOfferFragment), written from this
// project's callers (ReferFriendActivity: TalkableOfferFragment.newInstance(offerCode) replaced into
// a container of the support FragmentManager). A plain stand-in: it shows the offer code it was
// given and a button that shares it through the system share sheet.
package com.talkable.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TalkableOfferFragment extends Fragment {
    private static final String OFFER_CODE = "offer_code";

    public static TalkableOfferFragment newInstance(String offerCode) {
        TalkableOfferFragment fragment = new TalkableOfferFragment();
        Bundle args = new Bundle();
        args.putString(OFFER_CODE, offerCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String code = getArguments() == null ? null : getArguments().getString(OFFER_CODE);
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(inflater.getContext());
        title.setText("Invite your friends with your code");
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        TextView codeView = new TextView(inflater.getContext());
        codeView.setText(code);
        codeView.setTextSize(22);
        codeView.setGravity(Gravity.CENTER);
        codeView.setTextIsSelectable(true);
        codeView.setPadding(0, padding / 2, 0, padding / 2);
        layout.addView(codeView);

        Button share = new Button(inflater.getContext());
        share.setText("Share");
        share.setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, code);
            startActivity(Intent.createChooser(send, "Share"));
        });
        layout.addView(share);
        return layout;
    }
}
