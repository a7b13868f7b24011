/*
 * Holds the activity's network data and the selected journey as LiveData. The station getters read
 * the ends of the current journey, and getLineIcons returns the shared ServiceIndex instance.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.NetworkData;
import app.transit.ClusterPair;
import app.transit.ServiceIndex;

/** Activity-scoped: the network and the selected journey. */
public final class RouteViewModel extends ViewModel {
    private final MutableLiveData<NetworkData> networkData = new MutableLiveData<>();
    /**
     * Starts as a journey with both ends null rather than with no value. getFromStation and
     * getToStation can therefore call getValue() before any selection and return null ends.
     */
    private final MutableLiveData<JourneyData> journeyData = new MutableLiveData<>(new JourneyData(null, null));

    public MutableLiveData<NetworkData> getNetworkData() {
        return networkData;
    }

    public MutableLiveData<JourneyData> getJourneyData() {
        return journeyData;
    }

    public ClusterPair getFromStation() {
        return journeyData.getValue().from;
    }

    public ClusterPair getToStation() {
        return journeyData.getValue().to;
    }

    public ServiceIndex getLineIcons() {
        return ServiceIndex.getInstance();
    }
}
