// Part of the play-services-maps stand-in (see GoogleMap): the view SupportMapFragment shows. A plain
// background with one pin view per marker, laid out by Web Mercator projection around the camera
// target at the camera zoom, and the info window of the shown marker above its pin.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

final class MapLayout extends FrameLayout {
    private final GoogleMap map;

    MapLayout(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        // Only a flat colour is drawn here, with no map tiles, unlike Google Maps, which renders
        // the map itself under the markers.
        setBackgroundColor(0xFFE8E4DA);
        setOnClickListener(v -> map.hideInfoWindow());
    }

    void update() {
        removeAllViews();
        for (final Marker marker : map.markers) {
            ImageView pin = new ImageView(getContext());
            if (marker.getIcon() != null) {
                pin.setImageResource(marker.getIcon().resourceId);
            } else {
                // A marker with no icon gets a plain 16dp red dot in this stub, where Google Maps
                // draws its default pin-shaped marker.
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(0xFFD32F2F);
                int size = dp(16);
                dot.setSize(size, size);
                pin.setImageDrawable(dot);
            }
            pin.setTag(marker);
            pin.setContentDescription(marker.getTitle());
            pin.setOnClickListener(v -> marker.showInfoWindow());
            addView(pin, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        final Marker shown = map.infoWindowMarker;
        if (shown != null) {
            InfoWindowFrame frame = new InfoWindowFrame(getContext());
            frame.addView(detach(infoWindow(shown)));
            frame.setTag(shown);
            frame.setOnClickListener(v -> {
                if (map.infoWindowClickListener != null) map.infoWindowClickListener.onInfoWindowClick(shown);
            });
            addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    // The adapter's whole window, else its contents in a plain window frame, else title and snippet.
    private View infoWindow(Marker marker) {
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        if (window != null) return window;
        View contents = adapter == null ? null : adapter.getInfoContents(marker);
        if (contents == null) {
            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            texts.addView(title);
            if (marker.getSnippet() != null) {
                TextView snippet = new TextView(getContext());
                snippet.setText(marker.getSnippet());
                snippet.setTextColor(Color.DKGRAY);
                texts.addView(snippet);
            }
            contents = texts;
        }
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackgroundColor(Color.WHITE);
        frame.setPadding(dp(8), dp(8), dp(8), dp(8));
        frame.addView(detach(contents));
        return frame;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        double[] camera = project(map.cameraTarget);
        double centerX = (right - left) / 2.0;
        double centerY = (bottom - top) / 2.0;
        int pinHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Marker marker = (Marker) child.getTag();
            double[] point = project(marker.getPosition());
            int x = (int) Math.round(point[0] - camera[0] + centerX);
            int y = (int) Math.round(point[1] - camera[1] + centerY);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child instanceof InfoWindowFrame) {
                child.layout(x - w / 2, y - pinHeight - h, x - w / 2 + w, y - pinHeight);
            } else {
                // A pin stands on its point, bottom centre.
                child.layout(x - w / 2, y - h, x - w / 2 + w, y);
                if (marker == map.infoWindowMarker) pinHeight = h;
            }
        }
    }

    // Web Mercator pixel coordinates of a position at the camera zoom.
    private double[] project(LatLng position) {
        double size = 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.zoom);
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.latitude))));
        double x = (position.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    // An info window is one tap target, as on a real map: the views inside it get no touches.
    private static final class InfoWindowFrame extends FrameLayout {
        InfoWindowFrame(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return true;
        }
    }
}
