package com.velrivia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One bucket of the monitor tray: its key, its display title and its monitors. The monitor list
 * stays null when the tray response has no monitors at all.
 */
public class MonitorBucket implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * BucketTitle becomes the type of this bucket's header row in the drawer.
     */
    private String           BucketName, BucketTitle;
    /**
     * getExtendedMonitorTrayData skips a bucket whose list is null or empty, so that bucket gets
     * no header row.
     */
    private List<FavMonitor> FavMonitorList;

    public String getBucketName() {
        return BucketName;
    }

    public void setBucketName(String bucketName) {
        BucketName = bucketName;
    }

    public String getBucketTitle() {
        return BucketTitle;
    }

    public void setBucketTitle(String bucketTitle) {
        BucketTitle = bucketTitle;
    }

    public List<FavMonitor> getFavMonitorList() {
        return FavMonitorList;
    }

    public void setFavMonitorList(List<FavMonitor> favMonitorList) {
        FavMonitorList = favMonitorList;
    }
}
