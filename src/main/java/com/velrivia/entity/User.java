/*
 * Serializable user model holding an id string, a mail id string and three lists of
 * monitor-related objects, each reached through a plain getter and setter that keep the caller's
 * list reference.
 */
package com.velrivia.entity;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
	/**
	 * Explicit stream version: keeping it fixed lets compatible field changes still read older
	 * streams, while changing it makes deserialization reject them.
	 */
	private static final long serialVersionUID = -3584304684747420919L;
	private String UserID;
	private String UserMailId;
	private List<FavMonitor> ExtendedMonitorList;
	private List<Monitor> MonitorList;
	private List<MonitorBucket> MonitorBucketList;

	public List<FavMonitor> getExtendedMonitorList() {
		return ExtendedMonitorList;
	}

	public void setExtendedMonitorList(List<FavMonitor> extendedMonitorList) {
		ExtendedMonitorList = extendedMonitorList;
	}
	
	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserMailId() {
		return UserMailId;
	}

	public void setUserMailId(String userMailId) {
		UserMailId = userMailId;
	}

	public List<Monitor> getMonitorList() {
		return MonitorList;
	}

	public void setMonitorList(List<Monitor> monitorList) {
		MonitorList = monitorList;
	}

	public List<MonitorBucket> getMonitorBucketList() {
		return MonitorBucketList;
	}

	public void setMonitorBucketList(List<MonitorBucket> monitorBucketList) {
		MonitorBucketList = monitorBucketList;
	}
}
