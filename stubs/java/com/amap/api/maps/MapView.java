// Stand-in for com.amap.api.maps.MapView (AMap 3D map SDK, served, but it renders through native libraries built
// for Android only): a plain view that draws no map. It holds its AMap, keeps the map's camera in the saved state,
// locates only while resumed, turns a tap into a tap on the map at that point (the camera's target is the view's
// centre) and shows the my-location button when the map asks for it (a tap moves the camera to my location).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final ImageView myLocationButton;
    private float downX, downY;

    public MapView(Context context) {
        super(context);
        myLocationButton = new ImageView(context);
        myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        myLocationButton.setContentDescription("My location");
        myLocationButton.setOnClickListener(v -> map.moveToMyLocation());
        addView(myLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        showMyLocationButton();
    }

    public AMap getMap() {
        return map;
    }

    public final void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray("amap.camera");
        if (camera != null) map.setCamera(camera[0], camera[1], (float) camera[2]);
    }

    public final void onSaveInstanceState(Bundle outState) {
        if (outState != null) outState.putDoubleArray("amap.camera", map.camera());
    }

    public final void onResume() {
        map.setResumed(true);
    }

    public final void onPause() {
        map.setResumed(false);
    }

    public final void onDestroy() {
        map.setResumed(false);
    }

    void showMyLocationButton() {
        myLocationButton.setVisibility(map.isMyLocationEnabled() && map.getUiSettings().isMyLocationButtonEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            map.click(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
        }
        return true;
    }
}
