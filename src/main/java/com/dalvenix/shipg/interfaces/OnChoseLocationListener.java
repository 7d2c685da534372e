/*
 * Callback that receives the Location chosen once a location pick completes.
 */
package com.dalvenix.shipg.interfaces;

import com.dalvenix.shipg.model.Location;

public interface OnChoseLocationListener {
    void onComlete(Location currentLocation);
}
