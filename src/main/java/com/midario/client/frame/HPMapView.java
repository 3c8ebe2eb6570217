/*
 * Shows a Baidu map centred on the coordinates passed as the string extras "longitude" and
 * "latitude", at zoom level 20 with a LocationOverlay. The map manager lives in
 * BMapApiApp.instance and is shared. It is created and initialised on first use, started in
 * onCreate and onResume, and stopped in onPause.
 */
package com.midario.client.frame;

import android.os.Bundle;
import android.widget.Button;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.midario.client.frame.util.BMapApiApp;
import com.midario.client.frame.util.MapInitListener;

public class HPMapView extends MapActivity {
	MapView mapView = null;
	GeoPoint center = null;

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ClientEngine engine = ClientEngine.getInstance();
		int id = engine.getResourceId("hp_mapview", "layout");
		this.setContentView(id);

		BMapApiApp app = BMapApiApp.instance;
		if (app.mapManager == null) {
            app.mapManager = new BMapManager(getApplication());
            app.mapManager.init(app.mapKey,
                    new MapInitListener());
        }
		String strLongitude = getIntent().getStringExtra("longitude");
		String strLatitude = getIntent().getStringExtra("latitude");
        double longitude = 0; 
        double latitude = 0;
        // If the longitude extra is absent, both values stay 0 and the map centres on (0, 0).
        // Latitude is parsed only when longitude is present.
        if (strLongitude!=null) {
        	longitude =  Double.parseDouble(strLongitude); 
        	latitude =  Double.parseDouble(strLatitude);
        }

        // The manager is started before initMapActivity binds this activity to it.
        app.mapManager.start();
        super.initMapActivity(app.mapManager);

		mapView = (MapView)this.findViewById(engine.getResourceId("hp_baidu_mapview","id"));
		mapView.setBuiltInZoomControls(true);
		MapController mapController = mapView.getController(); 
		// GeoPoint takes integer microdegrees, so 39.9 becomes 39900000. The cast truncates toward
		// zero.
		center = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		mapController.setCenter(center);
		mapController.setZoom(20);
		mapView.getOverlays().add(new LocationOverlay(this));
		
		Button button = (Button) findViewById(engine.getResourceId("btnToPrevView", "id"));
		if(button!=null) {
			button.setOnClickListener(new MapBackListener(this));
		}
	}

	@Override
	protected void onPause() {
        BMapApiApp app = BMapApiApp.instance;
        if (app.mapManager != null) {
            app.mapManager.stop();
        }
        super.onPause();
    }

	@Override  
    protected void onResume() {
        BMapApiApp app = BMapApiApp.instance;
        // Relies on onCreate having already created the shared manager.
        app.mapManager.start();
        super.onResume();
    }
    
	
}
