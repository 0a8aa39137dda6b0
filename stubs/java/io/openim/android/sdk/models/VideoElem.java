// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.models;

/** Model bean of the OpenIM stand-in; the JSON field names are the property names. */
public class VideoElem {
    private String videoPath;
    private String videoUUID;
    private String videoUrl;
    private String videoType;
    private long videoSize;
    private long duration;
    private String snapshotPath;
    private String snapshotUUID;
    private long snapshotSize;
    private String snapshotUrl;
    private int snapshotWidth;
    private int snapshotHeight;

    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public String getVideoUUID() { return videoUUID; }
    public void setVideoUUID(String videoUUID) { this.videoUUID = videoUUID; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getVideoType() { return videoType; }
    public void setVideoType(String videoType) { this.videoType = videoType; }
    public long getVideoSize() { return videoSize; }
    public void setVideoSize(long videoSize) { this.videoSize = videoSize; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getSnapshotPath() { return snapshotPath; }
    public void setSnapshotPath(String snapshotPath) { this.snapshotPath = snapshotPath; }
    public String getSnapshotUUID() { return snapshotUUID; }
    public void setSnapshotUUID(String snapshotUUID) { this.snapshotUUID = snapshotUUID; }
    public long getSnapshotSize() { return snapshotSize; }
    public void setSnapshotSize(long snapshotSize) { this.snapshotSize = snapshotSize; }
    public String getSnapshotUrl() { return snapshotUrl; }
    public void setSnapshotUrl(String snapshotUrl) { this.snapshotUrl = snapshotUrl; }
    public int getSnapshotWidth() { return snapshotWidth; }
    public void setSnapshotWidth(int snapshotWidth) { this.snapshotWidth = snapshotWidth; }
    public int getSnapshotHeight() { return snapshotHeight; }
    public void setSnapshotHeight(int snapshotHeight) { this.snapshotHeight = snapshotHeight; }
}
