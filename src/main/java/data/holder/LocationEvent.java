package data.holder;

/**
 * Posted on the EventBus while a web page's location job runs: a new fix (latitude and
 * longitude above 0), or the job's end together with whether all its fixes were delivered.
 */
public class LocationEvent {

    public final double latitude;
    public final double longitude;
    public final boolean stopped;
    public final boolean stopResult;

    /**
     * @param stopped    whether the job has ended
     * @param stopResult when ended, whether all fixes were delivered
     */
    public LocationEvent(double latitude, double longitude, boolean stopped, boolean stopResult) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.stopped = stopped;
        this.stopResult = stopResult;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean getStopResult() {
        return stopResult;
    }
}
