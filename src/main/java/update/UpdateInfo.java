package update;

/** What ping.php says about updates: where the new version is and the lowest version still served. */
public class UpdateInfo {
    private String updateUrl;
    private String minVersion;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }
}
