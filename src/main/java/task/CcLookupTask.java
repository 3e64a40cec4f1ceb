package task;

/** The area-code download of lookup.CcLookupTask, under the name the settings screen uses. */
public class CcLookupTask extends lookup.CcLookupTask {

    public CcLookupTask(String device, String version, String defaultCc, String country) {
        super(device, version, defaultCc, country);
    }
}
