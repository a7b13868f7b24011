/*
 * Holds the station card's selection: the chosen station, its nearest POI, and two untyped
 * LiveData holders.
 */
package app.station;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.StationInfo;
import app.transit.Poi;

public final class StationViewModel extends ViewModel {
    public StationInfo selectedStation;
    public Poi nearestPoi;
    public MutableLiveData pendingData;
    public MutableLiveData extraData;
}
